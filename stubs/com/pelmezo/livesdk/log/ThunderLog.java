// Stand-in for the Thunder live/RTC SDK (outside native SDK, not served here). Its log: lines go
// to the Android log under the caller's tag.
package com.pelmezo.livesdk.log;

import android.util.Log;

public final class ThunderLog {
    private static final String TAG = "ThunderLog";

    private ThunderLog() {
    }

    public static boolean isInfoValid() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void release(String tag, String message) {
        Log.i(tag, message);
    }
}
