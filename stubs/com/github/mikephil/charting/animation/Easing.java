// Stands in for MPAndroidChart 3.0.x's Easing; only the option names the app passes exist.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
