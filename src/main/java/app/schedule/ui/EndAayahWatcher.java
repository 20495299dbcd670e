/*
 * Validates the End Surah's Aayah field on every edit against the surah bounds and the Start
 * Surah's Aayah field. An out-of-range entry is rolled back to the text saved in
 * beforeTextChanged. A valid pair asks the owner for the range's status, and the action and date
 * labels then switch between revision and memorization.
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

public class EndAayahWatcher implements TextWatcher {
    public final TextInputEditText endAayahField;
    public final TextInputEditText startAayahField;
    /**
     * Each array is read only at index 0, acting as a mutable holder, so bounds changed by the
     * caller after construction are seen on the next edit.
     */
    public final int[] endMaxAayahs;
    public final int[] endMinAayahs;
    public final int[] startSurahIndexes;
    public final int[] endSurahIndexes;
    public final int[] startMinAayahs;
    public final int[] startMaxAayahs;
    public final String[] resultTexts;
    public final ArrayList[] scheduleLists;
    public final MaterialTextView actionLabel;
    public final MaterialTextView dateLabel;
    public final AppDialogs owner;
    /**
     * Text of the field just before the current edit, recorded only while the field has focus;
     * used to undo out-of-range input.
     */
    public String previousText;
    public int startAayah;
    public int endAayah;

    public EndAayahWatcher(AppDialogs owner, TextInputEditText endAayahField, TextInputEditText startAayahField, int[] endMaxAayahs,
                           int[] endMinAayahs, int[] startSurahIndexes, int[] endSurahIndexes, int[] startMinAayahs, int[] startMaxAayahs,
                           String[] resultTexts, ArrayList[] scheduleLists, MaterialTextView actionLabel, MaterialTextView dateLabel) {
        this.owner = owner;
        this.endAayahField = endAayahField;
        this.startAayahField = startAayahField;
        this.endMaxAayahs = endMaxAayahs;
        this.endMinAayahs = endMinAayahs;
        this.startSurahIndexes = startSurahIndexes;
        this.endSurahIndexes = endSurahIndexes;
        this.startMinAayahs = startMinAayahs;
        this.startMaxAayahs = startMaxAayahs;
        this.resultTexts = resultTexts;
        this.scheduleLists = scheduleLists;
        this.actionLabel = actionLabel;
        this.dateLabel = dateLabel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (endAayahField.isFocused()) {
            previousText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (endAayahField.isFocused()) {
            // An empty start field counts as 0, which later keeps the status lookup from running.
            startAayah = startAayahField.getText() != null && !startAayahField.getText().toString().isEmpty() ?
                    Integer.parseInt(startAayahField.getText().toString()) : 0;
            endAayah = !s.toString().isEmpty() ? Integer.parseInt(s.toString()) : 0;
            // Values from 0 up to the end surah's max are kept in the field; anything else goes to
            // the rollback branch.
            if (endAayah >= 0 && endAayah <= endMaxAayahs[0]) {
                if (endAayah < endMinAayahs[0])
                    endAayahField.setError(StringUtils.buildHtmlMessage("End Surah's Aayah should be greater than or equal to ", endMinAayahs[0], " (End Surah's min Aayah)"));
                else {
                    // Within one surah, start 10 with end 5 flags the end field and clears the
                    // start field's error, so only one message shows. When the surahs differ or a
                    // side is 0, a typed 0 is cleared from the field instead.
                    if (startSurahIndexes[0] == endSurahIndexes[0] && startAayah != 0 && endAayah != 0) {
                        if (startAayah > endAayah) {
                            endAayahField.setError(StringUtils.buildHtmlMessage("End Surah's Aayah should not be lesser than ", startAayah, " (Start Surah's Aayah)"));
                            startAayahField.setError(null);
                        }
                    } else if (endAayah == 0 && !s.toString().isEmpty()) endAayahField.setText(null);
                }
            } else {
                // The endMaxAayahs[0] > 0 check keeps this toast quiet while the max is still 0.
                if (endAayah != 0 && endMaxAayahs[0] > 0 && endAayah > endMaxAayahs[0])
                    Toast.makeText(owner.context, StringUtils.buildHtmlMessage("End Surah's Aayah should not exceed ", endMaxAayahs[0], " (End Surah's max Aayah)"),
                            Toast.LENGTH_SHORT).show();
                if (endAayah < 0)
                    Toast.makeText(owner.context, "End Surah's Aayah should be greater than 0", Toast.LENGTH_SHORT).show();
                // Out of range: restore the text from before this edit
                if (!previousText.isEmpty()) endAayah = Integer.parseInt(previousText);
                // For example, with max 7, previous text "7" and new text "78", endAayah goes back
                // to 7 and the field shows "7" again. The setText reruns this watcher on the
                // restored text, and the cursor is then moved to the end.
                endAayahField.setText(previousText);
                endAayahField.setSelection(endAayahField.length());
            }
            // Errors are cleared only here, once the values are valid, because the branches above
            // set the end field's error but never remove it.
            if (startSurahIndexes[0] == endSurahIndexes[0]) {
                if (startAayah <= endAayah && endAayah >= endMinAayahs[0] && endAayah <= endMaxAayahs[0]) {
                    endAayahField.setError(null);
                    if (startAayah >= startMinAayahs[0] && startAayah <= startMaxAayahs[0]) startAayahField.setError(null);
                }
            } else {
                if (endAayah >= endMinAayahs[0] && endAayah <= endMaxAayahs[0]) endAayahField.setError(null);
            }
            // The status lookup runs only when both values are positive. Within one surah, start
            // must not exceed end; across surahs, each value must lie within its own surah's
            // bounds.
            if (startAayah > 0 && endAayah > 0 && ((startSurahIndexes[0] == endSurahIndexes[0] && startAayah <= endAayah &&
                    startAayah >= startMinAayahs[0] && endAayah <= endMaxAayahs[0]) || (startSurahIndexes[0] != endSurahIndexes[0] && startAayah >= startMinAayahs[0] && startAayah <= startMaxAayahs[0]
                    && endAayah >= endMinAayahs[0] && endAayah <= endMaxAayahs[0]))) {
                // The status is left in resultTexts[0] for the owner to read; "MEMORIZED" selects
                // the revision labels, any other value the memorization ones.
                resultTexts[0] = owner.computeMemorizationStatus(startAayah, endAayah, startSurahIndexes[0], endSurahIndexes[0], scheduleLists[0]);
                if (resultTexts[0].equals("MEMORIZED")) {
                    StringUtils.setStringResource(owner.context, R.string.revision, actionLabel);
                    dateLabel.setText(owner.context.getResources().getString(R.string.schedule_date_time_text_revision));
                } else {
                    StringUtils.setStringResource(owner.context, R.string.memorization, actionLabel);
                    dateLabel.setText(owner.context.getResources().getString(R.string.schedule_date_time_text_memorization));
                }
            }
        } else endAayahField.setError(null);
    }
}
