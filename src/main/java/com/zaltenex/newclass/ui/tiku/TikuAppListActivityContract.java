/*
 * Declares the single request for the question-bank app list, and the view callbacks that receive
 * either the list of app infos or the error.
 */
package com.zaltenex.newclass.ui.tiku;

import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;
import com.velrono.data.server.response.AppListRes;

import java.util.List;

/** The list of question-bank apps. */
public interface TikuAppListActivityContract {

    interface View extends BaseView<Presenter> {
        void onGetTikuAppListSuccess(List<AppListRes.AppInfo> appInfoList);

        void onGetTikuAppListFailure(Throwable throwable);
    }

    interface Presenter extends BasePresenter {
        void getTikuAppList();
    }
}
