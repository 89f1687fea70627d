/*
 * Declares the presenter contract for a material detail list: loads by group id or by product id,
 * plus a refresh of download states. Results come back only through the nested view callbacks,
 * which also receive the empty and no-downloading cases.
 */
package com.zaltenex.newclass.ui.material;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/** The materials of one group or product, with their download states. */
public interface IMaterialDetailListActPresenter {

    void getMaterialDetailListByGroupId(long id, int type);

    void getMaterialDetailListByProductId(int productId, int type);

    void refreshDownloadBeanList(List<MaterialDownloadItem> materialDownloadItems);

    interface IMaterialDetailListActView {
        CompositeSubscription getCompositeSubscription();

        void onGetMaterialListSuccess(List<MaterialDownloadItem> data);

        void onNoMaterialListData();

        void showRefreshLoadingData();

        void dissRefreshLoadingData();

        void onNoDownloadingMaterial();

        void onRefreshDownloadingMaterialState(List<MaterialDownloadItem> list);
    }
}
