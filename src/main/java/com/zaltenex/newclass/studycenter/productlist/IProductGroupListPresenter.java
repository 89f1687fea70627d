package com.zaltenex.newclass.studycenter.productlist;

import com.velrono.data.server.entity.ProductGroupBean;
import com.yy.android.educommon.cache.SimpleDiskLruCache;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads the products of one exam subject of a bought goods.
 */
public interface IProductGroupListPresenter {
    void getProductGroupList(int categoryId, int pageIndex, long timestamp, int isSet);

    /**
     * The subject product list as its presenter sees it.
     */
    interface IProductGroupListView {
        CompositeSubscription getCompositeSubscription();

        SimpleDiskLruCache getSimpleDiskLruCache();

        void showLoadingView();

        void disLoadingView();

        void onGetProductGroupSuccess(List<ProductGroupBean> productGroupList, boolean isPublished);

        void onGetProductGroupListSuccess(List<ProductGroupBean.ProductTypeBean> beanList);
    }
}
