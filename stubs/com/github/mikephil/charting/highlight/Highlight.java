/*
 * Stand-in for MPAndroidChart's Highlight: the entry x and y that are highlighted, the data set's
 * index, and where it was drawn (in pixels).
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;
    private float xPx;
    private float yPx;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getDrawX() {
        return xPx;
    }

    public float getDrawY() {
        return yPx;
    }

    public void setDraw(float px, float py) {
        xPx = px;
        yPx = py;
    }
}
