/*
 * Stand-in for mars xlog's Xlog (a native log writer); it loads no native library. appenderOpen
 * sets the level, the log folder and the file name prefix; each line at or above the level is
 * appended, as plain text ("time level/tag: message"), to <logDir>/<prefix>_<yyyyMMdd>.xlog
 * (prefix "xlog" when empty) from one writer thread (the async mode) or at once (sync mode), and
 * also to Android's log while the console is open. The cache folder and public key are kept only.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Xlog implements Log.LogImp {
    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final String[] NAMES = {"V", "D", "I", "W", "E", "F"};
    private static volatile int level = LEVEL_NONE;
    private static volatile int mode = AppednerModeAsync;
    private static volatile File logDir;
    private static volatile String cacheDir;
    private static volatile String prefix = "xlog";
    private static volatile boolean console;
    private static ExecutorService writer;

    public static synchronized void appenderOpen(int lvl, int appendMode, String dir, String cache, String namePrefix, int cacheDays, String pubKey) {
        level = lvl;
        mode = appendMode;
        logDir = new File(dir);
        cacheDir = cache;
        prefix = namePrefix == null || namePrefix.isEmpty() ? "xlog" : namePrefix;
        logDir.mkdirs();
        if (writer == null) {
            writer = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "xlog-writer");
                t.setDaemon(true);
                return t;
            });
        }
    }

    public static synchronized void appenderClose() {
        level = LEVEL_NONE;
        if (writer != null) {
            writer.shutdown();
            writer = null;
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        console = open;
    }

    public static void setLogLevel(int lvl) {
        level = lvl;
    }

    static int androidPriority(int lvl) {
        return Math.max(android.util.Log.VERBOSE, Math.min(android.util.Log.ASSERT, lvl + 2));
    }

    /** The file lines of a given day go to. */
    public static File fileFor(Date day) {
        return new File(logDir, prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(day) + ".xlog");
    }

    @Override
    public void log(int lvl, String tag, String msg) {
        if (console) {
            android.util.Log.println(androidPriority(lvl), tag, String.valueOf(msg));
        }
        if (lvl < level || logDir == null) {
            return;
        }
        final Date now = new Date();
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + NAMES[Math.max(0, Math.min(NAMES.length - 1, lvl))] + "/" + tag + ": " + msg + "\n";
        Runnable append = () -> {
            try (Writer w = new OutputStreamWriter(new FileOutputStream(fileFor(now), true), StandardCharsets.UTF_8)) {
                w.write(line);
            } catch (IOException e) {
                android.util.Log.w("Xlog", "cannot write log line", e);
            }
        };
        ExecutorService ex;
        synchronized (Xlog.class) {
            ex = writer;
        }
        if (mode == AppednerModeAsync && ex != null) {
            ex.execute(append);
        } else {
            append.run();
        }
    }
}
