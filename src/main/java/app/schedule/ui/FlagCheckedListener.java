/*
 * Copies a compound button's checked state into a shared AtomicBoolean, so code holding the same
 * instance reads the latest value without querying the button.
 */
package app.schedule.ui;

import android.widget.CompoundButton;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final AtomicBoolean checked;

    public FlagCheckedListener(AtomicBoolean checked) {
        this.checked = checked;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checked.set(isChecked);
    }
}
