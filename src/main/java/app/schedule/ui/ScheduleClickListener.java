/*
 * Links a save button's click to screen.saveTaskFromForm by holding every value that method takes.
 * These are the four surah and aayah inputs, the surah dropdown, the surah data and name/number
 * arrays, and the session data and mode. They also include the save button, the progress dialog,
 * the item list, the aayah limit, the history adapter, the error view and the result text. The
 * constructor only stores them. onClick forwards them unchanged along with the clicked view, and
 * the class holds no logic of its own.
 */
package app.schedule.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import app.quran.model.SessionData;
import app.quran.model.SurahDetail;
import app.quran.ui.TaskHistoryAdapter;

import java.util.ArrayList;

public final class ScheduleClickListener implements View.OnClickListener {
    public final AppDialogs screen;
    public final TextInputEditText startSurahInput;
    public final TextInputEditText endSurahInput;
    public final TextInputEditText startAayahInput;
    public final TextInputEditText endAayahInput;
    public final AutoCompleteTextView surahDropdown;
    /**
     * The int fields are copies fixed at construction, so a changed index, mode or limit needs a
     * new listener; the object fields are references, so later changes to those objects are seen
     * at click time.
     */
    public final int surahIndex;
    public final SurahDetail surahData;
    public final String[] surahNames;
    public final String[] surahNumbers;
    public final SessionData config;
    public final int mode;
    public final View saveButton;
    public final AlertDialog progressDialog;
    /**
     * Raw ArrayList passed through as is; its element type is not fixed here.
     */
    public final ArrayList items;
    public final int maxAayah;
    public final TaskHistoryAdapter store;
    public final View errorView;
    public final TextView resultText;

    public ScheduleClickListener(AppDialogs screen,
                                 TextInputEditText startSurahInput,
                                 TextInputEditText endSurahInput,
                                 TextInputEditText startAayahInput,
                                 TextInputEditText endAayahInput,
                                 AutoCompleteTextView surahDropdown,
                                 int surahIndex,
                                 SurahDetail surahData,
                                 String[] surahNames,
                                 String[] surahNumbers,
                                 SessionData config,
                                 int mode,
                                 View saveButton,
                                 AlertDialog progressDialog,
                                 ArrayList items,
                                 int maxAayah,
                                 TaskHistoryAdapter store,
                                 View errorView,
                                 TextView resultText) {
        this.screen = screen;
        this.startSurahInput = startSurahInput;
        this.endSurahInput = endSurahInput;
        this.startAayahInput = startAayahInput;
        this.endAayahInput = endAayahInput;
        this.surahDropdown = surahDropdown;
        this.surahIndex = surahIndex;
        this.surahData = surahData;
        this.surahNames = surahNames;
        this.surahNumbers = surahNumbers;
        this.config = config;
        this.mode = mode;
        this.saveButton = saveButton;
        this.progressDialog = progressDialog;
        this.items = items;
        this.maxAayah = maxAayah;
        this.store = store;
        this.errorView = errorView;
        this.resultText = resultText;
    }

    @Override
    public final void onClick(View view) {
      // Argument order must follow saveTaskFromForm's parameter list; the clicked view comes last,
      // after resultText.
      screen.saveTaskFromForm(this.startSurahInput, this.endSurahInput, this.startAayahInput, this.endAayahInput, this.surahDropdown, this.surahIndex, this.surahData, this.surahNames, this.surahNumbers, this.config, this.mode, this.saveButton, this.progressDialog, this.items, this.maxAayah, this.store, this.errorView, this.resultText, view);
    }
}
