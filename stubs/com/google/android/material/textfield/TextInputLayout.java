// Stands in for com.google.android.material.textfield.TextInputLayout. Here it is a vertical
// LinearLayout holding its EditText child: its hint (android:hint in XML, or setHint) is shown as
// that EditText's hint, and setError puts the error on that EditText.
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    private CharSequence hint;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.hint});
        hint = a.getText(0);
        a.recycle();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof EditText && hint != null) {
            ((EditText) child).setHint(hint);
        }
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        EditText editText = editText();
        if (editText != null) editText.setHint(hint);
    }

    public void setError(CharSequence error) {
        EditText editText = editText();
        // The error becomes the EditText's popup error, where the real layout shows it as text
        // under the field.
        if (editText != null) editText.setError(error);
    }

    private EditText editText() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) return (EditText) getChildAt(i);
        }
        return null;
    }
}
