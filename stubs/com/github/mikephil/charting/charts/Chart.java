// Stands in for MPAndroidChart's Chart: a View that keeps the data, x axis, description, legend,
// renderer, marker and settings the app gives it; subclasses draw them in onDraw. A tap (when
// highlight per tap is on) selects the value under it, tells the listener and shows the marker.
// No animation: the animate calls only redraw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    protected XAxis mXAxis = new XAxis();
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected ChartAnimator mAnimator = new ChartAnimator();
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected DataRenderer mRenderer;
    protected IMarker mMarker;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight[] mIndicesToHighlight;
    protected boolean mHighlightPerTapEnabled = true;
    protected float mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset;
    protected float mDragDecelerationFrictionCoef = 0.9f;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() { return mData; }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    /** Ranges and offsets are computed on each draw, so nothing is cached here. */
    public void notifyDataSetChanged() {
    }

    /** Removes all data sets; the (empty) data object stays. */
    public void clearValues() {
        if (mData != null) mData.clearValues();
        invalidate();
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() { return mIndicesToHighlight; }
    public void setHighlightPerTapEnabled(boolean enabled) { mHighlightPerTapEnabled = enabled; }
    public boolean isHighlightPerTapEnabled() { return mHighlightPerTapEnabled; }

    /** Offsets in dp around the content. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = Utils.convertDpToPixel(left);
        mExtraTopOffset = Utils.convertDpToPixel(top);
        mExtraRightOffset = Utils.convertDpToPixel(right);
        mExtraBottomOffset = Utils.convertDpToPixel(bottom);
    }

    public void setExtraBottomOffset(float offset) { mExtraBottomOffset = Utils.convertDpToPixel(offset); }
    public XAxis getXAxis() { return mXAxis; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public ChartAnimator getAnimator() { return mAnimator; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public void setRenderer(DataRenderer renderer) { mRenderer = renderer; }
    public DataRenderer getRenderer() { return mRenderer; }
    /**
     * Only asks for a redraw here, unlike the library, which runs the animator over the given
     * duration.
     */
    public void animateX(int durationMillis) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }
    public void animateXY(int durationX, int durationY, Easing.EasingOption easingX, Easing.EasingOption easingY) { invalidate(); }
    public void setDragDecelerationFrictionCoef(float coef) { mDragDecelerationFrictionCoef = coef; }
    public void setMarker(IMarker marker) { mMarker = marker; }
    public IMarker getMarker() { return mMarker; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }

    /** The value under a touch point, or null. */
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        // Always null in this stub, so a tap on a bar chart clears the selection and calls
        // onNothingSelected. The library asks its highlighter for the nearest value.
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed here and only ACTION_UP acts, unlike the library, which passes
        // events to its chart touch listener.
        if (mData == null || !mHighlightPerTapEnabled) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            Highlight last = mIndicesToHighlight == null || mIndicesToHighlight.length == 0 ? null : mIndicesToHighlight[0];
            Entry e = h == null ? null : mData.getEntryForHighlight(h);
            if (e == null || (last != null && last.getX() == h.getX() && last.getDataSetIndex() == h.getDataSetIndex())) {
                highlightValues(null);
                if (mSelectionListener != null) mSelectionListener.onNothingSelected();
            } else {
                highlightValues(new Highlight[]{h});
                if (mSelectionListener != null) mSelectionListener.onValueSelected(e, h);
            }
        }
        return true;
    }

    protected void drawNoData(Canvas c) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(247, 189, 51));
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(Utils.convertDpToPixel(12f));
        c.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, p);
    }

    protected void drawDescription(Canvas c) {
        if (!mDescription.isEnabled() || mDescription.getText().isEmpty()) return;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(mDescription.getTextColor());
        p.setTextSize(mDescription.getTextSize());
        p.setTextAlign(Paint.Align.RIGHT);
        c.drawText(mDescription.getText(), getWidth() - mDescription.getXOffset(), getHeight() - mDescription.getYOffset(), p);
    }

    protected void drawMarkers(Canvas c) {
        if (mMarker == null || mIndicesToHighlight == null || mData == null) return;
        for (Highlight h : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(h);
            if (e == null) continue;
            mMarker.refreshContent(e, h);
            mMarker.draw(c, h.getDrawX(), h.getDrawY());
        }
    }
}
