/*
 * Builds study-related server requests as lazy RxJava observables: getUrl joins a relative path to
 * the shared base URL, and getUserBuyServiceInfo packs the token, order id and order type into
 * query parameters and performs a GET through the inherited HTTP client when subscribed.
 */
package com.velrono.data.server.study;

import androidx.annotation.NonNull;

import com.velrono.data.ApiConfig;
import com.velrono.data.server.AbstractServerApi;
import com.velrono.data.server.study.response.UserBuyServiceInfoRes;
import com.zaltenex.android.hqdns.IHqHttp;

import java.util.Hashtable;

import rx.Observable;
import rx.Subscriber;

public class StudyApiImpl extends AbstractServerApi implements IStudyApi {
    public StudyApiImpl(IHqHttp httpClient, String appId, String noceVersion) {
        super(httpClient, appId, noceVersion);
    }

    @Override
    public String getUrl(@NonNull String relative) {
        // Plain concatenation, so relative paths are expected to begin with a slash.
        return ApiConfig.baseUrl + relative;
    }

    /**
     * 获取用户购买服务信息
     */
    @Override
    public Observable<UserBuyServiceInfoRes> getUserBuyServiceInfo(final String token, final long orderId, final int buyOrderType) {
        return Observable.create(new Observable.OnSubscribe<UserBuyServiceInfoRes>() {
            @Override
            public void call(Subscriber<? super UserBuyServiceInfoRes> subscriber) {
                // Nothing runs until subscription, and each subscription sends its own request on
                // the subscribing thread; any failure, including building the URL or parsing the
                // reply, reaches onError instead of onCompleted.
                try {
                    String url = getUrl("/mobile/v2/user/user_buy_service_info");
                    Hashtable<String, String> params = newParams();
                    params.put("zaltenex_token", token);
                    params.put("orderId", String.valueOf(orderId));
                    params.put("buyOrderType", String.valueOf(buyOrderType));
                    UserBuyServiceInfoRes res = httpClient.get(url, params, UserBuyServiceInfoRes.class);
                    subscriber.onNext(res);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
