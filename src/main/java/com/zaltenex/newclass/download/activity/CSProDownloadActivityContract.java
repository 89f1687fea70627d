/*
 * Pairs the download-list view with its presenter: the presenter loads a goods id's downloaded
 * videos as titled sections and deletes single records, and the view receives either the sections
 * or the load error.
 */
package com.zaltenex.newclass.download.activity;

import android.util.Pair;

import com.zaltenex.newclass.download.bean.DownloadRecord;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

public interface CSProDownloadActivityContract {
    interface View extends BaseView<Presenter> {
        void onGetCSProDownloadVideoSuccess(List<Pair<String, List<DownloadRecord>>> sections);

        void onGetCSProDownloadVideoFailure(Throwable e);
    }

    interface Presenter extends BasePresenter {
        void getCSProDownloadVideo(int goodsId);

        void deleteDownloadVideo(long timestamp, long recordId, String fileName);
    }
}
