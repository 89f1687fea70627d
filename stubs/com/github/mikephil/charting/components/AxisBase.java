/*
 * Stand-in for MPAndroidChart's AxisBase: the axis settings the callers set, under their names:
 * a(boolean) grid lines drawn, b(boolean) axis line drawn, c(boolean) labels drawn, a(int) grid
 * colour, b(int) axis line colour, a(float) axis line width, b(float) grid line width,
 * g(float) granularity, c(float) label spacing (dp), d(float) fixed maximum, a(count, force)
 * label count, a(formatter) the label formatter.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase extends ComponentBase {
    boolean drawGridLines = true;
    boolean drawAxisLine = true;
    boolean drawLabels = true;
    int gridColor = 0xFFA0A0A0;
    int axisLineColor = 0xFFA0A0A0;
    float axisLineWidth = 1f;
    float gridLineWidth = 1f;
    float granularity = 1f;
    float labelSpacingDp = 5f;
    boolean customMaximum;
    float maximum;
    int labelCount = 6;
    boolean forceLabels;
    IAxisValueFormatter formatter;

    public void a(boolean b) {
        drawGridLines = b;
    }

    public void b(boolean b) {
        drawAxisLine = b;
    }

    public void c(boolean b) {
        drawLabels = b;
    }

    public void a(int color) {
        gridColor = color;
    }

    public void b(int color) {
        axisLineColor = color;
    }

    public void a(float width) {
        axisLineWidth = width;
    }

    public void b(float width) {
        gridLineWidth = width;
    }

    public void g(float g) {
        granularity = g;
    }

    public void c(float dp) {
        labelSpacingDp = dp;
    }

    public void d(float max) {
        customMaximum = true;
        maximum = max;
    }

    public void a(int count, boolean force) {
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    public void a(IAxisValueFormatter f) {
        formatter = f;
    }

    public String label(float value) {
        if (formatter != null) {
            return formatter.getFormattedValue(value, this);
        }
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public float getGranularity() {
        return granularity;
    }

    public float getLabelSpacing() {
        return labelSpacingDp;
    }

    public boolean hasMaximum() {
        return customMaximum;
    }

    public float getMaximum() {
        return maximum;
    }

    public int getLabelCount() {
        return labelCount;
    }
}
