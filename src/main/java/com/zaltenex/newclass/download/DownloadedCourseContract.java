/*
 * Pairs the downloaded-course view and presenter: the presenter is asked for courses by type and
 * category and answers through onSuccess or onFailure.
 */
package com.zaltenex.newclass.download;

import android.util.SparseArray;

import com.zaltenex.newclass.download.bean.DownloadedCourseItem;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

public interface DownloadedCourseContract {
    interface View extends BaseView<Presenter> {
        void onFailure(Throwable e);

        void onSuccess(SparseArray<DownloadedCourseItem> courseItems);
    }

    interface Presenter extends BasePresenter {
        void getDownloadedCourse(int type, int categoryId);
    }
}
