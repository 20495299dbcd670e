// Stands in for MPAndroidChart's XAxisRenderer: before each draw computeAxis picks the label
// values (computeAxisValues: about getLabelCount() values over the range, at least the
// granularity apart) and measures the labels (computeSize); renderAxisLabels draws them as text
// below (BOTTOM) or above (TOP) the content.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    public void computeAxis(float min, float max) {
        computeAxisValues(min, max);
        computeSize();
    }

    protected void computeAxisValues(float min, float max) {
        // Uses the raw range divided by the label count; MPAndroidChart rounds this interval to
        // one significant digit and may raise it to a multiple of its magnitude.
        float interval = (max - min) / mXAxis.getLabelCount();
        if (mXAxis.isGranularityEnabled() && interval < mXAxis.getGranularity()) interval = mXAxis.getGranularity();
        if (!(interval > 0)) {
            mXAxis.mEntries = new float[0];
            mXAxis.mEntryCount = 0;
            return;
        }
        float first = (float) Math.ceil(min / interval) * interval;
        int count = first > max ? 0 : (int) Math.floor((max - first) / interval) + 1;
        mXAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) mXAxis.mEntries[i] = first + i * interval;
        mXAxis.mEntryCount = count;
    }

    /** Sets the label paint from the axis and measures the widest and tallest label. */
    protected void computeSize() {
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        float width = 0, height = 0;
        Rect bounds = new Rect();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            String label = mXAxis.getFormattedLabel(i);
            width = Math.max(width, mAxisLabelPaint.measureText(label));
            mAxisLabelPaint.getTextBounds(label, 0, label.length(), bounds);
            height = Math.max(height, bounds.height());
        }
        mXAxis.mLabelWidth = width;
        mXAxis.mLabelHeight = height;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        // Every position but BOTTOM is drawn as TOP here; MPAndroidChart also handles TOP_INSIDE,
        // BOTTOM_INSIDE and BOTH_SIDED.
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float y = bottom ? mViewPortHandler.contentBottom() + mXAxis.getYOffset() + mXAxis.mLabelHeight
                : mViewPortHandler.contentTop() - mXAxis.getYOffset();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float[] pos = {mXAxis.mEntries[i], 0f};
            mTrans.pointValuesToPixel(pos);
            c.drawText(mXAxis.getFormattedLabel(i), pos[0], y, mAxisLabelPaint);
        }
    }
}
