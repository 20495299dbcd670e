// Stands in for MPAndroidChart's BarLineChartBase: adds the two y axes, the value-to-pixel
// transformer, the x-axis renderer and the interaction settings (kept only: no zoom or drag
// here), and lays out the content rectangle (offsets plus room for the x labels).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /** One transformer for both axes, prepared from the left axis's range. */
    protected Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    protected int mMaxVisibleCount = 100;
    protected boolean mPinchZoomEnabled, mDrawGridBackground, mDoubleTapToZoomEnabled = true;
    protected boolean mDragEnabled = true, mScaleEnabled = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    /**
     * Ignores which axis is asked for and always gives the left transformer; the library gives the
     * right axis its own.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) { return mLeftAxisTransformer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public XAxisRenderer getRendererXAxis() { return mXAxisRenderer; }
    public void setMaxVisibleValueCount(int count) { mMaxVisibleCount = count; }
    public int getMaxVisibleCount() { return mMaxVisibleCount; }
    public void setPinchZoom(boolean enabled) { mPinchZoomEnabled = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    /** Values are drawn only while the data has fewer entries than the max visible count. */
    public boolean isDrawValuesAllowed() {
        return mData != null && mData.getEntryCount() < mMaxVisibleCount;
    }

    /** The content rectangle: extra offsets plus room for the x labels below or above. */
    protected void calculateOffsets() {
        // Unlike the library, no room is kept for the y-axis labels or the legend, and no minimum
        // offset applies.
        float left = mExtraLeftOffset, top = mExtraTopOffset, right = mExtraRightOffset, bottom = mExtraBottomOffset;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float room = mXAxis.mLabelHeight + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += room;
            else top += room;
        }
        mViewPortHandler.restrainViewPort(Math.max(0, left), Math.max(0, top), Math.max(0, right), Math.max(0, bottom));
    }

    protected void prepareValuePxMatrix() {
        mLeftAxisTransformer.prepare(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
    }
}
