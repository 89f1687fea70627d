/*
 * Lays text out into a StaticLayout of the given width, with normal alignment, a spacing
 * multiplier of 1 plus spaceExtra, and font padding included.
 */
package com.zaltenex.android.ebookviewsdk;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class StaticLayoutBuilder {

    public StaticLayout createLayout(CharSequence source, TextPaint paint, int width, float spaceExtra) {
        try {
            return buildStaticLayout(source, paint, width, spaceExtra);
        } catch (IndexOutOfBoundsException e) {
            // If laying out the styled text throws IndexOutOfBoundsException, this tries again
            // with a plain String, which drops any spans.
            return buildStaticLayout(source.toString(), paint, width, spaceExtra);
        }
    }

    private StaticLayout buildStaticLayout(CharSequence source, TextPaint paint, int width, float spaceExtra) {
        return new StaticLayout(source, paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1, spaceExtra, true);
    }
}
