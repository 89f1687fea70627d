/*
 * Performs a blocking HTTP GET of one fixed URL and returns the body decoded as UTF-8. Each
 * fetch() opens its own connection and always disconnects it in finally. Any status outside 2xx
 * throws an IOException carrying the code and URL, and network failures propagate as IOException.
 */
package com.zaltenex.ijkconfig.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the body of a URL as text (UTF-8).
 */
public class HttpTextFetcher {
    /**
     * In milliseconds: 10 seconds each for connecting and for reading.
     */
    private static final int TIMEOUT = 10000;
    private final String url;

    public HttpTextFetcher(String url) {
        this.url = url;
    }

    public String fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            int code = connection.getResponseCode();
            // For example, 304 or 404 throws here before any body is read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Only n bytes are copied per pass, because the final read usually fills part of
                // the buffer.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
