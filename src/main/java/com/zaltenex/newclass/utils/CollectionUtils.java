/*
 * Treats a null collection and an empty collection as the same empty case.
 */
package com.zaltenex.newclass.utils;

import java.util.Collection;

public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
