/*
 * Draws a horizontal line made of four quadratic Bézier segments whose peaks alternate up and
 * down, scaled by an amplitude from 0 to 1. While running, each frame shifts a phase value and
 * schedules the next frame, so the peaks wobble until the view is stopped.
 */
package com.zaltenex.ghost.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用贝塞尔曲线画出起伏的声波；setWaveHeight 设置振幅（0..1），stopWave 停止并清平。
 */
public class WaveBezier extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float waveHeight;
    /**
     * This angle in radians advances by 0.3 on each drawn frame while running. It shifts a small
     * extra offset on each peak.
     */
    private float phase;
    private boolean running;

    public WaveBezier(Context context) {
        super(context);
        init();
    }

    public WaveBezier(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.WHITE);
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** 振幅，0 为平线，1 为满高度。 */
    public void setWaveHeight(float height) {
        waveHeight = Math.max(0f, Math.min(1f, height));
        // Any positive amplitude also starts the animation, and 0 stops it.
        running = waveHeight > 0f;
        invalidate();
    }

    /** 开始起伏；振幅仍由 setWaveHeight 决定。 */
    public void startWave() {
        // If the amplitude is 0, the view keeps scheduling frames, but the line stays flat because
        // every offset is scaled by the amplitude.
        running = true;
        invalidate();
    }

    public void stopWave() {
        running = false;
        waveHeight = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Returning before the frame is scheduled means that a running wave drawn at zero size
        // stops animating until something invalidates the view again.
        if (w == 0 || h == 0) {
            return;
        }
        float mid = h / 2f;
        // For example, with a height of 100 and an amplitude of 0.5, mid is 50 and amp is 25.
        float amp = mid * waveHeight;
        float step = w / 4f;
        path.reset();
        path.moveTo(0, mid);
        for (int i = 0; i < 4; i++) {
            float x0 = i * step;
            // Even segments bend upward (a smaller y) and odd ones bend downward, which gives two
            // crests and two troughs across the width.
            float dir = (i % 2 == 0) ? -1f : 1f;
            // The extra offset is at most 30% of the amplitude. With amp 25, it moves a control
            // point by up to 7.5 px.
            float offset = (float) Math.sin(phase + i) * amp * 0.3f;
            path.quadTo(x0 + step / 2f, mid + dir * amp + offset, x0 + step, mid);
        }
        canvas.drawPath(path, paint);
        if (running) {
            phase += 0.3f;
            // This self-scheduling keeps the animation alive from frame to frame. Clearing running
            // stops it after the current frame.
            postInvalidateOnAnimation();
        }
    }
}
