/*
 * Draws a guide marker as an outer white ring, an inner white ring and a filled centre dot, sized
 * to fit the smaller side of the view.
 */
package com.zaltenex.edu.module.guide.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GuideDot extends View {

    private Paint ringPaint;
    private Paint fillPaint;
    private int strokeWidth = 2;
    private int gap = 4;

    public GuideDot(Context context) {
        super(context);
        initPaints();
    }

    public GuideDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Both constructors call this, so the paints exist before the first onDraw; the ring paint
     * strokes at strokeWidth pixels.
     */
    public void initPaints() {
        ringPaint = new Paint();
        ringPaint.setColor(0xffffffff);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(0xff2ba454);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        // strokeWidth / 2 is integer division, and the stroke straddles the radius, so the outer
        // ring's edge touches the view edge. For example, a 40x40 view gives radii 19, then 19 - 2
        // - 4 = 13, then 11 for the fill.
        float radius = Math.min(centerX, centerY) - strokeWidth / 2;
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        radius = radius - strokeWidth - gap;
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        radius = radius - strokeWidth;
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
    }
}
