// Stands in for com.google.android.material.floatingactionbutton.FloatingActionButton. Here it is
// an android.widget.ImageButton; show makes it visible and tells the listener, if any.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public abstract static class OnVisibilityChangedListener {
        public void onShown(FloatingActionButton fab) {
        }

        public void onHidden(FloatingActionButton fab) {
        }
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(OnVisibilityChangedListener listener, boolean fromUser) {
        setVisibility(VISIBLE);
        // Told on every call, even if already visible; the real button returns early then.
        if (listener != null) listener.onShown(this);
    }
}
