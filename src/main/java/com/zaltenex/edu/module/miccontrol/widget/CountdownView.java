/*
 * Popup content that counts down whole seconds in a text view while a progress bar fills once per
 * second. start records the start time and begins a loop that reschedules itself on the main
 * looper: each pass redraws, then posts message 100 again. stop removes the pending message 100,
 * which ends the loop. When time runs out, the callback's onDismissPopup is invoked and no further
 * pass is scheduled.
 */
package com.zaltenex.edu.module.miccontrol.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltenex.edu.R;
import com.zaltenex.edu.common.widget.CommonPopupView;

public class CountdownView extends CommonPopupView {
    private TextView timeText;
    private ProgressBar progressBar;

    private Handler handler;
    private long duration = 3;
    /**
     * A large max gives the bar fine steps; for example, 500 ms into a second sets progress to
     * 500000.
     */
    private int maxProgress = 1000000;
    private long startTime;
    private long remaining;

    public CountdownView(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.lc_dlg_countdown, this, true);
        timeText = contentView.findViewById(R.id.lc_dialog_countdown_time);
        progressBar = contentView.findViewById(R.id.lc_dialog_countdown_progress);

        progressBar.setMax(maxProgress);

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                updateProgress();
            }
        };
    }

    public void start() {
        startTime = System.currentTimeMillis();
        updateProgress();
    }

    public void stop() {
        handler.removeMessages(100);
    }

    // Redraws the remaining seconds and the progress of the current second until time runs out
    private void updateProgress() {
        long delta = System.currentTimeMillis() - startTime;
        long seconds = delta / 1000;

        long millis = delta % 1000;

        // The text is rewritten only when the whole-second count changes. For example, delta 2500
        // ms gives seconds 2 and remaining 1, and the text stays "1" until delta reaches 3000.
        if (duration - seconds != remaining) {
            remaining = duration - seconds;
            // remaining first drops below zero once delta reaches 4000 ms, so "0" stays on screen
            // for a full second before the bar fills and the popup dismisses.
            if (remaining < 0) {
                progressBar.setProgress(maxProgress);
                if (callback != null) {
                    callback.onDismissPopup();
                }
                return;
            }
            timeText.setText("" + remaining);
        }

        float rate = (float) millis / 1000;
        int progress = (int) (rate * maxProgress);

        progressBar.setProgress(progress);
        // 1000 / 120 is integer division, so the delay is 8 ms, which is close to 120 passes per
        // second.
        handler.sendEmptyMessageDelayed(100, 1000 / 120);
    }
}
