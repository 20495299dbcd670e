// Stands in for MPAndroidChart's YAxis: the value axis; without custom limits its range runs from
// min(0, data minimum) to the data maximum plus 10 percent.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        // Unlike the library, there is no bottom space: data 5..10 gives 0 to 11.
        float min = Math.min(0f, dataMin);
        super.calculate(min, dataMax + Math.abs(dataMax - min) * 0.1f);
        if (mAxisMaximum <= mAxisMinimum && !mCustomAxisMax) mAxisMaximum = mAxisMinimum + 1;
    }
}
