// Stands in for com.google.android.material.checkbox.MaterialCheckBox. Here it is a plain
// android.widget.CheckBox, inflatable from XML.
package com.google.android.material.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class MaterialCheckBox extends CheckBox {
    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
