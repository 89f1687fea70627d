/*
 * Counts down on the main looper by reposting one Runnable, which works out the time left from a
 * deadline on the elapsed-realtime clock, calls onTick and reschedules itself, until the deadline
 * passes and onFinish runs. pause, stop and cancel each remove the pending Runnable and record
 * which of them ended the run.
 */
package com.zaltenex.newclass.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 下一讲自动播放倒计时：与 CountDownTimer 相同的 onTick/onFinish，另外记录运行、暂停、停止、取消状态。
 * start() 总是从头开始计时。
 */
public abstract class NextLessonCountDownTimer {

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_STOPPED = 3;
    private static final int STATE_CANCELLED = 4;

    private final long millisInFuture;
    private final long countdownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private int state = STATE_IDLE;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after the state has left RUNNING does nothing.
            if (state != STATE_RUNNING) {
                return;
            }
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                state = STATE_IDLE;
                onFinish();
                return;
            }
            onTick(millisLeft);
            // The last wait is cut to the time left, e.g. a 1000ms interval with 300ms left waits
            // 300ms, so onFinish is not late by a whole interval.
            handler.postDelayed(this, Math.min(countdownInterval, millisLeft));
        }
    };

    public NextLessonCountDownTimer(long millisInFuture, long countdownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    public synchronized NextLessonCountDownTimer start() {
        handler.removeCallbacks(tick);
        // A zero or negative length calls onFinish at once, on the calling thread, with no tick.
        if (millisInFuture <= 0) {
            state = STATE_IDLE;
            onFinish();
            return this;
        }
        state = STATE_RUNNING;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }

    public synchronized void pause() {
        // Only a running timer pauses; the old deadline is left in place until start() sets a new
        // one.
        if (state != STATE_RUNNING) {
            return;
        }
        handler.removeCallbacks(tick);
        state = STATE_PAUSED;
    }

    public synchronized void stop() {
        handler.removeCallbacks(tick);
        state = STATE_STOPPED;
    }

    public synchronized void cancel() {
        handler.removeCallbacks(tick);
        state = STATE_CANCELLED;
    }

    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    public boolean isCancelled() {
        return state == STATE_CANCELLED;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
