package com.zaltenex.ebook.log;

import android.util.Log;

/**
 * Logger used until the host sets its own: writes to the Android log.
 */
public class DefaultLogger implements SLog.Logger {
    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
