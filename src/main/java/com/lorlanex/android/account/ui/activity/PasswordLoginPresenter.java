/*
 * Sends a username-and-password login through IUserApi and reports the outcome to the
 * password-login view, with a progress dialog shown while the request runs. The network call is
 * made on the io scheduler, while the dialog and all results are handled on the main thread, and
 * each view call happens only while the view reports active.
 */
package com.lorlanex.android.account.ui.activity;

import com.lorlanex.android.account.repo.IUserApi;
import com.lorlanex.android.account.response.UserResponseRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class PasswordLoginPresenter implements PasswordLoginContract.Presenter {
    private final IUserApi userApi;
    private final PasswordLoginContract.View view;
    public PasswordLoginPresenter(IUserApi userApi,PasswordLoginContract.View view) {
        this.userApi = userApi;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void login(String username, String password) {
        userApi.login(username, password)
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

                    // Only errors thrown by the request land here; a rejected login still arrives
                    // through onNext.
                    @Override
                    public void onError(Throwable throwable) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onLoginFailure(throwable);
                        }
                    }

                    @Override
                    public void onNext(UserResponseRes userResponseRes) {
                        handleResult(userResponseRes);
                    }

                    // Every response, successful or not, goes to onLoginSuccess, so judging the
                    // result is left to the view.
                    public void handleResult(UserResponseRes res){
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onLoginSuccess(res);
                        }
                    }
                });
    }
}
