/*
 * Adapter for a dropdown of surah summaries in which only rows up to a shared cutoff position can
 * be picked; rows past it stay visible but are drawn gray and refused by isEnabled.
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

public class PrefixEnabledAdapter extends ArrayAdapter<SurahSummary> {
    /**
     * One-element array held by reference, so the owner can move the cutoff and the next isEnabled
     * or getView call uses the new value.
     */
    public final int[] enabledLimit;

    public PrefixEnabledAdapter(AppDialogs parent, Context context, int resourceLayout, List objects, int[] enabledLimit) {
        super(context, resourceLayout, objects);
        this.enabledLimit = enabledLimit;
    }

    @Override
    public boolean isEnabled(int position) {
        // Inclusive: with enabledLimit[0] = 3, positions 0 to 3 are selectable and 4 onward are
        // refused.
        return position <= enabledLimit[0];
    }

    @Override
    public View getView(int position, View progressView, ViewGroup parent) {
        View view = super.getView(position, progressView, parent);
        TextView dropdown_text = view.findViewById(R.id.dropdownText);
        dropdown_text.setTextColor(position <= enabledLimit[0] ? Color.BLACK : Color.GRAY);

        return view;
    }
}
