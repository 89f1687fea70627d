/*
 * Stand-in for MPAndroidChart's BaseEntry: a y value and the object attached to it.
 */
package com.github.mikephil.charting.data;

public class BaseEntry {
    private float y;
    private Object data;

    public BaseEntry() {
    }

    public BaseEntry(float y, Object data) {
        this.y = y;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public float getY() {
        return y;
    }
}
