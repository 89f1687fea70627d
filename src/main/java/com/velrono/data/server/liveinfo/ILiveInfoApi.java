/*
 * Declares live-course calls, each returning an rx Observable of its response: categories per
 * intent id, all lives or lives of one second category paged by from and rows, a banner list, one
 * live's detail, and subscribing to a live.
 */
package com.velrono.data.server.liveinfo;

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

/** The live-info API. */
public interface ILiveInfoApi {

    String getUrl(String path);

    Observable<LiveCategoryListRes> getLiveCategoryList(final String intentId);

    /**
     * Takes both rows and pageSize, whereas getLiveBySecondCategory pages with from and rows only.
     */
    Observable<AllLiveListItemRes> getAllLive(final String intentId, final int from, final int rows, final int pageSize, final String zaltenex_token);

    Observable<CategoryLiveListItemRes> getLiveBySecondCategory(final int secondCategoryId, final int from, final int rows, final String zaltenex_token);

    Observable<NewBannerRes> getLiveBannerList(final int secondCategoryId, final int pageSize);

    Observable<GoodsLiveDetailRes> getGoodsLiveDetailInfo(final int id, final String zaltenex_token);

    /**
     * Takes the user token, as do the list and detail calls; the category and banner calls take
     * none.
     */
    Observable<GoodsLiveSubscribeRes> subscribeGoodsLive(final int id, final String zaltenex_token);
}
