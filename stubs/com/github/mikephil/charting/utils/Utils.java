// Stands in for MPAndroidChart's com.github.mikephil.charting.utils.Utils: here only the dp to
// pixel conversion the stand-in charts use for text sizes and offsets.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
