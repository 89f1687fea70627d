/*
 * Counts time up or down through a handler and reports each tick to a listener. start records the
 * clock and posts the first message at once. Each tick adds or subtracts the real time since the
 * previous tick, calls onTick and reposts itself after the interval minus the time onTick took.
 * stop sets the flag and removes the pending message, and any tick that still runs checks the flag
 * first. Counting down stops at zero and calls onFinished.
 */
package com.zaltenex.newclass.studycenter.homework;

import android.os.Message;
import android.os.SystemClock;

import io.vov.vitamio.utils.SignalHandler;

public class HomeworkTimer {

    private long elapsedMillis = 0L;//计时的毫秒数
    private long lastTickTime;//上一次计时时间
    private long intervalMillis = 1000L;//回调时间间隔
    /**
     * Values other than 1 or 2 leave elapsedMillis unchanged on each tick.
     */
    private int direction = 1;//计时方向: 1 正计时, 2 倒计时

    private boolean stopped = true;

    private TimerListener listener;

    private TimerHandler handler = new TimerHandler(this);

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public abstract static class TimerListener {
        public void onTick(long elapsedMillis) {
        }

        public void onFinished() {
        }
    }

    private static class TimerHandler extends SignalHandler {

        public TimerHandler(HomeworkTimer timer) {
            super(timer);
        }

        @Override
        protected void handleMessage(Object what, Message msg) {
            dispatchTick((HomeworkTimer) what, msg);
        }

        protected void dispatchTick(HomeworkTimer timer, Message msg) {
            if (timer != null && !timer.stopped) {

                if (timer.direction == 1) {
                    // Uses SystemClock.elapsedRealtime, so time adds up from the real gaps between
                    // ticks rather than from counting intervals, and a late message still adds its
                    // full gap.
                    timer.elapsedMillis = timer.elapsedMillis + (SystemClock.elapsedRealtime() - timer.lastTickTime);
                } else if (timer.direction == 2) {
                    timer.elapsedMillis = timer.elapsedMillis - (SystemClock.elapsedRealtime() - timer.lastTickTime);
                    if (timer.elapsedMillis < 0) {
                        // Clamped so a late tick never reports negative time; for example, 300 ms
                        // left and a 1000 ms gap gives 0, which ends the countdown below.
                        timer.elapsedMillis = 0;
                    }
                }

                timer.lastTickTime = SystemClock.elapsedRealtime();

                // Take into account user's onTick taking time to execute
                long delay;
                long startTime = SystemClock.elapsedRealtime();
                if (timer.listener != null) {
                    timer.listener.onTick(timer.elapsedMillis);
                }
                long endTime = SystemClock.elapsedRealtime();

                // In case the developer's onTick() takes the same or even more time than interval
                delay = timer.intervalMillis - (endTime - startTime);

                // When not counting up, once elapsedMillis is zero, no further tick is scheduled
                // and onFinished fires.
                if (timer.direction == 1 || timer.elapsedMillis > 0) {
                    // Adds whole intervals until delay is not negative; for example, an interval
                    // of 1000 and an onTick of 1500 ms gives -500, then 500, which keeps ticks on
                    // the interval grid.
                    while (delay < 0) {
                        delay += timer.intervalMillis;
                    }

                    sendSignalMessageDelayed(obtainMessage(1), delay);
                } else {
                    if (timer.listener != null) {
                        timer.listener.onFinished();
                    }
                }
            }
        }
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!stopped) {
            return;
        } else {
            stopped = false;
        }

        lastTickTime = SystemClock.elapsedRealtime();

        // The first tick fires right away with a near-zero gap, so onTick receives the initial
        // value first.
        handler.sendSignalMessage(handler.obtainMessage(1));
    }

    public void stop() {
        stopped = true;
        handler.removeMessages(1);
    }

    public String getFormattedTime() {
        // For example, 3725000 ms gives 3725 s, 62 min and 1 h, then 5, 2 and 1 after the
        // remainders, formatted as "01:02:05"; only whole seconds count.
        int seconds = (int) (elapsedMillis / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;

        seconds %= 60;
        minutes %= 60;
        hours %= 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public void setElapsedMillis(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }
}
