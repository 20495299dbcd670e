// Stands in for MPAndroidChart's PieChart: draws the one data set as ring slices (slice i in
// colour i, clockwise from the rotation angle) around a hole, each value's formatted text (as a
// percentage of the total when percent values are on) and, when enabled, the entry labels; a tap
// on a slice selects it and shows the marker there. Touch rotation is not done here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

public class PieChart extends Chart<PieData> {

    /**
     * mDrawCenterText and mRotationEnabled are only stored; no centre text is ever drawn in this
     * stub.
     */
    protected boolean mUsePercentValues, mDrawHole = true, mDrawCenterText = true, mRotationEnabled = true;
    protected boolean mDrawEntryLabels = true;
    protected int mHoleColor = Color.WHITE, mTransparentCircleColor = Color.WHITE, mEntryLabelColor = Color.WHITE;
    protected float mHoleRadius = 50f, mTransparentCircleRadius = 55f, mRotationAngle = 270f;
    protected float mEntryLabelTextSize = Utils.convertDpToPixel(13f);
    /** Centre and radius of the last draw, for taps. */
    protected float mCenterX, mCenterY, mRadius;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }
    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public boolean isDrawHoleEnabled() { return mDrawHole; }
    public void setHoleColor(int color) { mHoleColor = color; }
    public void setTransparentCircleColor(int color) { mTransparentCircleColor = color; }
    /** Percent of the radius. */
    public void setHoleRadius(float percent) { mHoleRadius = percent; }
    public float getHoleRadius() { return mHoleRadius; }
    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadius = percent; }
    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }
    public void setRotationAngle(float angle) { mRotationAngle = angle; }
    public float getRotationAngle() { return mRotationAngle; }
    public void setRotationEnabled(boolean enabled) { mRotationEnabled = enabled; }
    public void setEntryLabelColor(int color) { mEntryLabelColor = color; }
    public void setEntryLabelTextSize(float size) { mEntryLabelTextSize = Utils.convertDpToPixel(size); }
    public void setDrawEntryLabels(boolean enabled) { mDrawEntryLabels = enabled; }
    public boolean isDrawEntryLabelsEnabled() { return mDrawEntryLabels; }

    private float holeRadiusPx() {
        return mDrawHole ? mRadius * mHoleRadius / 100f : 0f;
    }

    @Override
    protected void onDraw(Canvas c) {
        if (mData == null || mData.getDataSet() == null || !(mData.getYValueSum() > 0)) {
            drawNoData(c);
            return;
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset);
        RectF content = mViewPortHandler.getContentRect();
        mCenterX = content.centerX();
        mCenterY = content.centerY();
        mRadius = Math.max(0f, Math.min(content.width(), content.height()) / 2f);
        float hole = holeRadiusPx();
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();

        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(mRadius - hole);
        float mid = (mRadius + hole) / 2f;
        RectF oval = new RectF(mCenterX - mid, mCenterY - mid, mCenterX + mid, mCenterY + mid);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * 360f * mAnimator.getPhaseY();
            ring.setColor(set.getColor(i));
            c.drawArc(oval, angle, sweep, false, ring);
            angle += sweep;
        }
        if (mDrawHole) {
            float transparent = mRadius * mTransparentCircleRadius / 100f;
            if (transparent > hole) {
                ring.setColor(mTransparentCircleColor);
                ring.setAlpha(100);
                ring.setStrokeWidth(transparent - hole);
                c.drawCircle(mCenterX, mCenterY, (transparent + hole) / 2f, ring);
            }
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(mHoleColor);
            c.drawCircle(mCenterX, mCenterY, hole, fill);
        }
        drawValues(c, set, sum, mid);
        drawDescription(c);
        drawMarkers(c);
    }

    private void drawValues(Canvas c, PieDataSet set, float sum, float r) {
        Paint value = new Paint(Paint.ANTI_ALIAS_FLAG);
        value.setTextAlign(Paint.Align.CENTER);
        value.setColor(set.getValueTextColor());
        value.setTextSize(set.getValueTextSize());
        value.setTypeface(set.getValueTypeface());
        Paint label = new Paint(value);
        label.setColor(mEntryLabelColor);
        label.setTextSize(mEntryLabelTextSize);
        IValueFormatter f = set.getValueFormatter() != null ? set.getValueFormatter()
                : (v, entry, dataSetIndex, vph) -> new DecimalFormat("0.#").format(v);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = mCenterX + r * (float) Math.cos(mid), y = mCenterY + r * (float) Math.sin(mid);
            angle += sweep;
            if (set.isDrawValuesEnabled()) {
                String text = f.getFormattedValue(mUsePercentValues ? e.getY() / sum * 100f : e.getY(), e, 0, mViewPortHandler);
                if (text != null && !text.isEmpty()) c.drawText(text, x, y, value);
            }
            if (mDrawEntryLabels && e.getLabel() != null) c.drawText(e.getLabel(), x, y + label.getTextSize(), label);
        }
    }

    /** The slice under a point (x = slice index), placed for the marker at the slice's middle. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        if (set == null || !(sum > 0) || Math.hypot(x - mCenterX, y - mCenterY) > mRadius) return null;
        float touch = (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
        float angle = ((touch - mRotationAngle) % 360f + 360f) % 360f;
        float start = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * 360f;
            if (angle < start + sweep) {
                Highlight h = new Highlight(i, set.getEntryForIndex(i).getY(), 0);
                double mid = Math.toRadians(mRotationAngle + start + sweep / 2f);
                float r = (mRadius + holeRadiusPx()) / 2f;
                h.setDraw(mCenterX + r * (float) Math.cos(mid), mCenterY + r * (float) Math.sin(mid));
                return h;
            }
            start += sweep;
        }
        return null;
    }
}
