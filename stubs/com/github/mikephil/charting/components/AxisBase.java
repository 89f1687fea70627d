/*
 * Stand-in for MPAndroidChart's AxisBase: the axis settings the callers set (lines, colours,
 * widths, granularity, label offset in dp, fixed maximum, label count and label formatter).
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

    public void setDrawGridLines(boolean b) {
        drawGridLines = b;
    }

    public void setDrawAxisLine(boolean b) {
        drawAxisLine = b;
    }

    public void setDrawLabels(boolean b) {
        drawLabels = b;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public void setGranularity(float g) {
        // Only stores the step; MPAndroidChart also turns granularity on, and this stub has no
        // flag for that.
        granularity = g;
    }

    public void setYOffset(float dp) {
        // Stored in dp; MPAndroidChart converts the offset to pixels.
        labelSpacingDp = dp;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        maximum = max;
    }

    public void setLabelCount(int count, boolean force) {
        // Only the lower limit of 2 is kept; MPAndroidChart also caps the count at 25.
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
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
