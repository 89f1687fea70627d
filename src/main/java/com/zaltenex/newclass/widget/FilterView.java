/*
 * Holds a dimming background view and one content view. show() makes the layer visible and slides
 * the content in from off screen; hide() slides it back out and only sets the layer to GONE when
 * that slide ends. The slide distance is the content's height, negative for a top sheet and
 * positive otherwise, taken from a measure pass if the content has not been laid out yet. The
 * animating flag is true while either slide runs, and the listener hears onMoveIn or onMoveOut
 * just before each slide starts.
 */
package com.zaltenex.newclass.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 下拉/上拉出内容的筛选层：半透明背景上放一个内容View，show()/hide()时内容带位移动画。
 * setContent 的 direction 为 0 时内容从顶部向下拉出，为 1 时从底部向上拉出。
 */
public class FilterView extends RelativeLayout {

    private static final int BG_COLOR = 0x80000000;

    private View bgView;
    private View contentView;
    private int direction;
    private int duration = 300;
    private boolean animating;
    private OnAnimationStartListener onAnimationStartListener;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgView = new View(context);
        bgView.setBackgroundColor(BG_COLOR);
        addView(bgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts hidden; toggle() reads this visibility to choose between show and hide.
        setVisibility(GONE);
    }

    /**
     * @param content   拉出的内容
     * @param direction 0 从顶部拉出，1 从底部拉出
     * @param duration  动画时长（毫秒）
     */
    public void setContent(View content, int direction, int duration) {
        // Only one content view is kept; the previous one is removed before the new one is added.
        if (contentView != null) {
            removeView(contentView);
        }
        this.contentView = content;
        this.direction = direction;
        this.duration = duration;
        // Content already carrying RelativeLayout params keeps its own alignment; otherwise it
        // spans the width and is pinned to the top for direction 0 and to the bottom for any other
        // value.
        if (content.getLayoutParams() instanceof LayoutParams) {
            addView(content);
        } else {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(direction == 0 ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
            addView(content, params);
        }
    }

    public void setFilterBgClickListener(OnClickListener listener) {
        bgView.setOnClickListener(listener);
    }

    public void setOnAnimationStartListener(OnAnimationStartListener listener) {
        this.onAnimationStartListener = listener;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void toggle() {
        if (getVisibility() == VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Without content only the background appears, with no animation.
        if (contentView == null) {
            return;
        }
        if (onAnimationStartListener != null) {
            onAnimationStartListener.onMoveIn(contentView);
        }
        float from = offscreenOffset();
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", from, 0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animating = true;
        animator.start();
    }

    public void hide() {
        if (contentView == null) {
            setVisibility(GONE);
            return;
        }
        if (onAnimationStartListener != null) {
            onAnimationStartListener.onMoveOut(contentView);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", 0f, offscreenOffset());
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the layer is GONE the translation goes back to zero, so the content sits at
                // its laid-out position again.
                animating = false;
                setVisibility(GONE);
                contentView.setTranslationY(0f);
            }
        });
        animating = true;
        animator.start();
    }

    private float offscreenOffset() {
        int h = contentView.getHeight();
        // Before the first layout getHeight() is 0, so the content is measured with the layer's
        // width as an upper bound and unbounded height; e.g. a 300px top sheet slides from -300 to
        // 0.
        if (h == 0) {
            contentView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            h = contentView.getMeasuredHeight();
        }
        return direction == 0 ? -h : h;
    }

    public interface OnAnimationStartListener {
        void onMoveIn(View child);

        void onMoveOut(View child);
    }
}
