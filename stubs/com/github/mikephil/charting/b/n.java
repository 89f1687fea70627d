/*
 * Stand-in for MPAndroidChart's base entry (the callers' obfuscated "b.n"): a y value and the
 * object attached to it; h() reads that object.
 */
package com.github.mikephil.charting.b;

public class n {
    private float y;
    private Object data;

    public n() {
    }

    public n(float y, Object data) {
        this.y = y;
        this.data = data;
    }

    public float b() {
        return y;
    }

    public Object h() {
        return data;
    }

    public Object getData() {
        return data;
    }

    public float getY() {
        return y;
    }
}
