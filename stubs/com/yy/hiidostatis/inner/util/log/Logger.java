// Stand-in for the YY statistics SDK's log helper (outside code, not served here): writes to the
// Android log, tagged with the caller's class name; the message is a String.format pattern.
package com.yy.hiidostatis.inner.util.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(Object caller, String format, Object... args) {
        Log.d(tag(caller), text(format, args));
    }

    public static void error(Object caller, String format, Object... args) {
        Log.e(tag(caller), text(format, args));
    }

    private static String tag(Object caller) {
        if (caller == null) {
            return "hiido";
        }
        Class<?> c = caller instanceof Class ? (Class<?>) caller : caller.getClass();
        return c.getSimpleName();
    }

    private static String text(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
