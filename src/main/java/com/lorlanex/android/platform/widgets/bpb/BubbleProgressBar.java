/*
 * Stacks a horizontal ProgressBar, pinned to the bottom, with an optional bubble view pinned
 * top-left. Every change to progress, max, bubble or layout ends in updateBubble. updateBubble
 * sets the bubble's text to a whole percentage and slides the bubble to the end of the progress,
 * plus the bubble's own offset. The bar's width is known only after layout, so onLayout runs the
 * placement again.
 */
package com.lorlanex.android.platform.widgets.bpb;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 横向进度条，上方的气泡（BubbleView）随进度移动并显示百分比。
 */
public class BubbleProgressBar extends FrameLayout {

    private final ProgressBar progressBar;
    private BubbleView bubble;
    private int max = 100;

    public BubbleProgressBar(Context context) {
        this(context, null);
    }

    public BubbleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(max);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setBubble(BubbleView bubble) {
        if (this.bubble != null) {
            removeView(this.bubble);
        }
        this.bubble = bubble;
        if (bubble != null) {
            addView(bubble, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            progressBar.setPadding(0, 0, 0, 0);
            // Lets the bubble draw outside this layout's bounds when its translation pushes it
            // past them.
            setClipChildren(false);
        }
        updateBubble();
    }

    public void setMax(int max) {
        // Clamped to at least 1 so the divisions in updateBubble never divide by zero.
        this.max = Math.max(1, max);
        progressBar.setMax(this.max);
        updateBubble();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        updateBubble();
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    private void updateBubble() {
        if (bubble == null) {
            return;
        }
        int progress = progressBar.getProgress();
        // Integer math truncates: progress 37 of max 150 gives 3700 / 150 = 24 percent.
        bubble.refreshContent(progress * 100 / max + "%");
        // Before the first layout the width is 0, so the bubble stays at its offset until onLayout
        // calls this again.
        float x = progressBar.getWidth() * (float) progress / max;
        PointF offset = bubble.getOffset();
        bubble.setTranslationX(x + offset.x);
        bubble.setTranslationY(offset.y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBubble();
    }
}
