// Stands in for com.google.android.material.switchmaterial.SwitchMaterial. Here it is a plain
// android.widget.Switch, inflatable from XML.
package com.google.android.material.switchmaterial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchMaterial extends Switch {
    public SwitchMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
