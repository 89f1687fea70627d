/*
 * Base popup that takes focus so the back key reaches it; with a transparent background and
 * outside touch enabled, it closes when touched outside.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * 应用的弹出窗口基类：可获得焦点，点击外部或返回键关闭。
 */
public class HqPopupWindow extends PopupWindow {

    public HqPopupWindow(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
