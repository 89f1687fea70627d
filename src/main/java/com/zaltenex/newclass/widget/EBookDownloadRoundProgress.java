/*
 * Draws a translucent disc with a white ring and, inside it, a white pie slice swept clockwise
 * from twelve o'clock over progress percent of a full turn.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电子书下载进度圆：浅色圆底上按百分比画扇形进度。
 */
public class EBookDownloadRoundProgress extends View {

    private int progress;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;
    private final int defaultSize;

    public EBookDownloadRoundProgress(Context context) {
        this(context, null);
    }

    public EBookDownloadRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringWidth = 1.5f * density;
        defaultSize = (int) (24 * density);
        bgPaint.setColor(0x33000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(0xFFFFFFFF);
        progressPaint.setColor(0xFFFFFFFF);
    }

    /**
     * @param progress 0 - 100
     */
    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws a full pie and -5 draws none.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for defaultSize, 24dp, under wrap_content; an exact spec overrides it and an
        // at-most spec can only shrink it.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The diameter is the shorter side minus one ring width, so the stroke, centred on the
        // oval's edge, stays inside the view; the oval is centred both ways.
        float size = Math.min(getWidth(), getHeight()) - ringWidth;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, bgPaint);
        canvas.drawOval(oval, ringPaint);
        // The pie shrinks by two ring widths on each side, leaving a gap inside the ring; at
        // density 2.0 the ring is 3px and the pie loses 6px per side.
        float inset = ringWidth * 2;
        oval.inset(inset, inset);
        canvas.drawArc(oval, -90, 360f * progress / 100, true, progressPaint);
    }
}
