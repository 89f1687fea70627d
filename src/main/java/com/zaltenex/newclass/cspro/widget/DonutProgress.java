/*
 * Draws a square ring centred in the view and sized by the shorter side. A light full circle lies
 * underneath, and an arc starts at the top and runs clockwise, sweeping the progress share of 360
 * degrees. Both setters clamp to 0..100 and call invalidate, so onDraw always reads an in-range
 * value.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress (pass rate): a grey ring, a coloured arc for the progress in percent, and the
 * percent text in the middle.
 */
public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private float progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.parseColor("#2A2C34"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamps to 0..100: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    /**
     * Takes the rate as the server sends it ("85", "85.5", "85%"); text that is no number shows 0.
     */
    public void setProgress(String progress) {
        float value = 0f;
        if (!TextUtils.isEmpty(progress)) {
            try {
                // Strips every percent sign and the surrounding blanks, so "85.5%" parses to 85.5.
                // A parse failure leaves 0.
                value = Float.parseFloat(progress.replace("%", "").trim());
            } catch (NumberFormatException e) {
                value = 0f;
            }
        }
        setProgress(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Skips drawing until layout has given the view a non-zero size.
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the side, and the rect is inset by half a stroke so the thick
        // line stays inside the view. For a 200 x 300 view: size 200, stroke 20, rect from (10,
        // 60) to (190, 240).
        float stroke = size / 10f;
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        ringRect.set(left, top, left + size - stroke, top + size - stroke);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#F3F3F3"));
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#24A0FF"));
        // Starts at -90 degrees, which is the top, and sweeps clockwise; progress 25 gives a 90
        // degree arc.
        canvas.drawArc(ringRect, -90, 360f * progress / 100f, false, ringPaint);
        textPaint.setTextSize(size / 5f);
        // Subtracting the mean of ascent and descent moves the baseline so the middle of the
        // glyphs sits on the view's vertical centre.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // The text is rounded, so a progress of 85.5 shows as 86%.
        canvas.drawText(Math.round(progress) + "%", getWidth() / 2f, baseline, textPaint);
    }
}
