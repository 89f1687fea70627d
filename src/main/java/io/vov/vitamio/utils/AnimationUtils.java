/*
 * Builds slide animations for the player's bars. Top and bottom bars get view TranslateAnimations
 * that move them vertically by fractions of their own height. Side panels get ObjectAnimators on
 * translationX that move them by their width. Each call returns a new animation with only its
 * duration set, and the caller starts it.
 */
package io.vov.vitamio.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of the player's bars: top and bottom bars slide by their own height, side
 * panels by their width.
 */
public class AnimationUtils {

    /**
     * Offsets are fractions of the view's own height (RELATIVE_TO_SELF), so -1 is one full height
     * above the resting place and 1 is one full height below it. X stays at 0.
     */
    private static TranslateAnimation relative(float fromY, float toY, long duration) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }

    public static TranslateAnimation getTopInAnimation(long duration) {
        return relative(-1f, 0f, duration);
    }

    public static TranslateAnimation getTopOutAnimation(long duration) {
        return relative(0f, -1f, duration);
    }

    /**
     * Top bar out, moved further up by {@code extra} pixels (the status bar above it).
     */
    public static TranslateAnimation getTopOutAnimation(final float extra, long duration) {
        // The deltas are zero because the overridden applyTransformation computes the offset
        // itself.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, 0f) {
            private int height;

            @Override
            public void initialize(int width, int height, int parentWidth, int parentHeight) {
                super.initialize(width, height, parentWidth, parentHeight);
                // initialize runs with the view's size before the first frame, so height is known
                // by the time applyTransformation is called.
                this.height = height;
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // A negative extra counts as 0. With height 120 and extra 50, the bar is 85 px up
                // at halfway (0.5) and 170 px up at the end.
                t.getMatrix().setTranslate(0f, -(height + Math.max(extra, 0f)) * interpolatedTime);
            }
        };
        animation.setDuration(duration);
        return animation;
    }

    public static TranslateAnimation getBottomInAnimation(long duration) {
        return relative(1f, 0f, duration);
    }

    public static TranslateAnimation getBottomOutAnimation(long duration) {
        return relative(0f, 1f, duration);
    }

    /**
     * Uses the laid-out width when there is one. Before layout (width 0) it uses a positive fixed
     * layout width, or else a third of the screen width (360 on a 1080 px display). MATCH_PARENT
     * and WRAP_CONTENT are negative values, so they fall through to the screen estimate.
     */
    private static int widthOf(Context context, View view) {
        int width = view.getWidth();
        if (width <= 0) {
            width = view.getLayoutParams() != null && view.getLayoutParams().width > 0
                    ? view.getLayoutParams().width
                    : context.getResources().getDisplayMetrics().widthPixels / 3;
        }
        return width;
    }

    public static ObjectAnimator getRightInAnimation(Context context, View view, long duration) {
        // The panel starts one width to the right and ends at translationX 0. The Out variant runs
        // the same path in reverse.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", widthOf(context, view), 0f);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator getRightOutAnimation(Context context, View view, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, widthOf(context, view));
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator getLeftInAnimation(Context context, View view, long duration) {
        // The left variants negate the width, so the panel enters from, or leaves toward, the left
        // edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -widthOf(context, view), 0f);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator getLeftOutAnimation(Context context, View view, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -widthOf(context, view));
        animator.setDuration(duration);
        return animator;
    }
}
