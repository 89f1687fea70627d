/*
 * Implements the live-broadcast queries as RxJava 1 observables. On each subscription they build a
 * URL under the live host, fill a parameter table from newParams and run a blocking GET on the
 * inherited HTTP client. The parsed result is emitted once and followed by onCompleted, and any
 * exception from filling the table, the request or parsing goes to onError. Unlike the points-mall
 * client, parameters are put straight into the Hashtable. A null String argument therefore makes
 * put throw, and the subscriber receives a NullPointerException instead of a response.
 */
package com.velrono.data.server.liveinfo;

import com.velrono.data.ApiConfig;
import androidx.annotation.NonNull;

import com.velrono.data.server.AbstractServerApi;
import com.velrono.data.server.liveinfo.response.AllLiveListItemRes;
import com.velrono.data.server.liveinfo.response.CategoryLiveListItemRes;
import com.velrono.data.server.liveinfo.response.GoodsLiveDetailRes;
import com.velrono.data.server.liveinfo.response.GoodsLiveSubscribeRes;
import com.velrono.data.server.liveinfo.response.LiveCategoryListRes;
import com.velrono.data.server.response.NewBannerRes;
import com.zaltenex.android.hqdns.IHqHttp;

import java.util.Hashtable;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds no per-request state; the only field is the fixed URL prefix.
 */
public class LiveInfoApiClient extends AbstractServerApi implements ILiveInfoApi {
    //直播接口地址
    private final static String LIVE_BASE_URL = ApiConfig.API_HOST + "/live";

    public LiveInfoApiClient(IHqHttp httpClient, String apiVersion, String appChannel) {
        super(httpClient, apiVersion, appChannel);
    }

    /**
     * LIVE_BASE_URL already ends in "/live" and every path here starts with "/live/", so
     * "/live/getAll" becomes API_HOST + "/live/live/getAll".
     */
    @Override
    public String getUrl(@NonNull String path) {
        return LIVE_BASE_URL + path;
    }

    @Override
    public Observable<LiveCategoryListRes> getLiveCategoryList(final String intentId) {
        return Observable.create(new Observable.OnSubscribe<LiveCategoryListRes>() {
            @Override
            public void call(final Subscriber<? super LiveCategoryListRes> subscriber) {
                try {
                    String url = getUrl("/live/getLiveCategoryList");
                    Hashtable<String, String> params = newParams();
                    // A null intentId fails here through Hashtable's null check and is reported
                    // through onError, so no request is sent.
                    params.put("intentId", intentId);
                    LiveCategoryListRes response = httpClient.get(url, params, LiveCategoryListRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<AllLiveListItemRes> getAllLive(final String intentId, final int from, final int rows, final int pageSize, final String zaltenex_token) {
        return Observable.create(new Observable.OnSubscribe<AllLiveListItemRes>() {
            @Override
            public void call(final Subscriber<? super AllLiveListItemRes> subscriber) {
                try {
                    String url = getUrl("/live/getAll");
                    Hashtable<String, String> params = newParams();
                    params.put("intentId", intentId);
                    // All three paging values are sent even when they are zero, and pageSize
                    // travels as a separate field from rows.
                    params.put("from", String.valueOf(from));
                    params.put("rows", String.valueOf(rows));
                    params.put("pageSize", String.valueOf(pageSize));
                    params.put("zaltenex_token", zaltenex_token);
                    AllLiveListItemRes response = httpClient.get(url, params, AllLiveListItemRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<CategoryLiveListItemRes> getLiveBySecondCategory(final int secondCategoryId, final int from, final int rows, final String zaltenex_token) {
        return Observable.create(new Observable.OnSubscribe<CategoryLiveListItemRes>() {
            @Override
            public void call(Subscriber<? super CategoryLiveListItemRes> subscriber) {
                try {
                    String url = getUrl("/live/getLive");
                    Hashtable<String, String> params = newParams();
                    params.put("from", String.valueOf(from));
                    params.put("rows", String.valueOf(rows));
                    // The key is spelled with an upper-case S here, while getLiveBannerList sends
                    // secondCategoryId; keys go out exactly as written.
                    params.put("SecondCategoryId", String.valueOf(secondCategoryId));
                    params.put("zaltenex_token", zaltenex_token);
                    CategoryLiveListItemRes response = httpClient.get(url, params, CategoryLiveListItemRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<NewBannerRes> getLiveBannerList(final int secondCategoryId, final int pageSize) {
        return Observable.create(new Observable.OnSubscribe<NewBannerRes>() {
            @Override
            public void call(Subscriber<? super NewBannerRes> subscriber) {
                try {
                    String url = getUrl("/live/getBannerList");
                    Hashtable<String, String> params = newParams();
                    params.put("secondCategoryId", String.valueOf(secondCategoryId));
                    // pageSize is optional: a value of 0 or less omits it, so only
                    // secondCategoryId is sent.
                    if (pageSize > 0) {
                        params.put("pageSize", String.valueOf(pageSize));
                    }
                    NewBannerRes response = httpClient.get(url, params, NewBannerRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<GoodsLiveDetailRes> getGoodsLiveDetailInfo(final int id, final String zaltenex_token) {
        return Observable.create(new Observable.OnSubscribe<GoodsLiveDetailRes>() {
            @Override
            public void call(Subscriber<? super GoodsLiveDetailRes> subscriber) {
                try {
                    String url = getUrl("/live/getLiveDetail");
                    Hashtable<String, String> params = newParams();
                    // The int id is sent as decimal text together with the token, which must not
                    // be null.
                    params.put("id", String.valueOf(id));
                    params.put("zaltenex_token", zaltenex_token);
                    GoodsLiveDetailRes response = httpClient.get(url, params, GoodsLiveDetailRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<GoodsLiveSubscribeRes> subscribeGoodsLive(final int id, final String zaltenex_token) {
        return Observable.create(new Observable.OnSubscribe<GoodsLiveSubscribeRes>() {
            @Override
            public void call(Subscriber<? super GoodsLiveSubscribeRes> subscriber) {
                try {
                    // The subscribe action is an ordinary GET carrying the live id and token, and
                    // it is repeated each time this observable is subscribed to.
                    String url = getUrl("/live/subscribe");
                    Hashtable<String, String> params = newParams();
                    params.put("id", String.valueOf(id));
                    params.put("zaltenex_token", zaltenex_token);
                    GoodsLiveSubscribeRes response = httpClient.get(url, params, GoodsLiveSubscribeRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
