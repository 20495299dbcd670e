// Stands in for MPAndroidChart's Legend: only its settings are kept; the stand-in charts draw no
// legend (the app turns every legend off).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
