/*
 * Supplies surah rows for a dropdown in which only positions up to limits[0] can be picked, and
 * greys out the rest so that colour matches what can be chosen.
 */
package app.schedule.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.quran.model.SurahSummary;

import java.util.List;

public class MaxSurahAdapter extends ArrayAdapter<SurahSummary> {
    /**
     * Read on every call, so writing a new limits[0] changes which rows are enabled; the screen
     * argument is not stored.
     */
    public final int[] limits;

    public MaxSurahAdapter(AppDialogs screen, Context context, int resource, List<SurahSummary> items, int[] index) {
        super(context, resource, items);
        this.limits = index;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only items up to the limit index can be selected
        return position <= this.limits[0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The row layout passed as resource must contain a TextView with id dropdownText; with
        // limits[0] = 5, rows 0 to 5 are black and row 6 onward gray.
        TextView textView = view.findViewById(R.id.dropdownText);
        if (position <= this.limits[0]) {
            textView.setTextColor(Color.BLACK);  // Enabled items
        } else {
            textView.setTextColor(Color.GRAY);  // Disabled items
        }
        return view;
    }
}
