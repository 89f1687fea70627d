/*
 * Returns obj unchanged, or throws NullPointerException with String.valueOf(message) when obj is
 * null.
 */
package com.lorlanex.android.platform.utils;

import androidx.annotation.NonNull;

public class Preconditions {
    @NonNull
    public static <T> T requireNonNull(T obj, Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }
}
