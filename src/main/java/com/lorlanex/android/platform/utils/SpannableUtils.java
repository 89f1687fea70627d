/*
 * Puts text into a SpannableStringBuilder supplied by the caller and styles the range that
 * PhoneNumberFinder reports, by color and/or a size in dip.
 */
package com.lorlanex.android.platform.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpannableUtils {

    public static void appendStyledText(String sourceText,
            SpannableStringBuilder sb, boolean setSize, int size,
            boolean setColor, int color) {
        // The builder is cleared first, so earlier content and spans in sb are replaced, not
        // extended.
        sb.clear();
        sb.append(sourceText);
        int[] indics = PhoneNumberFinder.findNumberRange(sourceText);
        if (setColor) {
            sb.setSpan(new ForegroundColorSpan(color), indics[0], indics[1],
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (setSize) {
            sb.setSpan(new AbsoluteSizeSpan(size, true), indics[0], indics[1],
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    public static void appendColoredText(String sourceText,
            SpannableStringBuilder sb, int color) {
        // Any exception, whether from the range lookup or from setSpan, is only printed, and sb
        // keeps whatever was written before the failure.
        try {
            sb.clear();
            sb.append(sourceText);
            int[] indics = PhoneNumberFinder.findNumberRangeSafe(sourceText);
            sb.setSpan(new ForegroundColorSpan(color), indics[0], indics[1],
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
