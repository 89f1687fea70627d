/*
 * Pairs a presenter that loads in-progress download tasks with a view that receives either the
 * loaded DownloadTaskBean list or the failure.
 */
package com.zaltenex.newclass.download;

import com.zaltenex.newclass.download.bean.DownloadTaskBean;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

public interface DownloadingContract {
    interface Presenter extends BasePresenter {
        /***
         * 获取下载中的任务
         */
        void getDownloadBean();
    }

    interface View extends BaseView<Presenter> {
        void onGetSuccess(List<DownloadTaskBean> downloadBeans);
        void onGetFailure(Throwable throwable);
    }
}
