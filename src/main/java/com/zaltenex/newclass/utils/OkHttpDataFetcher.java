/*
 * Fetches a Glide image url through OkHttp and returns the response body as a stream tied to its
 * declared length. openStream sends a blocking request with the url's headers and keeps the stream
 * and body in fields, so cleanup can close them afterwards; an instance therefore serves one load
 * at a time.
 */
package com.zaltenex.newclass.utils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpDataFetcher implements DataFetcher<InputStream> {

    private final OkHttpClient client;
    private final GlideUrl glideUrl;
    private InputStream responseStream;
    private ResponseBody responseBody;

    public OkHttpDataFetcher(OkHttpClient client, GlideUrl glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        return openStream(priority);
    }

    public InputStream openStream(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();

        // execute() blocks until the response headers arrive, so this has to run off the main
        // thread, as Glide does for loadData.
        Response response = client.newCall(request).execute();
        responseBody = response.body();
        // Non-2xx codes close the body to release the connection and surface as an IOException
        // carrying the code, e.g. "Request failed with code: 404".
        if (!response.isSuccessful()) {
            if (responseBody != null) {
                responseBody.close();
            }
            throw new IOException("Request failed with code: " + response.code());
        }

        long contentLength = responseBody.contentLength();
        // contentLength is -1 when the server sent no length.
        responseStream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return responseStream;
    }

    @Override
    public void cleanup() {
        // Each close has its own catch, so a failure closing the stream still lets the body be
        // closed.
        if (responseStream != null) {
            try {
                responseStream.close();
            } catch (IOException e) {
                // ignore
            }
        }

        if (responseBody != null) {
            try {
                responseBody.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public String getId() {
        return glideUrl.getCacheKey();
    }

    @Override
    public void cancel() {

    }

}
