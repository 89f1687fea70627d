/*
 * Stand-in for MPAndroidChart's ViewPortHandler: the chart's size and content rectangle.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    final RectF content = new RectF();
    private float chartWidth;
    private float chartHeight;

    /**
     * Sets the size and the content insets in one call; MPAndroidChart splits this into
     * setChartDimens and restrainViewPort.
     */
    public void setChartDimens(float width, float height, float left, float top, float right, float bottom) {
        chartWidth = width;
        chartHeight = height;
        content.set(left, top, width - right, height - bottom);
    }

    public RectF getContentRect() {
        return content;
    }

    public float offsetLeft() {
        return content.left;
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }

    public boolean isInBoundsLeft(float x) {
        return content.left <= x + 1;
    }

    public boolean isInBoundsRight(float x) {
        return x <= content.right + 1;
    }

    public boolean isInBounds(float x, float y) {
        return isInBoundsLeft(x) && isInBoundsRight(x) && y >= content.top - 1 && y <= content.bottom + 1;
    }
}
