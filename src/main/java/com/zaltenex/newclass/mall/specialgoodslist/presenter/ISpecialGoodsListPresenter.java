/*
 * Declares the presenter calls of a special-topic goods list (first load or refresh, next page,
 * reset). Its nested view interface receives loading, no-data, no-more-data and error callbacks,
 * the topic title, and goods lists that either replace or extend the list.
 */
package com.zaltenex.newclass.mall.specialgoodslist.presenter;

import com.velrono.data.server.entity.SpecialGoodsDetailBean;

import java.util.List;

/**
 * Presenter of a special-topic goods list, and the view it reports to.
 */
public interface ISpecialGoodsListPresenter {

    void getGroupListBeans(boolean showLoading, boolean isRefresh);

    void getNextGoodsList();

    void reset();

    interface ISpecialGoodsListView {
        void showLoadingView();
        void dissLoadingView();
        void onNoData();
        void onNoMoreData(boolean isRefreshData);
        void onGetSpecialGoodsListError(boolean isRefreshData);
        void onGetSpecialGoodsTitle(String desc);
        void onRefreshTotalGroupListSuccess(List<SpecialGoodsDetailBean> infoList);
        void onGetMoreTotalGroupListSuccess(List<SpecialGoodsDetailBean> infoList);
    }
}
