/*
 * Sends an edited or a new address to the server for the detail screen and reports the result to
 * its view. Each method builds one RxJava request that carries the current account token. The
 * view's loading view appears when the request is subscribed, and the response comes back on the
 * Android main thread. The view then gets a success callback, or a failure callback with either
 * the server's message or a fixed text. Every subscription joins the CompositeSubscription passed
 * in by the caller, so unsubscribing that composite cancels any request still in flight.
 */
package com.zaltenex.newclass.address;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.UserAddressDetailBean;
import com.velrono.data.server.response.CreateAddressRes;
import com.lorlanex.android.platform.server.BaseRes;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UserAddressDetailPresenter implements IUserAddressDetailActivityPresenter {
    /**
     * Supplied by the caller; this class only adds to it and never unsubscribes it.
     */
    private CompositeSubscription subscriptions;
    private IUserAddressDetailActivityView view;

    public UserAddressDetailPresenter(CompositeSubscription subscription, IUserAddressDetailActivityView view){
        this.subscriptions = subscription;
        this.view = view;
    }

    @Override
    public void changeUserAddressInfo(final UserAddressDetailBean bean) {
        IServerApi api = DataManager.getInstance().getServerApi();
        // The first subscribeOn(io) keeps the network call on a background thread. The later
        // subscribeOn(mainThread) affects only the doOnSubscribe action below, so showLoadingView
        // is called on the UI thread.
        subscriptions.add(api.changeUserAddressDetail(bean, ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoadingView();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onNext(BaseRes res) {
                        handleChangeResult(res);
                    }

                    @Override
                    public void onCompleted() {
                        // onCompleted arrives after onNext, so the loading view closes after the
                        // result callback. The error path never reaches onCompleted, which is why
                        // onError dismisses it itself.
                        view.dissLoadingView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.dissLoadingView();
                        view.changeUserAddressFailure("修改用户地址失败！");
                    }

                    public void handleChangeResult(BaseRes res) {
                        // A response that arrives but is not successful is reported with the
                        // server's own status message. A transport error gets the fixed text in
                        // onError instead.
                        if (res.isSuccessful()) {
                            view.changeUserAddressSuccess();
                        } else {
                            view.changeUserAddressFailure(res.mStatus.msg);
                        }
                    }
                }));
    }

    @Override
    public void addUserAddressInfo(final UserAddressDetailBean bean) {
        IServerApi api = DataManager.getInstance().getServerApi();
        subscriptions.add(api.addUserAddressDetail(bean, ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoadingView();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CreateAddressRes>() {
                    @Override
                    public void onNext(CreateAddressRes res) {
                        handleAddResult(res);
                    }

                    @Override
                    public void onCompleted() {
                        view.dissLoadingView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.dissLoadingView();
                        view.addUserAddressFailure("添加用户地址失败！");
                    }

                    public void handleAddResult(CreateAddressRes res) {
                        if (res.isSuccessful()) {
                            if (res.data != null) {
                                // The caller's bean is updated in place with the id the server
                                // assigned, so the view receives the same object now carrying that
                                // id. When data is null, the bean keeps whatever id it already
                                // had.
                                bean.id = res.data.id;
                            }
                            view.addUserAddressSuccess(bean);
                        } else {
                            view.addUserAddressFailure(res.mStatus.msg);
                        }
                    }
                }));
    }
}
