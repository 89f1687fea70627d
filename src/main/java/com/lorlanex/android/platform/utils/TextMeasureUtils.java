/*
 * Returns the pixel width of the text's glyph bounds under textPaint and writes those bounds into
 * rect; empty text gives 0 and leaves rect untouched.
 */
package com.lorlanex.android.platform.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

public class TextMeasureUtils {
    public static int measureTextWidth(String text, Paint textPaint, Rect rect) {

        if (TextUtils.isEmpty(text)) return 0;
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }
}
