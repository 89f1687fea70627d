/*
 * Stand-in for AVLoadingIndicatorView: a plain loading indicator, a dot turning around a circle
 * while shown. show()/hide() start and stop it and set its visibility.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running = true;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * Shows the view at once, unlike the library, whose show() posts the showing after a short
     * delay.
     */
    public void show() {
        running = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        running = false;
        setVisibility(GONE);
    }

    public boolean isRunning() {
        return running;
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 2f;
        double angle = (SystemClock.uptimeMillis() % 1000) / 1000.0 * 2 * Math.PI;
        canvas.drawCircle(getWidth() / 2f + (float) (Math.cos(angle) * r * 0.7), getHeight() / 2f + (float) (Math.sin(angle) * r * 0.7), r * 0.25f, paint);
        postInvalidateOnAnimation();
    }
}
