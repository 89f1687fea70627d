/*
 * The message and score are fixed at construction and bound in onCreate; show schedules the
 * auto-close on a main-looper handler, and dismiss clears it.
 */
package com.zaltenex.newclass.integration.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.zaltenex.newclass.R;

/**
 * Tells the user that a credit task earned points: the task message (e.g. "评论成功") and "+N积分".
 * It closes itself after two seconds, or on a tap outside.
 */
public class CreditDialog extends Dialog {
    /**
     * Milliseconds passed to postDelayed: 2000 is two seconds.
     */
    private static final long SHOW_DURATION = 2000;

    private final String message;
    private final int score;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CreditDialog(Context context, String message, int score) {
        super(context);
        this.message = message;
        this.score = score;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.integration_dialog_credit);
        if (getWindow() != null) {
            // A transparent window background lets only the layout's own background show, not the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.text_credit_message)).setText(message);
        ((TextView) findViewById(R.id.text_credit_score)).setText("+" + score + "积分");
    }

    @Override
    public void show() {
        super.show();
        // Each show posts a new delayed dismiss; the isShowing check skips it when the dialog is
        // already gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_DURATION);
    }

    @Override
    public void dismiss() {
        // Clearing every pending callback means a delayed close from an earlier show cannot close
        // a later showing, and nothing runs after a manual dismiss.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }
}
