package com.zaltenex.newclass.order.delivery.presenter;

import com.velrono.data.server.entity.BuyOrderDeliveryNo100;
import com.lorlanex.android.platform.mvp.MvpView;

import java.util.List;

/**
 * View of the delivery detail page: the courier nodes of one delivery number.
 */
public interface IGetDeliveryDetailMvpView extends MvpView {

    void onGetListDataSuccess(List<BuyOrderDeliveryNo100> dataList);

    void onDataEmpty();

    void onError(Throwable t);
}
