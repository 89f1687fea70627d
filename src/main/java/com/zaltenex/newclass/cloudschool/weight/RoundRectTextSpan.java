/*
 * Draws a range of text over a filled rounded rectangle, with its own text color, text size and
 * padding. getSize measures the range at the span's text size and adds 0.8 of the corner radius to
 * get the width it reports to layout. draw fills the rectangle, then draws the text offset from x
 * and the baseline. setPadding replaces the dp-based defaults set in the constructor, and only
 * later draw calls use the new values.
 */
package com.zaltenex.newclass.cloudschool.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlanex.android.platform.utils.DensityUtils;

@Deprecated
public class RoundRectTextSpan extends ReplacementSpan {

    private Context context;
    /**
     * 文字的颜色
     */
    private int textColor;
    /**
     * 文字的大小
     */
    private int textSize;
    /**
     * 背景色
     */
    private int backgroundColor;
    /**
     * 圆角幅度
     */
    private int radius;
    /**
     * 上下左右的padding
     */
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;
    /**
     * 文字和背景矩形的偏移
     */
    private int textOffsetX, textOffsetY;

    /**
     * textSize is in pixels, as Paint.setTextSize expects. The padding and offset defaults are
     * converted from dp through the context, except for the left padding, which stays 0.
     */
    public RoundRectTextSpan(Context context, int backgroundColor, int textColor, int textSize, int radius) {
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.radius = radius;
        this.paddingLeft = 0;
        this.paddingTop = DensityUtils.dpToPx(context, 6);
        this.paddingRight = DensityUtils.dpToPx(context, 30);
        this.paddingBottom = DensityUtils.dpToPx(context, 3);
        this.textOffsetX = DensityUtils.dpToPx(context, 6);
        this.textOffsetY = DensityUtils.dpToPx(context, 2);
    }

    /**
     * This is the width last reported by getSize. fm is left untouched, so the line height comes
     * from the surrounding text.
     */
    private int measuredWidth;
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        paint.setTextSize(textSize);
        // The size is set on the paint that is passed in, so the measurement uses the span's size
        // and not the host text's size. For example, text measuring 40px with a radius of 10 gives
        // 40 + 8 = 48.
        measuredWidth = (int) (paint.measureText(text,start,end) + radius * 0.8);
        return measuredWidth;
    }

    /**
     * The values are used as raw pixels, with no dp conversion. right is measured from x, not from
     * the end of the text, and bottom is measured from the baseline.
     */
    public void setPadding(int left, int top, int right, int bottom, int offsetX, int offsetY) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        this.textOffsetX = offsetX;
        this.textOffsetY = offsetY;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint is shared with the host text, so the color and size are set each time before
        // use. The background color must be set before the rectangle is drawn, and the text color
        // after it.
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        // Left and top are offset by the padding from x and the line top. Right and bottom are measured from x
        // and the baseline y.
        RectF rectF = new RectF(x + paddingLeft, top + paddingTop, x + paddingRight, y + paddingBottom);
        //绘制颜色背景
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // The text starts textOffsetX to the right of x, and its baseline is raised by
        // textOffsetY.
        canvas.drawText(text, start, end, x + textOffsetX, y - textOffsetY, paint);
    }
}
