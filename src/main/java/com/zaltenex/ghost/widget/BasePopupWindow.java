/*
 * A popup window that sizes itself to its content, takes focus, and closes when the user touches
 * outside it.
 */
package com.zaltenex.ghost.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 包裹内容大小、点击外部关闭的弹出窗口。
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow() {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow relies on having a background drawable to dismiss on outside touches on
        // older platform versions. A transparent one supplies it without changing the look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
