/*
 * Loads the detail of one points-goods item and redeems a points coupon through the integration
 * API, passing results to two optional listeners. Each request runs its network call on an IO
 * thread, shows the loading dialog from the main thread when subscribed, and delivers its results
 * on the main thread. The detail request reports to the data listener and the exchange request
 * reports to the exchange listener. If a listener is null, its callbacks are skipped. Each
 * request's subscription goes into the CompositeSubscription the caller supplied, so unsubscribing
 * that composite cancels any request still in flight.
 */
package com.zaltenex.newclass.integration.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.velrono.data.server.integration.response.IntegrationGoodsDetailRes;
import com.lorlanex.android.platform.server.BaseRes;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 积分商品详情
 */
public class IntegrationCouponDetailPresenter {

    /**
     * Owned by the caller; this class only adds to it and never unsubscribes it.
     */
    CompositeSubscription subscriptions;

    public IntegrationCouponDetailPresenter(CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * Asks the server for the detail of goodsId on behalf of userId. A successful call ends with
     * onNext and then onCompleted, so the dialog is dismissed after the listener already has the
     * result. A failed call dismisses the dialog and passes the throwable to onError instead,
     * because RxJava never delivers both onCompleted and onError.
     */
    public void loadGoodsDetail(String userId, long goodsId) {
        Subscription subscription = DataManager
                .getInstance()
                .getIntegrationApi()
                .getIntegrationGoodsDetail(userId, goodsId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // The later subscribeOn(mainThread) is the one that runs this hook, so the
                    // dialog is shown on the main thread, while the earlier subscribeOn(io) still
                    // decides where the request itself runs.
                    @Override
                    public void call() {
                        if (dataListener != null) {
                            dataListener.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IntegrationGoodsDetailRes>() {
                    @Override
                    public void onCompleted() {
                        if (dataListener != null) {
                            dataListener.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logged before any listener check, so the error is recorded even when no
                        // data listener is set.
                        Logger.logError("getIntegrationGoodsDetail", e);
                        if (dataListener != null) {
                            dataListener.dismissLoadingDialog();
                        }
                        if (dataListener != null) {
                            dataListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(IntegrationGoodsDetailRes res) {
                        // Each emitted response goes through handleGoodsDetail, which chooses the
                        // success or failure callback.
                        handleGoodsDetail(res);
                    }

                    // Success means non-null data, and any non-null data is passed on as is.
                    // Otherwise the server status message, if a response arrived, is reported as
                    // the failure.
                    public void handleGoodsDetail(IntegrationGoodsDetailRes res) {
                        if (res == null || res.data == null) {
                            if (dataListener != null) {
                                dataListener.onGetGoodsInfoFailed(res != null ? res.mStatus.msg : null);
                            }
                        } else {
                            if (dataListener != null) {
                                dataListener.onGetGoodsInfoSuccess(res.data);
                            }
                        }
                    }

                });
        // Registering here lets whoever owns the composite cancel this request.
        subscriptions.add(subscription);

    }


    /**
     * 兑换优惠券
     *
     * @param userId
     * @param goodsId
     */
    public void exchangeGoods(String userId, long goodsId) {
        // Asks the server to redeem goodsId for userId. It uses the same threading and dialog
        // order as loadGoodsDetail but reports to the exchange listener, and it passes errors on
        // without logging them.
        Subscription subscription = DataManager
                .getInstance()
                .getIntegrationApi()
                .exchangeIntegrationGoods(userId, goodsId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (exchangeListener != null) {
                            exchangeListener.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {
                        if (exchangeListener != null) {
                            exchangeListener.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (exchangeListener != null) {
                            exchangeListener.dismissLoadingDialog();
                        }
                        if (exchangeListener != null) {
                            exchangeListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(BaseRes res) {
                        handleExchange(res);
                    }

                    public void handleExchange(BaseRes res) {
                        // Success is judged by BaseRes.isSuccessful. A failure is reported with
                        // the server status message, and a success carries no data, so the
                        // listener gets only a bare success call.
                        if (res == null || !res.isSuccessful()) {
                            if (exchangeListener != null) {
                                exchangeListener.onExchangeFailed(res.mStatus.msg);
                            }
                        } else {
                            if (exchangeListener != null) {
                                exchangeListener.onExchangeSuccess();
                            }
                        }
                    }

                });
        subscriptions.add(subscription);

    }


    /**
     * Read at each callback rather than captured at subscribe time, so replacing or clearing it
     * changes where the results of requests already in flight go.
     */
    private OnGetDataEventListener dataListener;

    public void setDataListener(OnGetDataEventListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Callbacks for loadGoodsDetail, all invoked on the main thread.
     */
    public interface OnGetDataEventListener {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void onError(Throwable throwable);

        void onGetGoodsInfoSuccess(IntegrationGoods goods);

        void onGetGoodsInfoFailed(String msg);

    }


    /**
     * Separate from dataListener, so exchange results never reach the detail callbacks.
     */
    private OnExchangeIntegrationGoodsListener exchangeListener;

    public void setExchangeListener(OnExchangeIntegrationGoodsListener exchangeListener) {
        this.exchangeListener = exchangeListener;
    }

    /**
     * onExchangeFailed receives the server status message of a response that was not successful.
     */
    public interface OnExchangeIntegrationGoodsListener {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void onError(Throwable throwable);

        void onExchangeSuccess();

        void onExchangeFailed(String msg);

    }


}
