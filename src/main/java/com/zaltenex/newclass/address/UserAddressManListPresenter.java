/*
 * Runs the address list screen's server calls: loading the list, sending a whole address to change
 * its default state, setting a default by id, and deleting by id. Each method builds one RxJava
 * request with the current account token and shows a loading indicator when subscribed. It then
 * moves results to the Android main thread and maps the response to a view callback. The list load
 * uses the non-dialog indicator, and only when asked, while the three write calls use the dialog.
 * All subscriptions go into the caller's CompositeSubscription, so unsubscribing it cancels
 * pending requests.
 */
package com.zaltenex.newclass.address;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.UserAddressDetailBean;
import com.velrono.data.server.response.UserAddressDetailListRes;
import com.lorlanex.android.platform.server.BaseRes;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UserAddressManListPresenter implements IUserAddressManListPresenter {
    /**
     * Owned by the caller; this class only adds to it.
     */
    private CompositeSubscription subscriptions;
    private IUserAddressManListView view;

    public UserAddressManListPresenter(IUserAddressManListView view, CompositeSubscription subscriptions) {
        this.view = view;
        this.subscriptions = subscriptions;
    }

    @Override
    public void getUserAddress(final boolean showLoading) {
        IServerApi api = DataManager.getInstance().getServerApi();
        // subscribeOn(io) runs the request off the main thread. The later subscribeOn(mainThread)
        // moves only the doOnSubscribe action, so the indicator is shown on the UI thread.
        subscriptions.add(api.getUserAddressDetailList(ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // When false, the indicator is neither shown nor hidden, so silent reloads
                        // after a change do not flash a spinner.
                        if (showLoading) {
                            view.showLoadingView(false);
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserAddressDetailListRes>() {
                    @Override
                    public void onNext(UserAddressDetailListRes res) {
                        handleListResult(res);
                    }

                    @Override
                    public void onCompleted() {
                        if (showLoading) {
                            view.dismissLoadingView(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        if (showLoading) {
                            view.dismissLoadingView(false);
                        }
                        // Reports a transport failure, which is kept apart from a server
                        // rejection; handleListResult passes that case on with the server's
                        // message.
                        view.onLoadUserAddressFailure();
                    }

                    public void handleListResult(UserAddressDetailListRes res) {
                        if (res.isSuccessful()) {
                            // res.data is passed on as is; the view treats null and empty as the
                            // empty state.
                            view.onLoadUserAddressListSuccess(res.data);
                        } else {
                            view.onLoadUserAddressFailureWithCode(res.mStatus.msg);
                        }
                    }
                }));
    }

    @Override
    public void updateUserAddressDefaultState(final UserAddressDetailBean bean) {
        IServerApi api = DataManager.getInstance().getServerApi();
        // Sends the whole bean, status included, through changeUserAddressDetail, the same call
        // UserAddressDetailPresenter uses for edits.
        subscriptions.add(api.changeUserAddressDetail(bean, ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoadingView(true);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onNext(BaseRes res) {
                        handleUpdateResult(res);
                    }

                    @Override
                    public void onCompleted() {
                        view.dismissLoadingView(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.dismissLoadingView(true);
                        view.onSetupUserAddressDefaultFailure();
                    }

                    public void handleUpdateResult(BaseRes res) {
                        if (res.isSuccessful()) {
                            // The bean itself goes back so the view can choose its toast from
                            // bean.status.
                            view.onSetupUserAddressDefaultSuccess(bean);
                        } else {
                            view.onSetupUserAddressDefaultFailure();
                        }
                    }
                }));
    }

    @Override
    public void setDefaultAddressDetail(long id) {
        IServerApi api = DataManager.getInstance().getServerApi();
        // Only the address id is sent here, unlike updateUserAddressDefaultState, which sends the
        // whole bean.
        subscriptions.add(api.setDefaultAddress(id, ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoadingView(true);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onNext(BaseRes baseRes) {
                        handleSetDefaultResult(baseRes);
                    }

                    @Override
                    public void onCompleted() {
                        view.dismissLoadingView(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.dismissLoadingView(true);
                        // Shares its failure callback with updateUserAddressDefaultState, so the
                        // view's checkbox reset applies after either call fails.
                        view.onSetupUserAddressDefaultFailure();
                    }

                    public void handleSetDefaultResult(BaseRes res) {
                        if (res.isSuccessful()) {
                            // No bean comes back on this path, so the view always shows the "set"
                            // message.
                            view.onSetUserDefaultAddressSuccess();
                        } else {
                            view.onSetupUserAddressDefaultFailure();
                        }
                    }
                }));
    }

    @Override
    public void deleteUserAddress(long id) {
        IServerApi api = DataManager.getInstance().getServerApi();
        subscriptions.add(api.deleteUserAddress(id, ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoadingView(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onNext(BaseRes res) {
                        handleDeleteResult(res);
                    }

                    @Override
                    public void onCompleted() {
                        view.dismissLoadingView(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // Errors are logged and close the dialog; no view callback follows.
                        view.dismissLoadingView(true);
                    }

                    public void handleDeleteResult(BaseRes res) {
                        // Only a successful response reaches the view. A rejected delete just has
                        // its dialog closed in onCompleted.
                        if (res.isSuccessful()) {
                            view.onDeleteUserAddressSuccess();
                        }
                    }
                }));
    }
}
