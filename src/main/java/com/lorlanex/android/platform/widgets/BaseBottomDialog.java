/*
 * Dialog shown at the bottom edge. The constructor drops the title bar. onCreate, which runs on
 * the first show, makes the window transparent, bottom-aligned and full width.
 */
package com.lorlanex.android.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从屏幕底部弹出的对话框：无标题、背景透明、贴底、宽度占满屏幕。
 */
public class BaseBottomDialog extends Dialog {

    public BaseBottomDialog(Context context) {
        super(context);
        // Window features must be requested before content is added, so this happens in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the content's own shape show, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is set through the window attributes because the default dialog window is
            // narrower than the screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        // Touching outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
    }

    /** Shows the dialog; onCreate lays it out at the bottom edge. */
    public void showAtBottom() {
        show();
    }
}
