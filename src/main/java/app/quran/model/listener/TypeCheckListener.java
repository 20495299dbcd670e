/*
 * Captures the bot dialog's word count field, five radio groups, six ints, the bot category and
 * the quantity layout, and forwards them with every type change to updateWordCountFields. Nothing
 * is read from the widgets here; SettingsFragment reads their state when the change arrives, so
 * one listener serves the dialog for its whole life.
 */
package app.quran.model.listener;

import android.widget.RadioGroup;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selvetix.quranmemorizationschedulerandtracker.ui.SettingsFragment;

/**
 * Passes a type change of the bot dialog to SettingsFragment.updateWordCountFields, with the
 * values given here in their order, then the group and the checked id.
 */
public final class TypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingsFragment owner;
    public final TextInputEditText wordCount;
    /**
     * Five radio groups of one type; their order must match updateWordCountFields, since swapping
     * two compiles without error.
     */
    public final RadioGroup modeGroup, categoryGroup, juzModeGroup, juzCategoryGroup, quantityGroup;
    public final int id1, id2, id3, id4, id5, id6;
    public final String botCategory;
    public final TextInputLayout quantityInputLayout;

    public TypeCheckListener(SettingsFragment owner, TextInputEditText wordCount, RadioGroup modeGroup,
            RadioGroup categoryGroup, RadioGroup juzModeGroup, RadioGroup juzCategoryGroup, RadioGroup quantityGroup,
            int id1, int id2, int id3, int id4, int id5, int id6, String botCategory, TextInputLayout quantityInputLayout) {
        this.owner = owner;
        this.wordCount = wordCount;
        this.modeGroup = modeGroup;
        this.categoryGroup = categoryGroup;
        this.juzModeGroup = juzModeGroup;
        this.juzCategoryGroup = juzCategoryGroup;
        this.quantityGroup = quantityGroup;
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.id4 = id4;
        this.id5 = id5;
        this.id6 = id6;
        this.botCategory = botCategory;
        this.quantityInputLayout = quantityInputLayout;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Also fires when code calls check on the group, not only on a tap.
        this.owner.updateWordCountFields(wordCount, modeGroup, categoryGroup, juzModeGroup, juzCategoryGroup,
                quantityGroup, id1, id2, id3, id4, id5, id6, botCategory, quantityInputLayout, group, checkedId);
    }
}
