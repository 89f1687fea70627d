// Stand-in for the class platform's whiteboard SDK (outside native module, not served here). Its log
// writer: after init(dir) each line goes to the Android log and to hqwx.log in that folder, which
// the app later collects for feedback; uninit() closes the file.
package com.zaltenex.whiteboard;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class HqwxLog {
    private static Writer out;

    private HqwxLog() {
    }

    public static synchronized void init(String dir) {
        uninit();
        try {
            out = new OutputStreamWriter(new FileOutputStream(new File(dir, "hqwx.log"), true), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w("HqwxLog", "log file not opened: " + e.getMessage());
        }
    }

    public static synchronized void uninit() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // closing only
            }
            out = null;
        }
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
        write("V", tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
        write("D", tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
        write("I", tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
        write("E", tag, message);
    }

    private static synchronized void write(String level, String tag, String message) {
        if (out == null) {
            return;
        }
        try {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            out.write(time + " " + level + "/" + tag + ": " + message + "\n");
            out.flush();
        } catch (IOException e) {
            Log.w("HqwxLog", "log line not written: " + e.getMessage());
        }
    }
}
