/*
 * Drives the pay screen's network requests and reports each result to the view. Every public
 * request builds an RxJava chain that runs the API call on the io scheduler, shows a progress
 * dialog when subscribed, and delivers results on the main thread. Each callback first checks
 * view.isActive(), then dismisses the dialog, then calls a success or failure method on the view.
 * An unsuccessful response becomes an exception built from its message. getPayModel joins the HBFQ
 * description request and the JD IOU request, so one dialog covers both. No subscription is kept,
 * and start and stop do nothing, so a request in flight is not cancelled by this class.
 */
package com.zaltenex.newclass.order.activity;

import android.text.TextUtils;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.impl.IOtherjApi;
import com.velrono.data.server.impl.IRetrofitKjApi;
import com.velrono.data.server.order.HBFQMoneyDescRes;
import com.velrono.data.server.order.JdIOURes;
import com.velrono.data.server.response.OrderInfoRes;
import com.velrono.data.server.response.PayUrlRes;
import com.zaltenex.newclass.order.model.PayModel;
import com.lorlanex.android.platform.exception.CodedException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Class: 支付模块Presenter<br/>
 */
public class PayPresenter implements PayContract.Presenter {

    /**
     * Each request uses one of three clients: serverApi for order info and the pay URL,
     * retrofitApi for the HBFQ money description, and otherApi for the JD IOU activity.
     */
    private final IServerApi serverApi;
    private final IRetrofitKjApi retrofitApi;
    private final IOtherjApi otherApi;
    private final PayContract.View view;

    public PayPresenter(IServerApi serverApi,
                        PayContract.View view,
                        IRetrofitKjApi retrofitKjApi,
                        IOtherjApi otherjApi) {
        this.serverApi = serverApi;
        this.retrofitApi = retrofitKjApi;
        this.view = view;
        this.otherApi = otherjApi;
        // Registering with the view is the last step, so the view receives a presenter whose API
        // fields are already set.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * A reply has three outcomes. A successful response hands its data to the view. A response
     * whose isPaySuccessful check passes means the order needs no payment. Anything else becomes a
     * failure carrying mStatus.msg. Transport errors reach onGetOrderInfoFailure through onError
     * instead.
     */
    @Override
    public void getOrderInfo(String orderId, String token) {
        serverApi.getOrderInfo(orderId, token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showOrderProgress)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderInfoRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetOrderInfoFailure(e);
                        }
                    }

                    @Override
                    public void onNext(OrderInfoRes orderInfoRes) {
                        handleOrderInfo(orderInfoRes);
                    }

