/*
 * Replaces the characters it covers with its own text, drawn centered inside a filled rounded
 * rectangle. The constructor stores the colors, size and radius, sets 8dp padding on every side
 * and measures the box from the text's ink bounds. getSize reports the box width plus a 7dp gap.
 * draw centers the box vertically on the line's font ascent and descent, then centers the text
 * inside the box. The characters passed to draw are never painted; only the text given to the
 * constructor is.
 */
package com.zaltenex.newclass.integration.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.lorlanex.android.platform.utils.DensityUtils;

/**
 * 带背景的自定义样式
 */

public class RoundBackgroundSpan extends ReplacementSpan {
    private Context context;

    private String text;

    private int backGroundColor;
    private int textColor;
    private Paint bgPaint;
    private Paint textPaint;

    private float textSize;
    private float boxWidth;
    private int boxHeight;

    private float extraSpace;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private float cornerRadius;//圆角半径

    public RoundBackgroundSpan(Context context, String text, int backGroundColor, float textSize, int textColor, int radius) {
        // Empty text leaves every field at its default: getSize then returns 0 and draw returns at
        // once, so the span takes up no room.
        if (TextUtils.isEmpty(text)) return;
        this.context = context;
        this.backGroundColor = backGroundColor;
        this.text = text;
        // Added to the width in getSize but never filled, so it leaves 7dp of empty space after
        // the box.
        this.extraSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
        this.cornerRadius = radius;
        this.textSize = textSize;
        this.textColor = textColor;
        int padding = DensityUtils.dip2px(context, 8);
        // textSize must already be set here, because setPadding measures the box at once; a later
        // setPadding call measures it again.
        setPadding(padding, padding, padding, padding);
        initPaints();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        measureBox(text);
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(backGroundColor);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sizes the box from the text's ink bounds plus padding; e.g. bounds of 40x20 px with 16 px
     * padding on each side give a 72x52 box.
     */
    private void measureBox(String text) {
        Rect bounds = new Rect();

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        //测量出文本信息并保存到bounds中
        paint.getTextBounds(text, 0, text.length(), bounds);

        boxWidth = bounds.width() + paddingLeft + paddingRight;
        boxHeight = bounds.height() + paddingTop + paddingBottom;
    }

    /**
     * 获取Draw的宽度
     *
     * @param paint
     * @param text  String
     * @param start 开始点
     * @param end   结束点
     * @param fm    传入的FontMetricsInt对象
     * @return 绘制的宽度
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        // fm is left alone, so the line height is not raised; if the box is taller than the font,
        // it can spill above or below the line.
        return (int) (boxWidth + extraSpace);
    }

    /**
     * @param canvas
     * @param text
     * @param start   这个字符串绘制的起点
     * @param end     结束点
     * @param x       x与起点处的相对位移
     * @param top
     * @param y       y与起点处的相对位移
     * @param bottom
     * @param paint
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (TextUtils.isEmpty(this.text)) return;
        //画背景圆角矩形
        Paint bgPaint = new Paint();
        bgPaint.setColor(backGroundColor);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);

        Paint.FontMetrics fontMetric = paint.getFontMetrics();
        //背景矩形的顶部坐标
        float top_ = y + (fontMetric.descent - fontMetric.ascent - boxHeight) / 2 + fontMetric.ascent;
        //画出背景矩形
        canvas.drawRoundRect(new RectF(x, top_, x + boxWidth, top_ + boxHeight), cornerRadius, cornerRadius, bgPaint);

        //画框体中间的文字
        //抗锯齿
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(this.textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        //直接调用text.drawX函数的话，是按照baseline对齐的，如果要居中对齐，文字实际是在中间基线之下
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // fontMetrics.top is negative, so subtracting it moves the baseline down until the
        // top-to-bottom range sits centered in the box; with CENTER align, x + boxWidth/2 is the
        // horizontal middle.
        canvas.drawText(this.text, x + boxWidth / 2, top_ + (boxHeight - textHeight) / 2 - fontMetrics.top, textPaint);
    }
}
