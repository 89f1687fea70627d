/*
 * A Dialog with setters for the window's size, gravity, offsets, dim, focus and touch behaviour,
 * and for where the back key goes. Size and offset setters edit the window's LayoutParams in place
 * and only take effect when a window exists. Flag setters record the flag in a pair of add and
 * clear masks and apply them at once, and show applies them again. When back interception is off,
 * a back press is routed to the hosting Activity.
 */
package com.zaltenex.ghost.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 便于设置窗口大小、位置、遮罩与关闭方式的 Dialog。
 */
public class DialogExt extends Dialog {

    /** 已设置、尚待落到窗口上的 flag；窗口还没有时在 show 时补上。 */
    private int addedFlags;
    /**
     * This mask holds the flags to clear. setWindowFlag keeps it disjoint from addedFlags, so
     * applying one mask never undoes the other.
     */
    private int clearedFlags;
    /**
     * When true, the back key follows the normal Dialog behaviour.
     */
    private boolean interceptBackPress = true;

    public DialogExt(Context context) {
        super(context);
        // The title feature must be requested before any content is set. Calling it in the
        // constructor guarantees that ordering.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogExt(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private WindowManager.LayoutParams attrs() {
        Window w = getWindow();
        // This returns the live attributes object. Callers change fields on it and then pass it to
        // apply so the window sees the change.
        return w == null ? null : w.getAttributes();
    }

    private void apply(WindowManager.LayoutParams lp) {
        Window w = getWindow();
        if (w != null && lp != null) {
            w.setAttributes(lp);
        }
    }

    /** 透明背景、半透明遮罩。 */
    public void applyDefaultStyle() {
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // A dim amount of 0.5 darkens whatever is behind the dialog to half brightness.
            w.setDimAmount(0.5f);
        }
    }

    /** 内容包裹大小，居中显示。 */
    public void applyDefaultLayout() {
        Window w = getWindow();
        if (w != null) {
            w.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setGravity(Gravity.CENTER);
        }
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public void setOutsideCancelable(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public void setCancelOnBack(boolean cancel) {
        setCancelable(cancel);
    }

    public void matchWidth() {
        WindowManager.LayoutParams lp = attrs();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            apply(lp);
        }
    }

    public void useFullWidth() {
        matchWidth();
    }

    public void matchHeight() {
        WindowManager.LayoutParams lp = attrs();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            apply(lp);
        }
    }

    public void useWrapHeight() {
        WindowManager.LayoutParams lp = attrs();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            apply(lp);
        }
    }

    public void setGravity(int gravity) {
        Window w = getWindow();
        if (w != null) {
            w.setGravity(gravity);
        }
    }

    public void setOffsetX(int x) {
        WindowManager.LayoutParams lp = attrs();
        if (lp != null) {
            lp.x = x;
            apply(lp);
        }
    }

    public void setOffsetY(int y) {
        WindowManager.LayoutParams lp = attrs();
        if (lp != null) {
            lp.y = y;
            apply(lp);
        }
    }

    /** 是否在窗口后面显示遮罩。 */
    public void setDimEnabled(boolean enabled) {
        setWindowFlag(WindowManager.LayoutParams.FLAG_DIM_BEHIND, enabled);
    }

    public void disableDim() {
        setDimEnabled(false);
    }

    public void disableDimBehind() {
        disableDim();
    }

    /** 不再作为模态对话框：窗口外的触摸交给后面的窗口。 */
    public void disableSupportDialog() {
        setWindowFlag(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, true);
    }

    /** 不可获得焦点时，按键与输入法都留给后面的窗口。 */
    public void setFocusable(boolean focusable) {
        // The flag is inverted here: focusable true clears FLAG_NOT_FOCUSABLE, and false adds it.
        setWindowFlag(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, !focusable);
    }

    public void setDialogFocusable(boolean focusable) {
        setFocusable(focusable);
    }

    public void setFocusEnabled(boolean enabled) {
        setFocusable(enabled);
    }

    /** 不可触摸时，触摸穿过窗口交给后面的窗口。 */
    public void setDialogTouchable(boolean touchable) {
        setWindowFlag(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, !touchable);
    }

    /** 全屏时窗口铺满屏幕并盖住状态栏，否则包裹内容。 */
    public void setFullScreen(boolean fullScreen) {
        setWindowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN, fullScreen);
        WindowManager.LayoutParams lp = attrs();
        if (lp != null) {
            // The same constant is used for both dimensions. Full screen is MATCH_PARENT ×
            // MATCH_PARENT, and otherwise the window wraps its content on both axes, which
            // discards any earlier matchWidth or matchHeight.
            int size = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = size;
            lp.height = size;
            apply(lp);
        }
    }

    public void useWrapContentWidth() {
        WindowManager.LayoutParams lp = attrs();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            apply(lp);
        }
    }

    public void useWrapContentHeight() {
        useWrapHeight();
    }

    /** 与 Gravity.TOP 一起用时，窗口离顶部的距离。 */
    public void setTopMargin(int margin) {
        // WindowManager offsets are measured from the side given by the gravity. The y offset
        // means a top margin only with TOP gravity.
        setOffsetY(margin);
    }

    /** 为 false 时返回键不关闭对话框，交给所在的 Activity。 */
    public void setInterceptBackPress(boolean intercept) {
        this.interceptBackPress = intercept;
    }

    /** 透明背景，并落下已设置的 flag。 */
    public void initWindow() {
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        applyWindowFlags();
    }

    public void applyWindowFlags() {
        Window w = getWindow();
        if (w != null) {
            // Adding before clearing is safe in either order, because no flag is in both masks.
            w.addFlags(addedFlags);
            w.clearFlags(clearedFlags);
        }
    }

    /**
     * Each call moves the flag into one mask and out of the other. For example,
     * setDimEnabled(false) puts FLAG_DIM_BEHIND in clearedFlags and removes it from addedFlags.
     */
    private void setWindowFlag(int flag, boolean on) {
        if (on) {
            addedFlags |= flag;
            clearedFlags &= ~flag;
        } else {
            clearedFlags |= flag;
            addedFlags &= ~flag;
        }
        applyWindowFlags();
    }

    @Override
    public void show() {
        // The flags are applied again just before showing, so the recorded flags are on the window
        // when it appears.
        applyWindowFlags();
        super.show();
    }

    @Override
    public void onBackPressed() {
        if (interceptBackPress) {
            super.onBackPressed();
            return;
        }
        // If no Activity can be found in the context chain, the back press is dropped and the
        // dialog stays open.
        Activity activity = findActivity(getContext());
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    private static Activity findActivity(Context context) {
        // The search unwraps wrapper contexts such as ContextThemeWrapper until it reaches an
        // Activity. If it reaches a context that is not a ContextWrapper first, it returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
