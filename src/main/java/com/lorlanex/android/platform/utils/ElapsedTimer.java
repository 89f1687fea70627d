/*
 * Adds up running time in elapsed while a Handler ticks every interval milliseconds on the Looper
 * of the thread that built the timer. Nothing ticks until resume() posts the first message.
 * pause() and stop() add the part-interval since the last tick to elapsed and cancel pending
 * ticks. After stop(), only reset() lets ticks count again.
 */
package com.lorlanex.android.platform.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

/**
 * 计时器，累计运行时间，支持暂停和恢复
 */
public class ElapsedTimer {

    private boolean stopped = false;
    private boolean paused = false;

    private long lastTick;
    private final long interval;
    private long elapsed;
    private long pausedAt;

    public ElapsedTimer(long interval) {
        this.interval = interval;
    }

    public ElapsedTimer() {
        this(1000);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (ElapsedTimer.this) {
                if (stopped || paused) return;

                long t = SystemClock.elapsedRealtime();
                // lastTick is 0 only after reset or pause; resume sets it to the current time, so
                // the first tick of a run adds almost nothing.
                if (lastTick > 0) {
                    elapsed += (t - lastTick);
                }
                Log.i("HqTimer", "handleMessage: " + elapsed);
                lastTick = t;
                sendMessageDelayed(obtainMessage(1), interval);
            }
        }
    };

    public synchronized final void stop() {
        if (lastTick > 0) {
            elapsed += SystemClock.elapsedRealtime() - lastTick;
        }
        stopped = true;

        handler.removeMessages(1);
    }

    public synchronized void pause() {
        paused = true;
        pausedAt = SystemClock.elapsedRealtime();
        if (lastTick > 0) {
            elapsed += SystemClock.elapsedRealtime() - lastTick;
            lastTick = 0;
        }
        handler.removeMessages(1);
    }

    public synchronized void resume() {
        paused = false;
        lastTick = SystemClock.elapsedRealtime();
        if (!handler.hasMessages(1))
            handler.sendMessage(handler.obtainMessage(1));
    }

    public void reset() {
        stopped = false;
        paused = false;
        lastTick = 0;
        elapsed = 0;

        handler.removeMessages(1);
    }

    /**
     * This value changes only on ticks, pause and stop, so while running it can trail the true
     * total by up to one interval; 2.9 s into a 1000 ms run it reads about 2000.
     */
    public long getElapsed() {
        return elapsed;
    }
}
