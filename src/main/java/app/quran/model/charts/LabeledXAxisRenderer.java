/*
 * Replaces the chart library's axis value computation with labelCount evenly spaced positions;
 * labelCount is set at construction and read on every computation.
 */
package app.quran.model.charts;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X-axis renderer of the progress bar chart that draws exactly labelCount labels, spread evenly
 * from the first bar to the last, so each bar gets its own label. The axis label count alone is
 * capped, which would skip labels on a long list of items.
 */
public class LabeledXAxisRenderer extends XAxisRendererHorizontalBarChart {

    public int labelCount;

    public LabeledXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, HorizontalBarChart chart, int labelCount) {
        super(viewPortHandler, xAxis, trans, chart);
        this.labelCount = labelCount;
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        BarChart chart = mChart;
        // No labels at all when there is no bar data or it has no entries, whatever labelCount is.
        int count = chart.getBarData() == null || chart.getBarData().getEntryCount() == 0 ? 0 : labelCount;
        // Both the entries array and its count are replaced, so the axis draws exactly count
        // labels.
        mXAxis.mEntries = new float[count];
        mXAxis.mEntryCount = count;
        if (count == 0) return;
        float first = chart.getBarData().getXMin(), last = chart.getBarData().getXMax();
        // Example: bars from x 0 to 9 with labelCount 10 give step 1 and labels at 0 through 9; a
        // single label gets step 0 and sits on the first bar.
        float step = count > 1 ? (last - first) / (count - 1) : 0;
        for (int i = 0; i < count; i++) mXAxis.mEntries[i] = first + i * step;
    }
}
