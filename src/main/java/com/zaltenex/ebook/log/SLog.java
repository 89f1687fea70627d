/*
 * Static logging front end in which both Java callers and the native log pipe end up in a
 * pluggable Logger, filtered by one global level. init gives the native layer a pipe path in the
 * app cache directory and starts a LogPipeReader on it. uninit stops the reader and then the
 * native side. setLogLevel keeps the Java filter and the native threshold the same.
 */
package com.zaltenex.ebook.log;

import android.content.Context;

import java.io.File;

public class SLog {
    private static Logger logger = new DefaultLogger();
    /**
     * Minimum level that is emitted. At WARN (2), d and i return early while w and e pass.
     */
    private static int level = Level.DEBUG;
    private static LogPipeReader reader;
    private static boolean inited = false;

    public interface Level {
        int DEBUG = 0;
        int INFO = 1;
        int WARN = 2;
        int ERROR = 3;
    }

    public interface Logger{
        void d(String tag, String message);

        void i(String tag, String message);

        void w(String tag, String message);

        void e(String tag, String message);
    }

    /**
     * Runs once until uninit is called; later calls return at once. The native side gets the pipe path before
     * the reader starts, because the reader opens the file read-only and its thread ends if the
     * file does not exist yet.
     */
    public static void init(Context appContext){
        if (inited){
            return;
        }
        inited = true;
        // log pipe
        String pipePath = appContext.getCacheDir() + File.separator + "log_pipe";
        nativeInit(pipePath);

        reader = new LogPipeReader(pipePath);
        reader.start();
    }

    public static void uninit(){
        if (!inited){
            return;
        }
        // The reader is stopped before native teardown, and inited is cleared last so that init
        // can run again later.
        reader.stop();
        nativeUninit();
        inited = false;
    }

    public static void setLogger(Logger value){
        logger = value;
    }

    public static void setLogLevel(int value){
        level = value;
        nativeSetLogLevel(level);
    }

    public static void d(String tag, String message){
        if (level > Level.DEBUG){
            return;
        }
        logger.d(tag, message);
    }

    public static void i(String tag, String message){
        if (level > Level.INFO){
            return;
        }
        logger.i(tag, message);
    }

    public static void w(String tag, String message){
        if (level > Level.WARN){
            return;
        }
        logger.w(tag, message);
    }

    public static void e(String tag, String message){
        // At ERROR or any lower level every e call passes, and only a level above 3 silences it.
        if (level > Level.ERROR){
            return;
        }
        logger.e(tag, message);
    }

    // 用于从日志管道接收端进行转发
    protected static void log(int level, String tag, String message){
        // level here is the record's value from the pipe and shadows the static filter. The chosen
        // method still applies the static threshold, and unknown values are logged as debug.
        switch (level){
            case Level.DEBUG: d(tag, message); break;
            case Level.INFO: i(tag, message); break;
            case Level.WARN: w(tag, message); break;
            case Level.ERROR: e(tag, message); break;
            default: d(tag, message); break;
        }
    }

    private static native long nativeInit(String pipePath);
    private static native void nativeSetLogLevel(int level);
    private static native void nativeUninit();

}
