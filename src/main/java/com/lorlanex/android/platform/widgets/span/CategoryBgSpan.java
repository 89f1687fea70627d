/*
 * Replaces its text with a badge. getSize reserves the left margin, box width and right margin
 * whatever the text is. draw paints a rounded box centered between the line's top and bottom, then
 * the text centered inside the box. The shared Paint's settings are saved first and restored at
 * the end, because the same Paint draws the rest of the line.
 */
package com.lorlanex.android.platform.widgets.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 类别徽标：把文字画在固定宽高的圆角框中（填充或描边），框后留出 marginRight。
 */
public class CategoryBgSpan extends ReplacementSpan {

    private final int bgColor;
    private final int radius;
    private final int width;
    private final int height;
    private final int marginRight;
    private final int marginLeft;
    private final int textColor;
    private final int textSize;
    private final Paint.Style style;
    private final int strokeWidth;
    private final int strokeColor;

    public CategoryBgSpan(int bgColor, int radius, int width, int height, int marginRight, int marginLeft,
                          int textColor, int textSize, Paint.Style style, int strokeWidth, int strokeColor) {
        this.bgColor = bgColor;
        this.radius = radius;
        this.width = width;
        this.height = height;
        this.marginRight = marginRight;
        this.marginLeft = marginLeft;
        this.textColor = textColor;
        this.textSize = textSize;
        this.style = style;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width does not depend on the text; fm is left untouched, so the line height comes
        // from the surrounding text.
        return marginLeft + width + marginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        // Saved so the text after the span draws with its original settings.
        int oldColor = paint.getColor();
        float oldSize = paint.getTextSize();
        Paint.Style oldStyle = paint.getStyle();
        float oldStroke = paint.getStrokeWidth();

        float left = x + marginLeft;
        float centerY = (top + bottom) / 2f;
        RectF rect = new RectF(left, centerY - height / 2f, left + width, centerY + height / 2f);
        // STROKE draws only the outline, in strokeColor and strokeWidth; every other style,
        // FILL_AND_STROKE included, fills with bgColor.
        if (style == Paint.Style.STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
        }
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // Only the span's own characters are drawn.
        String s = text.subSequence(start, end).toString();
        float textWidth = paint.measureText(s);
        Paint.FontMetrics fmt = paint.getFontMetrics();
        // Moves the baseline so the text's ascent-to-descent box is centered on centerY: ascent
        // -20 and descent 6 put the baseline 7 below center.
        float baseline = centerY - (fmt.ascent + fmt.descent) / 2f;
        // Horizontal centering: text 30px wide in a 50px box starts 10px after the box's left
        // edge.
        canvas.drawText(s, left + (width - textWidth) / 2f, baseline, paint);

        paint.setColor(oldColor);
        paint.setTextSize(oldSize);
        paint.setStyle(oldStyle);
        paint.setStrokeWidth(oldStroke);
    }
}
