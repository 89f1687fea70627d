/*
 * Contract for the downloaded-course list of one good. The presenter loads courses for a category
 * id and also handles deleting downloads. The view gets the courses as titled sections of items,
 * or gets the failure.
 */
package com.zaltenex.newclass.download;

import android.util.Pair;

import com.zaltenex.newclass.download.bean.DownloadedCourseItem;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

public interface DownloadedCategoryCourseContract {

    interface Presenter extends BasePresenter, IDeleteDownload {

        void getDownloadedCategoryCourse(int categoryId);
    }

    interface View extends BaseView<Presenter> {


        /**
         * Each pair holds a section title and the courses listed under it, in display order.
         */
        void onGetDownloadedCategoryCourseSuccess(List<Pair<String, List<DownloadedCourseItem>>> data);

        void onGetDownloadedCategoryCourseFailure(Throwable e);
    }
}
