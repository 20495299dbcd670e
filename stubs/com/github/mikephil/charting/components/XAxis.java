// Stands in for MPAndroidChart's XAxis: the x-axis settings, its label position and the measured
// size of its widest/tallest label (set by the renderer before the chart computes its offsets).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * Only two positions; the library also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    protected XAxisPosition mPosition = XAxisPosition.TOP;
    public float mLabelWidth, mLabelHeight;

    public void setPosition(XAxisPosition pos) { mPosition = pos; }
    public XAxisPosition getPosition() { return mPosition; }
}
