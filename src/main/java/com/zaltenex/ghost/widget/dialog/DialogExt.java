package com.zaltenex.ghost.widget.dialog;

import android.app.Dialog;
import android.content.Context;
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

    public DialogExt(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogExt(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private WindowManager.LayoutParams attrs() {
        Window w = getWindow();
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
        Window w = getWindow();
        if (w != null) {
            if (enabled) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }
}
