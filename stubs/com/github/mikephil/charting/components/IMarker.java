/*
 * Stand-in for MPAndroidChart's IMarker: what is drawn at a highlighted value.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.b.n;
import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.highlight.d;

public interface IMarker {
    e getOffset();

    void refreshContent(n entry, d highlight);

    void draw(Canvas canvas, float posX, float posY);
}
