/*
 * Plain stand-in for MPAndroidChart's chart view. It keeps the data, the axis, legend and
 * description settings, the markers and the highlighted values; it draws the axes, grid, labels
 * and each data set as a polyline (filled when asked) inside the view-port's content rectangle,
 * and the marker at each highlighted value. A tap highlights the nearest entry of the first data
 * set; a second tap on it clears the highlight. No zoom, drag or animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected Highlight[] mIndicesToHighlight;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IMarker marker;
    private boolean drawMarkers = true;
    private boolean doubleTapToZoom = true;
    private boolean scaleEnabled = true;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = 0xFFF7BD51;
    private float xMin, xMax, yMin, yMax;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both zoom settings are only stored. This stub has no zoom or scaling, whatever they are set
     * to.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setMarker(IMarker m) {
        marker = m;
    }

    public IMarker getMarker() {
        return marker;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Recomputes the value ranges from the data and the axis settings. */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        xMin = mData.getXMin();
        xMax = mData.getXMax();
        // The y range always reaches down to zero and honours only the left axis's set maximum.
        // Axis minimums and the library's top and bottom spacing are not applied.
        yMin = Math.min(0f, mData.getYMin());
        float dataMax = mData.getYMax();
        yMax = axisLeft.isEnabled() && maxOf(axisLeft) != null ? maxOf(axisLeft) : dataMax;
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
    }

    private static Float maxOf(YAxis axis) {
        return axis.hasMaximum() ? axis.getMaximum() : null;
    }

    public boolean isDrawMarkersEnabled() {
        return drawMarkers;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public void highlightValue(Highlight h) {
        mIndicesToHighlight = h == null ? null : new Highlight[] {h};
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /** Pixel position of a highlight's value. */
    protected float[] getMarkerPosition(Highlight h) {
        float[] p = {toPxX(h.getX()), toPxY(h.getY())};
        h.setDraw(p[0], p[1]);
        return p;
    }

    /** Draws the chart's marker at each highlighted value inside the content. */
    protected void drawMarkers(Canvas canvas) {
        if (marker == null || !isDrawMarkersEnabled() || !valuesToHighlight() || mData == null) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            float[] pos = getMarkerPosition(h);
            if (mViewPortHandler.isInBounds(pos[0], pos[1])) {
                marker.refreshContent(e, h);
                marker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private float toPxX(float x) {
        RectF r = mViewPortHandler.getContentRect();
        return r.left + (x - xMin) / (xMax - xMin) * r.width();
    }

    private float toPxY(float y) {
        RectF r = mViewPortHandler.getContentRect();
        return r.bottom - (y - yMin) / (yMax - yMin) * r.height();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = dp(30), edge = dp(10);
        // The content area gets fixed dp offsets here. The library measures them from the axis
        // labels, legend and description.
        mViewPortHandler.setChartDimens(w, h, side, edge, side, side);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getDataSetCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the first data set is searched, by horizontal pixel distance alone. The
            // library's highlighter weighs every data set.
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(0);
            Entry best = null;
            float bestDist = Float.MAX_VALUE;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dist = Math.abs(toPxX(e.getX()) - event.getX());
                if (dist < bestDist) {
                    bestDist = dist;
                    best = e;
                }
            }
            if (best == null || (valuesToHighlight() && mIndicesToHighlight[0].getX() == best.getX())) {
                highlightValue(null);
            } else {
                highlightValue(new Highlight(best.getX(), best.getY(), 0));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getDataSetCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(12));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // The legend and description are kept but never drawn in this stub.
        RectF r = mViewPortHandler.getContentRect();
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.STROKE);
        // value grid and labels (left axis)
        int count = axisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            float v = yMin + (yMax - yMin) * i / (count - 1);
            float y = toPxY(v);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                paint.setStrokeWidth(dp(axisLeft.getGridLineWidth()));
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
            if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
                text(canvas, axisLeft.label(v), r.left - dp(4), y, axisLeft.getTextSize(), axisLeft.getTextColor(), Paint.Align.RIGHT);
            }
            // Right-axis labels reuse the left axis's values and label count rather than a range
            // of their own.
            if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
                text(canvas, axisRight.label(v), r.right + dp(4), y, axisRight.getTextSize(), axisRight.getTextColor(), Paint.Align.LEFT);
            }
        }
        // x axis line and labels
        if (xAxis.isEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? r.top : r.bottom;
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(xAxis.getAxisLineColor());
                paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                int n = xAxis.getLabelCount();
                for (int i = 0; i < n; i++) {
                    float v = xMin + (xMax - xMin) * i / (n - 1);
                    float g = xAxis.getGranularity();
                    if (g > 0) {
                        v = Math.round(v / g) * g;
                    }
                    float ty = y == r.bottom ? y + dp(xAxis.getTextSize() + xAxis.getLabelSpacing()) : y - dp(xAxis.getLabelSpacing());
                    text(canvas, xAxis.label(v), toPxX(v), ty, xAxis.getTextSize(), xAxis.getTextColor(), Paint.Align.CENTER);
                }
            }
        }
        // data sets
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            if (set.getEntryCount() == 0) {
                continue;
            }
            // Entries are joined by straight segments only. A line set's cubic or stepped drawing
            // mode is not applied.
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    line.moveTo(toPxX(e.getX()), toPxY(e.getY()));
                } else {
                    line.lineTo(toPxX(e.getX()), toPxY(e.getY()));
                }
            }
            LineDataSet lds = set instanceof LineDataSet ? (LineDataSet) set : null;
            if (lds != null && lds.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(toPxX(set.getEntryForIndex(set.getEntryCount() - 1).getX()), r.bottom);
                fill.lineTo(toPxX(set.getEntryForIndex(0).getX()), r.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(lds.getFillColor());
                paint.setAlpha(lds.getFillAlpha());
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(lds != null ? lds.getColor() : 0xFF8CEAFF);
            paint.setStrokeWidth(dp(lds != null ? lds.getLineWidth() : 1f));
            canvas.drawPath(line, paint);
            // Circles take the line colour still set on the paint and a fixed 3 dp radius. The
            // library uses the set's own circle colour and radius.
            if (lds != null && lds.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    canvas.drawCircle(toPxX(e.getX()), toPxY(e.getY()), dp(3), paint);
                }
            }
            // highlight lines of this set
            if (valuesToHighlight() && lds != null) {
                for (Highlight h : mIndicesToHighlight) {
                    if (h.getDataSetIndex() != s) {
                        continue;
                    }
                    float[] p = getMarkerPosition(h);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(lds.getHighlightColor());
                    paint.setStrokeWidth(dp(lds.getHighlightLineWidth()));
                    float[] dash = lds.getHighlightDash();
                    paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[] {dash[0], dash[1]}, dash[2]));
                    canvas.drawLine(p[0], r.top, p[0], r.bottom, paint);
                    if (lds.isHorizontalHighlightDrawn()) {
                        canvas.drawLine(r.left, p[1], r.right, p[1], paint);
                    }
                    paint.setPathEffect(null);
                }
            }
        }
        drawMarkers(canvas);
    }

    private void text(Canvas canvas, String s, float x, float y, float sizeDp, int color, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(dp(sizeDp));
        paint.setTextAlign(align);
        canvas.drawText(s == null ? "" : s, x, y, paint);
    }
}
