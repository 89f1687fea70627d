/*
 * Implements the points-mall calls as RxJava 1 observables on top of the HTTP client inherited
 * from AbstractServerApi. Each method builds a URL with getUrl, fills a parameter table from
 * newParams through putIfNotNull, and runs a blocking GET whose body is parsed into the named
 * response class. Nothing runs when the observable is created. The request is made on every
 * subscription, on the subscribing thread, and ends with one onNext followed by onCompleted, or
 * with onError if anything in the try block throws. The class declares no fields, so calls share
 * only what the base class holds.
 */
package com.velrono.data.server.integration;

import androidx.annotation.NonNull;

import com.velrono.data.ApiConfig;
import com.velrono.data.server.AbstractServerApi;
import com.velrono.data.server.integration.response.CreditRatioRes;
import com.velrono.data.server.integration.response.IntegrationCategoryListRes;
import com.velrono.data.server.integration.response.IntegrationCoastListRes;
import com.velrono.data.server.integration.response.IntegrationCourseDetailBeanRes;
import com.velrono.data.server.integration.response.IntegrationGoodsDetailRes;
import com.velrono.data.server.integration.response.IntegrationGoodsListRes;
import com.velrono.data.server.integration.response.IntegrationGoodsMultiSpecRes;
import com.velrono.data.server.integration.response.IntegrationTaskListRes;
import com.velrono.data.server.integration.response.IntegrationUserCreditRes;
import com.zaltenex.android.hqdns.IHqHttp;
import com.lorlanex.android.platform.server.BaseRes;

import java.util.Hashtable;

import rx.Observable;
import rx.Subscriber;

/**
 * 积分商城
 */
public class IntegrationApiClient extends AbstractServerApi implements IntegrationApi {

    /**
     * Hands the HTTP client, API version and channel to AbstractServerApi, which supplies the
     * httpClient field that every request below reads.
     */
    public IntegrationApiClient(IHqHttp httpClient, String apiVersion, String appChannel) {
        super(httpClient, apiVersion, appChannel);
    }

    /**
     * Each path is appended to ApiConfig.BASE_URL with no separator inserted, so every path passed
     * in starts with a slash; "/uc/credit/userCredit" yields BASE_URL followed by exactly that
     * text.
     */
    @Override
    public String getUrl(@NonNull String path) {
        return ApiConfig.BASE_URL + path;
    }

