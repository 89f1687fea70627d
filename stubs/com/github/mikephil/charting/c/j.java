/*
 * Stand-in for MPAndroidChart's view-port handler (the callers' obfuscated "c.j"): the chart's
 * content rectangle. a() is its left edge, n() the chart width, g(x) whether x lies right of the
 * left edge, b(x, y) whether a point lies inside the content.
 */
package com.github.mikephil.charting.c;

import android.graphics.RectF;

public class j {
    final RectF content = new RectF();
    private float chartWidth;
    private float chartHeight;

    public void setChartDimens(float width, float height, float left, float top, float right, float bottom) {
        chartWidth = width;
        chartHeight = height;
        content.set(left, top, width - right, height - bottom);
    }

    public RectF getContentRect() {
        return content;
    }

    public float a() {
        return content.left;
    }

    public float n() {
        return chartWidth;
    }

    public float o() {
        return chartHeight;
    }

    public boolean g(float x) {
        return content.left <= x + 1;
    }

    public boolean h(float x) {
        return x <= content.right + 1;
    }

    public boolean b(float x, float y) {
        return g(x) && h(x) && y >= content.top - 1 && y <= content.bottom + 1;
    }
}
