/*
 * Checks the start aayah typed into an assign dialog, acting only while startInput has focus.
 * beforeTextChanged keeps the text in lastText. afterTextChanged parses both fields, rolls back a
 * start outside 1 to totalAayahs[0] with a toast, and flags a start above the end. It clears the
 * errors once the pair is ordered. When both ends form a valid range, owner.getMemorizationStatus
 * fills typeNames[0], and its answer picks the revision or memorization wording for typeLabel and
 * dateText.
 */
package app.schedule.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.quran.model.SurahDetail;
import app.common.text.util.StringUtils;

public class AssignStartAayahWatcher implements TextWatcher {
    public final TextInputEditText startInput, endInput;
    public final AppDialogs owner;
    /**
     * Read at index 0 on each change, so the caller can swap the surah's count or detail in the
     * shared arrays after construction.
     */
    public final int[] totalAayahs;
    /**
     * Element 0 carries the computed status back to whoever shares this array.
     */
    public final String[] typeNames;
    public final MaterialTextView typeLabel;
    public final MaterialTextView dateText;
    public final SurahDetail[] surahs;
    /**
     * Text of startInput just before the current edit; the value restored when an edit is
     * rejected.
     */
    public String lastText;
    /**
     * Parsed on the last focused change, with an empty field counted as 0.
     */
    public int startAayah, endAayah;

    public AssignStartAayahWatcher(AppDialogs owner, TextInputEditText startInput, TextInputEditText endInput, int[] totalAayahs, String[] typeNames, SurahDetail[] surahs, MaterialTextView typeLabel, MaterialTextView dateText) {
        this.owner = owner;
        this.startInput = startInput;
        this.endInput = endInput;
        this.totalAayahs = totalAayahs;
        this.typeNames = typeNames;
        this.surahs = surahs;
        this.typeLabel = typeLabel;
        this.dateText = dateText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (startInput.isFocused()) {
            // Only focused edits are saved, so text set by the watcher itself while unfocused
            // doesn't replace the rollback value.
            lastText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (startInput.isFocused()) {
            startAayah = !s.toString().isEmpty() ? Integer.parseInt(s.toString()) : 0;
            // An empty or null end field gives 0, meaning the end is not chosen yet and no
            // ordering error applies.
            endAayah = endInput.getText() != null && !endInput.getText().toString().isEmpty() ? Integer.parseInt(endInput.getText().toString()) : 0;

            if (startAayah < 0 || startAayah > totalAayahs[0]) {
                if (startAayah != 0) {
                    // With totalAayahs[0] at 0, any positive start is out of range and is reverted
                    // with no toast.
                    if (totalAayahs[0] > 0 && startAayah > totalAayahs[0]) {
                        Toast.makeText(owner.context, "Start Aayah should not exceed " + totalAayahs[0] + " (total Aayah count)", Toast.LENGTH_SHORT).show();
                    }
                }

                if (startAayah < 0) {
                    Toast.makeText(owner.context, "Start Aayah should be greater than 0", Toast.LENGTH_SHORT).show();
                }

                // For example, total 7 and "1" becoming "19": a toast, then startAayah returns to
                // 1; with empty lastText it keeps 19.
                if (!lastText.isEmpty()) {
                    startAayah = Integer.parseInt(lastText);
                }

                startInput.setText(lastText);
                // Puts the cursor after the restored digits so the next keystroke appends.
                startInput.setSelection(startInput.length());
            } else if (startAayah != 0 && endAayah != 0 && startAayah > endAayah) {
                // For example, end 4 and start 6 gives "Start Aayah should not exceed 4 (End
                // Aayah)" on this field, and any error on the end field is dropped.
                startInput.setError("Start Aayah should not exceed " + endAayah + " (End Aayah)");
                endInput.setError(null);
            } else if (startAayah == 0 && !s.toString().isEmpty()) {
                // Text that parses to 0, such as "0", is wiped so zero never stays as a start.
                startInput.setText(null);
            }

            // With the end empty (0), errors clear only when the start is also 0.
            if (startAayah <= endAayah) {
                endInput.setError(null);
                startInput.setError(null);
            }

            // Needs both ends set, ordered and within the surah, e.g. start 3, end 5, total 7;
            // otherwise typeNames[0] and the labels keep their old values.
            if (startAayah > 0 && endAayah > 0 && endAayah >= startAayah && endAayah <= totalAayahs[0]) {
                typeNames[0] = owner.getMemorizationStatus(startAayah, endAayah, surahs[0]);
                if (typeNames[0].equals("MEMORIZED")) {
                    StringUtils.setStringResource(owner.context, R.string.revision, typeLabel);
                    dateText.setText(owner.context.getResources().getString(R.string.schedule_date_time_text_revision));
                } else {
                    StringUtils.setStringResource(owner.context, R.string.memorization, typeLabel);
                    dateText.setText(owner.context.getResources().getString(R.string.schedule_date_time_text_memorization));
                }
            }
        }
    }
}
