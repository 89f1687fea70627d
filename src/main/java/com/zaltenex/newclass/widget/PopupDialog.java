/*
 * Removes the title and makes the window background transparent at construction, so only the
 * content view's own drawing shows. show(gravity) pins the window to that edge at full width and
 * content height before showing it. show() and dismiss() call the onShow and onDismiss hooks after
 * the base class work, and the screen size is read once into fields for subclasses.
 */
package com.zaltenex.newclass.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 无标题、透明背景的弹出框；子类 setContentView 后用 show(gravity) 贴边显示。
 */
public class PopupDialog extends Dialog {

    protected int mScreenWidth;
    protected int mScreenHeight;

    public PopupDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before any content is set, which is why it sits in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * 内容 View 没有布局参数时给它宽度占满、高度自适应的参数，子类可再改。
     */
    @Override
    public void setContentView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        super.setContentView(view, view.getLayoutParams());
    }

    public void setAnimation(int styleResId) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(styleResId);
        }
    }

    public void show(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The attributes are applied before show(), so the first display already has this
            // gravity and size.
            window.setAttributes(lp);
        }
        show();
    }

    @Override
    public void show() {
        super.show();
        onShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        onDismiss();
    }

    /** Called after the dialog is shown. */
    protected void onShow() {
    }

    /** Called after the dialog is dismissed. */
    protected void onDismiss() {
    }
}
