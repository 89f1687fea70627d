/*
 * Stand-in for MPAndroidChart's animator: no animation, so the shown phase b() is always 1.
 */
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    public float a() {
        return 1f;
    }

    public float b() {
        return 1f;
    }
}
