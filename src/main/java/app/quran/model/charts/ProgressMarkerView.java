/*
 * Fills one text view of the inflated marker layout each time an entry is highlighted, and returns
 * an offset that moves the marker up and left by half its size.
 */
package app.quran.model.charts;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.selvetix.quranmemorizationschedulerandtracker.R;

/**
 * Marker shown on a selected pie slice: the slice's label and its percentage, centred on the
 * slice.
 */
public class ProgressMarkerView extends MarkerView {

    public TextView markerText;

    public ProgressMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerText = findViewById(R.id.markerText);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Pie entries put their label before the value, any other entry shows the value alone; a
        // slice labelled Memorized with y 40 reads Memorized: 40.0%.
        if (e instanceof PieEntry) markerText.setText(((PieEntry) e).getLabel() + ": " + e.getY() + "%");
        else markerText.setText(e.getY() + "%");
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -(getHeight() / 2f));
    }
}
