/*
 * Contract between the downloaded-category list and its presenter. The presenter loads categories
 * for a given int value, and the view gets them in a SparseArray or gets the failure.
 */
package com.zaltenex.newclass.download;

import android.util.SparseArray;

import com.zaltenex.newclass.download.bean.DownloadCategory;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

public interface DownloadedCategoryContract {

    interface Presenter extends BasePresenter {

        void getDownloadedCategory(int category);

    }

    interface View extends BaseView<Presenter> {

        void onSuccess(SparseArray<DownloadCategory> downloadCategories);

        void onFailure(Throwable e);
    }
}
