/*
 * Logs in with a phone number and an SMS code and reports the result to the verification-code
 * view, while code resending comes from the GetVerifyCodePresenter superclass. The login request
 * runs on the io scheduler, the progress dialog and result callbacks run on the main thread, and
 * each view call is skipped while the view reports inactive.
 */
package com.lorlanex.android.account.ui.activity;

import com.lorlanex.android.account.presenter.GetVerifyCodePresenter;
import com.lorlanex.android.account.repo.IUserApi;
import com.lorlanex.android.account.response.UserResponseRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class VerifyCodeInputPresenter extends GetVerifyCodePresenter implements VerifyCodeInputContract.Presenter {

    private final IUserApi userApi;
    private final VerifyCodeInputContract.View view;

    /**
     * Unlike the sibling presenters, this constructor does not call view.setPresenter;
     * VerifyCodeInputActivity keeps its own reference from onCreate.
     */
    public VerifyCodeInputPresenter(IUserApi userApi, VerifyCodeInputContract.View view) {
        super(userApi, view);
        this.userApi  = userApi;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void login(String phone, String verifyCode,String intentIds) {
        // The fourth argument is fixed to true, the position where BindPhoneNumPresenter forwards
        // a caller's phoneLogin flag.
        userApi.login(phone,verifyCode,intentIds,true)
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
                            view.onLoginFailure(throwable);
                        }
                    }

                    @Override
                    public void onNext(UserResponseRes userResponseRes) {
                        handleResult(userResponseRes);
                    }

                    // The response goes to onLoginSuccess whether or not it reports success, so
                    // the view judges the result.
                    public void handleResult(UserResponseRes res){
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onLoginSuccess(res);
                        }
                    }
                });
    }
}
