// Stands in for MPAndroidChart's PieDataSet: pie slices; slice i is drawn in colour i.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }
}
