/*
 * Checks the aayah number typed into startAayahInput against limits held in shared one-element
 * arrays, and keeps the dialog's title, date text and taskType[0] in step with the chosen range.
 * It acts only while startAayahInput has focus. beforeTextChanged saves the old text.
 * afterTextChanged then parses the new text and the number in endAayahInput, reverts out-of-range
 * input, and sets or clears field errors. When both numbers are positive and in range, it asks
 * owner.computeMemorizationStatus for the task type. Its setText calls re-enter this same watcher.
 */
package app.schedule.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import java.util.ArrayList;

public class EndSurahAayahWatcher implements TextWatcher {
    public final AppDialogs owner;
    public final TextInputEditText startAayahInput;
    public final TextInputEditText endAayahInput;
    /**
     * Each int array is a one-element holder read through [0] on every edit, so a value written
     * there by code sharing the array applies without rebuilding the watcher; taskType carries the
     * result back the same way.
     */
    public final int[] maxStartAayah;
    public final int[] minStartAayah;
    public final int[] startSurahIndex;
    public final int[] endSurahIndex;
    public final int[] maxEndAayah;
    public final int[] minEndAayah;
    public final String[] taskType;
    public final ArrayList[] aayahLists;
    /**
     * Parsed from the watched text s, while startAayah is parsed from endAayahInput; an empty
     * field gives 0.
     */
    public int endAayah;
    public int startAayah;
    /**
     * Text of startAayahInput just before its latest focused edit, used to restore rejected input.
     */
    public String previousText;
    public final MaterialTextView titleView;
    public final MaterialTextView dateView;

    public EndSurahAayahWatcher(AppDialogs owner,
                                TextInputEditText startAayahInput,
                                TextInputEditText endAayahInput,
                                int[] maxStartAayah,
                                int[] minStartAayah,
                                int[] startSurahIndex,
                                int[] endSurahIndex,
                                int[] maxEndAayah,
                                int[] minEndAayah,
                                String[] taskType,
                                ArrayList[] aayahLists,
                                MaterialTextView titleView,
                                MaterialTextView dateView) {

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
        // Capturing only while focused matches the guard in afterTextChanged, the only reader of
        // previousText.
        if (startAayahInput.isFocused()) {
            previousText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (startAayahInput.isFocused()) {
            startAayah = endAayahInput.getText() != null && !endAayahInput.getText().toString().isEmpty() ? Integer.parseInt(endAayahInput.getText().toString()) : 0;
            endAayah = !s.toString().isEmpty() ? Integer.parseInt(s.toString()) : 0;


            // For example, with maxStartAayah[0] = 7 and previousText "5", typing "57" gives 57 >
            // 7: a toast is shown, endAayah becomes 5 and the field is reset to "5".
            if (endAayah < 0 || endAayah > maxStartAayah[0]) {

                if (endAayah != 0 && maxStartAayah[0] > 0 && endAayah > maxStartAayah[0]) {

                    Toast.makeText(owner.context, "End Surah's Aayah should not exceed " + maxStartAayah[0] + " (End Surah's max Aayah)", Toast.LENGTH_SHORT).show();
                }
                if (endAayah < 0) {
                    Toast.makeText(owner.context, "End Surah's Aayah should be greater than 0", Toast.LENGTH_SHORT).show();
                }
                /*
                 * Reverting back to the previous valid value
                 */
                // An empty previousText leaves the rejected number in endAayah for the checks
                // below.
                endAayah = !previousText.isEmpty() ? Integer.parseInt(previousText) : endAayah;
                // setText fires this watcher again with the restored text, which is checked as a
                // normal edit before this call carries on.
                startAayahInput.setText(previousText);
                startAayahInput.setSelection(startAayahInput.length()); // Set cursor at the end
            } else if (endAayah < minStartAayah[0]) {
                // Show error message if the entered end aayah is less than the end surah's min aayah
                startAayahInput.setError("End Surah's Aayah should be greater than or equal to " + minStartAayah[0] + " (End Surah's min Aayah)");
            } else if (startSurahIndex[0] == endSurahIndex[0] && startAayah != 0 && endAayah != 0 && startAayah > endAayah) {
                // Show error message if the entered end aayah is less than the start aayah within the same surah
                startAayahInput.setError("End Surah's Aayah should not be lesser than " + startAayah + " (Start Surah's Aayah)");
                endAayahInput.setError(null);
            }
            else if (endAayah == 0 && !s.toString().isEmpty()) {
                // Reached only when minStartAayah[0] is 0 or less, since a 0 otherwise takes the
                // min-aayah branch; text such as "0" or "00" is cleared.
                startAayahInput.setText(null);
                startAayahInput.setError(null);
            }

            // Errors are cleared after the chain above, so a value that now passes every bound
            // drops an error left by an earlier edit.
            if (startSurahIndex[0] == endSurahIndex[0]) {
                if (startAayah <= endAayah &&
                        endAayah >= minStartAayah[0] &&
                        endAayah <= maxStartAayah[0]) {
                    startAayahInput.setError(null);
                    // Here maxEndAayah[0] acts as the lower bound and minEndAayah[0] as the upper
                    // bound for startAayah; the task-type check uses the same pairing.
                    if (startAayah >= maxEndAayah[0] && startAayah <= minEndAayah[0]) {
                        endAayahInput.setError(null);
                    }
                }

            } else if (endAayah >= minStartAayah[0] &&
                    endAayah <= maxStartAayah[0]) {
                startAayahInput.setError(null);
            }

            // A zero on either side means a field is empty, so the task type and texts keep their
            // previous values; for the same surah only the lower bound on startAayah is tested.
            if (startAayah > 0 && endAayah > 0 ){
                // Recompute the task type only when both aayahs lie within the allowed ranges
                if ((startSurahIndex[0] == endSurahIndex[0] && startAayah <= endAayah
                        && startAayah >= maxEndAayah[0] && endAayah <= maxStartAayah[0])
                        || (startSurahIndex[0] != endSurahIndex[0] && startAayah >= maxEndAayah[0] && startAayah <= minEndAayah[0]
                        && endAayah >= minStartAayah[0] && endAayah <= maxStartAayah[0])) {
                    taskType[0] = owner.computeMemorizationStatus(startAayah, endAayah, startSurahIndex[0], endSurahIndex[0], aayahLists[0]);
                    // MEMORIZED switches the title and date prompt to the revision strings; any
                    // other status uses the memorization strings.
                    if (taskType[0].equals("MEMORIZED")) {
                        titleView.setText(owner.context.getResources().getString(R.string.revision));
                        dateView.setText(owner.context.getResources().getString(R.string.schedule_date_time_text_revision));

                    } else {
                        titleView.setText(owner.context.getResources().getString(R.string.memorization));
                        dateView.setText(owner.context.getResources().getString(R.string.schedule_date_time_text_memorization));
                    }
                }
            }
        } else {
            // Without focus, for example during a change driven from another field, only the error
            // is cleared and no check runs.
            startAayahInput.setError(null);
        }

    }
}
