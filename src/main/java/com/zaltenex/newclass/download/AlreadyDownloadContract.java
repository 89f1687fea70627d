/*
 * Pairs the offline-download screen with its presenter: the view calls getDownloading and
 * getDownloadFinish, and the presenter answers through onGetDownloading and onGetDownloadFinish.
 */
package com.zaltenex.newclass.download;

import android.util.Pair;
import android.util.SparseArray;

import com.zaltenex.newclass.download.bean.DownloadItem;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

public interface AlreadyDownloadContract {
    interface View extends BaseView<Presenter> {
        void onGetDownloading(Pair<Integer, com.halzhang.android.download.DownloadTask> pair);

        void onGetDownloadFinish(List<SparseArray<DownloadItem>> items);
    }

    interface Presenter extends BasePresenter {
        void getDownloading();

        void getDownloadFinish();
    }
}
