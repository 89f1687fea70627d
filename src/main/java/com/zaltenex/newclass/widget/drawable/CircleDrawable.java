/*
 * A Drawable that paints one circle of a fixed pixel radius at the center of its bounds, filled by
 * default or drawn as a ring. The intrinsic size is the diameter, so a host can size itself to the
 * circle. Alpha and color filter changes go straight to the shared Paint.
 */
package com.zaltenex.newclass.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 圆形背景：默认实心；setFilled(false) 时只画描边圆环。圆心在 bounds 中心。
 */
public class CircleDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private boolean filled = true;
    private float strokeWidth = 1;

    public CircleDrawable(int color, int radius) {
        this.radius = radius;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidateSelf();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A stroke is centered on its path, so for a ring the radius is reduced by half the stroke
        // to keep the outer edge at radius. With radius 20 and stroke 4, the path is at 18 and the
        // ring covers 16 to 20.
        float r = filled ? radius : radius - strokeWidth / 2;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), r, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return radius * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        return radius * 2;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the color, because the area outside the circle is never
        // painted.
        return PixelFormat.TRANSLUCENT;
    }
}
