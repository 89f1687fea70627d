/*
 * Draws the countdown as text on its own canvas, driven entirely by onDraw. start records the
 * centre, the listener and the start time; each frame then works out the number and its phase from
 * the elapsed time and schedules the next frame. When the count passes zero, the view stops itself
 * and calls the listener once. stop() ends drawing and drops the listener without calling it.
 */
package com.zaltenex.edu.module.actionbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Counts 3, 2, 1, 0 at a point of the screen, one number a second, each growing in and fading
 * out; the listener hears when the count has passed zero (about 4 s).
 */
public class CountdownAnimation extends View {

    public interface Listener {
        void onFinish();
    }

    private static final int FROM = 3;
    private static final long STEP_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private long startTime;
    private boolean running = false;
    private Listener listener;

    public CountdownAnimation(Context context) {
        super(context);
        init();
    }

    public CountdownAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
    }

    public void start(float x, float y, Listener listener) {
        this.centerX = x;
        this.centerY = y;
        this.listener = listener;
        this.startTime = SystemClock.uptimeMillis();
        this.running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        listener = null;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The number shown at the given time since the start, or -1 once the count is over.
     */
    static int numberAt(long elapsed) {
        // For example, 2500 ms gives 3 - 2 = 1, and 4000 ms gives -1, so zero is shown from 3000
        // to 3999 ms.
        int n = FROM - (int) (elapsed / STEP_MS);
        return n < 0 ? -1 : n;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        int number = numberAt(elapsed);
        if (number < 0) {
            // The listener is read before stop(), which clears it; because it is called after
            // stop, onFinish may start a new countdown.
            Listener l = listener;
            stop();
            if (l != null) {
                l.onFinish();
            }
            return;
        }
        // The phase within the current second, from 0 up to just under 1; at 2500 ms it is 0.5.
        float fraction = (elapsed % STEP_MS) / (float) STEP_MS;
        float density = getResources().getDisplayMetrics().density;
        // The text grows from 24 dp to nearly 48 dp over each second; at phase 0.5 it is 36 dp.
        paint.setTextSize((24 + 24 * fraction) * density);
        // Alpha falls from 255 to about 51 over each second; at phase 0.5 it is 153.
        paint.setAlpha((int) (255 * (1 - fraction * 0.8f)));
        // Subtracting half of descent plus ascent centres the digits vertically on centerY rather
        // than using it as the baseline.
        canvas.drawText(String.valueOf(number), centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        // Keeps frames coming while the count runs; once stopped, onDraw returns early and
        // schedules nothing more.
        postInvalidateOnAnimation();
    }
}
