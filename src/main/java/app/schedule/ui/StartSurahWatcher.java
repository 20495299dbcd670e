/*
 * Handles focused edits of surahInput for the start side of a range, storing the matched entry's
 * data in one-element arrays held by reference. It reads the end side's state from
 * lastSelectedIndex, minOtherAayah and maxOtherAayah, and writes selectedIndex, surahNumber,
 * minAayah, maxAayah and taskType. All holders of these arrays see the writes. After a match it
 * reads the end aayah from otherAayahInput and runs the range check. Only on a pass does it ask
 * owner.computeMemorizationStatus for the type and update titleView and dateView.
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
 * Handles picking the start entry. It records that entry's number and aayah bounds, prefills the
 * start aayah with the entry's minimum, and recomputes the task type when the whole range is
 * valid.
 */
public class StartSurahWatcher implements TextWatcher {
    public final AppDialogs owner;
    public final AutoCompleteTextView surahInput;
    /**
     * Only element 0 is used; its items must be SurahSummary, as every match is cast.
     */
    public final ArrayList[] aayahLists;
    /**
     * Position of the last match; left unchanged when the name is unknown.
     */
    public final int[] selectedIndex;
    public final int[] surahNumber;
    public final int[] minAayah;
    public final int[] maxAayah;
    public final TextInputEditText aayahInput;
    public final TextInputEditText otherAayahInput;
    /**
     * lastSelectedIndex[0] is the end side's position, compared with selectedIndex to spot a range
     * within one entry.
     */
    public final int[] lastSelectedIndex;
    /**
     * maxOtherAayah and minOtherAayah bound the end aayah and are only read here.
     */
    public final int[] maxOtherAayah;
    public final int[] minOtherAayah;
    /**
     * taskType[0] keeps its previous value whenever the range check fails.
     */
    public final String[] taskType;
    public final MaterialTextView titleView;
    public final MaterialTextView dateView;

    /**
     * maxOtherAayah comes before minOtherAayah in this parameter list, so swapped arguments would
     * invert the end bounds without any error.
     */
    public StartSurahWatcher(AppDialogs owner, AutoCompleteTextView surahInput, ArrayList[] aayahLists,
                              int[] selectedIndex, int[] surahNumber,
                              int[] minAayah, int[] maxAayah, TextInputEditText aayahInput,
                              TextInputEditText otherAayahInput, int[] lastSelectedIndex,
                              int[] maxOtherAayah,
                              int[] minOtherAayah, String[] taskType,
                              MaterialTextView titleView, MaterialTextView dateView){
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
        this.maxOtherAayah = maxOtherAayah;
        this.minOtherAayah = minOtherAayah;
        this.taskType = taskType;
        this.titleView = titleView;
        this.dateView = dateView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only edits made while this field has focus are handled. Text set programmatically by
        // other watchers is ignored, which avoids feedback loops.
        if(surahInput.isFocused()) {
            if (!s.toString().equals("") && AppDialogs.indexOfByName(s.toString(), aayahLists[0]) > -1) {
                selectedIndex[0] = AppDialogs.indexOfByName(s.toString(), aayahLists[0]);
                surahNumber[0] = ((SurahSummary) aayahLists[0].get(selectedIndex[0]))
                        .surahNumber;
                // aayahStart and aayahEnd serve as this entry's min and max aayah.
                minAayah[0] = ((SurahSummary) aayahLists[0].get(selectedIndex[0])).aayahStart;
                maxAayah[0] = ((SurahSummary) aayahLists[0].get(selectedIndex[0]))
                        .aayahEnd;
                aayahInput.setText(String.valueOf(((SurahSummary) aayahLists[0].get(selectedIndex[0]))
                        .aayahStart));
                // memorized equals minAayah[0] just stored, so memorized >= minAayah[0] always
                // holds. Second-case example: start entry 1..7 gives memorized 1, and end bounds
                // 1..5 with end field 3 pass both range tests even though the entries differ.
                int memorized = ((SurahSummary) aayahLists[0].get(selectedIndex[0])).aayahStart;
                // An empty end aayah counts as 0, which fails the check below, so the task type is
                // left unchanged.
                int notMemorized = (otherAayahInput.getText() != null &&
                        !otherAayahInput.getText().toString().isEmpty()) ?
                        Integer.parseInt(otherAayahInput.getText().toString()) : 0;
                // There are two accepted cases. Either the same entry is on both sides with start
                // <= end, or each value lies in its own bounds. Example: bounds 5..20 with end 12
                // in the same entry gives start 5, which is accepted.
                if (memorized > 0 && notMemorized > 0 && (
                        (selectedIndex[0] == lastSelectedIndex[0] && memorized <= notMemorized &&
                                memorized >= minAayah[0] && notMemorized <= maxOtherAayah[0]) ||
                                ((memorized >= minAayah[0] && memorized <= maxAayah[0] &&
                                        notMemorized >= minOtherAayah[0] &&
                                        notMemorized <= maxOtherAayah[0])))) {
                    // The start entry's index goes before lastSelectedIndex, so the indexes follow
                    // the same start-then-end order as the two aayah values.
                    taskType[0] = owner.computeMemorizationStatus(((SurahSummary)
                                    aayahLists[0].get(selectedIndex[0])).aayahStart,
                            notMemorized, selectedIndex[0], lastSelectedIndex[0],
                            aayahLists[0]);

                    // Both errors are cleared only when the range check passed.
                    aayahInput.setError(null);
                    otherAayahInput.setError(null);

                    // A status of "MEMORIZED" switches the labels to revision.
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
                // An unknown name zeroes the bounds that AayahRangeWatcher validates against.
                surahNumber[0] = 0;
                minAayah[0] = 0;
                maxAayah[0] = 0;
                // selectedIndex[0] keeps its last match, and aayahInput is emptied so no earlier
                // start aayah stays shown.
                aayahInput.setText("");
            }
            // Any error on the start aayah is cleared in both branches.
            aayahInput.setError(null);
        }
    }

    /**
     * Only afterTextChanged does work; this and onTextChanged stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
