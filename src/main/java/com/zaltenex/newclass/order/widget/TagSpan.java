/*
 * A text span that redraws its own characters as a tag: the text at textSize in textColor over a
 * rounded rectangle of backgroundColor. getSize and draw both measure the span range with a copy
 * of the host paint set to textSize. The reserved width therefore matches the drawn tag, and the
 * paddings and offsets from setPadding shift the rectangle and text inside that width.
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
 * Draws its text as a tag: the text in textColor over a rounded rectangle of backgroundColor.
 * Padding and text offset are pixels set through {@link #setPadding}.
 */
public class TagSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final int textSize;
    private final int radius;
    /**
     * All zero until setPadding is called, which gives a tag exactly as wide as its text.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int textOffsetX, textOffsetY;

    public TagSpan(Context context, int backgroundColor, int textColor, int textSize, int radius) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.radius = radius;
    }

    public void setPadding(int left, int top, int right, int bottom, int offsetX, int offsetY) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        this.textOffsetX = offsetX;
        this.textOffsetY = offsetY;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // A copy keeps the text-size change away from the paint that draws the surrounding text.
        Paint tagPaint = new Paint(paint);
        tagPaint.setTextSize(textSize);
        // Width is the text plus twice the horizontal offset plus both paddings. For example, text
        // 50, offsetX 4, left 2 and right 2 give 62. The rectangle ends before paddingRight,
        // leaving that as a gap after the tag.
        return (int) (tagPaint.measureText(text, start, end) + textOffsetX * 2 + paddingLeft + paddingRight);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint tagPaint = new Paint(paint);
        tagPaint.setAntiAlias(true);
        tagPaint.setTextSize(textSize);
        float textWidth = tagPaint.measureText(text, start, end);
        Paint.FontMetrics metrics = tagPaint.getFontMetrics();
        // The rectangle spans from the baseline plus ascent plus paddingTop down to the baseline
        // plus descent plus paddingBottom, so it follows the tag text's own height.
        RectF rect = new RectF(x + paddingLeft, y + metrics.ascent + paddingTop,
                x + textWidth + textOffsetX * 2 + paddingLeft, y + metrics.descent + paddingBottom);
        tagPaint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, tagPaint);
        tagPaint.setColor(textColor);
        // The text starts after the left padding and offset, and sits textOffsetY above the
        // baseline, moved down by paddingTop.
        canvas.drawText(text, start, end, x + paddingLeft + textOffsetX, y - textOffsetY + paddingTop, tagPaint);
    }
}
