/*
 * Validates the end aayah in an edit dialog for one surah, acting only while endAayahInput has
 * focus. previousText is taken before each edit. After the edit, the text and the start field are
 * parsed, with empty fields counted as 0. The value is then rolled back or flagged, and errors are
 * cleared once start is not above end. A full valid range is passed to
 * screen.getMemorizationStatus, and its answer sets revisionLabel and dateText to the revision or
 * memorization strings.
 */
package app.schedule.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.quran.model.SurahDetail;

/**
 * Counterpart of EditStartAayahWatcher for the end field. It applies the same bounds, revert and
 * label refresh, with the status shared through results[0].
 */
public class EditEndAayahWatcher implements TextWatcher {
    public final AppDialogs screen;
    public final TextInputEditText endAayahInput;
    public final TextInputEditText startAayahInput;
    /**
     * Fixed when the watcher is built; every bound check compares against this one count.
     */
    public final int maxAayah;
    /**
     * One-element output shared with the caller; element 0 holds the latest computed status.
     */
    public final String[] results;
    public final SurahDetail surahData;
    public final MaterialTextView revisionLabel;
    public final MaterialTextView dateText;
    /**
     * Values from the last focused change, where 0 stands for an empty field.
     */
    public int startAayah;
    public int endAayah;
    /**
     * Field text just before the current edit, restored when the new value is out of range.
     */
    public String previousText;

    public EditEndAayahWatcher(AppDialogs screen,
                                TextInputEditText startAayahInput,
                                TextInputEditText endAayahInput,
                                int maxAayah,
                                String[] results,
                                SurahDetail surahData,
                                MaterialTextView revisionLabel,
                                MaterialTextView dateText) {

        this.screen = screen;
        // The first field argument becomes endAayahInput, the watched field, and the second
        // becomes startAayahInput. Callers must pass the end field first.
        this.endAayahInput = startAayahInput;
        this.startAayahInput = endAayahInput;
        this.maxAayah = maxAayah;
        this.results = results;
        this.surahData = surahData;
        this.revisionLabel = revisionLabel;
        this.dateText = dateText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (this.endAayahInput.isFocused()) {
            // Only focused edits are recorded, so programmatic text changes made while unfocused
            // don't replace the value used for reverting.
            previousText = s.toString();
        }
    }

    /**
     * Nothing happens here; all checks wait for afterTextChanged, when the edit is complete.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.endAayahInput.isFocused()) {
            // The start is read fresh from the other field on every keystroke, so edits made there
            // are seen here.
            startAayah = startAayahInput.getText() != null && !startAayahInput.getText().toString().isEmpty() ? Integer.parseInt(startAayahInput.getText().toString()) : 0;
            endAayah = !s.toString().isEmpty() ? Integer.parseInt(s.toString()) : 0;
            // For example, with maxAayah 7, typing "12" shows a toast and the field returns to
            // previousText.
            if (endAayah < 0 || endAayah > maxAayah) {

                // The toast needs maxAayah above 0; with maxAayah 0 any positive end is reverted
                // without a message.
                if (endAayah != 0 && maxAayah > 0 && endAayah > maxAayah) {

                    Toast.makeText(screen.context, "End Aayah should not exceed " + maxAayah + " (total Aayah count)", Toast.LENGTH_SHORT).show();
                }
                if (endAayah < 0) {
                    Toast.makeText(screen.context, "End Aayah should be greater than 0", Toast.LENGTH_SHORT).show();
                }
                /*
                 * Reverting back to the previous valid value
                 */
                // An empty previousText keeps the rejected number in endAayah.
                endAayah = !previousText.isEmpty() ? Integer.parseInt(previousText) : endAayah;
                endAayahInput.setText(previousText);
                // After setText the cursor would sit before the restored digits, so later typing
                // would land in front of them.
                endAayahInput.setSelection(endAayahInput.length()); // Set cursor at the end
            }
            else if (endAayah!=0 && startAayah!=0 && endAayah < startAayah) {
                // Show error message if the entered end aayah is less than the current start aayah
                endAayahInput.setError("End Aayah should not be lesser than " + startAayah + " (Start Aayah)");
                // Removing the start field's error leaves only this field's message, since the end
                // was the value just changed.
                startAayahInput.setError(null);
            }
            else if (endAayah == 0 && !s.toString().isEmpty()) {
                // A value that parses to 0, such as "0" or "00", empties the field so no zero end
                // is kept.
                endAayahInput.setText(null);
            }

            // With an empty start field (0), any end value clears both errors.
            if (startAayah <= endAayah) {
                endAayahInput.setError(null);
                startAayahInput.setError(null);
            }

            // For example, start 2, end 9 with maxAayah 7 fails the bound, so results[0] and both
            // labels keep their earlier values.
            if (startAayah > 0 && endAayah > 0 && endAayah >= startAayah && endAayah <= maxAayah) {
                results[0] = screen.getMemorizationStatus(startAayah, endAayah, surahData);
                // A MEMORIZED range is scheduled as revision; any other status, including the
                // caller's other values, uses the memorization wording.
                if (results[0].equals("MEMORIZED")) {
                    revisionLabel.setText(screen.context.getResources().getString(R.string.revision));
                    dateText.setText(screen.context.getResources().getString(R.string.schedule_date_time_text_revision));

                } else {
                    revisionLabel.setText(screen.context.getResources().getString(R.string.memorization));
                    dateText.setText(screen.context.getResources().getString(R.string.schedule_date_time_text_memorization));
                }
            }

        }
    }
}
