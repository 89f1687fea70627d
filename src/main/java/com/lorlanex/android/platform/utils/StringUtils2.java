/*
 * Joins collections or long arrays into one string with a separator, returning "" for null or
 * empty input.
 */
package com.lorlanex.android.platform.utils;

import java.util.Collection;

public final class StringUtils2 {

    private StringUtils2() {
    }

    /** 用 separator 连接各项；空集合得到空串。 */
    public static String join(String separator, Collection<?> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            boolean first = true;
            // The first flag, not the builder length, decides the separator, so an empty first
            // item still gets one: ["", "a"] with "," gives ",a".
            for (Object o : items) {
                if (!first) {
                    sb.append(separator);
                }
                first = false;
                // Elements go through String.valueOf, so a null item appears as "null".
                sb.append(o);
            }
        }
        return sb.toString();
    }

    /** 用 separator 连接各个 id。 */
    public static String join(String separator, long[] items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (long item : items) {
                // Length works as the test here because every long adds at least one character:
                // {1, 2, 3} with "," gives "1,2,3".
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /** 以逗号连接各项。 */
    public static String listToString(Collection<?> items) {
        return join(",", items);
    }
}
