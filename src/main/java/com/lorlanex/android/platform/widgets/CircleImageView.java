/*
 * Draws the image clipped to a circle centred in the view, with a diameter equal to the view's
 * shorter side; all clipping happens in onDraw around the parent's own drawing.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形显示的 ImageView（按视图较短边裁成圆形）。
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused on every draw so no Path is allocated per frame; it is reset before each use so
     * circles from earlier draws do not pile up.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        clipPath.reset();
        // The radius is half the shorter side: a 200×100 view gives centre (100, 50) and radius
        // 50.
        clipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        // Saving and restoring limits the clip to the image drawing only.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
