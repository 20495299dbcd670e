// Stands in for MPAndroidChart's BarChart: on each draw it takes the x range from the entries
// (padded by half a bar when fitting bars), the y range from the left axis, lays out the content,
// then has its renderer draw the bars and values and its x-axis renderer the labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<BarData> implements BarDataProvider {

    protected boolean mDrawBarShadow, mDrawValueAboveBar = true, mHighlightFullBarEnabled, mFitBars;

    public BarChart(Context context) {
        super(context);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    public BarData getBarData() { return mData; }

    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBarEnabled = enabled; }
    public void setFitBars(boolean enabled) { mFitBars = enabled; }

    @Override
    protected void onDraw(Canvas c) {
        if (mData == null || mData.getEntryCount() == 0) {
            drawNoData(c);
            return;
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        // Without fit bars, this stub still pads the x range by 0.5 on each side, while the
        // library uses the entries' x range as is.
        float pad = mFitBars ? mData.getBarWidth() / 2f : 0.5f;
        mXAxis.calculate(mData.getXMin() - pad, mData.getXMax() + pad);
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        calculateOffsets();
        prepareValuePxMatrix();
        mRenderer.drawData(c);
        mRenderer.drawValues(c);
        mXAxisRenderer.renderAxisLabels(c);
        drawDescription(c);
        drawMarkers(c);
    }
}
