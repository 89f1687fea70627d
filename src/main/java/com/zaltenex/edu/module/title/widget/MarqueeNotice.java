/*
 * A horizontal scrolling notice bar. showNotice makes the bar visible, sets the text and measures
 * the inner layout. It then animates that layout's translationX from the bar's right edge to minus
 * the layout's own width, so the text enters from the right and leaves fully past the left edge.
 * The view is its own animator listener, and it forwards animation start and end to an optional
 * Callback. At most one animator is held at a time: a new scroll, detaching from the window or a
 * finished scroll with a callback set cancels and drops the previous one.
 */
package com.zaltenex.edu.module.title.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaltenex.edu.R;
import com.zaltenex.ghost.utils.DensityUtils;

public class MarqueeNotice extends LinearLayout
        implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private View noticeLayout;
    private TextView contentView;
    private ValueAnimator animator;
    private Callback callback;

    public MarqueeNotice(Context context) {
        super(context);
        initViews(context);
    }

    public MarqueeNotice(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.lc_widget_marquee_notice, this, true);
        noticeLayout = findViewById(R.id.lc_marquee_notice_layout);
        contentView = (TextView) findViewById(R.id.lc_marquee_notice_content);
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public void showNotice(CharSequence notice) {
        setVisibility(VISIBLE);
        contentView.setText(notice);
        // Zero specs are MeasureSpec.UNSPECIFIED, so the measured width is the full text width and
        // is not clipped to the bar's width.
        noticeLayout.measure(0,0);
        int from = getWidth();
        // getWidth() is 0 before the first layout pass, so the screen width stands in as the start
        // position.
        if( from == 0){
            from = DensityUtils.getScreenWidth(getContext());
        }
        int to = -noticeLayout.getMeasuredWidth();
        startScroll( from, to);
    }

    public void hideNotice(){
        // INVISIBLE keeps the bar's layout space, and a running scroll is not cancelled here.
        setVisibility(INVISIBLE);
    }

    public boolean isAnimating(){
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
    }

    private void startScroll(int from, int to){
        // Dropping the old animator first stops its listeners from moving the layout or calling
        // the callback alongside the new scroll.
        cancelAnimator();
        // Placing the layout at the start position now keeps it from drawing at its old offset
        // before the first animation frame.
        noticeLayout.setTranslationX(from);
        // The duration is 5 ms per pixel travelled: from 1080 to -600 is 1680 px, which gives 8400
        // ms.
        animator = ValueAnimator.ofFloat(from, to);
        // 每像素滚动5毫秒
        animator.setDuration((from -to) * 5L);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.setTarget(noticeLayout);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float x = (float) animation.getAnimatedValue();
        noticeLayout.setTranslationX(x);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if(callback != null){
            callback.onStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(callback != null){
            // The animator is cleared before onEnd runs, so a callback that calls showNotice again
            // starts from a clean state.
            cancelAnimator();
            callback.onEnd();
        }
    }

    private void cancelAnimator(){
        if(animator != null){
            // Listeners are removed before cancel() because cancelling a running animator
            // dispatches onAnimationEnd, which would otherwise re-enter this class and fire the
            // callback.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * onEnd fires only when a scroll runs to its end, because every cancel path removes the
     * listeners first.
     */
    public interface Callback{
        void onStart();
        void onEnd();
    }
}
