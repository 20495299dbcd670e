// Stands in for MPAndroidChart's DataSet/BaseDataSet: a labelled list of entries with the
// colours and value-text settings used to draw them.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    protected List<T> mValues;
    protected String mLabel;
    protected List<Integer> mColors = new ArrayList<>();
    protected boolean mDrawValues = true, mHighlightEnabled = true;
    protected IValueFormatter mValueFormatter;
    protected int mValueTextColor = Color.BLACK;
    protected float mValueTextSize = Utils.convertDpToPixel(10f);
    protected Typeface mValueTypeface;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<>() : values;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getValues() { return mValues; }
    public void setValues(List<T> values) { mValues = values == null ? new ArrayList<>() : values; }
    public int getEntryCount() { return mValues.size(); }
    public T getEntryForIndex(int index) { return mValues.get(index); }
    public boolean removeEntry(T e) { return mValues.remove(e); }
    public String getLabel() { return mLabel; }

    public void setColors(int... colors) {
        mColors = new ArrayList<>();
        for (int c : colors) mColors.add(c);
    }

    public void setColors(List<Integer> colors) { mColors = new ArrayList<>(colors); }
    public List<Integer> getColors() { return mColors; }
    public int getColor(int index) { return mColors.get(index % mColors.size()); }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    public boolean isDrawValuesEnabled() { return mDrawValues; }
    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
    public boolean isHighlightEnabled() { return mHighlightEnabled; }
    public void setValueFormatter(IValueFormatter f) { mValueFormatter = f; }
    /**
     * Gives null until a formatter is set, unlike MPAndroidChart, which then returns its default
     * value formatter.
     */
    public IValueFormatter getValueFormatter() { return mValueFormatter; }
    public void setValueTextColor(int color) { mValueTextColor = color; }
    public int getValueTextColor() { return mValueTextColor; }
    /** Size in dp, kept in pixels. */
    public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(size); }
    public float getValueTextSize() { return mValueTextSize; }
    public void setValueTypeface(Typeface tf) { mValueTypeface = tf; }
    public Typeface getValueTypeface() { return mValueTypeface; }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : mValues) min = Math.min(min, e.getY());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mValues) max = Math.max(max, e.getY());
        return max;
    }
}
