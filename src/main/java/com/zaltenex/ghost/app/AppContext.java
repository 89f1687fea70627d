/*
 * Keeps one process-wide Context. init must run first with a non-null Context, and only its first
 * call stores the application context. getContext throws IllegalStateException until then.
 */
package com.zaltenex.ghost.app;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("App setup with null activity!");
        }

        if (context == null) {
            // 使用ApplicationContext，防止Activity泄露
            context = ctx.getApplicationContext();
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("App must setup first!");
        }
        return context;
    }
}
