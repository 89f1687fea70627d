/*
 * Draws a circular progress ring with the whole-number progress value in the middle and a smaller
 * symbol to its right. onSizeChanged fits a centred square into the padded area and derives the
 * ring rectangle from it, and onDraw paints a full background circle before drawProgress adds the
 * arc and both texts, laid out against those rectangles. setProgress stores the value and
 * invalidates, so the next draw shows it. Paints take their settings from the fields only when
 * initPaints runs, which the constructor calls after converting the sizes to pixels.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View{

    /**
     * Read only in onDraw; setProgress writes it from an int, so it holds whole values.
     */
    private float            progress           =  0;
    /**
     * Divisor for the sweep angle; 360 / 100 gives 3.6 degrees per unit of progress.
     */
    private float            maxProgress        = 100;
    private int              progressStrokeWidth     = 6;//进度条宽度
    private int              bgStrokeWidth           = 2;//圆圈背景的宽度
    private int              textSize            = 62;//字体大小
    private int              progressColor       = 0xFF19B8F2;
    private int              bgColor             = 0xFFDCDCDC;
    private int              textColor           = 0xFF19B8F2;
    private int              symbolColor         = 0xFF19B8F2;
    private Paint.Cap        strokeCap           = Paint.Cap.BUTT; //设置圆弧两端的形状

    private Paint progressPaint, bgPaint, numberPaint, symbolPaint;
    private RectF ovalRect = new RectF();//设置个新的长方形，扫描测量
    private RectF contentRect = new RectF();
    private RectF numberBounds = new RectF();
    private RectF symbolBounds = new RectF();
    private String symbol = "%";
    /**
     * Fraction of the content width kept at the right for the symbol; 0.3 puts the symbol box's
     * left edge at 0.7 × 1.03 = 0.721 of the width.
     */
    private float offsetRatio = 0.3f;

    public CircleProgressView(Context context) {
        this(context,null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint();
        bgPaint = new Paint();
        numberPaint = new Paint();
        symbolPaint = new Paint();

        // These overwrite the field defaults with scaled pixel values; they must run before
        // initPaints, which copies them into the paints.
        textSize = (int) spToPx(58);
        progressStrokeWidth = (int) dpToPx(6);
        bgStrokeWidth = (int) dpToPx(2);

        initPaints();


        invalidate();//进行重绘
    }

    /**
     * Measures the text's pixel bounds with the given paint and returns a box of that size centred
     * in rect; callers draw with the box's bottom as the baseline. For a 40×30 text in a 200×200
     * rect at the origin, the box is (80, 85, 120, 115).
     */
    private RectF centerTextInRect(String text, Paint paint, RectF rect) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        RectF result = new RectF();
        result.left = rect.left + (rect.width() - bounds.width()) / 2;
        result.top = rect.top + (rect.height() - bounds.height()) / 2;
        result.right = result.left + bounds.width();
        result.bottom = result.top + bounds.height();
        return result;
    }

    /**
     * Copies the current colour, size and stroke fields into the four paints; later field changes
     * reach the paints only if this is called again.
     */
    public void initPaints() {
        //设置画笔
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);  //消除锯齿
        progressPaint.setStrokeCap(strokeCap); //设置圆弧两端的形状
        progressPaint.setStyle(Paint.Style.STROKE);  //设置空心
        progressPaint.setStrokeWidth(progressStrokeWidth);  //设置画笔的宽度

        //设为空心
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);  //消除锯齿
        bgPaint.setStyle(Paint.Style.STROKE);  //设置空心
        bgPaint.setStrokeWidth(bgStrokeWidth);  //线宽

        //数字
        numberPaint.setColor(textColor);
        numberPaint.setStyle(Paint.Style.FILL);
        numberPaint.setAntiAlias(true);
        numberPaint.setTextSize(textSize);

        //百分号
        symbolPaint.setColor(symbolColor);
        symbolPaint.setStyle(Paint.Style.FILL);
        symbolPaint.setAntiAlias(true);
        symbolPaint.setTextSize(textSize);

    }

    /**
     * Fits the largest square into the padded area, centred on the longer axis. With w=300, h=200
     * and no padding, side is 200 and left is 50. The ring rectangle is then inset by half the
     * thicker stroke, so a 12 px stroke drawn on its centre line stays inside the square.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float availW = w - getPaddingLeft() - getPaddingRight();
        float availH = h - getPaddingTop() - getPaddingBottom();
        float side = Math.min(availW, availH);
        float left = getPaddingLeft() + (availW - side) / 2f;
        float top = getPaddingTop() + (availH - side) / 2f;
        contentRect.set(left, top, left + side, top + side);
        float inset = Math.max(progressStrokeWidth, bgStrokeWidth) / 2f;
        ovalRect.set(contentRect);
        ovalRect.inset(inset, inset);
    }

    /**
     * Runs after each invalidate; the background circle is drawn first so the progress arc paints
     * over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sweepAngle = 360 / maxProgress * (progress + 1);
        //绘制圆圈，进度条背景
        canvas.drawArc(ovalRect, 360, 360, false, bgPaint);
        //百分比
        drawProgress(canvas, sweepAngle);
    }

    /**
     * Starts the arc at -90 degrees, the top of the circle, and sweeps clockwise.
     */
    private void drawProgress(Canvas canvas, float sweepAngle) {
        //绘制圆弧，进度条
        canvas.drawArc(ovalRect, -90, sweepAngle, false, progressPaint);
        numberPaint.setSubpixelText(true);
        numberPaint.setLinearText(true);
        numberPaint.setTypeface(Typeface.MONOSPACE);
        numberPaint.setColor(textColor);

        // The fraction is cut off by the int cast, and anything above 99 shows as "99", so a
        // progress of 100 displays 99.
        String text = String.valueOf((int)(progress));
        if (progress > 99) {
            text = "99";
        }

        numberBounds = centerTextInRect(text, numberPaint, ovalRect);
        // The number is centred on the ring rectangle, then nudged left by 9% of the text size.
        canvas.drawText(text, numberBounds.left - 0.09f * numberPaint.getTextSize(), numberBounds.bottom, numberPaint);

        symbolPaint.setColor(textColor);
        // The symbol gets its own box spanning the right part of the content square: with a width
        // of 200 its left edge is at 144.2 from the square's left.
        symbolBounds = new RectF(contentRect.left + contentRect.width() * (1.f - offsetRatio) * 1.03f,
                contentRect.top,
                contentRect.right,
                contentRect.bottom);
        // Integer division halves the number's size, e.g. 174 px becomes 87 px.
        symbolPaint.setTextSize(textSize / 2);
        symbolBounds = centerTextInRect(symbol, symbolPaint, symbolBounds);
        // Moves the symbol vertically so its top lines up with the top of the number, whatever
        // their different heights.
        float offsetY = numberBounds.top - symbolBounds.top;
        symbolBounds.offset(0, offsetY);
        canvas.drawText(symbol, symbolBounds.left + 8, symbolBounds.bottom, symbolPaint);
    }

    //更新值
    public void setProgress(int progress) {
        // The int is stored as a float; invalidate schedules onDraw to repaint with it.
        this.progress = progress;
        invalidate();
    }

    /**
     * The added 0.5 makes the later int cast round to nearest: 6 dp at density 3 gives 18.5, cast
     * to 18.
     */
    public float dpToPx(float value) {
        return (value * getResources().getDisplayMetrics().density) + 0.5f;
    }

    /**
     * Uses scaledDensity so text follows the user's font-size setting; no rounding term is added.
     */
    public float spToPx(float value) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        return (value * scale);
    }

}
