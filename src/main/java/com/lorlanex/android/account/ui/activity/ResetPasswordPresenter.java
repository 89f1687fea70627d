/*
 * Drives the reset-password screen. It checks whether a phone number belongs to an existing user
 * and resets a password by id with a verification code, while verify-code sending is inherited
 * from GetVerifyCodePresenter. Both requests run on the io scheduler, show a progress dialog on
 * the main thread when they start and report back on the main thread. A response marked
 * unsuccessful is wrapped in a CodedException built from its message and sent to the same failure
 * callback as a thrown error, so the view has one failure path per request. Each view callback is
 * skipped while the view reports inactive.
 */
package com.lorlanex.android.account.ui.activity;

import com.lorlanex.android.account.presenter.GetVerifyCodePresenter;
import com.lorlanex.android.account.repo.IUserApi;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.platform.exception.CodedException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ResetPasswordPresenter extends GetVerifyCodePresenter implements ResetPasswordContract.Presenter {

    private final IUserApi userApi;
    private final ResetPasswordContract.View view;

    public ResetPasswordPresenter(IUserApi userApi, ResetPasswordContract.View view) {
        super(userApi, view);
        this.userApi  = userApi;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void checkUserExist(String phone) {
        userApi.isUserExist(phone)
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

                    // Errors thrown by the request end here; a response that only reports failure
                    // goes through handleResult instead.
                    @Override
                    public void onError(Throwable throwable) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onCheckUserExistFailure(throwable);
                        }
                    }

                    @Override
                    public void onNext(UserResponseRes userResponseRes) {
                        handleResult(userResponseRes);
                    }
                    public void handleResult(UserResponseRes res){
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            // Only isSuccessful decides which callback runs, and on success the
                            // view receives the whole response.
                            if (res.isSuccessful()) {
                                view.onCheckUserExistSuccess(res);
                            } else {
                                view.onCheckUserExistFailure(new CodedException(res.getMessage()));
                            }
                        }
                    }
                });
    }

    @Override
    public void resetPassword(long id,String verifyCode, String password) {
        // Takes a numeric id rather than the phone number used by checkUserExist, so the caller
        // has to have that id before resetting.
        userApi.resetPassword(id,verifyCode, password)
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
                    public void onError(Throwable throwable) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onResetPasswordFailure(throwable);
                        }
                    }

                    @Override
                    public void onNext(UserResponseRes userResponseRes) {
                        handleResult(userResponseRes);
                    }
                    public void handleResult(UserResponseRes res){
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            if (res.isSuccessful()) {
                                view.onResetPasswordSuccess(res);
                            } else {
                                // Only the message goes into the CodedException, so the view can
                                // show the text but has no server code to branch on.
                                view.onResetPasswordFailure(new CodedException(res.getMessage()));
                            }
                        }
                    }
                });
    }
}
