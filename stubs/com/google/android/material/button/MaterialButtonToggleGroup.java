// Stands in for com.google.android.material.button.MaterialButtonToggleGroup. Here it is a
// horizontal LinearLayout whose MaterialButton children are made checkable; when one is checked
// or unchecked the group tells its OnButtonCheckedListeners. With app:singleSelection="true"
// checking one button unchecks the others; app:checkedButton names the button checked at start.
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialButtonToggleGroup extends LinearLayout {
    public interface OnButtonCheckedListener {
        void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked);
    }

    private final List<OnButtonCheckedListener> listeners = new ArrayList<>();
    private boolean singleSelection;
    private int checkedButtonId = View.NO_ID;

    public MaterialButtonToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("singleSelection".equals(attrs.getAttributeName(i))) {
                    singleSelection = attrs.getAttributeBooleanValue(i, false);
                } else if ("checkedButton".equals(attrs.getAttributeName(i))) {
                    checkedButtonId = attrs.getAttributeResourceValue(i, View.NO_ID);
                }
            }
        }
    }

    public void addOnButtonCheckedListener(OnButtonCheckedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof MaterialButton) {
            // A button without an id keeps View.NO_ID, so listeners get -1 for it; the real group
            // gives such a button a generated id.
            MaterialButton button = (MaterialButton) child;
            button.setCheckable(true);
            button.addOnCheckedChangeListener(this::onButtonCheckedChanged);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View checked = checkedButtonId != View.NO_ID ? findViewById(checkedButtonId) : null;
        if (checked instanceof MaterialButton) {
            ((MaterialButton) checked).setChecked(true);
        }
    }

    private void onButtonCheckedChanged(MaterialButton button, boolean isChecked) {
        if (isChecked && singleSelection) {
            for (int i = 0; i < getChildCount(); i++) {
                View other = getChildAt(i);
                if (other != button && other instanceof MaterialButton) {
                    ((MaterialButton) other).setChecked(false);
                }
            }
        }
        for (OnButtonCheckedListener listener : new ArrayList<>(listeners)) {
            listener.onButtonChecked(this, button.getId(), isChecked);
        }
    }
}
