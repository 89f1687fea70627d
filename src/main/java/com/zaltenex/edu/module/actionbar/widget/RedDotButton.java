/*
 * A text button that draws an optional red circle on top of its normal content in onDraw.
 * showRedDot and hideRedDot invalidate only when the flag actually changes, and performClick
 * clears the dot before the click is handled. enable and disable pair the enabled state with full
 * or faded alpha.
 */
package com.zaltenex.edu.module.actionbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button that marks unread content with a red dot in its top right corner. The dot goes when
 * the button is pressed.
 */
public class RedDotButton extends TextView {
    private static final float DISABLED_ALPHA = 0.4f;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dotVisible = false;

    public RedDotButton(Context context) {
        super(context);
        init();
    }

    public RedDotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedDotButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dotPaint.setColor(Color.RED);
    }

    public void enable() {
        setEnabled(true);
        setAlpha(1f);
    }

    public void disable() {
        setEnabled(false);
        // The button is dimmed to 40% opacity as well as disabled.
        setAlpha(DISABLED_ALPHA);
    }

    public void showRedDot() {
        if (!dotVisible) {
            dotVisible = true;
            invalidate();
        }
    }

    public void hideRedDot() {
        if (dotVisible) {
            dotVisible = false;
            invalidate();
        }
    }

    public boolean isRedDotVisible() {
        return dotVisible;
    }

    @Override
    public boolean performClick() {
        // The dot is hidden before super.performClick, so the click listener already sees
        // isRedDotVisible as false.
        hideRedDot();
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotVisible) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            // The radius is 4 dp and the circle touches the top and right edges; with density 2 it
            // is 8 px, centred at (width - 8, 8).
            canvas.drawCircle(getWidth() - radius, radius, radius, dotPaint);
        }
    }
}
