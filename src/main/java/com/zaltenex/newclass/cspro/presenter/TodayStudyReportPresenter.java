/*
 * Fetches the study report for a given day and practice flag and shows it on the view held by
 * BasePresenter2. The API comes from the DataManager singleton on every call, and the request runs
 * on io. Loading is shown when the request is subscribed and hidden on the main thread before
 * either result callback. Each view call is guarded only by a null check on getView(), with no
 * active-state check.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.response.CSProTodayStudyReportRes;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.mvp.BasePresenter2;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class TodayStudyReportPresenter extends BasePresenter2<CSProTodayStudyReportContract.View> implements CSProTodayStudyReportContract.Presenter {

    @Override
    public void getTodayStudyReport(String day, int isPractice) {
        // The subscription goes into the base class's subscription container instead of one owned
        // by the view.
        getSubscriptions().add(DataManager.getInstance().getCSProApi().getStudyReport(day, isPractice)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // The chain's later subscribeOn puts this action on the main thread, while the
                    // request itself still subscribes on io.
                    @Override
                    public void call() {
                        if (getView() != null) {
                            getView().showLoading();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProTodayStudyReportRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            // Loading is hidden before the failure is reported, matching the order
                            // used on the success path.
                            getView().hideLoading();
                        }
                        if (getView() != null) {
                            getView().onGetStudyReportFailed(e);
                        }
                    }

                    @Override
                    public void onNext(CSProTodayStudyReportRes res) {
                        deliverReport(res);
                    }

                    public void deliverReport(CSProTodayStudyReportRes res) {
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                        // Success also needs non-null data. A successful response with null data
                        // is reported as a failure with the server message.
                        if (res.isSuccessful() && res.getData() != null) {
                            if (getView() != null) {
                                getView().onGetStudyReportSuccess(res.getData());
                            }
                        } else {
                            if (getView() != null) {
                                getView().onGetStudyReportFailed(new CodedException(res.getMessage()));
                            }
                        }
                    }
                }));
    }
}
