/*
 * Stand-in for ijkplayer's pragma.DebugLog: log lines handed to the logger the app sets
 * (android.util.Log until then).
 */
package tv.danmaku.ijk.media.player.pragma;

import java.util.Locale;

/**
 * Only i, w and ifmt exist here, whereas ijkplayer's DebugLog also offers d, v, e and their fmt
 * forms.
 */
public class DebugLog {
    public interface Logger {
        void d(String tag, String message);

        void v(String tag, String message);

        void i(String tag, String message);

        void w(String tag, String message);

        void e(String tag, String message);
    }

    private static volatile Logger logger;

    public static void setLogger(Logger l) {
        logger = l;
    }

    public static void i(String tag, String msg) {
        Logger l = logger;
        if (l != null) l.i(tag, msg); else android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger l = logger;
        if (l != null) l.w(tag, msg); else android.util.Log.w(tag, msg);
    }

    public static void ifmt(String tag, String fmt, Object... args) {
        i(tag, String.format(Locale.US, fmt, args));
    }
}
