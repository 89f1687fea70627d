/*
 * Serves exam, index, activity and banner data from the IO portal host. Each request method
 * prefixes its path with ApiConfig.IO_PORTAL_URL, fills a table from newParams and calls the
 * shared IHqHttp get with the class to parse the response into.
 */
package com.velrono.data.server.impl;

import com.velrono.data.ApiConfig;
import androidx.annotation.NonNull;

import com.velrono.data.server.AbstractServerApi;
import com.velrono.data.server.response.ActivityRes;
import com.velrono.data.server.response.ExamTimeRes;
import com.velrono.data.server.response.HomeBannerRes;
import com.velrono.data.server.response.IndexRes;
import com.velrono.data.server.response.TrivalRes;
import com.zaltenex.android.hqdns.IHqHttp;

import java.util.Hashtable;

import retrofit2.http.Query;

/**
 * zaltenex_io api
 *
 */
public class ZaltenexIoApiImpl extends AbstractServerApi implements IZaltenexIo98809Api {

    /**
     * A field initializer runs after the superclass constructor returns, so this copies whatever
     * httpClient the superclass holds once super(http, appId, appKey) has finished.
     */
    private final IHqHttp http = httpClient;

    @Override
    public Hashtable<String, String> newParams() {
        return super.newParams();
    }

    public ZaltenexIoApiImpl(IHqHttp http, String appId, String appKey) {
        super(http, appId, appKey);
    }

    /**
     * Plain concatenation adds no separator, so each path passed in starts with a slash.
     */
    @Override
    public String getUrl(@NonNull String url) {
        return ApiConfig.IO_PORTAL_URL + url;
    }

    /**
     * Each int is written with String.valueOf, so id 12 is sent as 12; nothing is range-checked
     * before the request.
     */
    @Override
    public ExamTimeRes getExamTime(@Query("id") int id) throws Exception {
        String url = getUrl("/mobile/v1/exam/time");
        Hashtable<String, String> params = newParams();
        params.put("id", String.valueOf(id));
        return http.get(url, params, ExamTimeRes.class);
    }

    @Override
    public IndexRes getIndex(@Query("examid") int examId) throws Exception {
        String url = getUrl("/mobile/v2/index/gets");
        Hashtable<String, String> params = newParams();
        params.put("examid", String.valueOf(examId));
        return http.get(url, params, IndexRes.class);
    }

    /**
     * Sends only the parameters that newParams supplies, with no extra values.
     */
    @Override
    public ActivityRes getActivity() throws Exception {
        String url = getUrl("/mobile/v2/activity/gets");
        Hashtable<String, String> params = newParams();
        return http.get(url, params, ActivityRes.class);
    }

    /**
     * limit and pos are sent as given, so a limit of zero or less is passed unchanged to the
     * server.
     */
    @Override
    public HomeBannerRes getHomeBanner(@Query("examid") int examId, @Query("limit") int limit, @Query("pos") int pos
    ) throws Exception {
        String url = getUrl("/mobile/v2/banner/gets");
        Hashtable<String, String> params = newParams();
        params.put("examid", String.valueOf(examId));
        params.put("limit", String.valueOf(limit));
        params.put("pos", String.valueOf(pos));
        return http.get(url, params, HomeBannerRes.class);
    }

    @Override
    public IndexRes getIndex() {
        return null;
    }

    @Override
    public TrivalRes getTrival(@Query("categoryId") int categoryId, @Query("examId") int examId, @Query("page") int page) {
        return null;
    }
}
