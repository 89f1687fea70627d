package com.zaltenex.android.hqdns.http;

import android.text.TextUtils;

import com.zaltenex.android.hqdns.IHqHttp;
import com.zaltenex.android.hqdns.error.ResponseException;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Hashtable;

import okhttp3.j;
import okhttp3.m;
import okhttp3.n;
import okhttp3.p;
import okhttp3.s;
import okhttp3.t;
import okhttp3.u;

/**
 * Synchronous HTTP helper. Each call blocks the caller's thread. A response that fails the check
 * throws ResponseException before the body is read, and otherwise the body is parsed with Gson.
 */
public class HttpClientImpl implements IHqHttp {
    private Gson gson;
    private p client;
    private String userAgent;

    public HttpClientImpl(p client, String userAgent) {
        this.client = client;
        this.gson = new Gson();
        this.userAgent = userAgent;
    }

    @Override
    public <T> T get(String url, Hashtable<String, String> headers, Class<T> cls) throws Exception {
        return get(url, null, headers, cls);
    }

    @Override
    public <T> T get(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, Class<T> cls) throws Exception {
        u response = executeGet(url, headers, formData);
        if (!response.d()) {
            throw new ResponseException(response.c(), response.e());
        }
        String result = response.h().g();
        // parse json data to target model
        return gson.fromJson(result, cls);
    }

    @Override
    public <T> T get(String url, Hashtable<String, String> headers, Type type) throws Exception {
        return get(url, null, headers, type);
    }

    @Override
    public <T> T get(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, Type type) throws Exception {
        u response = executeGet(url, headers, formData);
        if (!response.d()) {
            throw new ResponseException(response.c(), response.e());
        }
        String result = response.h().g();
        return gson.fromJson(result, type);
    }

    @Override
    public String get(String url, Hashtable<String, String> headers, Hashtable<String, String> formData) throws Exception {
        u response = executeGet(url, headers, formData);
        if (!response.d()) {
            throw new ResponseException(response.c(), response.e());
        }
        return response.h().g();
    }

    private u executeGet(String url, Hashtable<String, String> headers, Hashtable<String, String> formData) throws Exception {
        // For GET, formData is added to the URL instead of being sent as a body.
        m httpUrl = m.e(url);
        if (formData != null) {
            m.a builder = httpUrl.o();
            // Hashtable gives no stable key order, so parameter order is not fixed. Hashtable also
            // rejects null keys and values, so neither can be passed.
            for (String key : formData.keySet()) {
                builder.a(key, formData.get(key));
            }
            httpUrl = builder.c();
        }

        s.a builder
                = new s.a();
        builder.a(httpUrl);
        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.b(key, headers.get(key));
            }
        }

        if(!TextUtils.isEmpty(userAgent)){
            builder.b("User-Agent", userAgent);
        }

        s request = builder.d();

        return client.newCall(request).execute();
    }

    @Override
    public <T> T post(String url, Hashtable<String, String> headers, Class<T> cls) throws Exception {
        return post(url, null, headers, cls);
    }

    @Override
    public <T> T post(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, Class<T> cls) throws Exception {
        u response = executePost(url, headers, formData);
        if (!response.d()) {
            throw new ResponseException(response.c(), response.e());
        }
        String result = response.h().g();
        // parse json data to target model
        return gson.fromJson(result, cls);
    }

    @Override
    public <T> T post(String url, Hashtable<String, String> headers, Type type) throws Exception {
        return post(url, null, headers, type);
    }

    @Override
    public <T> T post(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, Type type) throws Exception {
        u response = executePost(url, headers, formData);
        if (!response.d()) {
            throw new ResponseException(response.c(), response.e());
        }
        String result = response.h().g();
        return gson.fromJson(result, type);
    }

    @Override
    public String post(String url, Hashtable<String, String> headers, Hashtable<String, String> formData) throws Exception {
        u response = executePost(url, headers, formData);
        if (!response.d()) {
            throw new ResponseException(response.c(), response.e());
        }
        return response.h().g();
    }

    @Override
    public <T> T put(String url, String formData, String mediaType, Class<T> cls) throws Exception {
        // The String argument goes into the jsonData slot and becomes the whole body. No headers
        // or query parameters are added.
        return put(url, null, null, formData, mediaType, cls);
    }

    private u executePost(String url, Hashtable<String, String> headers, Hashtable<String, String> formData) throws Exception {
        m httpUrl = m.e(url);

        // With formData null the request is built without this form body.
        j formBody = null;
        if(formData != null){
            j.a formBuilder = new j.a();
            for (String key : formData.keySet()) {
                formBuilder.a(key, formData.get(key));
            }
            formBody = formBuilder.a();
        }

        s.a builder = new s.a();
        builder.a(httpUrl);
        if(formBody != null){
            builder.a(formBody);
        }
        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.b(key, headers.get(key));
            }
        }

        if(!TextUtils.isEmpty(userAgent)){
            builder.b("User-Agent", userAgent);
        }

        s request = builder.d();
        return client.newCall(request).execute();
    }

    @Override
    public <T> T put(String url, Hashtable<String, String> headers, String formData, String mediaType, Class<T> cls) throws Exception {
        // formData here is the raw body string and is passed through as jsonData.
        return put(url, headers, null, formData, mediaType, cls);
    }

    @Override
    public <T> T put(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, String jsonData, String mediaType, Class<T> cls) throws Exception {
        u response = executePut(url, headers, formData, jsonData, mediaType);
        if (!response.d()) {
            throw new ResponseException(response.c(), response.e());
        }
        String result = response.h().g();
        return gson.fromJson(result, cls);
    }

    @Override
    public <T> T put(String url, String formData, String mediaType, Type type) throws Exception {
        return put(url, null, null, formData, mediaType, type);
    }

    @Override
    public <T> T put(String url, Hashtable<String, String> headers, String formData, String mediaType, Type type) throws Exception {
        return put(url, headers, null, formData, mediaType, type);
    }

    @Override
    public <T> T put(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, String jsonData, String mediaType, Type type) throws Exception {
        u response = executePut(url, headers, formData, jsonData, mediaType);
        if (!response.d()) {
            throw new ResponseException(response.c(), response.e());
        }
        String result = response.h().g();
        return gson.fromJson(result, type);
    }

    /**
     * PUT uses both inputs: the Hashtable formData goes onto the URL, and jsonData is sent as the
     * body with the given mediaType.
     */
    private u executePut(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, String jsonData, String mediaType) throws Exception {
        m httpUrl = m.e(url);
        if (formData != null) {
            m.a builder = httpUrl.o();
            for (String key : formData.keySet()) {
                builder.a(key, formData.get(key));
            }
            httpUrl = builder.c();
        }

        s.a builder = new s.a();
        builder.a(httpUrl);
        // Put JsonData
        builder.c(t.a(n.b(mediaType), jsonData));

        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.b(key, headers.get(key));
            }
        }

        if(!TextUtils.isEmpty(userAgent)){
            builder.b("User-Agent", userAgent);
        }

        s request = builder.d();

        return client.newCall(request).execute();
    }

}
