// Stands in for MPAndroidChart's XAxisRendererHorizontalBarChart: draws the x labels of a
// horizontal bar chart beside the bars, right-aligned left of the content (BOTTOM) or
// left-aligned right of it (TOP), each level with its value's bar.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRendererHorizontalBarChart extends XAxisRenderer {

    protected BarChart mChart;

    public XAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarChart chart) {
        super(viewPortHandler, xAxis, trans);
        mChart = chart;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        // Any position other than BOTTOM is drawn like TOP here, while MPAndroidChart treats the
        // inside and both-sided positions separately.
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        mAxisLabelPaint.setTextAlign(bottom ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = bottom ? mViewPortHandler.contentLeft() - mXAxis.getXOffset()
                : mViewPortHandler.contentRight() + mXAxis.getXOffset();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float[] pos = {mXAxis.mEntries[i], 0f};
            mTrans.pointValuesToPixel(pos);
            c.drawText(mXAxis.getFormattedLabel(i), x, pos[1] + mXAxis.mLabelHeight / 2f, mAxisLabelPaint);
        }
    }
}
