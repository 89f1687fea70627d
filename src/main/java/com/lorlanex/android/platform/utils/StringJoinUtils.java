/*
 * Comma and custom-separator joins that delegate to StringUtils2.join, so null collections give
 * "".
 */
package com.lorlanex.android.platform.utils;

import java.util.Collection;

public final class StringJoinUtils {

    private StringJoinUtils() {
    }

    public static String join(String separator, Collection<?> items) {
        return StringUtils2.join(separator, items);
    }

    /** 以逗号连接 id。 */
    public static String joinIds(Collection<?> ids) {
        return StringUtils2.join(",", ids);
    }
}
