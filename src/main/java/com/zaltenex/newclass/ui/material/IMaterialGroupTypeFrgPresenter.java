/*
 * Declares the presenter contract for a paged list of material groups of one type: a type setter,
 * a first or refresh load, a next-page load and a reset. The nested view receives each page along
 * with the no-data and no-more states, and supplies a SimpleDiskLruCache and the subscription
 * container.
 */
package com.zaltenex.newclass.ui.material;

import com.velrono.data.server.entity.MaterialGroupBean;
import com.yy.android.educommon.cache.SimpleDiskLruCache;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/** The user's material groups of one type, page by page. */
public interface IMaterialGroupTypeFrgPresenter {

    void reset();

    void getUserMaterialGroupByType(int type, boolean refresh);

    void getNextMaterialGroupList();

    void setMaterialType(int type);

    interface IMaterialGroupTypeFrgView {
        CompositeSubscription getCompositeSubscription();

        SimpleDiskLruCache getSimpleDiskLruCache();

        void onGetMaterialGroupSuccess(List<MaterialGroupBean> data);

        void startRefreshLoadingData();

        void dismissRefreshLoadingData();

        void onRefreshMaterialGroupSuccess(List<MaterialGroupBean> data);

        void onNoMoreMaterialGroupData();

        void onNoMoreMaterialGroupDataWithOutRefresh(boolean isShowMsg);

        void onNoMaterialGroupData();
    }
}
