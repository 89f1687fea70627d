package com.zaltenex.newclass.studycenter.recentlive;

import android.util.Pair;

import com.velrono.data.server.entity.RecentLive;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

/**
 * 近期直播列表：界面与 Presenter 的约定
 */
public interface RecentLiveListContract {

    interface View extends BaseView<Presenter> {

        /** The lives grouped by day title, sorted by start time; null or empty when there are none. */
        void onGetRecentLiveListSuccess(List<Pair<String, List<RecentLive>>> regroups);

        void onGetRecentLiveListFailure(Throwable error);
    }

    interface Presenter extends BasePresenter {

        void getRecentLiveList(String userId);
    }
}
