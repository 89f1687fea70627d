/*
 * Calls the portal through an injected IHqHttp rather than Retrofit, building URLs and parameter
 * tables by hand.
 */
package com.velrono.data.server.impl;

import com.velrono.data.ApiConfig;
import androidx.annotation.NonNull;

import com.velrono.data.server.response.ArticleLiveClassRes;
import com.zaltenex.android.hqdns.IHqHttp;

import java.util.Hashtable;

import retrofit2.http.Query;

/**
 * 文章api
 *
 */
public class ServerArticleApiImpl implements IServerArticleApi {

    private IHqHttp http;

    private String buildUrl(@NonNull String url) {
        return ApiConfig.PORTAL_URL + url;
    }

    private Hashtable<String, String> newParams() {
        return new Hashtable<>();
    }

    /**
     * Skips null values and stores the rest as String.valueOf text, so the int 5 becomes the
     * string 5.
     */
    private void putParam(Hashtable<String, String> params, String k, Object v) {
        if (v == null) {
            return;
        }
        String ke = k;
        String va = String.valueOf(v);
        params.put(ke, va);
    }

    public ServerArticleApiImpl(IHqHttp http) {
        this.http = http;
    }

    /**
     * The Query annotation is only metadata here because the request is built by hand. Hashtable
     * rejects null values, which putParam filters out beforehand.
     */
    @Override
    public ArticleLiveClassRes getArticleLiveClassRes(@Query("examId") int examId) throws Exception {
        String url = buildUrl("/zhibo/api/live_class");
        Hashtable<String, String> params = newParams();
        putParam(params, "examId", examId);
        return http.get(url, params, ArticleLiveClassRes.class);
    }
}
