/*
 * Fetches one evaluation report from the CSPro API and delivers it to the attached view. The
 * request shows loading when subscribed and runs on an IO thread. On the main thread, loading is
 * hidden and then the report or a failure is passed on. The view is re-checked before each call,
 * so nothing is delivered while getView() returns null, and the request lives in the base
 * presenter's subscriptions.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.response.CSProEvaluateReportRes;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.mvp.BasePresenter2;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CSProEvaluateReportPresenter extends BasePresenter2<CSProEvaluateReportContract.View> implements CSProEvaluateReportContract.Presenter {
    /**
     * The signed token, evaluation id and unionId are passed to the API unchanged.
     */
    @Override
    public void getEvaluateReport(String signedToken, int evaluateId, String unionId) {
        ICSProApi api = DataManager.getInstance().getCSProApi();
        // Only the first subscribeOn(io) governs the network call. The subscribeOn(mainThread)
        // placed after doOnSubscribe makes showLoading run on the UI thread.
        getSubscriptions().add(
                api.getEvaluateReport(signedToken, evaluateId, unionId)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (getView() != null) {
                                    getView().showLoading();
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CSProEvaluateReportRes>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    getView().hideLoading();
                                }
                                if (getView() != null) {
                                    getView().onGetEvaluateReportFailed(e);
                                }
                            }

                            @Override
                            public void onNext(CSProEvaluateReportRes csProEvaluateReportRes) {
                                handleReport(csProEvaluateReportRes);
                            }

                            // Loading is hidden first in both branches, so each outcome leaves the
                            // view without a loading indicator.
                            private void handleReport(CSProEvaluateReportRes resp) {
                                if (getView() != null) {
                                    getView().hideLoading();
                                }
                                // A response counts as a report only when it is successful and
                                // carries data. Any other response becomes a CodedException with
                                // the server message.
                                if (resp.isSuccessful() && resp.getData() != null) {
                                    if (getView() != null) {
                                        getView().onGetEvaluateReportSuccess(resp.getData());
                                    }
                                } else {
                                    if (getView() != null) {
                                        getView().onGetEvaluateReportFailed(new CodedException(resp.getMessage()));
                                    }
                                }
                            }
                        })
        );
    }

}
