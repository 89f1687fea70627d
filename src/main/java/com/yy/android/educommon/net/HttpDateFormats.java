/*
 * Holds one shared formatter for HTTP-style dates, fixed to US English names and the GMT time zone
 * by the static block.
 */
package com.yy.android.educommon.net;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Http format
 */

public class HttpDateFormats {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
}