                    public void handleOrderInfo(OrderInfoRes orderInfoRes) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            // isSuccessful is tested before isPaySuccessful, so a reply passing
                            // both checks is treated as a normal success with data.
                            if (orderInfoRes.isSuccessful()) {
                                view.onGetOrderInfoSuccess(orderInfoRes.data);
                            } else if (orderInfoRes.isPaySuccessful()) {
                                view.onOrderNoNeedPay();
                            } else {
                                view.onGetOrderInfoFailure(new Exception(orderInfoRes.mStatus.msg));
                            }
                        }
                    }
                });
    }

    /**
     * Shared by doOnSubscribe; it skips the dialog once the view is no longer active.
     */
    private void showOrderProgress() {
        if (view.isActive()) {
            view.onShowProgressDialog();
        }
    }


    @Override
    public void getPayUrl(String orderId, long goodsId, String method, double payMoney, String periodCount) {
        // Huabei installments are paid through Alipay with the installment flag set
        final String payWay = TextUtils.equals("HbFq", method) ? "Zfb" : method;
        // For example, method "HbFq" is sent as payWay "Zfb" with coupons 1, while any other
        // method passes through unchanged with coupons 0.
        final int coupons = TextUtils.equals("HbFq", method) ? 1 : 0;
        serverApi.getPayUrl(
                orderId,
                goodsId,
                payWay,
                coupons,
                payMoney,
                periodCount
        ).subscribeOn(Schedulers.io())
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
                .subscribe(new Subscriber<PayUrlRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetPayUrlFailure(e);
                        }
                    }

                    @Override
                    public void onNext(PayUrlRes payUrlRes) {
                        handlePayUrl(payUrlRes);
                    }

                    public void handlePayUrl(PayUrlRes payUrlRes) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            // Only the response's data reaches the success callback; a failure
                            // uses mStatus.msg as the exception message.
                            if (payUrlRes.isSuccessful()) {
                                view.onGetPayUrlSuccess(payUrlRes.data);
                            } else {
                                view.onGetPayUrlFailure(new Exception(payUrlRes.mStatus.msg));
                            }
                        }

                    }
                });
    }

    /**
     * Unlike the other requests, success passes the whole response object to the view, and failure
     * wraps getMessage() in a CodedException rather than a plain Exception.
     */
    @Override
    public void getHbfqMoneyDesc(String goodsId, double money, int goodsType) {
        retrofitApi.getHbfqMoneyDesc(goodsId, money, goodsType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showHbfqProgress)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HBFQMoneyDescRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetHbfqMoneyDescFailure(e);
                        }
                    }

                    @Override
                    public void onNext(HBFQMoneyDescRes hbfqMoneyDescRes) {
                        handleHbfqMoneyDesc(hbfqMoneyDescRes);
                    }

                    public void handleHbfqMoneyDesc(HBFQMoneyDescRes hbfqMoneyDescRes) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            if (hbfqMoneyDescRes.isSuccessful()) {
                                view.onGetHbfqMoneyDescSuccess(hbfqMoneyDescRes);
                            } else {
                                view.onGetHbfqMoneyDescFailure(new CodedException(hbfqMoneyDescRes.getMessage()));
                            }
                        }
                    }
                });
    }

    private void showHbfqProgress() {
        if (view.isActive()) {
            view.onShowProgressDialog();
        }
    }

    /**
     * A success passes only getData() to the view; a failure reports getMessage() wrapped in an
     * Exception.
     */
    @Override
    public void getJdIOU(String orderId, double money) {
        otherApi.getJdIouActivity(orderId, money)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showJdIouProgress)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JdIOURes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetJdIOUFailure(e);
                        }
                    }

                    @Override
                    public void onNext(JdIOURes jdIOURes) {
                        handleJdIOU(jdIOURes);
                    }

                    // Like the other handlers, this one dismisses the progress dialog when a
                    // reply arrives.
                    public void handleJdIOU(JdIOURes jdIOURes) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            if (jdIOURes.isSuccessful()) {
                                view.onGetJdIOUSuccess(jdIOURes.getData());
                            } else {
                                view.onGetJdIOUFailure(new Exception(jdIOURes.getMessage()));
                            }
                        }
                    }
                });
    }

    private void showJdIouProgress() {
        if (view.isActive()) {
            view.onShowProgressDialog();
        }
    }

    @Override
    public void getPayModel(String goodsId, double money, int goodsType, String orderId) {
        Observable.zip(
                retrofitApi.getHbfqMoneyDesc(goodsId, money, goodsType)
                        .onErrorResumeNext(throwable -> {
                            return Observable.just(new HBFQMoneyDescRes());
                        }),
                otherApi.getJdIouActivity(orderId, money)
                        .onErrorResumeNext(throwable -> {
                            return Observable.just(new JdIOURes());
                        }),
                (hbfqMoneyDescRes, jdIOURes) -> {
                    PayModel payModel = new PayModel();
                    payModel.setHbfqMoneyDescRes(hbfqMoneyDescRes);
                    payModel.setJdIOURes(jdIOURes);
                    return payModel;
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showPayModelProgress)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PayModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Source errors have already become empty responses, so this path is
                        // reached only by errors raised elsewhere in the chain. It uses the view's
                        // generic onError.
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onError(e);
                        }
                    }

                    @Override
                    public void onNext(PayModel payModel) {
                        handlePayModel(payModel);
                    }

                    public void handlePayModel(PayModel payModel) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            // The two parts are reported independently and in a fixed order: the
                            // HBFQ result first, then the JD IOU result. Each is handled the same
                            // way as in getHbfqMoneyDesc and getJdIOU.
                            if (payModel.getHbfqMoneyDescRes().isSuccessful()) {
                                view.onGetHbfqMoneyDescSuccess(payModel.getHbfqMoneyDescRes());
                            } else {
                                view.onGetHbfqMoneyDescFailure(new CodedException(payModel.getHbfqMoneyDescRes().getMessage()));
                            }
                            if (payModel.getJdIOURes().isSuccessful()) {
                                view.onGetJdIOUSuccess(payModel.getJdIOURes().getData());
                            } else {
                                view.onGetJdIOUFailure(new Exception(payModel.getJdIOURes().getMessage()));
                            }
                        }
                    }
                });
    }

    private void showPayModelProgress() {
        if (view.isActive()) {
            view.onShowProgressDialog();
        }
    }

}
