/*
 * Requests an SMS verification code through IUserApi.smsVerify and reports the outcome to a
 * GetVerifyCodeContract.View. The request runs on an io thread, while the progress dialog and all
 * view callbacks run on the Android main thread. Each callback first checks view.isActive(), so a
 * finishing screen is not touched.
 */
package com.lorlanex.android.account.presenter;

import com.lorlanex.android.account.repo.IUserApi;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.platform.exception.CodedException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class GetVerifyCodePresenter implements GetVerifyCodeContract.Presenter {

    private final IUserApi userApi;
    private final GetVerifyCodeContract.View view;

    public GetVerifyCodePresenter(IUserApi userApi, GetVerifyCodeContract.View view) {
        this.userApi = userApi;
        this.view = view;

        // Hands itself to the view during construction, so the view can reach the presenter as
        // soon as this constructor returns.
        this.view.setPresenter(this);
    }

    @Override
    public void getVerifyCode(String mobile, long hqId, String type) {
        userApi.smsVerify(mobile, hqId, type)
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
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetVerifyCodeFailure(e);
                        }
                    }

                    @Override
                    public void onNext(UserResponseRes userResponseRes) {
                        handleResponse(userResponseRes);
                    }

                    // A non-successful response is reported as a CodedException built from
                    // getMessage(), e.g. rCode 5 with rMsg "busy" gives "5:busy"; the dialog is
                    // dismissed on both paths.
                    public void handleResponse(UserResponseRes res) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            if (res.isSuccessful()) {
                                view.onGetVerifyCodeSuccess();
                            } else {
                                view.onGetVerifyCodeFailure(new CodedException(res.getMessage()));
                            }
                        }
                    }
                });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
