// Stands in for com.google.android.material.textview.MaterialTextView. Here it is a plain
// android.widget.TextView, inflatable from XML or built in code with (context, null).
package com.google.android.material.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MaterialTextView extends TextView {
    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
