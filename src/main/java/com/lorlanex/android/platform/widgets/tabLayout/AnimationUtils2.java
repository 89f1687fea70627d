/*
 * Holds shared interpolator instances and an integer interpolation helper for tab layout
 * animations.
 */
package com.lorlanex.android.platform.widgets.tabLayout;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

class AnimationUtils2 {

    static final Interpolator linearInterpolator = new LinearInterpolator();

    static final Interpolator fastOutSlowInInterpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();

    static final Interpolator fastOutLinearInInterpolator = new androidx.interpolator.view.animation.FastOutLinearInInterpolator();

    static final Interpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();

    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Rounds the scaled difference before adding it. Example: lerp(10, 20, 0.25f) is 10 +
     * round(2.5) = 13.
     */
    static int lerp(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
