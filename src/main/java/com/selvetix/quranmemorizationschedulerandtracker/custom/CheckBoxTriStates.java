/*
 * Replaces CheckBox's checked flag with an int state drawn by swapping button drawables. Clicks
 * reach setState through toggle, and setState is the single place that stores, draws and reports a
 * change.
 */
package com.selvetix.quranmemorizationschedulerandtracker.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.selvetix.quranmemorizationschedulerandtracker.R;

/**
 * A check box with three states: 1 memorized, -1 in progress, 0 not memorized. A click moves
 * 0 to 1, 1 to -1 and -1 to 0, and the listener hears of every change of state, also one made
 * with setState.
 */
public class CheckBoxTriStates extends CheckBox {
    /**
     * Starts at 0, so a new box shows the not-memorized drawable.
     */
    private int state;
    private OnCheckedChangeListener listener;

    public CheckBoxTriStates(Context context) {
        this(context, null);
    }

    public CheckBoxTriStates(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Setting the current state again neither redraws nor notifies.
        if (this.state == state) {
            return;
        }
        this.state = state;
        showState();
        if (listener != null) {
            // isChecked is true only for 1; -1 and 0 both report false.
            listener.onCheckedChanged(this, state == 1);
        }
    }

    @Override
    public void toggle() {
        setState(state == 0 ? 1 : state == 1 ? -1 : 0);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Not passed to super, so only setState calls this listener.
        this.listener = listener;
    }

    private void showState() {
        setButtonDrawable(state == 1 ? R.drawable.checkbox_memorized
                : state == -1 ? R.drawable.checkbox_in_progress : R.drawable.checkbox_not_memorized);
    }
}
