/*
 * Stand-in for MPAndroidChart's chart component base: enabled flag, text size (h, in dp) and
 * text colour (e).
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

    public void h(float sizeDp) {
        textSizeDp = sizeDp;
    }

    public void e(int color) {
        textColor = color;
    }

    public float getTextSize() {
        return textSizeDp;
    }

    public int getTextColor() {
        return textColor;
    }
}
