package io.vov.vitamio.utils;

/**
 * Player log: the first argument names where the line comes from, the second is the text.
 */
public class Log {
    public static final String TAG = "Vitamio";

    public static void d(String tag, String msg) {
        android.util.Log.d(TAG, tag + " " + msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(TAG, tag + " " + msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(TAG, tag + " " + msg);
    }
}
