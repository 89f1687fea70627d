/*
 * Declares the MVP pair for the home course tab. The presenter side starts the discover load, hot
 * goods paging, event ad and intent exam text requests; the view side receives each result through
 * a matching success or failure callback, or a show/update method.
 */
package com.zaltenex.newclass.ui.home.course;

import com.velrono.data.server.entity.AppActivity;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.lorlanex.android.platform.mvp.MvpPresenter;
import com.lorlanex.android.platform.mvp.MvpView;

import java.util.List;

public interface HomeCourseContract {

    interface HomeTabMvpPresenter<V extends MvpView> extends MvpPresenter<V> {

        void getDiscoverModel(int firstExamId, int liveExamId, boolean mustRefresh, String userId);

        /**
         * Offset and limit are item counts, not page numbers.
         */
        void getHotGoods(int examId, int offset, int limit);

        void getEventAd();

        void updateIntentExam();
    }

    interface HomeTabMvpView extends MvpView {
        void onGetDiscoverModelSuccess(DiscoverModel model);

        void onGetDiscoverModelFailure(Throwable e);

        void onGetHotGoodsSuccess(List<GoodsGroupListBean> list);

        void onGetHotGoodsFailure(Throwable e);

        void showEventAd(AppActivity ad);

        void updateIntentExamText(String text);
    }
}
