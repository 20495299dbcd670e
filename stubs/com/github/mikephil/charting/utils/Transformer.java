// Stands in for MPAndroidChart's Transformer: maps chart values (x, y) to pixels in the content
// rectangle for the ranges the chart prepares before each draw. For a horizontal bar chart x runs
// up the left side (first x at the bottom) and y runs to the right.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    protected final ViewPortHandler mViewPortHandler;
    protected float mXMin, mXMax = 1, mYMin, mYMax = 1;
    protected boolean mHorizontal;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepare(float xMin, float xMax, float yMin, float yMax, boolean horizontal) {
        mXMin = xMin;
        mXMax = xMax > xMin ? xMax : xMin + 1;
        mYMin = yMin;
        mYMax = yMax > yMin ? yMax : yMin + 1;
        mHorizontal = horizontal;
    }

    /** Converts (x, y) value pairs in place to pixel pairs. */
    public void pointValuesToPixel(float[] pts) {
        RectF r = mViewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            float fx = (pts[i] - mXMin) / (mXMax - mXMin), fy = (pts[i + 1] - mYMin) / (mYMax - mYMin);
            pts[i] = mHorizontal ? r.left + fy * r.width() : r.left + fx * r.width();
            pts[i + 1] = mHorizontal ? r.bottom - fx * r.height() : r.bottom - fy * r.height();
        }
    }

    /** Converts a value rectangle (left/right are x values, top/bottom y values) to pixels. */
    public void rectValueToPixel(RectF rect) {
        float[] pts = {rect.left, rect.top, rect.right, rect.bottom};
        pointValuesToPixel(pts);
        rect.set(Math.min(pts[0], pts[2]), Math.min(pts[1], pts[3]), Math.max(pts[0], pts[2]), Math.max(pts[1], pts[3]));
    }
}
