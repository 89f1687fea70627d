/*
 * Declares the order detail presenter's calls: load, cancel and change delivery address. Each is
 * keyed by order number and a numeric user id, and each has a success and a failure callback on
 * the View.
 */
package com.zaltenex.newclass.order.activity;

import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;
import com.velrono.data.server.entity.OrderDetail;

/**
 * Contract between the order detail page and the presenter that loads, cancels and re-addresses
 * the order.
 */
public interface OrderDetailContract {

    interface Presenter extends BasePresenter {
        void getOrderDetail(String orderNo, long userId);
        void cancelOrder(String orderNo, long userId);
        void changeDeliveryAddress(String orderNo, long userId, long addressId);
    }

    interface View extends BaseMVPProgressView<Presenter> {
        void onGetOrderDetailSuccess(OrderDetail orderDetail);
        void onGetOrderDetailFailure(Throwable e);
        /**
         * Cancel and address-change success callbacks carry no data, so showing the updated order
         * needs another getOrderDetail.
         */
        void onCancelOrderSuccess();
        void onCancelOrderFailure(Throwable e);
        void onChangeDeliveryAddressSuccess();
        void onChangeDeliveryAddressFailure(Throwable e);
    }
}
