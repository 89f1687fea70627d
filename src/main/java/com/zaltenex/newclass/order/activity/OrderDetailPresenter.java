/*
 * Drives an order-detail screen with three server calls: load the order, cancel it, and change its
 * delivery address. Each call runs its request on the io scheduler, shows a progress dialog on the
 * main thread when subscribed, and delivers the result on the main thread. Results reach the view
 * only while view.isActive() holds, and the dialog is dismissed before the success or failure
 * callback. A response whose isSuccessful() is false becomes a plain Exception carrying
 * mStatus.msg and goes to the same failure callback as a transport error. The constructor
 * registers the presenter with the view, and no other state is shared.
 */
package com.zaltenex.newclass.order.activity;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.response.OrderDetailRes;
import com.lorlanex.android.platform.server.BaseRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class OrderDetailPresenter implements OrderDetailContract.Presenter {

    private final IServerApi serverApi;
    private final OrderDetailContract.View view;

    public OrderDetailPresenter(IServerApi serverApi, OrderDetailContract.View view) {
        this.serverApi = serverApi;
        this.view = view;
        // The view must be non-null here; registration lets it call the presenter right after
        // construction.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getOrderDetail(String orderNo, long userId) {
        // The first subscribeOn(io) places the request on io, and the later
        // subscribeOn(mainThread) makes doOnSubscribe show the dialog on the main thread.
        serverApi.getOrderDetail(orderNo, userId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderDetailRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetOrderDetailFailure(e);
                        }
                    }

                    @Override
                    public void onNext(OrderDetailRes orderDetailRes) {
                        handleOrderDetail(orderDetailRes);
                    }

                    // Dismissing before branching closes the dialog on both outcomes. Server
                    // failures use a plain Exception here, where the confirm presenter uses
                    // CodedException.
                    private void handleOrderDetail(OrderDetailRes res) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            if (res.isSuccessful()) {
                                view.onGetOrderDetailSuccess(res.data);
                            } else {
                                view.onGetOrderDetailFailure(new Exception(res.mStatus.msg));
                            }
                        }
                    }
                });
    }

    @Override
    public void cancelOrder(String orderNo, long userId) {
        // Follows the same pattern; success carries no data, so the view must refresh the order
        // itself if it needs the new state.
        serverApi.cancelOrder(orderNo, userId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onCancelOrderFailure(e);
                        }
                    }

                    @Override
                    public void onNext(BaseRes baseRes) {
                        handleCancelOrder(baseRes);
                    }

                    private void handleCancelOrder(BaseRes res) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            if (res.isSuccessful()) {
                                view.onCancelOrderSuccess();
                            } else {
                                view.onCancelOrderFailure(new Exception(res.mStatus.msg));
                            }
                        }
                    }
                });
    }

    @Override
    public void changeDeliveryAddress(String orderNo, long userId, long addressId) {
        // Follows the same pattern; the new address id is only sent, and success reports no data
        // back, so the view decides what to reload.
        serverApi.changeDeliveryAddress(orderNo, userId, addressId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onChangeDeliveryAddressFailure(e);
                        }
                    }

                    @Override
                    public void onNext(BaseRes baseRes) {
                        handleChangeDeliveryAddress(baseRes);
                    }

                    private void handleChangeDeliveryAddress(BaseRes res) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            if (res.isSuccessful()) {
                                view.onChangeDeliveryAddressSuccess();
                            } else {
                                view.onChangeDeliveryAddressFailure(new Exception(res.mStatus.msg));
                            }
                        }
                    }
                });
    }
}
