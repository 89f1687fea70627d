/*
 * Stand-in for MPAndroidChart's image marker (the callers' obfuscated "components.g"): a drawable
 * drawn at the highlighted point moved by getOffset().
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.b.n;
import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.highlight.d;

public class g implements IMarker {
    private final Drawable drawable;
    private final e offset = new e(0, 0);

    public g(Context context, int drawableResourceId) {
        drawable = context.getResources().getDrawable(drawableResourceId, null);
    }

    @Override
    public e getOffset() {
        return offset;
    }

    @Override
    public void refreshContent(n entry, d highlight) {
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        if (drawable == null) {
            return;
        }
        e o = getOffset();
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 12;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 12;
        int saved = canvas.save();
        canvas.translate(posX + o.a, posY + o.b);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
