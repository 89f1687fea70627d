/*
 * Stand-in for DownloadUtils of the halzhang download library, written from this app's callers.
 */
package com.halzhang.android.download;

public class DownloadUtils {
    /** Whether the status code is a success (2xx). */
    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }
}
