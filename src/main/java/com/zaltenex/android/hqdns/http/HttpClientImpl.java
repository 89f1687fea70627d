/*
 * Blocking HTTP helper that builds GET, POST and PUT requests on a given OkHttpClient and runs
 * them on the calling thread. Successful bodies come back as strings or as Gson-parsed objects.
 * The public overloads delegate to three builders: GET and PUT put the formData map into the query
 * string, while POST sends it as a URL-encoded form body. A non-empty userAgent is added to every
 * request. Any non-2xx response is closed and reported as a ResponseException carrying its code
 * and message.
 */
package com.zaltenex.android.hqdns.http;

import android.text.TextUtils;

import com.zaltenex.android.hqdns.IHqHttp;
import com.zaltenex.android.hqdns.error.ResponseException;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Hashtable;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientImpl implements IHqHttp {
    private Gson gson;
    private OkHttpClient client;
    private String userAgent;

    public HttpClientImpl(OkHttpClient client, String userAgent) {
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
        Response response = executeGet(url, headers, formData);
        // isSuccessful is true only for codes 200 to 299; anything else, e.g. 304 or 500, is
        // closed to release the connection and then thrown.
        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException(response.code(), response.message());
        }
        // string() reads the whole body into memory and closes it, so this path needs no explicit
        // close.
        String result = response.body().string();
        // parse json data to target model
        return gson.fromJson(result, cls);
    }

    @Override
    public <T> T get(String url, Hashtable<String, String> headers, Type type) throws Exception {
        return get(url, null, headers, type);
    }

    @Override
    public <T> T get(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, Type type) throws Exception {
        Response response = executeGet(url, headers, formData);
        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException(response.code(), response.message());
        }
        String result = response.body().string();
        return gson.fromJson(result, type);
    }

    @Override
    public String get(String url, Hashtable<String, String> headers, Hashtable<String, String> formData) throws Exception {
        Response response = executeGet(url, headers, formData);
        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException(response.code(), response.message());
        }
        return response.body().string();
    }

    private Response executeGet(String url, Hashtable<String, String> headers, Hashtable<String, String> formData) throws Exception {
        // A URL that HttpUrl.parse rejects gives null here, and the build below then fails with an
        // exception instead of sending anything.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (formData != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            // Values are percent-encoded and appended after any parameters already in the URL;
            // Hashtable iteration order is unspecified, so parameter order can differ between
            // calls.
            for (String key : formData.keySet()) {
                builder.addQueryParameter(key, formData.get(key));
            }
            httpUrl = builder.build();
        }

        Request.Builder builder
                = new Request.Builder();
        builder.url(httpUrl);
        if (headers != null) {
            for (String key : headers.keySet()) {
                // addHeader appends rather than replaces, so a "User-Agent" entry in headers plus
                // a non-empty userAgent field yields two User-Agent headers.
                builder.addHeader(key, headers.get(key));
            }
        }

        if(!TextUtils.isEmpty(userAgent)){
            builder.addHeader("User-Agent", userAgent);
        }

        Request request = builder.build();

        // execute() blocks until the response headers arrive, so these methods must not run on the
        // Android main thread.
        return client.newCall(request).execute();
    }

    @Override
    public <T> T post(String url, Hashtable<String, String> headers, Class<T> cls) throws Exception {
        return post(url, null, headers, cls);
    }

    @Override
    public <T> T post(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, Class<T> cls) throws Exception {
        Response response = executePost(url, headers, formData);
        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException(response.code(), response.message());
        }
        String result = response.body().string();
        // parse json data to target model
        return gson.fromJson(result, cls);
    }

    @Override
    public <T> T post(String url, Hashtable<String, String> headers, Type type) throws Exception {
        return post(url, null, headers, type);
    }

    @Override
    public <T> T post(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, Type type) throws Exception {
        Response response = executePost(url, headers, formData);
        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException(response.code(), response.message());
        }
        String result = response.body().string();
        return gson.fromJson(result, type);
    }

    @Override
    public String post(String url, Hashtable<String, String> headers, Hashtable<String, String> formData) throws Exception {
        Response response = executePost(url, headers, formData);
        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException(response.code(), response.message());
        }
        return response.body().string();
    }

    @Override
    public <T> T put(String url, String formData, String mediaType, Class<T> cls) throws Exception {
        // The string called formData here becomes the raw PUT body, and no query map or headers
        // are added.
        return put(url, null, null, formData, mediaType, cls);
    }

    private Response executePost(String url, Hashtable<String, String> headers, Hashtable<String, String> formData) throws Exception {
        HttpUrl httpUrl = HttpUrl.parse(url);

        FormBody formBody = null;
        if(formData != null){
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (String key : formData.keySet()) {
                // FormBody percent-encodes each pair into an application/x-www-form-urlencoded
                // body.
                formBuilder.add(key, formData.get(key));
            }
            formBody = formBuilder.build();
        }

        Request.Builder builder = new Request.Builder();
        builder.url(httpUrl);
        if(formBody != null){
            builder.post(formBody);
        } else {
            // OkHttp needs a body for POST, so without form data an empty body with no content
            // type is sent.
            builder.post(RequestBody.create(null, new byte[0]));
        }
        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }

        if(!TextUtils.isEmpty(userAgent)){
            builder.addHeader("User-Agent", userAgent);
        }

        Request request = builder.build();
        return client.newCall(request).execute();
    }

    @Override
    public <T> T put(String url, Hashtable<String, String> headers, String formData, String mediaType, Class<T> cls) throws Exception {
        return put(url, headers, null, formData, mediaType, cls);
    }

    @Override
    public <T> T put(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, String jsonData, String mediaType, Class<T> cls) throws Exception {
        Response response = executePut(url, headers, formData, jsonData, mediaType);
        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException(response.code(), response.message());
        }
        String result = response.body().string();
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
        Response response = executePut(url, headers, formData, jsonData, mediaType);
        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException(response.code(), response.message());
        }
        String result = response.body().string();
        return gson.fromJson(result, type);
    }

    private Response executePut(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, String jsonData, String mediaType) throws Exception {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // The query map is appended exactly as in executeGet; the request body comes only from
        // jsonData.
        if (formData != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (String key : formData.keySet()) {
                builder.addQueryParameter(key, formData.get(key));
            }
            httpUrl = builder.build();
        }

        Request.Builder builder = new Request.Builder();
        builder.url(httpUrl);
        // Put JsonData
        builder.put(RequestBody.create(MediaType.parse(mediaType), jsonData));

        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }

        if(!TextUtils.isEmpty(userAgent)){
            builder.addHeader("User-Agent", userAgent);
        }

        Request request = builder.build();

        return client.newCall(request).execute();
    }

}
