/*
 * Stand-in for MPAndroidChart's highlight (the callers' obfuscated "highlight.d"): the entry x and
 * y that are highlighted, the data set's index (f()), and where it was drawn (i() = x in pixels).
 */
package com.github.mikephil.charting.highlight;

public class d {
    private final float x;
    private final float y;
    private final int dataSetIndex;
    private float xPx;
    private float yPx;

    public d(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public int f() {
        return dataSetIndex;
    }

    public float g() {
        return x;
    }

    public float h() {
        return y;
    }

    public float i() {
        return xPx;
    }

    public float j() {
        return yPx;
    }

    public void a(float px, float py) {
        xPx = px;
        yPx = py;
    }
}
