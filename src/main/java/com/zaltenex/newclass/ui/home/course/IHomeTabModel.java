/*
 * Data source for the home course tab, returning each request as an RxJava Observable.
 */
package com.zaltenex.newclass.ui.home.course;

import com.velrono.data.server.response.ActivityRes;
import com.velrono.data.server.response.GoodsGroupRes;

import rx.Observable;

public interface IHomeTabModel {

    Observable<DiscoverModel> load(int firstExamId, int liveExamId, boolean mustRefresh, String userId);

    Observable<GoodsGroupRes> getHotGoods(int examId, int offset, int limit);

    Observable<String> getIntentExam();

    Observable<ActivityRes> getEventAd();

}
