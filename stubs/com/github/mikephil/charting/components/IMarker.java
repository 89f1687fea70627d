/*
 * Stand-in for MPAndroidChart's IMarker: what is drawn at a highlighted value.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {
    MPPointF getOffset();

    void refreshContent(BaseEntry entry, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
