/*
 * Hosts one CountdownAnimation as the content of a transparent PopupWindow that fills the window.
 * startCountdown and stopCountdown pass straight to the animation, so the frames are seen only
 * while the caller has the popup showing.
 */
package com.zaltenex.edu.module.actionbar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A screen-wide see-through popup that plays the microphone countdown at a point of the window
 * (window coordinates).
 */
public class CountdownPopup extends PopupWindow {
    private final CountdownAnimation animation;

    public CountdownPopup(Context context) {
        super(context);
        animation = new CountdownAnimation(context);
        setContentView(animation);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither touchable nor focusable, so taps reach the screen underneath while the count
        // plays.
        setTouchable(false);
        setFocusable(false);
        setOutsideTouchable(false);
    }

    public void startCountdown(float x, float y, CountdownAnimation.Listener listener) {
        animation.start(x, y, listener);
    }

    public void stopCountdown() {
        animation.stop();
    }
}
