/*
 * Draws an inline image centred on the text line's ascent-to-descent band instead of resting it on
 * the baseline.
 */
package com.zaltenex.newclass.faq.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // This is the midpoint of the glyph band minus half the image height. For example, y=100,
        // ascent=-40 and descent=10 give 85, so a 20px-tall image is drawn from 75 to 95.
        int transY = (y + fm.descent + y + fm.ascent)/2 - drawable.getBounds().bottom/2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
