/*
 * Hosts a FrameLayout root in a window of its own above other apps. Subclasses fill the root
 * through inflate and set the mode, gravity and offset fields, then call show. The first show adds
 * the window; later calls only make it visible again. hide keeps the window attached but gone,
 * while destroy detaches it, so the next show builds fresh window parameters and adds it once
 * more.
 */
package com.zaltenex.edu.module.floatwindow.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view shown in its own window above other apps. Subclasses inflate their content with
 * {@link #inflate(int)} and set the mode, gravity and offset before {@link #show()}.
 */
public abstract class AbsFloatBase {
    /** Fills the screen and takes input. */
    public static final int FULLSCREEN = 1;
    /** Sized to its content and takes input. */
    public static final int FOCUSABLE = 2;
    /** Sized to its content; keys and taps outside go to the app below. */
    public static final int WRAP_CONTENT_TOUCHABLE = 3;

    protected Context mContext;
    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mWindowParams;
    protected View mFloatView;
    /**
     * The mode, gravity and offsets are read only when the window parameters are built, so a
     * change after a successful show takes effect only after destroy and another show.
     */
    protected int mViewMode = WRAP_CONTENT_TOUCHABLE;
    protected int mGravity = Gravity.START | Gravity.TOP;
    protected int mAddX;
    protected int mAddY;

    /**
     * True only between a successful addView and destroy, so hide and destroy never touch a window
     * that was not added.
     */
    private boolean added;

    public AbsFloatBase(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mFloatView = new FrameLayout(context);
    }

    protected View inflate(int layoutId) {
        // Because attachToRoot is true, this returns the FrameLayout root and not the inflated
        // layout, so look up child views from the returned root.
        return LayoutInflater.from(mContext).inflate(layoutId, (ViewGroup) mFloatView, true);
    }

    public void show() {
        if (added) {
            mFloatView.setVisibility(View.VISIBLE);
            return;
        }
        // The parameters are rebuilt on every fresh add, which picks up any mode, gravity or
        // offset set since the last destroy.
        mWindowParams = createParams();
        try {
            mWindowManager.addView(mFloatView, mWindowParams);
            added = true;
        } catch (Exception e) {
            // added stays false here, so a later show tries to add the window again.
            onAddWindowFailed(e);
        }
    }

    public void hide() {
        if (added) {
            mFloatView.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (added) {
            try {
                mWindowManager.removeViewImmediate(mFloatView);
            } catch (Exception ignored) {
            }
            // Reset even when the removal threw, so the next show adds the window afresh instead
            // of only changing visibility.
            added = false;
        }
    }

    private WindowManager.LayoutParams createParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O on, apps may only use TYPE_APPLICATION_OVERLAY for such windows, and
        // TYPE_PHONE is used on older releases.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = mGravity;
        params.x = mAddX;
        params.y = mAddY;
        if (mViewMode == FULLSCREEN) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // FULLSCREEN and FOCUSABLE leave the flags at zero, so those windows take focus and every
        // touch.
        if (mViewMode == WRAP_CONTENT_TOUCHABLE) {
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        return params;
    }

    protected abstract void onAddWindowFailed(Exception e);
}
