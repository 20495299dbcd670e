/*
 * Mirrors MaxSurahAdapter in the other direction: rows before limits[0] are disabled and drawn
 * gray, so only positions from limits[0] onward can be chosen.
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

public class MinSurahAdapter extends ArrayAdapter<SurahSummary> {
    /**
     * Read on every call, so a new limits[0] takes effect on the next redraw; the screen argument
     * is not stored.
     */
    public final int[] limits;

    public MinSurahAdapter(AppDialogs screen, Context context, int resource, List<SurahSummary> items, int[] index) {
        super(context, resource, items);
        this.limits = index;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disable items whose position is lesser than the limit index
        return position >= this.limits[0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = view.findViewById(R.id.dropdownText);
        // Same bound as isEnabled, so with limits[0] = 3, rows 0 to 2 are gray and row 3 onward
        // black; the row layout must hold a TextView with id dropdownText.
        if (position < this.limits[0]) {
            // Disable items whose position is lesser than the limit index
            textView.setTextColor(Color.GRAY);  // Disabled items
        } else {
            textView.setTextColor(Color.BLACK);  // Enabled items
        }
        return view;
    }
}
