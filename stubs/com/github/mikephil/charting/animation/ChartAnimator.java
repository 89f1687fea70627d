/*
 * Stand-in for MPAndroidChart's ChartAnimator: no animation, so both phases are always 1.
 */
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    public float getPhaseY() {
        return 1f;
    }

    public float getPhaseX() {
        return 1f;
    }
}
