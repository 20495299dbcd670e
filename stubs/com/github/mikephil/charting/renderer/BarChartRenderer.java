// Stands in for MPAndroidChart's BarChartRenderer: draws each entry's stack values as rectangles
// (drawDataSet -> drawBar, stack value k in the data set's colour k) and, when the chart allows
// values, each non-empty formatted value in the middle of its rectangle.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class BarChartRenderer extends DataRenderer {

    protected BarDataProvider mChart;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) return;
        for (int i = 0; i < data.getDataSetCount(); i++) drawDataSet(c, data.getDataSetByIndex(i), i);
    }

    protected void drawDataSet(Canvas c, BarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        float barWidth = mChart.getBarData().getBarWidth();
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            BarEntry e = dataSet.getEntryForIndex(j);
            float[] vals = stack(e);
            float start = 0;
            for (int k = 0; k < vals.length; k++) {
                RectF bar = barRect(trans, e.getX(), start, start + vals[k], barWidth);
                start += vals[k];
                mRenderPaint.setColor(dataSet.getColor(e.getYVals() == null ? j : k));
                drawBar(c, bar, mRenderPaint);
            }
        }
    }

    /** Draws one bar or stack part, already in pixels. */
    protected void drawBar(Canvas c, RectF bar, Paint paint) {
        c.drawRect(bar, paint);
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null || !mChart.isDrawValuesAllowed()) return;
        Transformer trans = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) continue;
            applyValueTextStyle(set);
            IValueFormatter f = set.getValueFormatter() != null ? set.getValueFormatter()
                    : (value, entry, dataSetIndex, vph) -> new DecimalFormat("0.#").format(value);
            for (BarEntry e : set.getValues()) {
                float start = 0;
                for (float v : stack(e)) {
                    RectF bar = barRect(trans, e.getX(), start, start + v, data.getBarWidth());
                    start += v;
                    String text = f.getFormattedValue(v, e, i, mViewPortHandler);
                    // Each value is drawn at its rectangle's centre, unlike MPAndroidChart, which
                    // places it just past the bar's end.
                    if (text != null && !text.isEmpty())
                        c.drawText(text, bar.centerX(), bar.centerY() + mValuePaint.getTextSize() / 3f, mValuePaint);
                }
            }
        }
    }

    private static float[] stack(BarEntry e) {
        return e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
    }

    /** The pixel rectangle of a bar at x from value `from` to value `to`. */
    protected RectF barRect(Transformer trans, float x, float from, float to, float barWidth) {
        float phase = mAnimator.getPhaseY();
        RectF bar = new RectF(x - barWidth / 2f, to * phase, x + barWidth / 2f, from * phase);
        trans.rectValueToPixel(bar);
        return bar;
    }
}
