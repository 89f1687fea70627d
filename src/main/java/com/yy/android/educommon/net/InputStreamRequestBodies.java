/*
 * Wraps an InputStream as an OkHttp request body that streams the data when the request is
 * written.
 */
package com.yy.android.educommon.net;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class InputStreamRequestBodies {

    public static RequestBody create(final MediaType contentType, final InputStream inputStream) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                try {
                    // Length is whatever available() reports at the moment of the call, and 0 when
                    // that call throws.
                    return inputStream.available();
                } catch (IOException e) {
                    return 0L;

                }
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    // Copies the whole stream into the sink and then closes it, so a body built
                    // here can be written only once.
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
