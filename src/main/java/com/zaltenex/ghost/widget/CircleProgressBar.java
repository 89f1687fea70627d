/*
 * Custom view that draws a ring progress indicator. Setters update the paints, range and geometry,
 * and each calls invalidate. onDraw then recomputes the arc's rectangle from the current size,
 * stroke width and dot radius, and draws the arc plus an optional dot at the arc's end.
 */
package com.zaltenex.ghost.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度：按 progress/max 画出圆弧，并在弧的末端画一个圆点。
 * type 为起始角度（度，0 为 3 点钟方向，按顺时针计）。
 */
public class CircleProgressBar extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private float dotRadius;
    /**
     * The default of -90 degrees starts the arc at 12 o'clock.
     */
    private int startAngle = -90;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // This default stroke width is in pixels. Callers can change it through setArcStrokeWidth.
        arcPaint.setStrokeWidth(4f);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    public void setType(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    /** 颜色可不带透明度（0xRRGGBB），此时按不透明处理。 */
    public void setArcColor(int color) {
        arcPaint.setColor(opaque(color));
        invalidate();
    }

    public void setArcStrokeWidth(float width) {
        arcPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setDotColor(int color) {
        dotPaint.setColor(opaque(color));
        invalidate();
    }

    public void setDotRadius(float radius) {
        this.dotRadius = radius;
        invalidate();
    }

    public void setMax(int max) {
        // The minimum of 1 keeps the division in onDraw away from zero. The current progress is
        // also clamped, so it never exceeds the new max.
        this.max = Math.max(1, max);
        this.progress = Math.min(progress, this.max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Progress is clamped to the range 0 to max. For example, with max 100, setProgress(150)
        // stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    private static int opaque(int color) {
        // A color whose alpha byte is 0 gets full alpha. For example, 0x00FF00 becomes 0xFF00FF00.
        // As a result, a color meant to be fully transparent is also drawn opaque.
        return (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inset keeps both the stroke and the dot inside the view bounds. For example, in a
        // 100 px view with stroke 4 and dot radius 6, the inset is 6 and the oval runs from 6 to
        // 94.
        float inset = Math.max(arcPaint.getStrokeWidth() / 2f, dotRadius);
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The float multiplication comes first, so the division is not an integer one. Progress 25
        // of 100 gives a sweep of 90 degrees.
        float sweep = 360f * progress / max;
        canvas.drawArc(oval, startAngle, sweep, false, arcPaint);
        if (dotRadius > 0) {
            // The dot sits at the arc's end angle on the ellipse. For example, with start -90 and
            // sweep 90 the angle is 0, so the dot is at the right-hand edge of the oval, centered
            // vertically.
            double rad = Math.toRadians(startAngle + sweep);
            float cx = oval.centerX() + (float) (oval.width() / 2f * Math.cos(rad));
            float cy = oval.centerY() + (float) (oval.height() / 2f * Math.sin(rad));
            canvas.drawCircle(cx, cy, dotRadius, dotPaint);
        }
    }
}
