/*
 * Declares the study calls: turning a relative path into a full URL, and fetching a user's
 * bought-service info for an order as an Observable of UserBuyServiceInfoRes.
 */
package com.velrono.data.server.study;

import com.velrono.data.ApiConfig;
import com.velrono.data.server.AbstractServerApi;
import com.velrono.data.server.study.response.UserBuyServiceInfoRes;
import com.zaltenex.android.hqdns.IHqHttp;
import java.util.Hashtable;
import rx.Observable;
import rx.Subscriber;

/** The study API. */
public interface IStudyApi {

    String getUrl(String relative);

    Observable<UserBuyServiceInfoRes> getUserBuyServiceInfo(final String token, final long orderId, final int buyOrderType);
}
