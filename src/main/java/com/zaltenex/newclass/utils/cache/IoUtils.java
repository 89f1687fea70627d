/*
 * Declares only a progress callback for byte copying, given current and total counts.
 */
package com.zaltenex.newclass.utils.cache;

public final class IoUtils {
    public interface CopyListener {
        boolean onBytesCopied(int current, int total);
    }
}
