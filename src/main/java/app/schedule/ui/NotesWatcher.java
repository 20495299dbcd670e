/*
 * Writes the whole notes text to the given preferences after every edit, replacing the previous
 * value, so the stored notes follow the field.
 */
package app.schedule.ui;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stores the free notes of the menu's notes dialog under "Notes" as they are typed.
 */
public class NotesWatcher implements TextWatcher {
    public final AppDialogs owner;
    public final SharedPreferences preferences;

    public NotesWatcher(AppDialogs owner, SharedPreferences preferences) {
        this.owner = owner;
        this.preferences = preferences;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putString("Notes", s.toString()).apply();
    }
}
