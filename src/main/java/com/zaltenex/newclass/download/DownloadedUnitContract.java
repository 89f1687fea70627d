/*
 * Pairs the downloaded-unit view and presenter: the presenter is asked for units by class and
 * phase and answers through onGetUnitSuccess or onGetUnitFailure.
 */
package com.zaltenex.newclass.download;

import android.util.SparseArray;

import com.zaltenex.newclass.download.bean.DownloadedUnitItem;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

public interface DownloadedUnitContract {
    interface View extends BaseView<Presenter> {
        void onGetUnitSuccess(SparseArray<DownloadedUnitItem> units);
        void onGetUnitFailure(Throwable e);
    }

    interface Presenter extends BasePresenter {
        void getDownloadUnits(String classId, int phaseId);
    }
}
