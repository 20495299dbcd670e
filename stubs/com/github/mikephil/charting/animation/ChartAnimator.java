// Stands in for MPAndroidChart's ChartAnimator. The stand-in charts do not animate: both phases
// stay 1, so the data is drawn whole at once.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    protected float mPhaseX = 1f, mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
