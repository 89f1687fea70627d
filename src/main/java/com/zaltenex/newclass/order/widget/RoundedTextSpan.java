/*
 * A text span that draws a fixed string in textColor on a rounded rectangle of backgroundColor,
 * height pixels tall. The span's own characters are not drawn. getSize and draw use the same width
 * formula, so the reserved space matches what is painted. The rectangle and text are both centred
 * on the line's vertical middle.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws the given text in textColor on a rounded rectangle of backgroundColor, height pixels
 * high and centred on the line.
 */
public class RoundedTextSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final String text;
    private final int height;
    private final int textColor;
    /**
     * Defaults to 0, which draws square corners until setCornerRadius is called.
     */
    private int cornerRadius;
    private final int horizontalPadding;

    public RoundedTextSpan(Context context, int backgroundColor, String text, int height, int textColor) {
        this.backgroundColor = backgroundColor;
        this.text = text;
        this.height = height;
        this.textColor = textColor;
        // Side padding is a quarter of the height, with integer division. For example, height 40
        // gives 10 pixels on each side.
        this.horizontalPadding = height / 4;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Measured with the host paint's text size, not the span range. For example, text 60 px
        // wide with padding 10 gives 80. fm is left unchanged, so the line's height comes from the
        // surrounding text.
        return (int) (paint.measureText(text) + horizontalPadding * 2);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        float width = paint.measureText(text) + horizontalPadding * 2;
        // The middle of the line box, used both for the rectangle and for the text baseline.
        float centerY = (top + bottom) / 2f;
        RectF rect = new RectF(x, centerY - height / 2f, x + width, centerY + height / 2f);
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this puts the glyphs' middle on centerY. For example, centerY 50,
        // ascent -30 and descent 8 give a baseline of 61.
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, x + horizontalPadding, baseline, paint);
        // The paint is shared with the rest of the text, so its colour is put back after drawing.
        paint.setColor(oldColor);
    }
}
