/*
 * Captures the quantity widgets, six ints and the bot category once, then calls
 * updateProgressQuantityFields on every checked change. botCategory is the value given at
 * construction and is not read again from preferences.
 */
package app.quran.model.listener;

import android.widget.RadioGroup;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selvetix.quranmemorizationschedulerandtracker.ui.SettingsFragment;

/**
 * Passes a juz category change of the bot dialog to SettingsFragment.updateProgressQuantityFields,
 * with the values given here in their order, then the group and the checked id.
 */
public final class CategoryCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingsFragment owner;
    public final RadioGroup quantityGroup;
    /**
     * Forwarded in this order; they share a type, so two swapped ids would still compile.
     */
    public final int id1, id2, id3, id4, id5, id6;
    public final String botCategory;
    public final TextInputEditText wordCount;
    public final TextInputLayout quantityInputLayout;

    public CategoryCheckListener(SettingsFragment owner, RadioGroup quantityGroup, int id1, int id2, int id3,
            int id4, int id5, int id6, String botCategory, TextInputEditText wordCount, TextInputLayout quantityInputLayout) {
        this.owner = owner;
        this.quantityGroup = quantityGroup;
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.id4 = id4;
        this.id5 = id5;
        this.id6 = id6;
        this.botCategory = botCategory;
        this.wordCount = wordCount;
        this.quantityInputLayout = quantityInputLayout;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs on every check change, including ones made from code through RadioGroup.check.
        this.owner.updateProgressQuantityFields(quantityGroup, id1, id2, id3, id4, id5, id6, botCategory,
                wordCount, quantityInputLayout, group, checkedId);
    }
}
