/*
 * Holds the bot dialog's views and five ints captured when the dialog is built, and forwards them
 * all on a button click, so saveBotSettings reads the widgets' state at click time rather than
 * when the listener was made. The listener keeps no state beyond these references; all checks and
 * storing happen in SettingsFragment.
 */
package app.quran.model.listener;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.selvetix.quranmemorizationschedulerandtracker.ui.SettingsFragment;

/**
 * Save button of the bot dialog: passes the values given here, in their order, then the dialog
 * and the button to SettingsFragment.saveBotSettings.
 */
public final class BotSaveListener implements DialogInterface.OnClickListener {
    public final SettingsFragment owner;
    public final TextInputEditText wordCount;
    public final SwitchMaterial enableSwitch;
    public final RadioGroup typeGroup, juzModeGroup, juzCategoryGroup, quantityGroup;
    /**
     * Passed through unchanged; their meaning is decided by saveBotSettings.
     */
    public final int id1, id2, id3, id4, id5;
    public final RadioGroup modeGroup, categoryGroup;
    public final MaterialCheckBox revisionCheckbox;

    public BotSaveListener(SettingsFragment owner, TextInputEditText wordCount, SwitchMaterial enableSwitch,
            RadioGroup typeGroup, RadioGroup juzModeGroup, RadioGroup juzCategoryGroup, RadioGroup quantityGroup,
            int id1, int id2, int id3, int id4, int id5, RadioGroup modeGroup, RadioGroup categoryGroup,
            MaterialCheckBox revisionCheckbox) {
        this.owner = owner;
        this.wordCount = wordCount;
        this.enableSwitch = enableSwitch;
        this.typeGroup = typeGroup;
        this.juzModeGroup = juzModeGroup;
        this.juzCategoryGroup = juzCategoryGroup;
        this.quantityGroup = quantityGroup;
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.id4 = id4;
        this.id5 = id5;
        this.modeGroup = modeGroup;
        this.categoryGroup = categoryGroup;
        this.revisionCheckbox = revisionCheckbox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and the button's which value follow the captured values, in saveBotSettings'
        // parameter order; many arguments share a type, so swapping two on either side still
        // compiles.
        this.owner.saveBotSettings(wordCount, enableSwitch, typeGroup, juzModeGroup, juzCategoryGroup, quantityGroup,
                id1, id2, id3, id4, id5, modeGroup, categoryGroup, revisionCheckbox, dialog, which);
    }
}
