// Stands in for MPAndroidChart's HorizontalBarChart: a BarChart whose bars grow to the right,
// with x running up the left side (first x at the bottom) and the x labels beside the bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new HorizontalBarChartRenderer(this, mAnimator, mViewPortHandler);
        mXAxisRenderer = new XAxisRendererHorizontalBarChart(mViewPortHandler, mXAxis, mLeftAxisTransformer, this);
    }

    /** Extra offsets plus room for the x labels left (BOTTOM) or right (TOP) of the bars. */
    @Override
    protected void calculateOffsets() {
        float left = mExtraLeftOffset, top = mExtraTopOffset, right = mExtraRightOffset, bottom = mExtraBottomOffset;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            // Only the x labels get room here; the library also reserves space above and below for
            // the y-axis labels.
            float room = mXAxis.mLabelWidth + mXAxis.getXOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) left += room;
            else right += room;
        }
        mViewPortHandler.restrainViewPort(Math.max(0, left), Math.max(0, top), Math.max(0, right), Math.max(0, bottom));
    }

    @Override
    protected void prepareValuePxMatrix() {
        mLeftAxisTransformer.prepare(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, true);
    }
}
