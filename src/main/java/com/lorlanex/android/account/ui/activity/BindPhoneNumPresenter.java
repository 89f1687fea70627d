/*
 * Runs three account requests for the phone-binding screen: binding a phone number to a user,
 * phone-code login, and binding third-party accounts. Each is an RxJava 1 Observable from IUserApi
 * and follows the same path. The network call subscribes on the io scheduler, a progress dialog is
 * shown on the main thread when subscription starts, and results return on the main thread, where
 * the dialog is dismissed and a success or failure callback fires. Every view callback inside
 * these chains is guarded by view.isActive(). Verify-code sending comes from the
 * GetVerifyCodePresenter superclass, which is given the same api and view.
 */
package com.lorlanex.android.account.ui.activity;

import com.lorlanex.android.account.entity.ThirdAddInfoBean;
import com.lorlanex.android.account.entity.ThirdOpenIdBean;
import com.lorlanex.android.account.presenter.GetVerifyCodePresenter;
import com.lorlanex.android.account.repo.IUserApi;
import com.lorlanex.android.account.response.ThirdUserResponse;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.platform.exception.CodedException;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class BindPhoneNumPresenter extends GetVerifyCodePresenter implements
        BindPhoneNumContract.Presenter {

    private final IUserApi userApi;
    private final BindPhoneNumContract.View view;

    /**
     * The presenter registers itself with the view only after both fields are assigned, so any
     * call the view makes back into it sees a fully built presenter.
     */
    public BindPhoneNumPresenter(IUserApi userApi, BindPhoneNumContract.View view) {
        super(userApi, view);
        this.userApi = userApi;
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * The Subscriptions returned by subscribe are not kept, so start and stop have nothing to open
     * or cancel.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void bindPhone(long userId, String phone,
                          String verityCode, String from) {
        // Because the Subscription is dropped, a running bind is not cancelled when the screen
        // closes. The isActive checks are what keep late results away from an inactive view.
        userApi.bindPhone(userId, phone, verityCode, from)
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
                .subscribe(new Subscriber<UserResponseRes>() {
                    // The dialog is closed in onNext or onError, so completion needs no work.
                    @Override
                    public void onCompleted() {

                    }

                    // Errors thrown by the Observable end here. A response that the server marks
                    // unsuccessful arrives through onNext instead.
                    @Override
                    public void onError(Throwable error) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onBindPhoneFailure(error);
                        }
                    }

                    @Override
                    public void onNext(UserResponseRes userResponseRes) {
                        handleResult(userResponseRes);
                    }

                    public void handleResult(UserResponseRes res) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            // An unsuccessful response becomes a CodedException carrying rCode and
                            // rMsg, so the view handles it through the same failure callback as a
                            // thrown error.
                            if (res.isSuccessful()) {
                                view.onBindPhoneSuccess(res);
                            } else {
                                view.onBindPhoneFailure(new CodedException(res.rCode, res.rMsg));
                            }
                        }
                    }

                });
    }

    /**
     * Unlike bindPhone, every response goes to onLoginSuccess without an isSuccessful check, so
     * the view must judge the result itself.
     */
    @Override
    public void login(String phoneNumber, String verifyCode,String intentIds,boolean phoneLogin) {
        userApi.login(phoneNumber,verifyCode,intentIds,phoneLogin)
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
                .subscribe(new Subscriber<UserResponseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onLoginFailure(error);
                        }
                    }

                    @Override
                    public void onNext(UserResponseRes userResponseRes) {
                        handleResult(userResponseRes);
                    }

                    public void handleResult(UserResponseRes res) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onLoginSuccess(res);
                        }
                    }

                });
    }

    /**
     * The mobile number arrives as a long, so it cannot carry leading zeros or a plus sign.
     */
    @Override
    public void bindThirdUser(String truename, long mobile, List<ThirdOpenIdBean> openids,
                              ThirdAddInfoBean addinfo) {
        userApi.bindThirdUser(truename, mobile, openids, addinfo)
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
                .subscribe(new Subscriber<ThirdUserResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onBindThirdUserFailure(error);
                        }
                    }

                    @Override
                    public void onNext(ThirdUserResponse userResponseRes) {
                        handleResult(userResponseRes);
                    }

                    public void handleResult(ThirdUserResponse res) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            if (res.isSuccessful()) {
                                view.onBindThirdUserSuccess(res);
                            } else {
                                // Here the failure exception is built from the response message
                                // only, with no code, unlike the bindPhone path.
                                view.onBindThirdUserFailure(new CodedException(res.getMessage()));
                            }
                        }
                    }

                });
    }


}
