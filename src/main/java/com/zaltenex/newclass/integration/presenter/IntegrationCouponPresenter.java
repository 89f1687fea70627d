/*
 * Fetches one page of points goods for a user and hands the list to an optional listener. The
 * request runs on an IO thread, shows the loading dialog on the main thread when subscribed, and
 * reports on the main thread. Its subscription is added to the caller's CompositeSubscription, so
 * the caller can cancel it.
 */
package com.zaltenex.newclass.integration.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.velrono.data.server.integration.response.IntegrationGoodsListRes;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 积分商品列表
 */
public class IntegrationCouponPresenter {

    CompositeSubscription subscriptions;

    public IntegrationCouponPresenter(CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * 积分优惠商品列表
     *
     * @param userId
     * @param page
     */
    public void loadGoodsList(String userId, int page) {
        // The third argument of getIntegrationGoodsList is fixed at 0 here, while
        // IntegrationCoursePresenter passes a size chosen by its caller. On success, onCompleted
        // dismisses the dialog after the list has been delivered. On failure, onError dismisses it
        // and forwards the throwable without logging it.
        Subscription subscription = DataManager
                .getInstance()
                .getIntegrationApi()
                .getIntegrationGoodsList(userId, page, 0)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (dataListener != null) {
                            dataListener.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IntegrationGoodsListRes>() {
                    @Override
                    public void onCompleted() {
                        if (dataListener != null) {
                            dataListener.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dataListener != null) {
                            dataListener.dismissLoadingDialog();
                        }
                        if (dataListener != null) {
                            dataListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(IntegrationGoodsListRes res) {
                        handleGoodsList(res);
                    }

                    public void handleGoodsList(IntegrationGoodsListRes res) {
                        // A missing response or missing data counts as failure. The message is the
                        // server status text when a response exists and null otherwise. An empty
                        // but non-null list is still passed to onGetGoodsListSuccess as it is.
                        if (res == null || res.data == null) {
                            if (dataListener != null) {
                                dataListener.onGetGoodsListFailed(res == null ? null : res.mStatus.msg);
                            }
                        } else {
                            if (dataListener != null) {
                                dataListener.onGetGoodsListSuccess(res.data);
                            }
                        }
                    }

                });
        subscriptions.add(subscription);

    }

    /**
     * Optional and read at each callback, so it can be set or cleared while a request is in
     * flight.
     */
    private OnGetDataEventListener dataListener;

    public void setDataListener(OnGetDataEventListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Callbacks for loadGoodsList, all delivered on the main thread.
     */
    public interface OnGetDataEventListener {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void onError(Throwable throwable);

        void onGetGoodsListSuccess(List<IntegrationGoods> integrationGoodsList);

        void onGetGoodsListFailed(String msg);

    }
}
