/*
 * Stand-in for MPAndroidChart's point (the callers' obfuscated "c.e"): public x (a) and y (b).
 */
package com.github.mikephil.charting.c;

public class e {
    public float a;
    public float b;

    public e(float x, float y) {
        a = x;
        b = y;
    }
}
