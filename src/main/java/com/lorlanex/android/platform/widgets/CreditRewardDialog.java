/*
 * Shows a small translucent panel with a title and a "+N" credit line, then closes itself. The
 * constructor builds the whole view tree in code, and show adds a two-second timer on the main
 * thread that dismisses the dialog if it is still open.
 */
package com.lorlanex.android.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlanex.android.platform.utils.DensityUtils;

/**
 * 获得积分的提示：标题与 "+N 积分"，两秒后自动关闭。
 */
public class CreditRewardDialog extends Dialog {

    private static final long AUTO_DISMISS_MS = 2000L;

    public CreditRewardDialog(Context context, String title, int credit) {
        super(context);
        // Dropping the title bar must come before setContentView, as the platform requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DensityUtils.dp2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Semi-transparent black behind white title text and amber credit text.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DensityUtils.dp2px(context, 8));
        root.setBackground(bg);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        root.addView(titleView);
        TextView creditView = new TextView(context);
        creditView.setText("+" + credit + " 积分");
        creditView.setTextColor(0xFFFFC107);
        creditView.setTextSize(20);
        root.addView(creditView);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background leaves only the rounded dark panel visible instead
            // of the default dialog frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void show() {
        super.show();
        // The timer runs on the main looper, so dismiss happens on the UI thread; every call to
        // show posts a new timer.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips dismissing when the dialog was already closed within the two
                // seconds.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, AUTO_DISMISS_MS);
    }
}
