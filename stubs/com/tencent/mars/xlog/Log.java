/*
 * Stand-in for mars xlog's Log: the logging front. Lines go to the implementation set with
 * setLogImp (an Xlog writing to its folder); with none set, to Android's log.
 */
package com.tencent.mars.xlog;

public class Log {
    public interface LogImp {
        void log(int level, String tag, String msg);
    }

    private static volatile LogImp imp;

    public static void setLogImp(LogImp logImp) {
        imp = logImp;
    }

    public static LogImp getImpl() {
        return imp;
    }

    public static void d(String tag, String msg) {
        write(Xlog.LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Xlog.LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Xlog.LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Xlog.LEVEL_ERROR, tag, msg);
    }

    private static void write(int level, String tag, String msg) {
        LogImp l = imp;
        if (l != null) {
            l.log(level, tag, msg);
        } else {
            android.util.Log.println(Xlog.androidPriority(level), tag, String.valueOf(msg));
        }
    }
}
