// Stands in for MPAndroidChart's Description: a text the chart draws in its bottom right corner
// when enabled and not empty.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    /**
     * Empty by default here; the library's default text is "Description Label".
     */
    private String text = "";

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
}
