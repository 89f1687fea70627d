/*
 * Replaces the covered characters with its own text, drawn in white on a rounded box of bgColor.
 * Padding is half the measured width of one Chinese character at the current paint size, so it
 * scales with the text size. The box is centered between the line's top and bottom, while the text
 * sits on the line's baseline.
 */
package com.lorlanex.android.platform.widgets.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

/**
 * 把一段文字画成带底色的圆角标签（高度 height 像素，左右各留半个字宽）。
 */
public class TagSpan extends ReplacementSpan {

    private final int bgColor;
    private final String text;
    private final int height;
    private float radius;
    private final float density;

    public TagSpan(Context context, int colorRes, String text, int height) {
        this.bgColor = ContextCompat.getColor(context, colorRes);
        // Null text becomes an empty string, so measureText and drawText always get a string.
        this.text = text == null ? "" : text;
        this.height = height;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /** 圆角半径（dp）。 */
    public void setRadius(float radiusDp) {
        // Converted to px with the screen density; until this is called the radius is 0 and the
        // corners are square.
        this.radius = radiusDp * density;
    }

    private float padding(Paint paint) {
        return paint.measureText("一") / 2f;
    }

    @Override
    public int getSize(Paint paint, CharSequence t, int start, int end, Paint.FontMetricsInt fm) {
        // The covered characters are ignored. Example: text 40px wide and a 16px glyph give pad 8
        // and a reserved width of 40 + 24 = 64.
        return (int) (paint.measureText(text) + padding(paint) * 3);
    }

    @Override
    public void draw(Canvas canvas, CharSequence t, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        float pad = padding(paint);
        // Box width is the text plus two pads, 56 with the numbers above.
        float width = paint.measureText(text) + pad * 2;
        float centerY = (top + bottom) / 2f;
        RectF rect = new RectF(x, centerY - height / 2f, x + width, centerY + height / 2f);
        // Only the color of the shared Paint is changed, so only the color is restored.
        int oldColor = paint.getColor();
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // Drawn at the line baseline y, independent of the box's vertical center.
        canvas.drawText(text, x + pad, y, paint);
        paint.setColor(oldColor);
    }
}
