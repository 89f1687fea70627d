/*
 * Draws a row of three five-pointed stars for a score from 0 to 3 and fills them in proportion to
 * the score. setScore clamps the value and triggers a redraw. onDraw draws every star grey first,
 * then repaints the covered part in the fill color through a clip rectangle. One shared Path is
 * rebuilt by buildStar for each star, so buildStar must run right before each star's draw calls.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 作业/关卡得分星级：三颗星，按分数（可为半颗，如 1.5）填充。
 */
public class ScoreStarView extends View {

    private static final int STAR_COUNT = 3;

    private float score;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float starSize;
    private final float starSpace;

    public ScoreStarView(Context context) {
        this(context, null);
    }

    public ScoreStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = 24 * density;
        starSpace = 8 * density;
        emptyPaint.setColor(0xFFDCDCDC);
        fillPaint.setColor(0xFFFFB400);
    }

    public void setScore(float score) {
        // Out-of-range values are clamped rather than rejected: 4.2 becomes 3 and -1 becomes 0.
        this.score = Math.max(0, Math.min(STAR_COUNT, score));
        invalidate();
    }

    public float getScore() {
        return score;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 1 the content width is 3 × 24 + 2 × 8 = 88 px, plus horizontal padding;
        // resolveSize then fits it to the parent's spec.
        int w = (int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpace) + getPaddingLeft() + getPaddingRight();
        int h = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpace;
        // The row and the star are centered in the full view size, so padding only enlarges the
        // measured size and does not shift the drawing.
        float left = (getWidth() - total) / 2;
        float top = (getHeight() - starSize) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float x = left + i * (starSize + starSpace);
            buildStar(x, top, starSize);
            canvas.drawPath(starPath, emptyPaint);
            // This gives each star's filled fraction. For a score of 1.5, star 0 gets 1, star 1
            // gets 0.5, and star 2 gets -0.5, clamped to 0, so star 2 is skipped.
            float fill = Math.max(0, Math.min(1, score - i));
            if (fill > 0) {
                // The save/restore pair keeps this star's clip from cutting off the stars drawn
                // after it.
                canvas.save();
                canvas.clipRect(x, top, x + starSize * fill, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Fills the shared starPath with ten points, 36° apart, starting straight up at -90°. Even
     * indexes use the outer radius (half the size) and odd indexes use an inner radius of 0.4 of
     * that, which forms the five points.
     */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(px, py);
            } else {
                starPath.lineTo(px, py);
            }
        }
        starPath.close();
    }
}
