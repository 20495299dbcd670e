/*
 * Validates the Start Surah's Aayah field on every edit, mirroring the end field's watcher with
 * the roles swapped. Bounds and surah indexes are single-element arrays read at index 0 on each
 * edit, so the caller's later changes are seen. Out-of-range text is rolled back to the value
 * saved in beforeTextChanged. A valid start/end pair asks the owner for the range's status and
 * switches the action and date labels.
 */
package app.schedule.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.common.text.util.StringUtils;

import java.util.ArrayList;

public class StartAayahWatcher implements TextWatcher {
    public final TextInputEditText startAayahField;
    public final TextInputEditText endAayahField;
    /**
     * Each array is used only at index 0 as a mutable holder shared with the code that built this
     * watcher.
     */
    public final int[] startMaxAayahs;
    public final int[] startMinAayahs;
    public final int[] startSurahIndexes;
    public final int[] endSurahIndexes;
    public final int[] endMaxAayahs;
    public final int[] endMinAayahs;
    public final String[] resultTexts;
    public final ArrayList[] scheduleLists;
    public final MaterialTextView actionLabel;
    public final MaterialTextView dateLabel;
    public final AppDialogs owner;
    /**
     * Text of the field before the current edit, captured only while the field is focused;
     * restored when the new value is out of range.
     */
    public String previousText;
    public int startAayah;
    public int endAayah;

    public StartAayahWatcher(AppDialogs owner, TextInputEditText startAayahField, TextInputEditText endAayahField, int[] startMaxAayahs,
                             int[] startMinAayahs, int[] startSurahIndexes, int[] endSurahIndexes, int[] endMaxAayahs, int[] endMinAayahs,
                             String[] resultTexts, ArrayList[] scheduleLists, MaterialTextView actionLabel, MaterialTextView dateLabel) {
        this.owner = owner;
        this.startAayahField = startAayahField;
        this.endAayahField = endAayahField;
        this.startMaxAayahs = startMaxAayahs;
        this.startMinAayahs = startMinAayahs;
        this.startSurahIndexes = startSurahIndexes;
        this.endSurahIndexes = endSurahIndexes;
        this.endMaxAayahs = endMaxAayahs;
        this.endMinAayahs = endMinAayahs;
        this.resultTexts = resultTexts;
        this.scheduleLists = scheduleLists;
        this.actionLabel = actionLabel;
        this.dateLabel = dateLabel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (startAayahField.isFocused()) {
            previousText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (startAayahField.isFocused()) {
            // An empty field counts as 0, as does an empty end field on the next line.
            startAayah = !s.toString().isEmpty() ? Integer.parseInt(s.toString()) : 0;
            endAayah = endAayahField.getText() != null && !endAayahField.getText().toString().isEmpty() ?
                    Integer.parseInt(endAayahField.getText().toString()) : 0;
            // Values from 0 up to the start surah's max stay in the field; anything larger, or
            // negative, is rolled back below.
            if (startAayah >= 0 && startAayah <= startMaxAayahs[0]) {
                if (startAayah < startMinAayahs[0])
                    startAayahField.setError(StringUtils.buildHtmlMessage("Start Surah's Aayah should be greater than or equal to ", startMinAayahs[0], " (Start Surah's min Aayah)"));
                else {
                    // Within one surah, start 12 with end 8 flags the start field and clears the
                    // end field's error. The flag is skipped when the end value is above the end
                    // surah's max. Otherwise a typed 0 is cleared from the field together with its
                    // error.
                    if (startSurahIndexes[0] == endSurahIndexes[0] && startAayah != 0 && endAayah != 0) {
                        if (startAayah > endAayah && endAayah <= endMaxAayahs[0]) {
                            startAayahField.setError(StringUtils.buildHtmlMessage("Start Surah's Aayah should not exceed ", endAayah, " (End Surah's Aayah)"));
                            endAayahField.setError(null);
                        }
                    } else if (startAayah == 0 && !s.toString().isEmpty()) {
                        startAayahField.setText(null);
                        startAayahField.setError(null);
                    }
                }
            } else {
                // The startMaxAayahs[0] > 0 check keeps this toast quiet while the max is still 0.
                if (startAayah != 0 && startMaxAayahs[0] > 0 && startAayah > startMaxAayahs[0])
                    Toast.makeText(owner.context, StringUtils.buildHtmlMessage("Start Surah's Aayah should not exceed ", startMaxAayahs[0], " (Start Surah's max Aayah)"),
                            Toast.LENGTH_SHORT).show();
                if (startAayah < 0)
                    Toast.makeText(owner.context, "Start Surah's Aayah should be greater than 0", Toast.LENGTH_SHORT).show();
                // Out of range: restore the text from before this edit
                if (!previousText.isEmpty()) startAayah = Integer.parseInt(previousText);
                // For example, with max 20, previous text "20" and new text "201", startAayah goes
                // back to 20 and the field shows "20" again. The setText reruns this watcher, and
                // the cursor is then moved to the end.
                startAayahField.setText(previousText);
                startAayahField.setSelection(startAayahField.length());
            }
            // Errors are cleared only once the values are valid; the branches above set the start
            // field's error but do not remove a stale one.
            if (startSurahIndexes[0] == endSurahIndexes[0]) {
                if (startAayah <= endAayah && startAayah >= startMinAayahs[0] && startAayah <= startMaxAayahs[0]) {
                    startAayahField.setError(null);
                    if (endAayah >= endMinAayahs[0] && endAayah <= endMaxAayahs[0]) endAayahField.setError(null);
                }
            } else {
                if (startAayah >= startMinAayahs[0] && startAayah <= startMaxAayahs[0]) startAayahField.setError(null);
            }
            // The status lookup needs both values positive. Within one surah, start must not
            // exceed end; across surahs, each value must fall within its own surah's min and max.
            if (startAayah > 0 && endAayah > 0 && ((startSurahIndexes[0] == endSurahIndexes[0] && startAayah <= endAayah &&
                    startAayah >= startMinAayahs[0] && endAayah <= endMaxAayahs[0]) || (startSurahIndexes[0] != endSurahIndexes[0] && startAayah >= startMinAayahs[0] && startAayah <= startMaxAayahs[0]
                    && endAayah >= endMinAayahs[0] && endAayah <= endMaxAayahs[0]))) {
                // The status is stored in resultTexts[0] for the owner; "MEMORIZED" picks the
                // revision labels, anything else the memorization labels.
                resultTexts[0] = owner.computeMemorizationStatus(startAayah, endAayah, startSurahIndexes[0], endSurahIndexes[0], scheduleLists[0]);
                if (resultTexts[0].equals("MEMORIZED")) {
                    StringUtils.setStringResource(owner.context, R.string.revision, actionLabel);
                    dateLabel.setText(owner.context.getResources().getString(R.string.schedule_date_time_text_revision));
                } else {
                    StringUtils.setStringResource(owner.context, R.string.memorization, actionLabel);
                    dateLabel.setText(owner.context.getResources().getString(R.string.schedule_date_time_text_memorization));
                }
            }
        } else {
            // A change made while the field is unfocused, such as a programmatic setText, drops
            // its error instead of being validated.
            startAayahField.setError(null);
        }
    }
}
