// Stands in for com.google.android.material.button.MaterialButton. Here it is an
// android.widget.Button that can be checkable: a click toggles it, its drawable state carries
// state_checked (for selector backgrounds/tints) and its checked-change listeners are told
// (MaterialButtonToggleGroup makes its child buttons checkable and listens to them).
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

public class MaterialButton extends Button implements Checkable {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MaterialButton button, boolean isChecked);
    }

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private final List<OnCheckedChangeListener> checkedListeners = new ArrayList<>();
    private boolean checkable;
    private boolean checked;

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void addOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListeners.add(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkable && isEnabled() && this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            for (OnCheckedChangeListener listener : new ArrayList<>(checkedListeners)) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Only state_checked is added; the real button also adds state_checkable while checkable,
        // so a selector keyed on that state never matches here.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(state, CHECKED_STATE);
        return state;
    }
}
