/*
 * Loads study-plan lists and single plan details, and adds a plan to today's schedule, through the
 * CSPro API for one view. Every call runs its request on an io thread, hands the result to the
 * view on the main thread, and adds the subscription to the view's container. List loading uses a
 * progress dialog, detail loading a progress bar, and adding to today shows no progress at all. A
 * response that arrives but is not successful is turned into a CodedException with the server
 * message, so the view's failure callbacks cover both network errors and rejected requests.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.response.CSProStudyPlanAddToTodayRes;
import com.velrono.data.server.cspro.response.CSProStudyPlanDetailRes;
import com.velrono.data.server.cspro.response.CSProStudyPlanRes;
import com.lorlanex.android.platform.exception.CodedException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class StudyPlanPresenter implements CSProStudyPlanContract.Presenter {

    private final ICSProApi api;
    private final CSProStudyPlanContract.View view;

    public StudyPlanPresenter(CSProStudyPlanContract.View view, ICSProApi api) {
        this.view = view;
        this.api = api;
        // The view learns its presenter here, before any request can be started.
        view.setPresenter(this);
    }

    @Override
    public void getStudyPlanList(String userId, long goodsId, String planId, String source) {
        view.getCompositeSubscription().add(api.getStudyPlanList(userId, goodsId, planId, source)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // The chain's second subscribeOn puts this action on the main thread, while
                    // the request itself still subscribes on io.
                    @Override
                    public void call() {
                        if (view != null && view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProStudyPlanRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Results are dropped when the view is no longer active, so a closed
                        // screen receives no callbacks and its dialog is not touched.
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetStudyPlanListFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProStudyPlanRes res) {
                        deliverResult(res);
                    }

                    public void deliverResult(CSProStudyPlanRes res) {
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            if (res.isSuccessful()) {
                                view.onGetStudyPlanListSuccess(res.getData());
                            } else {
                                view.onGetStudyPlanListFailure(new CodedException(res.getMessage()));
                            }
                        }
                    }
                }));
    }

    @Override
    public void getStudyPlanDetail(String userId, long goodsId, String studyId, int planType) {
        // planType is not sent to the API. It and studyId are only carried through the closure and
        // handed back with the result, so the view can tell which plan the answer belongs to.
        view.getCompositeSubscription().add(api.getStudyPlanDetail(userId, goodsId, studyId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view != null && view.isActive()) {
                            view.onShowLoadingProgressBar();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProStudyPlanDetailRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && view.isActive()) {
                            view.onHideLoadingProgressBar();
                            // studyId goes back with failures too, letting the view mark the
                            // specific plan that failed to load.
                            view.onGetStudyPlanDetailFailure(e, studyId);
                        }
                    }

                    @Override
                    public void onNext(CSProStudyPlanDetailRes res) {
                        deliverResult(res);
                    }

                    public void deliverResult(CSProStudyPlanDetailRes res) {
                        if (view != null && view.isActive()) {
                            view.onHideLoadingProgressBar();
                            if (res.isSuccessful()) {
                                view.onGetStudyPlanDetailSuccess(res.getData(), studyId, planType);
                            } else {
                                view.onGetStudyPlanDetailFailure(new CodedException(res.getMessage()), studyId);
                            }
                        }
                    }
                }));
    }

    @Override
    public void addToToday(String userId, long goodsId, long planId) {
        // The long planId is sent as its decimal text, so 42 becomes "42", while the success
        // callback gets the original long value.
        view.getCompositeSubscription().add(api.addToToday(userId, goodsId, planId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProStudyPlanAddToTodayRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No progress indicator was shown for this request, so nothing needs
                        // hiding on either path.
                        if (view != null && view.isActive()) {
                            view.onAddToTodayFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProStudyPlanAddToTodayRes res) {
                        deliverResult(res);
                    }

                    public void deliverResult(CSProStudyPlanAddToTodayRes res) {
                        if (view != null && view.isActive()) {
                            if (res.isSuccessful()) {
                                // Nothing from the response body is passed on after a successful
                                // add; only the planId the caller supplied is reported back.
                                view.onAddToTodaySuccess(planId);
                            } else {
                                view.onAddToTodayFailure(new CodedException(res.getMessage()));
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
