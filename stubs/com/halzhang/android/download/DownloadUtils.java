/*
 * Stand-in for DownloadUtils of the halzhang download library, written from this app's callers.
 */
package com.halzhang.android.download;

public class DownloadUtils {
    public static boolean isStatusSuccess(int status) {
        return f.a(status);
    }
}
