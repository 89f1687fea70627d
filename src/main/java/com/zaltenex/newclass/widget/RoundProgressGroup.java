/*
 * Puts one RingProgressBar, built in code, at the center of this frame, and forwards each
 * setRoundProgress value to it unchanged.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 学习记录的完成度：居中放一个 RingProgressBar，setRoundProgress 传百分比。
 */
public class RoundProgressGroup extends FrameLayout {

    private final RingProgressBar progressBar;

    public RoundProgressGroup(Context context) {
        this(context, null);
    }

    public RoundProgressGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new RingProgressBar(context);
        // The ring is 56 dp square whatever the group's size; at density 2 that is 112 px.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    /**
     * @param progress 0 - 100
     */
    public void setRoundProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
