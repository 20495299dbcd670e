/*
 * Reacts to focused edits of surahField: a name found in scheduleLists[0] records that entry's
 * index, number and aayah bounds in one-element arrays and writes the entry's aayahEnd into
 * startAayahField. It then reads endAayahField. If that value and the prefilled one pass a range
 * check against the other side's stored index and bounds, owner.computeMemorizationStatus gives a
 * status. That status switches actionLabel and dateLabel between the revision and memorization
 * texts. An empty or unknown name zeroes the number and bounds and empties startAayahField. The
 * arrays are stored by reference, so every write is seen by all holders of the same arrays.
 */
package app.schedule.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.common.text.util.StringUtils;
import app.quran.model.SurahSummary;

import java.util.ArrayList;

public class EndSurahNameWatcher implements TextWatcher {
    public final AutoCompleteTextView surahField;
    /**
     * Only element 0 is read: a list of SurahSummary entries searched by name, whose positions are
     * the indexes stored in selectedIndexes and compared with startSurahIndexes.
     */
    public final ArrayList[] scheduleLists;
    /**
     * Like every int[] and String[] field here, only element 0 is used, so this watcher can write
     * a value that the caller reads through the same array.
     */
    public final int[] selectedIndexes;
    public final int[] surahIds;
    public final int[] surahMinAayahs;
    public final int[] surahMaxAayahs;
    public final TextInputEditText startAayahField;
    public final TextInputEditText endAayahField;
    /**
     * startSurahIndexes, startMinAayahs and startMaxAayahs are only read; they are the other
     * side's selected index and aayah bounds used by the range check.
     */
    public final int[] startSurahIndexes;
    public final int[] startMinAayahs;
    public final int[] startMaxAayahs;
    /**
     * resultTexts[0] keeps its previous value whenever the range check fails; only the exact
     * string "MEMORIZED" selects the revision texts.
     */
    public final String[] resultTexts;
    public final MaterialTextView actionLabel;
    public final MaterialTextView dateLabel;
    /**
     * Supplies the context for string resources and computeMemorizationStatus; indexOfByName is
     * called statically on AppDialogs.
     */
    public final AppDialogs owner;

    public EndSurahNameWatcher(AppDialogs owner, AutoCompleteTextView surahField, ArrayList[] scheduleLists, int[] selectedIndexes, int[] surahIds,
                            int[] surahMinAayahs, int[] surahMaxAayahs, TextInputEditText startAayahField, TextInputEditText endAayahField,
                            int[] startSurahIndexes, int[] startMinAayahs, int[] startMaxAayahs, String[] resultTexts, MaterialTextView actionLabel,
                            MaterialTextView dateLabel) {
        this.owner = owner;
        this.surahField = surahField;
        this.scheduleLists = scheduleLists;
        this.selectedIndexes = selectedIndexes;
        this.surahIds = surahIds;
        this.surahMinAayahs = surahMinAayahs;
        this.surahMaxAayahs = surahMaxAayahs;
        this.startAayahField = startAayahField;
        this.endAayahField = endAayahField;
        this.startSurahIndexes = startSurahIndexes;
        this.startMinAayahs = startMinAayahs;
        this.startMaxAayahs = startMaxAayahs;
        this.resultTexts = resultTexts;
        this.actionLabel = actionLabel;
        this.dateLabel = dateLabel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made while surahField lacks focus, such as setText calls from code, are ignored.
        if (surahField.isFocused()) {
            // An empty name is rejected before the lookup, and -1 from indexOfByName means no
            // entry matches; the lookup runs again below to store the index.
            if (!s.toString().equals("") && AppDialogs.indexOfByName(s.toString(), scheduleLists[0]) > -1) {
                selectedIndexes[0] = AppDialogs.indexOfByName(s.toString(), scheduleLists[0]);
                surahIds[0] = ((SurahSummary) scheduleLists[0].get(selectedIndexes[0])).surahNumber;
                surahMinAayahs[0] = ((SurahSummary) scheduleLists[0].get(selectedIndexes[0])).aayahStart;
                surahMaxAayahs[0] = ((SurahSummary) scheduleLists[0].get(selectedIndexes[0])).aayahEnd;
                // The entry's last aayah is written here and is also the value taken as startAayah
                // below.
                startAayahField.setText(String.valueOf(((SurahSummary) scheduleLists[0].get(selectedIndexes[0])).aayahEnd));
                // A blank endAayahField counts as 0, which fails the endAayah > 0 test, so status
                // and labels stay as they were until both values exist.
                int endAayah = endAayahField.getText() != null && !endAayahField.getText().toString().isEmpty() ? Integer.parseInt(endAayahField.getText().toString()) : 0;
                // startAayah equals surahMaxAayahs[0] just stored, so the startAayah <=
                // surahMaxAayahs[0] terms always hold. Example: same index on both sides, bounds
                // 1..7, endAayahField 3 and startMinAayahs 1 give 3 <= 7 and 3 >= 1, so the first
                // case passes.
                int startAayah = ((SurahSummary) scheduleLists[0].get(selectedIndexes[0])).aayahEnd;
                if (endAayah > 0 && startAayah > 0 &&
                        ((startSurahIndexes[0] == selectedIndexes[0] && endAayah <= startAayah && endAayah >= startMinAayahs[0] && startAayah <= surahMaxAayahs[0]) ||
                        (endAayah >= startMinAayahs[0] && endAayah <= startMaxAayahs[0] && startAayah >= surahMinAayahs[0] && startAayah <= surahMaxAayahs[0]))) {
                    // endAayah goes first and startAayah second, with the other side's index
                    // before this entry's index.
                    resultTexts[0] = owner.computeMemorizationStatus(endAayah,
                            startAayah, startSurahIndexes[0], selectedIndexes[0], scheduleLists[0]);
                    // Errors on both aayah fields are cleared only when the range check passed.
                    endAayahField.setError(null);
                    startAayahField.setError(null);
                    // Any status other than exactly "MEMORIZED" shows the memorization texts.
                    if (resultTexts[0].equals("MEMORIZED")) {
                        StringUtils.setStringResource(owner.context, R.string.revision, actionLabel);
                        dateLabel.setText(owner.context.getResources().getString(R.string.schedule_date_time_text_revision));
                    } else {
                        StringUtils.setStringResource(owner.context, R.string.memorization, actionLabel);
                        dateLabel.setText(owner.context.getResources().getString(R.string.schedule_date_time_text_memorization));
                    }
                }
            } else {
                // selectedIndexes[0] is not reset here, so it still holds the last matched
                // position.
                surahIds[0] = 0;
                surahMinAayahs[0] = 0;
                surahMaxAayahs[0] = 0;
                startAayahField.setText("");
            }
            // startAayahField's error is cleared after every focused edit, matched or not, while
            // endAayahField keeps its error unless the check passed.
            startAayahField.setError(null);
        }
    }
}
