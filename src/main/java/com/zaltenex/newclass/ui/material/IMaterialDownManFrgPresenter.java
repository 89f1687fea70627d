/*
 * Declares the presenter contract for a download-management list: a type setter, a load from
 * download info, and a refresh from given items. Results return only through the nested view,
 * whose downloading callbacks also carry a MaterialDownloadState.
 */
package com.zaltenex.newclass.ui.material;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/** The downloaded or downloading materials of one kind. */
public interface IMaterialDownManFrgPresenter {

    void setDownManType(int downManType);

    void getDataFromDownloadInfo(int type);

    void refreshDownloadingDataInfo(List<MaterialDownloadItem> downloadBeanList);

    interface IMaterialDownManFrgView {
        CompositeSubscription getCompositeSubscription();

        void onGetDownloadDataSuccess(List<MaterialDownloadItem> data);

        void showLoadingView();

        void dissLoadingView();

        void onRefreshDownloadingMaterialState(List<MaterialDownloadItem> materials,
                                               MaterialDownloadState materialDownloadState);

        void onNoDownloadingMaterial(MaterialDownloadState materialDownloadState);
    }
}
