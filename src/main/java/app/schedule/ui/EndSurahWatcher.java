/*
 * Handles edits of surahInput for the end side of a range. A name found in aayahLists[0] sets
 * selectedIndex, surahNumber, minAayah and maxAayah, all one-element arrays held by reference, and
 * the start aayah is then read from otherAayahInput. That value is checked against
 * lastSelectedIndex, minOtherAayah and maxOtherAayah, which this class only reads. On a pass,
 * owner.computeMemorizationStatus fills taskType[0], and titleView and dateView switch between the
 * revision and memorization texts.
 */
package app.schedule.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.quran.model.SurahSummary;

import java.util.ArrayList;

/**
 * Mirror of StartSurahWatcher for the end entry. It prefills the end aayah with the entry's
 * maximum (aayahEnd) and recomputes the task type when the range is valid.
 */
public class EndSurahWatcher implements TextWatcher {
    public final AppDialogs owner;
    public final AutoCompleteTextView surahInput;
    /**
     * Only element 0 is used; its items must be SurahSummary, since each match is cast to that
     * type.
     */
    public final ArrayList[] aayahLists;
    /**
     * Position in aayahLists[0] of the last matched name; the else branch leaves it unchanged.
     */
    public final int[] selectedIndex;
    public final int[] surahNumber;
    public final int[] minAayah;
    public final int[] maxAayah;
    public final TextInputEditText aayahInput;
    public final TextInputEditText otherAayahInput;
    /**
     * The other side's selected position in the same list, compared with selectedIndex to detect a
     * range inside one entry.
     */
    public final int[] lastSelectedIndex;
    /**
     * minOtherAayah and maxOtherAayah bound the start aayah typed in otherAayahInput and are never
     * written here.
     */
    public final int[] minOtherAayah;
    public final int[] maxOtherAayah;
    /**
     * taskType[0] holds the last computed status and keeps its old value whenever the range check
     * fails.
     */
    public final String[] taskType;
    public final MaterialTextView titleView;
    public final MaterialTextView dateView;

    /**
     * Takes minOtherAayah before maxOtherAayah; the arrays are stored as given, so later writes by
     * the caller are seen here.
     */
    public EndSurahWatcher(AppDialogs owner, AutoCompleteTextView surahInput,
                            ArrayList[] aayahLists, int[] selectedIndex, int[] surahNumber,
                            int[] minAayah, int[] maxAayah, TextInputEditText aayahInput,
                            TextInputEditText otherAayahInput, int[] lastSelectedIndex,
                            int[] minOtherAayah, int[] maxOtherAayah,
                            String[] taskType, MaterialTextView titleView,
                            MaterialTextView dateView){
        this.owner = owner;
        this.surahInput = surahInput;
        this.aayahLists = aayahLists;
        this.selectedIndex = selectedIndex;
        this.surahNumber = surahNumber;
        this.minAayah = minAayah;
        this.maxAayah = maxAayah;
        this.aayahInput = aayahInput;
        this.otherAayahInput = otherAayahInput;
        this.lastSelectedIndex = lastSelectedIndex;
        this.minOtherAayah = minOtherAayah;
        this.maxOtherAayah = maxOtherAayah;
        this.taskType = taskType;
        this.titleView = titleView;
        this.dateView = dateView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only focused edits are handled, so programmatic changes from other watchers do not
        // re-enter this logic.
        if(surahInput.isFocused()) {
            // An empty name is rejected before the lookup, and -1 from indexOfByName means no
            // match.
            if (!s.toString().equals("") && AppDialogs.indexOfByName(s.toString(), aayahLists[0]) > -1) {
                selectedIndex[0] = AppDialogs.indexOfByName(s.toString(), aayahLists[0]);
                surahNumber[0] = ((SurahSummary) aayahLists[0].get(selectedIndex[0])).surahNumber;
                minAayah[0] = ((SurahSummary) aayahLists[0].get(selectedIndex[0])).aayahStart;
                maxAayah[0] = ((SurahSummary) aayahLists[0].get(selectedIndex[0]))
                        .aayahEnd;
                aayahInput.setText(String.valueOf(((SurahSummary) aayahLists[0].get(selectedIndex[0]))
                        .aayahEnd));
                // Here notMemorized holds the start aayah typed in the other field, and memorized
                // holds this entry's aayahEnd, the prefilled end aayah.
                int notMemorized = (otherAayahInput.getText() != null && !otherAayahInput.getText()
                        .toString().isEmpty()) ?
                        Integer.parseInt(otherAayahInput.getText().toString()) : 0;
                // memorized equals maxAayah[0] just stored, so memorized <= maxAayah[0] always
                // holds. Example: one entry with bounds 1..7 on both sides, start field 3 and
                // minOtherAayah 1 gives 3 <= 7 and 3 >= 1, so the first case passes and the status
                // is computed for 3..7.
                int memorized = ((SurahSummary) aayahLists[0].get(selectedIndex[0]))
                        .aayahEnd;
                // Either the same entry is on both sides with start <= end, or each value lies
                // within its own side's bounds.
                if (notMemorized > 0 && memorized > 0 && ((lastSelectedIndex[0] ==
                        selectedIndex[0] && notMemorized <=
                        memorized && notMemorized >= minOtherAayah[0] && memorized <= maxAayah[0])
                        || (notMemorized >= minOtherAayah[0] && notMemorized <= maxOtherAayah[0]
                        && memorized >= minAayah[0] && memorized <= maxAayah[0]))) {
                    // Arguments follow start-then-end order.
                    taskType[0] = owner.computeMemorizationStatus(notMemorized,
                            memorized, lastSelectedIndex[0], selectedIndex[0],
                            aayahLists[0]);
                    // Errors on both aayah fields are cleared only when the check passes.
                    otherAayahInput.setError(null);
                    aayahInput.setError(null);

                    // Any status other than exactly "MEMORIZED" selects the memorization texts.
                    if (taskType[0].equals("MEMORIZED")) {
                        titleView.setText(owner.context.getResources().getString(R.string.revision));
                        dateView.setText(owner.context.getResources().getString(
                                R.string.schedule_date_time_text_revision));
                    } else {
                        titleView.setText(owner.context.getResources().getString(R.string.memorization));
                        dateView.setText(owner.context.getResources().getString(
                                R.string.schedule_date_time_text_memorization));
                    }
                }
            } else {
                // An unknown name zeroes this side's bounds and clears the end aayah.
                surahNumber[0] = 0;
                maxAayah[0] = 0;
                minAayah[0] = 0;
                // selectedIndex[0] keeps its last match; only the number and bounds are reset.
                aayahInput.setText("");
            }
            // Runs after every focused edit, even when the check failed, while otherAayahInput
            // keeps its error in that case.
            aayahInput.setError(null);
        }
    }

    /**
     * Only afterTextChanged does work; the two earlier callbacks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