    @Override
    public Observable<IntegrationTaskListRes> getIntegrationTaskList(final String zaltenex_token, final int type) {
        // The body below is deferred and runs once per subscriber, so subscribing twice to the
        // same observable sends two requests.
        return Observable.create(new Observable.OnSubscribe<IntegrationTaskListRes>() {
            @Override
            public void call(Subscriber<? super IntegrationTaskListRes> subscriber) {
                try {
                    String url = getUrl("/uc/credit/getCreditTask");
                    Hashtable<String, String> params = newParams();
                    // The int is boxed before it reaches putIfNotNull, so it is never skipped;
                    // type 2 is sent as the text "2".
                    putIfNotNull(params, "type", type);
                    // A null token is left out of the table instead of being stored, because
                    // putIfNotNull filters nulls that Hashtable would reject.
                    putIfNotNull(params, "zaltenex_token", zaltenex_token);
                    // This is a blocking call; a network or parse failure throws here and is
                    // routed to onError below rather than escaping the subscription.
                    IntegrationTaskListRes response = httpClient.get(url, params, IntegrationTaskListRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
    @Override
    public Observable<IntegrationGoodsListRes> getIntegrationGoodsList(final String zaltenex_token, final int type, final int secondCategory) {
        return Observable.create(new Observable.OnSubscribe<IntegrationGoodsListRes>() {
            @Override
            public void call(Subscriber<? super IntegrationGoodsListRes> subscriber) {
                try {
                    String url = getUrl("/uc/credit/getExchangeList");
                    Hashtable<String, String> params = newParams();
                    putIfNotNull(params, "type", type);
                    putIfNotNull(params, "zaltenex_token", zaltenex_token);
                    // Only a positive category narrows the list. With secondCategory 0 the request
                    // carries just type and the token, while 5 adds secondCategory=5.
                    if (secondCategory > 0) {
                        putIfNotNull(params, "secondCategory", secondCategory);
                    }
                    IntegrationGoodsListRes response = httpClient.get(url, params, IntegrationGoodsListRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<IntegrationUserCreditRes> getUserIntegration(final String zaltenex_token) {
        return Observable.create(new Observable.OnSubscribe<IntegrationUserCreditRes>() {
            @Override
            public void call(Subscriber<? super IntegrationUserCreditRes> subscriber) {
                try {
                    String url = getUrl("/uc/credit/userCredit");
                    Hashtable<String, String> params = newParams();
                    putIfNotNull(params, "zaltenex_token", zaltenex_token);
                    IntegrationUserCreditRes response = httpClient.get(url, params, IntegrationUserCreditRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<BaseRes> submitIntegrationTask(final String zaltenex_token, final int id) {
        return Observable.create(new Observable.OnSubscribe<BaseRes>() {
            @Override
            public void call(Subscriber<? super BaseRes> subscriber) {
                try {
                    String url = getUrl("/uc/credit/finishCreditTask");
                    Hashtable<String, String> params = newParams();
                    // Finishing a task goes out as a GET like the read calls, carrying only the
                    // task id and the token.
                    putIfNotNull(params, "id", id);
                    putIfNotNull(params, "zaltenex_token", zaltenex_token);
                    BaseRes response = httpClient.get(url, params, BaseRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<IntegrationCoastListRes> getIntegrationCoastInfoList(final String zaltenex_token, final int from, final int rows) {
        return Observable.create(new Observable.OnSubscribe<IntegrationCoastListRes>() {
            @Override
            public void call(Subscriber<? super IntegrationCoastListRes> subscriber) {
                try {
                    String url = getUrl("/uc/credit/getUserCreditList");
                    Hashtable<String, String> params = newParams();
                    // Paging is by offset: from is the starting row and rows is the count, so from
                    // 20 with rows 10 asks for ten rows starting at offset 20.
                    putIfNotNull(params, "from", from);
                    putIfNotNull(params, "rows", rows);
                    putIfNotNull(params, "zaltenex_token", zaltenex_token);
                    IntegrationCoastListRes response = httpClient.get(url, params, IntegrationCoastListRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<BaseRes> exchangeIntegrationGoods(final String zaltenex_token, final long id) {
        return Observable.create(new Observable.OnSubscribe<BaseRes>() {
            @Override
            public void call(Subscriber<? super BaseRes> subscriber) {
                try {
                    String url = getUrl("/uc/credit/exchange");
                    Hashtable<String, String> params = newParams();
                    // The long id is converted to its full decimal text, so 1234567890123 is sent
                    // whole with no int truncation.
                    putIfNotNull(params, "id", id);
                    putIfNotNull(params, "zaltenex_token", zaltenex_token);
                    BaseRes response = httpClient.get(url, params, BaseRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<IntegrationGoodsDetailRes> getIntegrationGoodsDetail(final String zaltenex_token, final long goodsId) {
        return Observable.create(new Observable.OnSubscribe<IntegrationGoodsDetailRes>() {
            @Override
            public void call(Subscriber<? super IntegrationGoodsDetailRes> subscriber) {
                try {
                    String url = getUrl("/uc/credit/getExchangeDetail");
                    Hashtable<String, String> params = newParams();
                    putIfNotNull(params, "id", goodsId);
                    putIfNotNull(params, "zaltenex_token", zaltenex_token);
                    IntegrationGoodsDetailRes response = httpClient.get(url, params, IntegrationGoodsDetailRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<IntegrationCourseDetailBeanRes> getIntegrationCourseDetail(final String zaltenex_token, final long id) {
        return Observable.create(new Observable.OnSubscribe<IntegrationCourseDetailBeanRes>() {
            @Override
            public void call(Subscriber<? super IntegrationCourseDetailBeanRes> subscriber) {
                try {
                    // This uses the same endpoint and the same two parameters as
                    // getIntegrationGoodsDetail; only the class the response is parsed into
                    // differs.
                    String url = getUrl("/uc/credit/getExchangeDetail");
                    Hashtable<String, String> params = newParams();
                    putIfNotNull(params, "zaltenex_token", zaltenex_token);
                    putIfNotNull(params, "id", id);
                    IntegrationCourseDetailBeanRes response = httpClient.get(url, params, IntegrationCourseDetailBeanRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<IntegrationGoodsMultiSpecRes> getIntegrationMultiSpecList(final long id) {
        return Observable.create(new Observable.OnSubscribe<IntegrationGoodsMultiSpecRes>() {
            @Override
            public void call(Subscriber<? super IntegrationGoodsMultiSpecRes> subscriber) {
                try {
                    String url = getUrl("/uc/credit/getGroupGoods");
                    Hashtable<String, String> params = newParams();
                    // No token is attached here, unlike the other item lookups, so the group
                    // listing is requested without login credentials.
                    putIfNotNull(params, "id", id);
                    IntegrationGoodsMultiSpecRes response = httpClient.get(url, params, IntegrationGoodsMultiSpecRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<CreditRatioRes> getCreditRatio() {
        return Observable.create(new Observable.OnSubscribe<CreditRatioRes>() {
            @Override
            public void call(Subscriber<? super CreditRatioRes> subscriber) {
                try {
                    String url = getUrl("/uc/credit/getCreditRatio");
                    // Passes null instead of a table, so newParams is never called and none of its
                    // entries are added to this request.
                    CreditRatioRes response = httpClient.get(url, null, CreditRatioRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<IntegrationCategoryListRes> getIntegrationCategoryList() {
        return Observable.create(new Observable.OnSubscribe<IntegrationCategoryListRes>() {
            @Override
            public void call(Subscriber<? super IntegrationCategoryListRes> subscriber) {
                try {
                    String url = getUrl("/uc/credit/getExchangeGoodsCategoryList");
                    // Like getCreditRatio, this sends no parameter table at all.
                    IntegrationCategoryListRes response = httpClient.get(url, null, IntegrationCategoryListRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Stores the String.valueOf text of value under key and silently skips null, because
     * Hashtable.put throws NullPointerException on a null value. A repeated key overwrites the
     * earlier entry. In this class only the String token arguments can ever be null, since ints
     * and longs arrive boxed.
     */
    private void putIfNotNull(Hashtable<String, String> params, String key, Object value) {
        if (value == null) {
            return;
        }
        params.put(key, String.valueOf(value));
    }

}
