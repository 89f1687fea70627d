/*
 * Stand-in for MPAndroidChart's ComponentBase: enabled flag, text size (in dp) and text colour.
 */
package com.github.mikephil.charting.components;

public class ComponentBase {
    protected boolean enabled = true;
    protected float textSizeDp = 10f;
    protected int textColor = 0xFF000000;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float sizeDp) {
        // Stored in dp without limits; MPAndroidChart clamps it to 6-24 and converts it to pixels.
        textSizeDp = sizeDp;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public float getTextSize() {
        return textSizeDp;
    }

    public int getTextColor() {
        return textColor;
    }
}
