/*
 * Callbacks a paged-list presenter uses to deliver a refreshed list, an appended page, no data, no
 * more data or an error.
 */
package com.zaltenex.newclass.base;

import com.lorlanex.android.platform.mvp.MvpView;

import java.util.List;

public interface IGetPageDataMvpView<T> extends MvpView {
    void onNoMoreData();

    void onNoData();

    void onError(Throwable e);

    void onRefreshListData(List<T> datas);

    void onGetMoreListData(List<T> datas);
}
