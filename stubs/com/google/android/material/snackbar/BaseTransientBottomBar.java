// Stands in for com.google.android.material.snackbar.BaseTransientBottomBar. Here it holds the bar's
// view, its parent and duration: setAnchorView(int) puts the bar above that view, and show() adds
// the bar at the bottom of the parent and removes it after its duration.
package com.google.android.material.snackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    protected final FrameLayout targetParent;
    protected final View view;
    private final int duration;
    private View anchorView;

    protected BaseTransientBottomBar(FrameLayout targetParent, View view, int duration) {
        this.targetParent = targetParent;
        this.view = view;
        this.duration = duration;
    }

    @SuppressWarnings("unchecked")
    public B setAnchorView(int anchorViewId) {
        View anchor = targetParent.findViewById(anchorViewId);
        if (anchor == null) {
            throw new IllegalArgumentException("Unable to find anchor view with id: " + anchorViewId);
        }
        anchorView = anchor;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setBackgroundTint(int color) {
        view.setBackgroundColor(color);
        return (B) this;
    }

    public void show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        if (anchorView != null) {
            int[] parentLocation = new int[2];
            int[] anchorLocation = new int[2];
            targetParent.getLocationInWindow(parentLocation);
            anchorView.getLocationInWindow(anchorLocation);
            params.bottomMargin = Math.max(0, parentLocation[1] + targetParent.getHeight() - anchorLocation[1]);
        }
        // Each show adds a new bar and removes none shown before, so bars can overlap; the real
        // manager shows one at a time and dismisses the current one.
        targetParent.addView(view, params);
        if (duration != LENGTH_INDEFINITE) {
            long timeout = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            view.postDelayed(() -> targetParent.removeView(view), timeout);
        }
    }
}
