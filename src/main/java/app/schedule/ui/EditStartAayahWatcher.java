/*
 * Validates the start aayah in an edit dialog for one surah, reacting only to edits made while
 * startAayahInput has focus. The text before each edit is saved. The new text and the end field
 * are then parsed, with an empty field counted as 0. A start beyond the surah is toasted and
 * undone, a start above the end is flagged, and errors are cleared once the pair is ordered. For a
 * full valid range, the status from screen is stored in results[0] and chooses the revision or
 * memorization strings for the two labels.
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
 * Validates the start aayah of a single surah against 1..maxAayah and the end aayah, then
 * refreshes the labels. results is a one-element array shared with the caller, so the computed
 * status is visible outside.
 */
public class EditStartAayahWatcher implements TextWatcher {
    public final AppDialogs screen;
    public final TextInputEditText startAayahInput;
    public final TextInputEditText endAayahInput;
    /**
     * Set once at construction; every change is checked against this count.
     */
    public final int maxAayah;
    public final String[] results;
    /**
     * Passed unchanged to screen.getMemorizationStatus together with the range.
     */
    public final SurahDetail surahData;
    public final MaterialTextView revisionLabel;
    public final MaterialTextView dateText;
    /**
     * Parsed on the last focused change, where 0 stands for an empty field.
     */
    public int startAayah;
    public int endAayah;
    /**
     * Text of the start field just before the current edit; restored when the edit is rejected.
     */
    public String previousText;

    public EditStartAayahWatcher(AppDialogs screen,
                                TextInputEditText startAayahInput,
                                TextInputEditText endAayahInput,
                                int maxAayah,
                                String[] results,
                                SurahDetail surahData,
                                MaterialTextView revisionLabel,
                                MaterialTextView dateText) {

        this.screen = screen;
        this.startAayahInput = startAayahInput;
        this.endAayahInput = endAayahInput;
        this.maxAayah = maxAayah;
        this.results = results;
        this.surahData = surahData;
        this.revisionLabel = revisionLabel;
        this.dateText = dateText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only focused edits are recorded, so programmatic text changes made while unfocused don't
        // replace the value used for reverting.
        if (this.startAayahInput.isFocused()) {
            previousText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.startAayahInput.isFocused()) {
            startAayah = !s.toString().isEmpty() ? Integer.parseInt(s.toString()) : 0;
            // A null or empty end field yields 0, which disables the ordering check below.
            endAayah = endAayahInput.getText() != null && !endAayahInput.getText().toString().isEmpty() ? Integer.parseInt(endAayahInput.getText().toString()) : 0;
            // For example, with maxAayah 7, typing "9" shows a toast, restores previousText and
            // moves the cursor to the end.
            if (startAayah < 0 || startAayah > maxAayah) {

                // A toast appears only when maxAayah is above 0; with maxAayah 0 any positive
                // start is reverted without one.
                if (startAayah != 0 && maxAayah > 0 && startAayah > maxAayah) {

                    Toast.makeText(screen.context, "Start Aayah should not exceed " + maxAayah + " (total Aayah count)", Toast.LENGTH_SHORT).show();
                }
                if (startAayah < 0) {
                    Toast.makeText(screen.context, "Start Aayah should be greater than 0", Toast.LENGTH_SHORT).show();
                }
                /*
                 * Reverting back to the previous valid value
                 */
                // An empty previousText keeps the rejected number in startAayah.
                startAayah = !previousText.isEmpty() ? Integer.parseInt(previousText) : startAayah;
                startAayahInput.setText(previousText);
                // setText moves the cursor to the front, so this puts it back after the restored
                // digits.
                startAayahInput.setSelection(startAayahInput.length()); // Set cursor at the end
            } else if (startAayah != 0 && endAayah != 0 && startAayah > endAayah) {
                // Show error message if the entered start aayah exceeds the current end aayah
                startAayahInput.setError("Start Aayah should not exceed " + endAayah + " (End Aayah)");
                // For example, end 4 and start 6 puts the error on this field and removes any
                // earlier error from the end field, so one message shows.
                endAayahInput.setError(null);
            }
            else if (startAayah == 0 && !s.toString().isEmpty()) {
                // Input that parses to 0, such as "0", is cleared so a zero start never stays in
                // the field.
                startAayahInput.setText(null);
            }
            
            // With an empty end field (0), errors clear only if start is also 0.
            if (startAayah <= endAayah) {
                endAayahInput.setError(null);
                startAayahInput.setError(null);
            }

            // Status is computed only for a complete range inside the surah, e.g. start 3, end 5,
            // maxAayah 7.
            if (startAayah > 0 && endAayah > 0 && endAayah >= startAayah && endAayah <= maxAayah) {
                // getMemorizationStatus decides the status; a value other than MEMORIZED falls to
                // the memorization wording.
                results[0] = screen.getMemorizationStatus(startAayah, endAayah, surahData);
                if (results[0].equals("MEMORIZED")) {
                    // The strings are set directly on the labels, and the date hint changes
                    // together with the type so the two always agree.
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
