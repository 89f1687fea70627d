package com.lorlanex.android.platform.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds where the first number of a text stands, so that it can be styled apart from the words. */
public class PhoneNumberFinder {

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /** {start, end exclusive} of the first number in the text, or null when there is none. */
    public static int[] findNumberRange(String text) {
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = NUMBER.matcher(text);
            if (matcher.find()) {
                return new int[] { matcher.start(), matcher.end() };
            }
        }
        return null;
    }

    /** As findNumberRange, with an empty range at the start when the text holds no number. */
    public static int[] findNumberRangeSafe(String text) {
        int[] range = findNumberRange(text);
        return range == null ? new int[] { 0, 0 } : range;
    }
}
