/*
 * Stand-in for MPAndroidChart's LineDataSet: keeps its entries and the drawing settings the
 * callers set (line mode, circles, line width and colour, highlight lines, fill).
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    Mode mode = Mode.LINEAR;
    boolean drawValues = true;
    boolean drawCircles = true;
    boolean drawFilled;
    /**
     * Starts at 1 here; MPAndroidChart's line data sets start at 2.5.
     */
    float lineWidth = 1f;
    int color = 0xFF8CEAFF;
    boolean drawHorizontalHighlight = true;
    float highlightLineWidth = 0.5f;
    float[] highlightDash;
    int highlightColor = 0xFFBBBBBB;
    Drawable fillDrawable;
    int fillColor = 0xFF8CEAFF;
    int fillAlpha = 85;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getEntryIndex(BaseEntry entry) {
        return entries.indexOf(entry);
    }

    public void setMode(Mode m) {
        mode = m;
    }

    public Mode getMode() {
        return mode;
    }

    public void setDrawValues(boolean b) {
        drawValues = b;
    }

    public void setDrawCircles(boolean b) {
        drawCircles = b;
    }

    public void setDrawFilled(boolean b) {
        drawFilled = b;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setLineWidth(float w) {
        // Stored as given; MPAndroidChart caps it at 10 and converts dp to pixels.
        lineWidth = w;
    }

    public void setColor(int c) {
        color = c;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawHorizontalHighlightIndicator(boolean b) {
        drawHorizontalHighlight = b;
    }

    public void setHighlightLineWidth(float w) {
        // Stored as given; MPAndroidChart converts it from dp to pixels.
        highlightLineWidth = w;
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDash = new float[] {lineLength, spaceLength, phase};
    }

    public void setHighLightColor(int c) {
        highlightColor = c;
    }

    public void setFillDrawable(Drawable d) {
        fillDrawable = d;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public void setFillColor(int c) {
        fillColor = c;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    public float[] getHighlightDash() {
        return highlightDash;
    }

    public boolean isHorizontalHighlightDrawn() {
        return drawHorizontalHighlight;
    }
}
