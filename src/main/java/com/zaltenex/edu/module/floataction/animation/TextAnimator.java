/*
 * Makes a TextView float upward while its green text fades in and then out, starting centred over
 * a reference view. show() places the text at the reference view's top and starts a 0-to-1
 * ValueAnimator that runs for one second. The animator is built on the first call and reused after
 * that. The update listener turns each animated value into a vertical offset and an alpha. While
 * an animation runs, show() does nothing; cancel() stops it.
 */
package com.zaltenex.edu.module.floataction.animation;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * 文本动画效果
 * 向上飘动加渐变
 */
public class TextAnimator {
    private TextView targetView;
    private ValueAnimator animator;

    /**
     * 展现动画
     * @param textView 文本控件
     * @param topView textView 的相对控件
     */
    public void show(TextView textView, View topView) {
        // Returning here keeps a float that is already under way from restarting.
        if (animator != null && animator.isRunning()) {
            return;
        }
        this.targetView = textView;
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(1000);
            animator.setTarget(this);
            animator.addUpdateListener(updateListener);
        }

        // Centres the text horizontally on the reference view; for example, widths of 100 and 40
        // give an offset of 30.
        int left = (topView.getWidth() - textView.getWidth()) / 2;
        textView.setTranslationX(left);
        textView.setY(topView.getY());
        textView.setTranslationY(0);
        animator.start();
    }

    /**
     * 取消动画
     */
    public void cancel() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float v = (float) animation.getAnimatedValue();
            // Moves the text from 40 down at v=0 to -110 at v=1, so it rises 150 pixels in total.
            targetView.setTranslationY(40 - v * 150);
            int alpha = 0xFF;
            // Fades in over the first 40% and out over the last 60%. For example, v=0.2 gives 127
            // and v=0.7 gives 255-127=128.
            if (v < 0.4f) {
                alpha = (int) (0xFF * v / 0.4f);
            } else {
                float ratio = 0.6f;
                alpha = 0xFF - (int) (0xFF * (v - 0.4f) / ratio);
            }
            // Only the alpha changes; the colour itself stays pure green.
            targetView.setTextColor(Color.argb(alpha, 0, 0xFF, 0));
        }
    };
}
