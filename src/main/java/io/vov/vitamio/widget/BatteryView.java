/*
 * Draws a battery icon sized to the view: a white outlined body, a solid terminal at the right,
 * and a fill whose width follows the charge percent. The fill turns red at 20 or below.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery icon of the player's top bar: an outline with a fill for the charge (0..100).
 */
public class BatteryView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPower = 100;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPower(int power) {
        // Values are clamped, so 130 draws as 100. invalidate schedules a redraw at the new level.
        mPower = Math.max(0, Math.min(power, 100));
        invalidate();
    }

    public int getPower() {
        return mPower;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // There is nothing to draw until layout gives the view a size.
        if (w <= 0 || h <= 0) {
            return;
        }
        // The stroke scales with the height, with a minimum of 1 px.
        float stroke = Math.max(1f, h / 10f);
        float headWidth = stroke * 2;
        float bodyRight = w - headWidth;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // The outline is inset by half the stroke so its outer edge stays inside the view.
        canvas.drawRect(stroke / 2, stroke / 2, bodyRight - stroke / 2, h - stroke / 2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // The terminal fills the middle third of the height, to the right of the body.
        canvas.drawRect(bodyRight, h / 3f, w, h * 2 / 3f, mPaint);
        mPaint.setColor(mPower <= 20 ? Color.RED : Color.WHITE);
        float inner = bodyRight - stroke * 2;
        // With w 60 and h 20, stroke is 2, the body ends at 56 and inner is 52, so 50% fills x
        // from 3 to 28, keeping the fill 1.5 strokes inside the outline.
        canvas.drawRect(stroke * 1.5f, stroke * 1.5f, stroke * 1.5f + (inner - stroke) * mPower / 100f, h - stroke * 1.5f, mPaint);
    }
}
