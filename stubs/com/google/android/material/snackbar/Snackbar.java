// Stands in for com.google.android.material.snackbar.Snackbar. Here make gives a bar that is a
// TextView with the message, meant for the window's content view (or else the outermost
// FrameLayout above the given view).
package com.google.android.material.snackbar;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar extends BaseTransientBottomBar<Snackbar> {
    private Snackbar(FrameLayout parent, TextView view, int duration) {
        super(parent, view, duration);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        FrameLayout parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        TextView bar = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
        bar.setPadding(padding + padding / 7, padding, padding, padding);
        bar.setBackgroundColor(0xFF323232);
        bar.setTextColor(0xFFFFFFFF);
        bar.setText(text);
        return new Snackbar(parent, bar, duration);
    }

    private static FrameLayout findSuitableParent(View view) {
        FrameLayout fallback = null;
        while (view != null) {
            // A CoordinatorLayout on the way up is passed over, so the bar goes to the content
            // view; the real make stops at the first CoordinatorLayout it meets.
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) return (FrameLayout) view;
                fallback = (FrameLayout) view;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    public Snackbar setTextColor(int color) {
        ((TextView) view).setTextColor(color);
        return this;
    }
}
