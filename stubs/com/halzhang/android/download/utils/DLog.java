/*
 * Stand-in for DLog of the halzhang download library: the library's log, handed to the logger the
 * app sets (android.util.Log until then).
 */
package com.halzhang.android.download.utils;

public class DLog {
    public interface IDLog {
        void i(String tag, String msg);

        void d(String tag, String msg);

        void d(String tag, String msg, Throwable tr);

        void w(String tag, String msg);

        void w(String tag, String msg, Throwable tr);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable tr);
    }

    private static volatile IDLog logger;

    public static void setLogger(IDLog l) {
        logger = l;
    }

    public static void i(String tag, String msg) {
        IDLog l = logger;
        if (l != null) l.i(tag, msg); else android.util.Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        IDLog l = logger;
        if (l != null) l.d(tag, msg); else android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        IDLog l = logger;
        if (l != null) l.w(tag, msg); else android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        IDLog l = logger;
        if (l != null) l.e(tag, msg, tr); else android.util.Log.e(tag, msg, tr);
    }
}
