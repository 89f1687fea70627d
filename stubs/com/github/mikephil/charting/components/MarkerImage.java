/*
 * Stand-in for MPAndroidChart's MarkerImage: a drawable drawn at the highlighted point moved by
 * getOffset().
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerImage implements IMarker {
    private final Drawable drawable;
    private final MPPointF offset = new MPPointF(0, 0);

    public MarkerImage(Context context, int drawableResourceId) {
        drawable = context.getResources().getDrawable(drawableResourceId, null);
    }

    @Override
    public MPPointF getOffset() {
        return offset;
    }

    @Override
    public void refreshContent(BaseEntry entry, Highlight highlight) {
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        if (drawable == null) {
            return;
        }
        MPPointF o = getOffset();
        // An image with no size of its own is drawn 12 by 12 pixels here; MPAndroidChart has no
        // such fallback.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 12;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 12;
        int saved = canvas.save();
        canvas.translate(posX + o.x, posY + o.y);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
