/*
 * Places count vertices evenly around the centre, where count is the number of vertex labels,
 * starting at the top and going clockwise. onDraw paints the layer polygons, then the axis lines,
 * each data set and finally the labels, so each step sits on top of the ones before it.
 * buildPolygon writes into the shared path field, and each drawing step uses that path right after
 * building it. Every setter calls invalidate, so a change shows on the next frame.
 */
package com.zaltenex.newclass.cspro.widget.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar chart: one vertex per label, concentric polygon layers painted outside-in with the layer
 * colours, and each data set drawn as a polygon whose vertex i lies at value i / max value along
 * axis i.
 */
public class RadarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * The value that maps to the outer ring. Data values are divided by it, and nothing is drawn
     * when it is zero or below.
     */
    private float maxValue = 1f;
    private List<Integer> layerColors = new ArrayList<>();
    private List<String> vertexTexts = new ArrayList<>();
    private final List<RadarDataSet> dataSets = new ArrayList<>();

    public RadarView(Context context) {
        super(context);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLayerColor(List<Integer> layerColors) {
        this.layerColors = layerColors == null ? new ArrayList<Integer>() : layerColors;
        invalidate();
    }

    public void setVertexText(List<String> vertexTexts) {
        this.vertexTexts = vertexTexts == null ? new ArrayList<String>() : vertexTexts;
        invalidate();
    }

    public void addDataSet(RadarDataSet dataSet) {
        dataSets.add(dataSet);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = vertexTexts.size();
        // A polygon needs at least three labels; with fewer, nothing is drawn even if data sets
        // exist.
        if (count < 3 || maxValue <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The text size is 1/18 of the shorter side, and three text sizes are kept free around the
        // chart for the labels. For a 360 x 360 view this gives textSize 20 and radius 180 - 60 =
        // 120.
        float textSize = Math.min(getWidth(), getHeight()) / 18f;
        float radius = Math.min(cx, cy) - textSize * 3;
        if (radius <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        int layers = layerColors.size();
        for (int i = 0; i < layers; i++) {
            paint.setColor(layerColors.get(i));
            // Layer i has radius radius * (layers - i) / layers, so the largest layer is painted
            // first and smaller ones cover its middle. With three colours and radius 120, the
            // layers are 120, 80 and 40.
            buildPolygon(cx, cy, radius * (layers - i) / layers, null, count);
            canvas.drawPath(path, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.parseColor("#DDDDE8"));
        for (int i = 0; i < count; i++) {
            double angle = angleOf(i, count);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), paint);
        }

        // Data sets are drawn in the order they were added, so later ones cover earlier fills.
        // When filling is enabled, the fill goes under that set's outline.
        for (RadarDataSet dataSet : dataSets) {
            buildPolygon(cx, cy, radius, dataSet.getValues(), count);
            if (dataSet.isFillArea()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(dataSet.getFillAreaColor());
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dataSet.getLineWidth());
            paint.setColor(dataSet.getLineColor());
            canvas.drawPath(path, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#2A2C34"));
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            double angle = angleOf(i, count);
            // Labels sit one and a half text sizes beyond the outer ring. Adding half a text size
            // to y roughly centres each label vertically on its point.
            float r = radius + textSize * 1.5f;
            canvas.drawText(vertexTexts.get(i), cx + (float) (r * Math.cos(angle)),
                    cy + (float) (r * Math.sin(angle)) + textSize / 2f, paint);
        }
    }

    private double angleOf(int index, int count) {
        // Index 0 is at -pi/2, the top. With 4 vertices, index 1 is at 0 (right) and index 2 is at
        // pi/2, which points down because canvas y grows downward.
        return -Math.PI / 2 + 2 * Math.PI * index / count;
    }

    /**
     * Fills {@link #path} with the polygon of the given values, or the full-radius polygon when
     * values is null. Missing values count as 0 and values above the maximum are clipped.
     */
    private void buildPolygon(float cx, float cy, float radius, List<Float> values, int count) {
        path.reset();
        for (int i = 0; i < count; i++) {
            float ratio = 1f;
            if (values != null) {
                // A list shorter than count, or a null entry, gives 0, so that vertex sits at the
                // centre.
                float value = i < values.size() && values.get(i) != null ? values.get(i) : 0f;
                // Clamped to 0..1. With maxValue 100, a value of 150 lands on the outer ring and
                // -10 lands at the centre.
                ratio = Math.max(0f, Math.min(1f, value / maxValue));
            }
            double angle = angleOf(i, count);
            float x = cx + (float) (radius * ratio * Math.cos(angle));
            float y = cy + (float) (radius * ratio * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Joins the last vertex back to the first so the fill and stroke form a closed shape.
        path.close();
    }
}
