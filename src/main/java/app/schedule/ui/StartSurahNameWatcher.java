/*
 * Handles focused edits of surahInput for a start surah. After a match, it reads startAayahInput
 * and checks both values against startSurahIndex, minAayah and endSurahIndex. On a pass it stores
 * screen.computeMemorizationStatus's result in results[0] and switches revisionLabel and dateText
 * between the revision and memorization texts. startSurahIndex, endSurahIndex and minAayah are
 * only read here.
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
 * When focused text matches a surah name in surahLists[0], copies that surah's number and counts
 * into the shared one-element arrays and prefills aayahInput. Unmatched or empty text resets those
 * arrays to 0 and empties aayahInput.
 */
public class StartSurahNameWatcher implements TextWatcher {
    public final AppDialogs screen;
    public final AutoCompleteTextView surahInput;
    /**
     * Only element 0 is searched and read; its items are cast to SurahSummary.
     */
    public final ArrayList[] surahLists;
    /**
     * surahIndex[0] keeps the last matched position, since the else branch does not reset it.
     */
    public final int[] surahIndex;
    public final int[] surahNumber;
    public final int[] surahAayahCount;
    public final int[] surahMaxAayah;
    public final TextInputEditText aayahInput;
    /**
     * startAayahInput is the constructor's aayahInput2; its value is parsed as the second aayah of
     * the range.
     */
    public final TextInputEditText startAayahInput;
    /**
     * startSurahIndex is the constructor's newStartSurahIndex and endSurahIndex its
     * newEndSurahIndex; endSurahIndex[0] serves as the upper bound for startAayahInput's value.
     */
    public final int[] startSurahIndex;
    public final int[] endSurahIndex;
    /**
     * minAayah[0] is the lower bound for startAayahInput's value in the second accepted case.
     */
    public final int[] minAayah;
    /**
     * results[0] keeps its old value when the check fails; only the exact string "MEMORIZED"
     * selects the revision texts.
     */
    public final String[] results;
    public final MaterialTextView revisionLabel;
    public final MaterialTextView dateText;

    /**
     * Arrays are stored as given, so values written here are seen by every holder of the same
     * arrays.
     */
    public StartSurahNameWatcher(AppDialogs screen,
                            AutoCompleteTextView surahInput,
                            ArrayList[] surahLists,
                            int[] surahIndex,
                            int[] surahNumber,
                            int[] surahAayahCount,
                            int[] surahMaxAayah,
                            TextInputEditText aayahInput,
                            TextInputEditText aayahInput2,
                            int[] newStartSurahIndex,
                            int[] newEndSurahIndex,
                            int[] minAayah,
                            String[] results,
                            MaterialTextView revisionLabel,
                            MaterialTextView dateText) {
        this.screen = screen;
        this.surahInput = surahInput;
        this.surahLists = surahLists;
        this.surahIndex = surahIndex;
        this.surahNumber = surahNumber;
        this.surahAayahCount = surahAayahCount;
        this.surahMaxAayah = surahMaxAayah;
        this.aayahInput = aayahInput;
        this.startAayahInput = aayahInput2;
        this.startSurahIndex = newStartSurahIndex;
        this.endSurahIndex = newEndSurahIndex;
        this.minAayah = minAayah;
        this.results = results;
        this.revisionLabel = revisionLabel;
        this.dateText = dateText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made while surahInput lacks focus, such as setText calls from code, are ignored.
        if (this.surahInput.isFocused()) {
            // A result above -1 means a match; the lookup runs again below to store the index.
            if (!s.toString().equals("") && AppDialogs.indexOfByName(s.toString(), this.surahLists[0]) > -1) {
                this.surahIndex[0] = AppDialogs.indexOfByName(s.toString(), this.surahLists[0]);
                this.surahNumber[0] = ((SurahSummary) this.surahLists[0].get(surahIndex[0])).surahNumber; // If the surah is found, set the surah number to the surah number of the surah in ranges
                // surahAayahCount takes aayahStart and surahMaxAayah takes aayahEnd.
                this.surahAayahCount[0] = ((SurahSummary) this.surahLists[0].get(surahIndex[0])).aayahStart;
                this.surahMaxAayah[0] = ((SurahSummary) this.surahLists[0].get(surahIndex[0])).aayahEnd;
                // aayahInput gets the surah's first aayah, the same value held in start below.
                this.aayahInput.setText(String.valueOf(((SurahSummary) this.surahLists[0].get(this.surahIndex[0])).aayahStart));
                int start = this.surahAayahCount[0];
                // With start fixed at aayahStart, the check passes when startAayahInput's value
                // lies in start..endSurahIndex[0] for the same surah as startSurahIndex, or in
                // minAayah[0]..endSurahIndex[0] with aayahStart <= aayahEnd. Example: aayahStart
                // 1, aayahEnd 7, same index, endSurahIndex[0] 7 and a typed 5 gives 1 <= 5 <= 7,
                // which passes. An aayahStart of 0 skips the update.
                int end = this.surahMaxAayah[0];
                // A blank start field counts as 0, which skips the status update below.
                int startAayahCount = startAayahInput.getText() != null && !startAayahInput.getText().toString().isEmpty() ? Integer.parseInt(startAayahInput.getText().toString()) : 0;
                // start was just copied from surahAayahCount[0], so the start >=
                // surahAayahCount[0] terms always hold and the outcome rests on the other terms.
                if ((start > 0 && startAayahCount > 0) && ((surahIndex[0] == startSurahIndex[0] && start <= startAayahCount && start >= this.surahAayahCount[0] && startAayahCount <= endSurahIndex[0]) || (start >= this.surahAayahCount[0] && start <= end && startAayahCount >= minAayah[0] && startAayahCount <= endSurahIndex[0]))) {
                    // The status uses aayahStart as the first aayah and the start field's
                    // value as the second.
                    results[0] = screen.computeMemorizationStatus(((SurahSummary) this.surahLists[0].get(this.surahIndex[0])).aayahStart, startAayahCount, this.surahIndex[0], this.startSurahIndex[0], this.surahLists[0]);
                    // Errors on both fields are cleared only when the check passed; this surah's
                    // index goes before startSurahIndex in the status call above.
                    this.aayahInput.setError(null);
                    this.startAayahInput.setError(null);
                    // Any other status, compared exactly, gives the memorization texts.
                    if (results[0].equals("MEMORIZED")) {
                        revisionLabel.setText(screen.context.getResources().getString(R.string.revision));
                        dateText.setText(screen.context.getResources().getString(R.string.schedule_date_time_text_revision));

                    } else {
                        revisionLabel.setText(screen.context.getResources().getString(R.string.memorization));
                        dateText.setText(screen.context.getResources().getString(R.string.schedule_date_time_text_memorization));
                    }
                }
            }
            else {
                // surahIndex[0] is not reset here, so it still names the last matched surah.
                surahNumber[0] = 0;
                surahAayahCount[0] = 0;
                surahMaxAayah[0] = 0;
                aayahInput.setText("");
            }
            // aayahInput's error is cleared after every focused edit, whether or not a surah
            // matched.
            this.aayahInput.setError(null);
        }
    }
}
