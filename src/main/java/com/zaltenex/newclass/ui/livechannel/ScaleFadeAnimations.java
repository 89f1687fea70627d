/*
 * Builds and starts a pulse on one view. Over one second the view grows to 1.8 times its size on
 * both axes while fading out, then the set restarts itself. The caller gets the running
 * AnimatorSet back, and calling cancel on it stops the loop.
 */
package com.zaltenex.newclass.ui.livechannel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleFadeAnimations {
    public static AnimatorSet createScaleFadeAnimator(View svipGuideLabel) {
        // Explicit start values mean each restart snaps the view back to full size and opacity
        // before it pulses again.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(svipGuideLabel, "scaleX", 1f, 1.8f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(svipGuideLabel, "scaleY", 1f, 1.8f);
        ObjectAnimator alphaAnime = ObjectAnimator.ofFloat(svipGuideLabel, "alpha", 1f, 0);
        scaleXAnimator.setDuration(1000);
        scaleYAnimator.setDuration(1000);
        alphaAnime.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnime);
        animatorSet.start();
        // The listener is added after start(), so the first onAnimationStart is missed. mCanceled
        // starts false by default, so the first end still restarts the set.
        animatorSet.addListener(new Animator.AnimatorListener() {
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                mCanceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                // Each end that is not a cancel restarts the set after a 2 s delay, so the pulse
                // repeats every 3 s (1 s animation plus 2 s pause).
                animation.setStartDelay(2000);
                animation.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Android delivers onAnimationEnd after onAnimationCancel, so this flag is what
                // makes that end return without restarting.
                mCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animatorSet;
    }
}
