/*
 * Inflates the given layout as its own children. Here refreshContent does nothing and getOffset
 * returns zero, so subclasses supply the text update and the shift that BubbleProgressBar applies
 * on each refresh.
 */
package com.lorlanex.android.platform.widgets.bpb;

import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * BubbleProgressBar 上方的气泡：内容来自布局，refreshContent 更新文字，getOffset 为相对进度端点的偏移。
 */
public class BubbleView extends FrameLayout {

    public BubbleView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    /** 子类据此更新显示的内容。 */
    public void refreshContent(CharSequence content) {
    }

    /**
     * A new PointF on each call; BubbleProgressBar adds x to the progress-end position and uses y
     * directly as the vertical translation.
     */
    public PointF getOffset() {
        return new PointF(0, 0);
    }
}
