/*
 * Keeps a full-size black mask view inside a relative layout and, when the mask is tapped, slides
 * the content out and fades the mask. moveOut starts both animations and tells the listener at
 * once through onMoveOut. The layout is also an AnimationListener: an animating flag blocks mask
 * taps while an animation runs, and the layout hides itself when a move-out animation ends.
 * onMoveOutEnd is reported only when the fade-out ends. moveOut does nothing while no content view
 * is set.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SelectSubLayout extends RelativeLayout implements Animation.AnimationListener {

    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;
    private TranslateAnimation slideOutAnimation;

    private Context context;

    private View maskView;
    private View contentView;
    private OnPopChangeListener popChangeListener;

    /**
     * Set on the start and cleared on the end of any animation that reports to this layout; mask
     * taps are ignored while it is true.
     */
    private boolean animating = false;
    /**
     * Marks that a move-out has begun, so the end of an animation hides the whole layout.
     */
    private boolean movingOut = false;

    public SelectSubLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initMask();
    }

    private void initMask() {
        maskView = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(layoutParams);
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Ignoring taps during an animation stops a second moveOut from restarting the
                // animations halfway.
                if (!animating) {
                    moveOut();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.addView(maskView);
    }

    public void moveOut() {
        if (contentView != null) {
            movingOut = true;

            // The content and the mask animate at the same time. The listener is told before
            // either animation finishes; onMoveOutEnd reports the finish.
            this.contentView.startAnimation(slideOutAnimation);
            this.maskView.startAnimation(fadeOutAnimation);

            if (popChangeListener != null) {
                popChangeListener.onMoveOut(contentView);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        // This runs at the end of either animation, so the layout becomes GONE as soon as the
        // first one finishes.
        if (movingOut) {
            this.setVisibility(View.GONE);
        }

        // The condition comes down to "is the fade-out", so the end callback fires once per
        // fade-out and never for the slide-out.
        if (animation != fadeInAnimation && animation == fadeOutAnimation) {
            if (popChangeListener != null) {
                popChangeListener.onMoveOutEnd();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void setAnimationDuration(int duration) {
    }

    public OnPopChangeListener getOnPopChangeListener() {
        return popChangeListener;
    }

    public void setOnPopChangeListener(OnPopChangeListener popChangeListener) {
        this.popChangeListener = popChangeListener;
    }

    public interface OnPopChangeListener {
        void onMoveIn(View contentView);

        void onMoveOutEnd();

        void onMoveOut(View contentView);
    }
}
