/*
 * Holds one radar series. The per-vertex values and the line and fill colours are fixed at
 * construction. The line width (1 by default) and the fill flag (off by default) can change
 * afterwards.
 */
package com.zaltenex.newclass.cspro.widget.radarview;

import java.util.List;

/**
 * One series of the radar chart: a value per vertex, its line colour and fill colour.
 */
public class RadarDataSet {

    private final List<Float> values;
    private final int lineColor;
    private final int fillAreaColor;
    private float lineWidth = 1f;
    private boolean fillArea;

    public RadarDataSet(List<Float> values, int lineColor, int fillAreaColor) {
        // Keeps the given list itself rather than a copy, so later changes to that list show the
        // next time the chart draws.
        this.values = values;
        this.lineColor = lineColor;
        this.fillAreaColor = fillAreaColor;
    }

    public List<Float> getValues() {
        return values;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getFillAreaColor() {
        return fillAreaColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean isFillArea() {
        return fillArea;
    }

    public void setFillArea(boolean fillArea) {
        this.fillArea = fillArea;
    }
}
