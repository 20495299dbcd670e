/*
 * Checks the start aayah field of a scheduling dialog as the user types, and keeps the task
 * heading in step with the chosen range. beforeTextChanged saves the field's text.
 * afterTextChanged parses start and end, undoes entries beyond the start surah's bounds, and sets
 * or clears field errors. Once the range is valid, it asks the owning AppDialogs whether the range
 * is memorized. Surah indices, aayah bounds, range lists and the task type are single-element
 * arrays held in common with the caller, so each check reads the current [0] value.
 */
package app.schedule.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import java.util.ArrayList;

public class AayahRangeWatcher implements TextWatcher {
    public final AppDialogs owner;
    public final TextInputEditText startAayahInput;
    public final TextInputEditText endAayahInput;
    /**
     * Each array field is a one-element cell whose [0] is read on every change, so bounds changed
     * after construction take effect here.
     */
    public final int[] maxStartAayah;
    public final int[] minStartAayah;
    public final int[] startSurahIndex;
    public final int[] endSurahIndex;
    public final int[] maxEndAayah;
    public final int[] minEndAayah;
    public final String[] taskType;
    public final ArrayList[] aayahLists;
    public final MaterialTextView titleView;
    public final MaterialTextView dateView;
    /**
     * Written only while the start field has focus.
     */
    public String previousText;
    public int startAayah;
    public int endAayah;

    public AayahRangeWatcher(AppDialogs owner, TextInputEditText startAayahInput,
                             TextInputEditText endAayahInput, int[] maxStartAayah,
                             int[] minStartAayah, int[] startSurahIndex, int[] endSurahIndex,
                             int[] maxEndAayah, int[] minEndAayah, String[] taskType,
                             ArrayList[] aayahLists, MaterialTextView titleView,
                             MaterialTextView dateView){
        this.owner = owner;
        this.startAayahInput = startAayahInput;
        this.endAayahInput = endAayahInput;
        this.maxStartAayah = maxStartAayah;
        this.minStartAayah = minStartAayah;
        this.startSurahIndex = startSurahIndex;
        this.endSurahIndex = endSurahIndex;
        this.maxEndAayah = maxEndAayah;
        this.minEndAayah = minEndAayah;
        this.taskType = taskType;
        this.aayahLists = aayahLists;
        this.titleView = titleView;
        this.dateView = dateView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // remembered so an out-of-range entry can be reverted
        if(startAayahInput.isFocused()) previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (startAayahInput.isFocused()) {
            // An empty field parses as 0, which the checks below treat as not entered rather than
            // as an error.
            startAayah = (!s.toString().isEmpty()) ? Integer.parseInt(s.toString()) : 0;
            endAayah = (endAayahInput.getText() != null && !endAayahInput.getText()
                    .toString().isEmpty()) ?
                    Integer.parseInt(endAayahInput.getText().toString()) : 0;
            // Entries out of range are undone, not flagged. Example: with a max of 7, typing 8
            // after 7 gives 78, a toast says it should not exceed 7, and the text goes back to 7.
            // A max of 0 makes any positive entry revert without a toast.
            if (startAayah < 0 || startAayah > maxStartAayah[0]) {
                if (startAayah != 0 && maxStartAayah[0] > 0 &&
                        startAayah > maxStartAayah[0])
                    Toast.makeText(owner.context,
                            "Start Surah's Aayah should not exceed " + maxStartAayah[0] +
                            " (Start Surah's max Aayah)", Toast.LENGTH_SHORT).show();
                if (startAayah < 0)
                    Toast.makeText(owner.context, "Start Surah's Aayah should be " +
                    "greater than 0", Toast.LENGTH_SHORT).show();
                if(!previousText.isEmpty()) {
                    startAayah = Integer.parseInt(previousText);
                }
                // setText puts the cursor at the start and fires this watcher again, so the cursor
                // is moved to the end to keep typing appending.
                startAayahInput.setText(previousText);
                startAayahInput.setSelection(startAayahInput.length());
            } else if (startAayah < minStartAayah[0]) {
                startAayahInput.setError("Start Surah's Aayah should be greater " +
                        "than or equal to " + minStartAayah[0] + " (Start Surah's min Aayah)");
            } else if (startSurahIndex[0] == endSurahIndex[0] && startAayah != 0 && endAayah != 0
                    && startAayah > endAayah && endAayah <= maxEndAayah[0]) {
                // Within one surah the start may not pass the end, e.g. start 9 and end 5; only
                // the start field gets the error.
                startAayahInput.setError("Start Surah's Aayah should not exceed " +
                        endAayah + " (End Surah's Aayah)");
                endAayahInput.setError(null);
            } else if (startAayah == 0 && !s.toString().isEmpty()) {
                // Text such as 0 or 00 parses to 0 and is removed from the field.
                startAayahInput.setText(null);
                startAayahInput.setError(null);
            }

            // Once the values fit, errors from earlier edits are cleared; in one surah the end
            // field's error is cleared too, but only when the end lies within the end surah's
            // bounds.
            if(startSurahIndex[0] == endSurahIndex[0]) {
                if (startAayah <= endAayah
                        && startAayah >= minStartAayah[0] && startAayah <= maxStartAayah[0]) {
                    startAayahInput.setError(null);
                    if(endAayah >= minEndAayah[0] && endAayah <= maxEndAayah[0]) {
                        endAayahInput.setError(null);
                    }
                }
            } else if (startAayah >= minStartAayah[0] && startAayah <= maxStartAayah[0]) {
                startAayahInput.setError(null);
            }

            // The task type is recomputed only when both values are positive and either form an
            // ordered range in one surah or, in two surahs, each lies in its own bounds.
            if (startAayah > 0 && endAayah > 0 && ((startSurahIndex[0] == endSurahIndex[0] &&
                    startAayah <= endAayah && startAayah >= minStartAayah[0] &&
                    endAayah <= maxEndAayah[0]) || (startSurahIndex[0] != endSurahIndex[0] &&
                    (startAayah >= minStartAayah[0] && startAayah <= maxStartAayah[0]) && (endAayah >= minEndAayah[0] &&
                    endAayah <= maxEndAayah[0])))) {
                // Example: one surah with bounds 1 to 7, start 3 and end 5 pass, so the status for
                // 3 to 5 is fetched; MEMORIZED switches heading and date text to revision, any
                // other result shows memorization.
                taskType[0] = owner.computeMemorizationStatus(startAayah, endAayah,
                        startSurahIndex[0], endSurahIndex[0], aayahLists[0]);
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
            // Changes made while the start field lacks focus, such as text set by code, skip the
            // checks and only drop the start error.
            startAayahInput.setError(null);
        }
    }
}
