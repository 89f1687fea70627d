package com.zaltenex.newclass.download;

import android.util.SparseArray;

import com.zaltenex.newclass.download.bean.DownloadCategoryBean;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

/**
 * Links the screen of all downloaded cloud-school phases of a class to its presenter; categories
 * come as a SparseArray keyed by category id.
 */
public interface AllPhaseDownloadedContract {
    interface View extends BaseView<Presenter> {
        void onSuccess(SparseArray<DownloadCategoryBean> categories);

        void onFailure(Throwable e);
    }

    interface Presenter extends BasePresenter {
        void getDownloadedPhase(String classId);
    }
}
