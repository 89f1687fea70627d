/*
 * Null-safe emptiness check for collections: a null reference and a collection with no elements
 * both count as empty.
 */
package com.zaltenex.ghost.utils;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
