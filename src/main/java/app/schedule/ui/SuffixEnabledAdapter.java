/*
 * Adapter for a dropdown of surah summaries in which only rows from a shared cutoff position
 * onward can be picked; earlier rows stay visible but are drawn gray and refused by isEnabled.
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

public class SuffixEnabledAdapter extends ArrayAdapter<SurahSummary> {
    /**
     * One-element array shared with the owner; updating index 0 changes which rows are enabled
     * without rebuilding the adapter.
     */
    public final int[] enabledLimit;

    public SuffixEnabledAdapter(AppDialogs parent, Context context, int resourceLayout, List objects, int[] enabledLimit) {
        super(context, resourceLayout, objects);
        this.enabledLimit = enabledLimit;
    }

    @Override
    public boolean isEnabled(int position) {
        // Inclusive: with enabledLimit[0] = 3, positions 0 to 2 are refused and 3 onward accepted.
        return position >= enabledLimit[0];
    }

    @Override
    public View getView(int position, View progressView, ViewGroup parent) {
        View view = super.getView(position, progressView, parent);
        // The row layout must contain R.id.dropdownText, since findViewById returns null
        // otherwise; the color test below matches isEnabled exactly.
        TextView dropdown_text = view.findViewById(R.id.dropdownText);
        dropdown_text.setTextColor(position >= enabledLimit[0] ? Color.BLACK : Color.GRAY);

        return view;
    }
}
