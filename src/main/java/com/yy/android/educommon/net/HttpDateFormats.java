package com.yy.android.educommon.net;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Http format
 */

public class HttpDateFormats {
    /**
     * Pattern for HTTP date headers. Locale.US keeps day and month names in English on any device.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
}
