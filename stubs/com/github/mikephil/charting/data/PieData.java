// Stands in for MPAndroidChart's PieData: the one pie data set; a highlight's x is a slice index.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(new ArrayList<>(Collections.singletonList(dataSet)));
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    public float getYValueSum() {
        float sum = 0;
        if (getDataSet() != null) for (PieEntry e : getDataSet().getValues()) sum += e.getY();
        return sum;
    }

    @Override
    public Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = getDataSet();
        int index = (int) h.getX();
        // An index outside the slices gives null in this stub, unlike MPAndroidChart, which
        // throws.
        return set == null || index < 0 || index >= set.getEntryCount() ? null : set.getEntryForIndex(index);
    }
}
