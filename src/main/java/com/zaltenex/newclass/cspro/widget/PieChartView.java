/*
 * Draws a filled pie with optional slice separators and a cleared centre hole, plus a leader line,
 * end dot and "name + percent" text for each slice. onSizeChanged fits a square pie inside a 20dp
 * margin on every side. Each onDraw runs drawPie first, which recomputes every slice's sweep and
 * rebuilds the left and right label lists, then drawLabels, which reads those lists.
 * startAnimation drives the shared fields sweepAngle and pathProgress, so the pie sweeps in first
 * and the leader lines grow out afterwards.
 */
package com.zaltenex.newclass.cspro.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lorlanex.android.platform.utils.DensityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class PieChartView extends View {

    private Path path;
    private RectF pieBounds;
    private RectF ringBounds;
    private Paint paint;
    private Path segmentPath = new Path();
    private PathMeasure pathMeasure = new PathMeasure();
    /**
     * Width in pixels of the background-coloured separator drawn along each slice's start edge; 0
     * or less draws none.
     */
    private int cell = 0;
    /**
     * Fraction of the radius painted over with the background colour at the centre; the setter
     * keeps it within 0..1, and 0 draws no hole.
     */
    private float holeRatio = 0;
    /**
     * Degrees of pie shown while animating, 0..360; drawPie cuts the slices off once their running
     * total passes it.
     */
    private float sweepAngle = 0;
    /**
     * Fraction 0..1 of each leader line drawn during the second half of the animation.
     */
    private float pathProgress = 0;
    private int alpha = 0xff;
    private int backGroundColor = Color.WHITE;
    private PieChartView.AnimatorListener animatorListener;
    private int itemTextSize = 30;
    private int textPadding = 8;
    private int viewWidth;
    private int viewHeight;
    private int chartWidth;
    private int chartHeight;
    private int radius;
    /**
     * Canvas arc angles run clockwise from three o'clock, so -90 starts the first slice at twelve
     * o'clock.
     */
    private int startAngle = -90;
    private List<PieChartView.PieItem> items;
    private List<PieChartView.PieItem> leftItems;
    private List<PieChartView.PieItem> rightItems;
    private List<Point> labelPoints;
    /**
     * Set at the start of each onDraw so drawPie and drawLabels can draw without a parameter; it
     * is only meaningful during that draw.
     */
    private Canvas canvas;
    private long animDuration = 800;

    private Point edgePoint = new Point();
    private Point labelPoint = new Point();
    private Point labelEndPoint = new Point();
    private Point leaderPoint = new Point();
    private Point firstLeaderPoint;
    private ValueAnimator animator;
    private boolean animating;
    private boolean drawZeroRate; // 0%的饼图是否展示样式

    public PieChartView(Context context) {
        super(context);
        init();
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setDrawZeroRate(boolean zeroRate) {
        this.drawZeroRate = zeroRate;
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        path = new Path();
        pieBounds = new RectF();
        ringBounds = new RectF();
        items = new ArrayList<>();
        leftItems = new ArrayList<>();
        rightItems = new ArrayList<>();
        labelPoints = new ArrayList<>();
        circleMargin = DensityUtils.dpToPx(2f);
        circleRadius = DensityUtils.dpToPx(3f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further update callbacks, and the postInvalidate calls they make, once the view
        // leaves the window.
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * sweepAngle is written by drawPie, so the percent text reflects the most recent draw and
     * reads 0% before the first one.
     */
    public static class PieItem {
        String name;
        int value;
        int color;
        float sweepAngle;
        int textColor;

        public PieItem(String name, int value, int color) {
            this.name = name;
            this.value = value;
            this.color = color;
            this.textColor = Color.parseColor("#2A2C34");
        }

        /**
         * Name and percent are joined with no separator, e.g. "Math25%".
         */
        public String getLabelText() {
            return name + getPercentText();
        }

        public String getPercentText() {
            // The "0%" pattern multiplies by 100 and rounds to a whole number: a 90 degree slice
            // gives 90/360 = 0.25, shown as 25%.
            return percentFormat.format(sweepAngle / 360);
        }
    }

    public static interface AnimatorListener {
        void onAnimationStart();
        void onAnimationEnd();
    }

    public void startAnimation() {
        // Cancels a running animation first so only one animator writes the shared progress
        // fields.
        if (animator != null) {
            animator.cancel();
        }
        // The value runs from 0 to 720 linearly. The first 360 is the pie sweep in degrees and the
        // second 360 maps to leader progress, so with the default 800ms each phase takes 400ms.
        animator = ValueAnimator.ofFloat(0, 360 * 2);
        animator.setDuration(animDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                if (value < 360) {
                    sweepAngle = value;
                    pathProgress = 0;
                    alpha = 0xFF;
                } else if (value >= 360) {
                    sweepAngle = 360;
                    // Example: a value of 630 gives pathProgress 270/360 = 0.75 and alpha (0.75 -
                    // 0.5) / 0.5 * 255 = 127; alpha stays 0 for the first half of this phase.
                    pathProgress = (value - 360) / 360;
                    if (pathProgress > 0.5f) {
                        alpha = (int) ((pathProgress - 0.5f) / 0.5f * 0xff);
                    } else {
                        alpha = 0;
                    }
                } else if (value == 360 * 2) {
                    sweepAngle = 360;
                    pathProgress = 1f;
                    alpha = 0xFF;
                }
                postInvalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag makes onDraw, drawPie and drawLabels use the partial sweep and the
                // partial leader lines.
                animating = true;
                if (animatorListener != null) {
                    animatorListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Example: a 400x300 px view at density 2 loses 40 px per side, giving a 320x220 chart
        // area, radius 110 and a 220 px square centred in the view.
        chartWidth = viewWidth - DensityUtils.dpToPx(20) * 2;
        chartHeight = viewHeight - DensityUtils.dpToPx(20) * 2;
        radius = Math.min(chartWidth, chartHeight) / 2;
        pieBounds.set(viewWidth / 2 - radius, viewHeight / 2 - radius, viewWidth / 2 + radius, viewHeight / 2 + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            this.canvas = canvas;
            drawPie();

            // While animating, labels wait until the pie is complete, because drawPie stops
            // filling the left and right lists at the slice where the sweep runs out.
            if (isAnimating()) {
                if (sweepAngle == 360) {
                    drawLabels();
                }
            } else {
                drawLabels();
            }
        } catch (Exception e) {
            // A drawing exception is printed and swallowed, and the frame keeps whatever was drawn
            // before it.
            e.printStackTrace();
        }
    }

    private void drawLabels() {
        //画标签
        resetPaint();
        // The label angle starts at the chart start and advances by each item's sweep, first
        // through the right list, then through the left list.
        float labelStartAngle = startAngle;

        int rightCount = rightItems.size();
        int verticalSpace = 0;
        // Right rows are spread evenly from one radius above centre to one radius below: 3 items
        // with radius 100 sit at -100, 0 and +100, and a single item sits at the top.
        if (rightCount > 1) {
            verticalSpace = 2 * radius / (rightCount - 1);
        } else {
            verticalSpace = radius;
        }
        for (int i = 0; i < rightCount; i++) {
            path.reset();
            PieItem item = rightItems.get(i);
            // 过滤掉0%
            if (!drawZeroRate && item != null && item.value == 0) {
                // A zero-value item has a zero sweep, so skipping it before the angle advance
                // leaves later angles unchanged.
                continue;
            }
            // This is the middle of the slice in radians; edgePoint is where that direction meets
            // the circle, and the leader line starts there.
            double angle = (labelStartAngle + item.sweepAngle / 2f) / 360.0 * Math.PI * 2;
            edgePoint.set((int) (viewWidth / 2 + radius * Math.cos(angle)), (int) (viewHeight / 2 + radius * Math.sin(angle)));
            // The line bends at 1.2 radii right of centre, then runs horizontally to 95% of the
            // view width.
            labelPoint.set((int) (viewWidth / 2 + radius * 1.2f), viewHeight / 2 - radius + verticalSpace * i);
            labelEndPoint.set((int) (viewWidth * 0.95f), labelPoint.y);
            //pre-draw

            int end_x = labelEndPoint.x;
            int end_y = labelEndPoint.y;

            path.moveTo(edgePoint.x, edgePoint.y);
            path.lineTo(labelPoint.x, labelPoint.y);
            path.lineTo(end_x, labelEndPoint.y);

            resetPaint();
            paint.setStrokeWidth(2);
            paint.setColor(item.color);
            paint.setStyle(Paint.Style.STROKE);
            if (isAnimating()) {
                pathMeasure.setPath(path, false);
                segmentPath.reset();
                // While animating, only the first pathProgress share of the line's length,
                // measured from the pie edge, is copied and drawn.
                pathMeasure.getSegment(0, pathMeasure.getLength() * pathProgress, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            } else {
                canvas.drawPath(path, paint);
            }

            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(end_x + circleMargin + circleRadius, end_y, circleRadius, paint);

            labelStartAngle = labelStartAngle + item.sweepAngle;

            paint.setTextSize(itemTextSize);
            paint.setColor(item.textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is centred over the horizontal segment and lifted textPadding pixels above
            // it.
            canvas.drawText(item.getLabelText(), labelPoint.x + (labelEndPoint.x - labelPoint.x) / 2, labelPoint.y - textPadding, paint);
        }

        int leftCount = leftItems.size();
        if (leftCount > 1) {
            verticalSpace = 2 * radius / (leftCount - 1);
        } else {
            verticalSpace = radius;
        }
        for (int i = 0; i < leftCount; i++) {
            path.reset();
            PieItem item = leftItems.get(i);
            // 过滤掉0%
            if (!drawZeroRate && item != null && item.value == 0) {
                continue;
            }
            double angle = (labelStartAngle + item.sweepAngle / 2f) / 360.0 * Math.PI * 2;

            edgePoint.set((int) (viewWidth / 2 + radius * Math.cos(angle)), (int) (viewHeight / 2 + radius * Math.sin(angle)));
            // Left rows fill bottom-up (index leftCount-1-i), matching the clockwise order in
            // which left-side slices run from bottom to top.
            labelPoint.set((int) (viewWidth / 2 - radius * 1.2f), viewHeight / 2 - radius + verticalSpace * (leftCount - 1 - i));
            labelEndPoint.set((int) (viewWidth * 0.05f), labelPoint.y);

            int end_x = labelEndPoint.x;
            int end_y = labelEndPoint.y;

            //pre-draw
            path.moveTo(edgePoint.x, edgePoint.y);
            path.lineTo(labelPoint.x, labelPoint.y);
            path.lineTo(labelEndPoint.x, labelEndPoint.y);

            resetPaint();
            paint.setStrokeWidth(2);
            paint.setColor(item.color);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
            if (isAnimating()) {
                pathMeasure.setPath(path, false);
                segmentPath.reset();
                pathMeasure.getSegment(0, pathMeasure.getLength() * pathProgress, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            } else {
                canvas.drawPath(path, paint);
            }

            paint.setStyle(Paint.Style.FILL);
            // On the left, the dot goes beyond the line's outer end, so its offset runs the other
            // way.
            int cx = end_x - circleRadius - circleMargin;
            canvas.drawCircle(cx, end_y, circleRadius, paint);

            labelStartAngle = labelStartAngle + item.sweepAngle;

            paint.setTextSize(itemTextSize);
            paint.setColor(item.textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(item.getLabelText(), labelPoint.x + (labelEndPoint.x - labelPoint.x) / 2, labelPoint.y - textPadding, paint);
        }
    }

    private void drawPie() {
        // Nothing draws before onDraw has supplied a canvas; otherwise the background colour is
        // painted over the whole canvas first.
        if (this.canvas == null) {
            return;
        }

        //画背景
        this.canvas.drawColor(backGroundColor);

        paint.setStyle(Paint.Style.FILL);

        int total = 0;
        for (PieItem item : items) {
            total += item.value;
        }
        // Degrees per unit of value: values 1 and 3 give a total of 4, 90 degrees per unit, and
        // sweeps of 90 and 270. A total of 0 gives an infinite float here instead of an exception.
        float pieAngle = 360f / total;
        float areaStartAngle = startAngle;

        float areaSweepAngle;
        float sumAngle = 0;

        leftItems.clear();
        rightItems.clear();
        labelPoints.clear();

        for (int i = 0; i < items.size(); i++) {
            PieItem item = items.get(i);

            // 计算扇形角度
            areaSweepAngle = item.value * pieAngle;
            item.sweepAngle = areaSweepAngle;

            // 计算扇形起始边在圆周上的点位置(利用三角函数)
            double angle = (90 + areaStartAngle) / 360.0 * Math.PI * 2;
            // Since sin(90+a) = cos a and -cos(90+a) = sin a, this is the point on the circle at
            // the slice's start angle a.
            leaderPoint.set((int) (viewWidth / 2 + radius * Math.sin(angle)), (int) (viewHeight / 2 - radius * Math.cos(angle)));

            // This is true while no sweep has been added yet, so the saved point is the chart's
            // starting edge.
            if (cell > 0 && startAngle == areaStartAngle) {
                firstLeaderPoint = new Point(leaderPoint);
            }

            // 将标签按左右划分
            double angleMiddle = (areaStartAngle + areaSweepAngle / 2f) / 360.0 * Math.PI * 2;
            double sinMiddle = Math.sin(angleMiddle);
            // cosMiddle is the negated x direction of the slice middle, so a positive value means
            // the middle lies left of centre.
            double cosMiddle = -Math.cos(angleMiddle);
            if (cosMiddle > 0) {
                leftItems.add(item);
            } else {
                rightItems.add(item);
            }

            // 累计已绘制的角度
            sumAngle += Math.abs(areaSweepAngle);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.color);
            if (animating) {
                // Example: sweeps of 90 and 270 at sweepAngle 180. The first slice fits (total
                // 90). The second has a total of 360, so it is drawn as 270 - 180 = 90 degrees,
                // and the loop stops, leaving later slices unclassified.
                if (sumAngle <= sweepAngle) {
                    canvas.drawArc(pieBounds, areaStartAngle, areaSweepAngle, true, paint);
                } else {
                    float fixedSweepAngle = item.sweepAngle - Math.abs(sweepAngle - sumAngle);
                    canvas.drawArc(pieBounds, areaStartAngle, fixedSweepAngle, true, paint);
                    break;
                }
            } else {
                canvas.drawArc(pieBounds, areaStartAngle, areaSweepAngle, true, paint);
            }
            areaStartAngle += areaSweepAngle;

            // A background-coloured line from the centre to this slice's start edge acts as a gap
            // between slices.
            if (cell > 0) {
                paint.setColor(backGroundColor);
                paint.setStrokeWidth(cell);
                canvas.drawLine(getWidth() / 2, getHeight() / 2, leaderPoint.x, leaderPoint.y, paint);
            }
        }
        // The first separator is painted again last, so slices drawn after it cannot cover it.
        if (cell > 0 && firstLeaderPoint != null) {
            paint.setColor(backGroundColor);
            paint.setStrokeWidth(cell);
            canvas.drawLine(getWidth() / 2, getHeight() / 2, firstLeaderPoint.x, firstLeaderPoint.y, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backGroundColor);
        if (holeRatio > 0) {
            // Covering the centre with the background colour turns the pie into a ring.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius * holeRatio, paint);
        }
    }

    //region public api

    private static final DecimalFormat percentFormat = new DecimalFormat("0%");//保留整数
    private int circleRadius;
    private int circleMargin;

    /**
     * paint.reset clears every setting, including the flags passed in init, so anti-aliasing and
     * dithering are set again.
     */
    public void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    /**
     * Appends the item without redrawing; it shows on the next draw, such as one triggered by
     * startAnimation.
     */
    public void addItem(PieChartView.PieItem item) {
        if (items != null) {
            items.add(item);
        }
    }

    public void setCell(int cell) {
        this.cell = cell;
    }

    public void setHoleRatio(float ratio, boolean anim) {
        // Out-of-range ratios are clamped: 1.5 becomes 1 and -0.2 becomes 0.
        if (ratio > 1.0f) {
            ratio = 1.0f;
        } else if (ratio < 0) {
            ratio = 0;
        }
        holeRatio = ratio;

        alpha = 0xFF;
        invalidate();
    }

    public void setBackGroundColor(int color) {
        this.backGroundColor = color;
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
    }

    public void setTextPadding(int padding) {
        this.textPadding = padding;
    }

    public void setAnimDuration(long dur) {
        this.animDuration = dur;
    }

    public void setAnimatorListener(AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }
    //endregion
}
