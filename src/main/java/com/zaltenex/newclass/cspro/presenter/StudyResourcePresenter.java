/*
 * Fetches the study resource for one study id through the CSPro API and reports it to a single
 * view. The request runs on an io thread, and a progress dialog is shown from the main thread when
 * it is subscribed. On the main thread the dialog is then dismissed before the success callback or
 * a failure callback fires. Failures cover both thrown errors and responses whose isSuccessful is
 * false, the latter wrapped in a CodedException with the server message.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.response.CSProStudyResourceRes;
import com.lorlanex.android.platform.exception.CodedException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class StudyResourcePresenter implements CSProStudyRecourceContract.Presenter {

    private final ICSProApi api;
    private final CSProStudyRecourceContract.View view;

    public StudyResourcePresenter(CSProStudyRecourceContract.View view, ICSProApi api) {
        this.view = view;
        this.api = api;
        this.view.setPresenter(this);
    }

    @Override
    public void getStudyResourceById(String userId, long goodsId, long studyId) {
        // The subscription is added to the view's container so it can be unsubscribed with the
        // view's other requests.
        view.getCompositeSubscription().add(api.getStudyResource(userId, goodsId, studyId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The second subscribeOn in the chain puts this action on the main thread.
                        if (view != null && view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProStudyResourceRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetStudyResourceFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProStudyResourceRes res) {
                        deliverResult(res);
                    }

                    public void deliverResult(CSProStudyResourceRes res) {
                        // Inactive views are skipped entirely, including dismissing the dialog.
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            if (res.isSuccessful()) {
                                view.onGetStudyResourceSuccess(res.getData());
                            } else {
                                view.onGetStudyResourceFailure(new CodedException(res.getMessage()));
                            }
                        }
                    }
                }));
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
