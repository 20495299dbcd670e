/*
 * Overrides only the single-rectangle drawing step of the chart library's bar renderer, so every
 * bar the library lays out is painted with one shared corner radius.
 */
package app.quran.model.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each bar, and each part of a stacked bar, as a rectangle with rounded corners.
 */
public class RoundedBarChartRenderer extends BarChartRenderer {

    /**
     * Zero until setCornerRadius is called, which draws square corners.
     */
    public float cornerRadius;

    public RoundedBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    // Radius in pixels.
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    @Override
    protected void drawBar(Canvas c, RectF bar, Paint paint) {
        // The same radius on both axes gives circular corners.
        c.drawRoundRect(bar, cornerRadius, cornerRadius, paint);
    }
}
