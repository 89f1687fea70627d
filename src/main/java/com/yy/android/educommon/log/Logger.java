/*
 * Formats log calls into a tag and a message and writes them to logcat. When a log directory is
 * set and xlog is off, it also appends a line to a dated file. Configuration lives in static
 * fields set by init; until init runs, debug output is on and no file is written. Every level
 * method, including the many aliases, ends in write, which builds the tag with tagOf and the text
 * with message.
 */
package com.yy.android.educommon.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * 日志工具：tag 可以是字符串、类或任意对象（取其类名）；
 * 参数为 消息[, 格式参数...][, 异常] 或 单个异常。
 */
public class Logger {

    /**
     * Written into each file line inside square brackets. It is an empty string, not null, when
     * unset.
     */
    private static String userId = "";
    private static String logDir = "";
    private static String prefix = "";
    /**
     * True until init says otherwise, so debug calls made before init reach logcat.
     */
    private static boolean debug = true;
    /**
     * When true, write skips the plain log file and only logcat receives the line.
     */
    private static boolean xlogEnabled;

    private Logger() {
    }

    /**
     * @param uid     当前用户
     * @param dir     写日志文件的子目录（空则不写文件）
     * @param name    日志文件名前缀
     * @param isDebug 是否输出 debug 级别
     * @param xlog    是否使用 xlog 写日志
     */
    public static void init(String uid, String dir, String name, boolean isDebug, boolean xlog) {
        userId = uid == null ? "" : uid;
        logDir = dir == null ? "" : dir;
        prefix = name == null ? "" : name;
        debug = isDebug;
        xlogEnabled = xlog;
    }

    public static boolean isXlogEnabled() {
        return xlogEnabled;
    }

    public static boolean isXLogEnabled() {
        return xlogEnabled;
    }

    public static String getLogFileName(Date date) {
        // Result is the prefix, then yyyy-MM-dd, then ".log", with no separator after the prefix.
        // Locale.US keeps the digits ASCII whatever the device locale, and a new formatter per
        // call avoids sharing SimpleDateFormat between threads.
        return prefix + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) + ".log";
    }

    public static String getXLogFileName(String namePrefix, Date date) {
        // Unlike getLogFileName, this takes the prefix as an argument, puts an underscore before
        // the date and uses yyyyMMdd with no dashes.
        return namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(date) + ".xlog";
    }

    public static void debug(Object tag, Object... args) {
        if (debug) {
            write(Log.DEBUG, tag, args);
        }
    }

    public static void d(Object tag, Object... args) {
        debug(tag, args);
    }

    public static void logDebug(Object tag, Object... args) {
        debug(tag, args);
    }

    public static void info(Object tag, Object... args) {
        write(Log.INFO, tag, args);
    }

    public static void i(Object tag, Object... args) {
        info(tag, args);
    }

    public static void log(Object tag, Object... args) {
        info(tag, args);
    }

    public static void logMessage(Object tag, Object... args) {
        info(tag, args);
    }

    public static void warn(Object tag, Object... args) {
        write(Log.WARN, tag, args);
    }

    public static void w(Object tag, Object... args) {
        warn(tag, args);
    }

    public static void error(Object tag, Object... args) {
        write(Log.ERROR, tag, args);
    }

    public static void e(Object tag, Object... args) {
        error(tag, args);
    }

    public static void logError(Object tag, Object... args) {
        error(tag, args);
    }

    public static void logThrowable(Object tag, Object... args) {
        error(tag, args);
    }

    public static void logThrowableWithMessage(Object tag, Object... args) {
        error(tag, args);
    }

    public static void logException(Object tag, Object... args) {
        error(tag, args);
    }

    public static void exception(Object tag, Object... args) {
        error(tag, args);
    }

    public static void errorWithCause(Object tag, Object... args) {
        error(tag, args);
    }

    public static void logCrash(Thread thread, Throwable ex) {
        // The thread name is passed as the message and the throwable last, so message appends its
        // stack trace. There are no format arguments, because end is 1 once the throwable is taken
        // off.
        write(Log.ERROR, "Crash", new Object[]{"thread " + (thread == null ? "" : thread.getName()), ex});
    }

    static String tagOf(Object tag) {
        String t;
        if (tag == null) {
            t = "";
        } else if (tag instanceof String) {
            t = (String) tag;
        } else if (tag instanceof Class) {
            t = ((Class<?>) tag).getSimpleName();
        } else {
            t = tag.getClass().getSimpleName();
        }
        // Anonymous classes have an empty simple name, so they fall back to "Logger" like null or
        // empty tags.
        return TextUtils.isEmpty(t) ? "Logger" : t;
    }

    /** 组装消息：首个参数为格式或消息，其余为格式参数，最后一个异常附上堆栈。 */
    static String message(Object[] args) {
        if (args == null || args.length == 0) {
            return "";
        }
        Throwable thr = null;
        int end = args.length;
        // Only the last argument is treated as the throwable. A Throwable earlier in the list is
        // formatted as an ordinary argument.
        if (args[end - 1] instanceof Throwable) {
            thr = (Throwable) args[end - 1];
            end--;
        }
        StringBuilder sb = new StringBuilder();
        // end is 0 when the only argument is a throwable, so the message is just its stack trace.
        if (end > 0) {
            String first = String.valueOf(args[0]);
            if (end > 1) {
                Object[] fmtArgs = new Object[end - 1];
                System.arraycopy(args, 1, fmtArgs, 0, end - 1);
                try {
                    // For example, ("%d items", 3) gives "3 items". A mismatched format such as
                    // ("%d", "x") throws IllegalFormatException and falls back to the raw text
                    // with each argument appended after a space, giving "%d x". Extra arguments
                    // with no matching specifier are dropped by String.format without an error.
                    sb.append(String.format(Locale.getDefault(), first, fmtArgs));
                } catch (IllegalFormatException ex) {
                    sb.append(first);
                    for (Object o : fmtArgs) {
                        sb.append(' ').append(o);
                    }
                }
            } else {
                sb.append(first);
            }
        }
        if (thr != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // The stack trace goes after the message, with a newline between them only when there
            // is a message.
            thr.printStackTrace(pw);
            pw.flush();
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(sw);
        }
        return sb.toString();
    }

    private static void write(int level, Object tag, Object[] args) {
        String t = tagOf(tag);
        String msg = message(args);
        // Logcat receives every call that reaches write; debug filtering already happened in
        // debug().
        Log.println(level, t, msg);
        if (!xlogEnabled && !TextUtils.isEmpty(logDir)) {
            try {
                // Each file line reads level letter/tag [userId] message. For example, a crash
                // before init gives "E/Crash [] thread main" followed by the stack trace.
                LogFileWriter.write(logDir, getLogFileName(new Date()),
                        levelName(level) + "/" + t + " [" + userId + "] " + msg);
            } catch (IOException | RuntimeException ignored) {
                // 写文件失败时只保留 logcat 输出
            }
        }
    }

    /**
     * Any level other than DEBUG, INFO and WARN, including VERBOSE or ASSERT, is labelled E.
     */
    private static String levelName(int level) {
        switch (level) {
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            default:
                return "E";
        }
    }
}
