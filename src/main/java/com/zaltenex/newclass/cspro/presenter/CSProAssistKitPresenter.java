/*
 * Fetches assist-kit resources for knowledge points through the injected API and reports the
 * outcome to the view, for either one knowledge point or a list of feedback entries. The
 * single-request method shows a progress dialog when it subscribes and runs the request on an IO
 * thread. On the main thread it then dismisses the dialog and passes either the resource list or a
 * CodedException built from the response message. The list method hands a one-entry list to the
 * single-request method. For longer lists it zips one request per non-null entry, turns each
 * failed request into a null value and merges the resource lists of the successful responses.
 * Requests are added to the view's composite subscription, and the subscribers deliver results
 * only while the view is non-null and active.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.entity.CSProAssistKitFeedbackBean;
import com.velrono.data.server.cspro.entity.CSProAssistKitInfo;
import com.velrono.data.server.cspro.entity.CSProResource;
import com.velrono.data.server.cspro.response.CSProAssistKitRes;
import com.lorlanex.android.platform.exception.CodedException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * Keeps no per-request state, so several calls can be in flight at once, and each reports to the
 * view on its own.
 */
public class CSProAssistKitPresenter implements CSProAssistkitContract.Presenter {

    /**
     * Receives progress and result callbacks, and supplies the CompositeSubscription that every
     * request from this presenter is added to.
     */
    private final CSProAssistkitContract.View view;
    private final ICSProApi api;


    /**
     * Registers itself with the view right away through setPresenter, so the view can call back
     * into this presenter as soon as construction finishes.
     */
    public CSProAssistKitPresenter(CSProAssistkitContract.View view, ICSProApi iNauclassApi) {
        this.view = view;
        api = iNauclassApi;

        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Issues one request for a single knowledge point and feedback method. The view receives the
     * resource list on success, or a failure carrying either the thrown error or the server
     * message.
     */
    @Override
    public void getAssistKitResource(String signedToken, long packageId, String knowledgePointId, int feedbackMethod) {
        // The first subscribeOn(io) decides where the API call is subscribed. The later
        // subscribeOn(mainThread) is the scheduler doOnSubscribe runs under, so the progress
        // dialog is shown from the main thread before the request starts.
        view.getCompositeSubscription()
                .add(
                        api.getAssistKitResource(signedToken, packageId, knowledgePointId, feedbackMethod)
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        if (view != null && view.isActive()) {
                                            view.onShowProgressDialog();
                                        }
                                    }
                                })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<CSProAssistKitRes>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Errors reach the view only while it is active; otherwise
                                        // the error is dropped and the dialog is not touched.
                                        if (view != null && view.isActive()) {
                                            view.onDismissProgressDialog();
                                            view.onGetAssistKitResourceFailure(e);
                                        } else {
                                            //do nothing
                                        }
                                    }

                                    @Override
                                    public void onNext(final CSProAssistKitRes csProAssistKitRes) {
                                        handleResult(csProAssistKitRes);
                                    }

                                    // An unsuccessful response becomes a CodedException carrying
                                    // the server message, so the view handles transport errors and
                                    // rejected requests through the same failure callback.
                                    private void handleResult(final CSProAssistKitRes csProAssistKitRes) {
                                        if (view != null && view.isActive()) {
                                            view.onDismissProgressDialog();
                                            if (csProAssistKitRes.isSuccessful()) {
                                                CSProAssistKitInfo resourceInfo = csProAssistKitRes.getData();
                                                // A successful response without data gives the view
                                                // null instead of a list, which is the same value
                                                // the list overload sends for an empty feedback
                                                // list.
                                                view.onGetAssistKitResourceSuccess(resourceInfo == null ? null : resourceInfo.getResourceList());
                                            } else {
                                                view.onGetAssistKitResourceFailure(new CodedException(csProAssistKitRes.getMessage()));
                                            }
                                        } else {
                                            //do nothing
                                        }
                                    }
                                })
                );
    }

    /**
     * 根据反馈列表获取辅助资源；有多条反馈时并发请求并合并各请求的资源。
     */
    @Override
    public void getAssistKitResource(
            final String signedToken, final long packageId, List<CSProAssistKitFeedbackBean> assistKitFeedbackList) {
        // Null or empty input is answered at once with success(null). No progress dialog is shown
        // and the view is not checked for being active.
        if (assistKitFeedbackList == null || assistKitFeedbackList.size() == 0) {
            // 没有反馈数据，直接返回空结果
            view.onGetAssistKitResourceSuccess(null);
            return;
        }

        int size = assistKitFeedbackList.size();
        // A one-entry list goes through the single-request overload, so a rejected response
        // reports its own server message instead of the generic message used by the merged path.
        if (size == 1) {
            CSProAssistKitFeedbackBean assistKitFeedbackBean = assistKitFeedbackList.get(0);
            if (assistKitFeedbackBean != null) {
                getAssistKitResource(
                        signedToken, packageId,
                        assistKitFeedbackBean.getKnowledgeId(),
                        assistKitFeedbackBean.getFeedbackMethod()
                );
            } else {
                // 没有反馈数据，直接返回空结果
                view.onGetAssistKitResourceSuccess(null);
            }
        } else if (size >= 2) {
            // Catches exceptions thrown synchronously while the requests are built or subscribed,
            // and reports them like a request failure. Errors raised during the requests
            // themselves arrive through the subscriber instead.
            try {
                List<Observable<CSProAssistKitRes>> tasks = new ArrayList<>();

                for (CSProAssistKitFeedbackBean assistKitFeedbackBean : assistKitFeedbackList) {
                    // Null entries are skipped, so tasks can be shorter than the input. For [a,
                    // null, b] only two requests are made, and zip receives two results.
                    if (assistKitFeedbackBean == null) {
                        continue;
                    }

                    // Each request swallows its own error and emits a single null, so one failing
                    // request does not fail the whole zip; mergeResults later skips these nulls.
                    Observable<CSProAssistKitRes> observable =
                            api.getAssistKitResource(
                                    signedToken, packageId, assistKitFeedbackBean.getKnowledgeId(), assistKitFeedbackBean.getFeedbackMethod())
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends CSProAssistKitRes>>() {
                                        @Override
                                        public Observable<? extends CSProAssistKitRes> call(Throwable throwable) {
                                            return Observable.just(null); // 兼容错误请求，返回 null
                                        }
                                    });

                    tasks.add(observable);
                }

                // Reached when every entry in a list of two or more was null, because no request
                // was then created.
                if (tasks.isEmpty()) {
                    // 没有反馈数据，直接返回空结果
                    view.onGetAssistKitResourceSuccess(null);
                    return;
                }

                // zip waits until every request has emitted once, then passes the results to call
                // in task order, which is the input order with null entries removed.
                view.getCompositeSubscription()
                        .add(
                                Observable.zip(tasks, new FuncN<List<CSProResource>>() {
                                    @Override
                                    public List<CSProResource> call(Object... args) {
                                        return mergeResults(args);
                                    }

                                    // Returns null when no response was successful, and a list,
                                    // possibly empty, as soon as one was. For results [null,
                                    // unsuccessful, successful with 2 resources] it returns those
                                    // 2 resources, while [null, successful with no data] gives an
                                    // empty list.
                                    private List<CSProResource> mergeResults(Object... args) {
                                        List<CSProResource> resourceList = null;

                                        for (int i = 0; i < args.length; i++) {
                                            Object arg = args[i];
                                            if (arg == null || !(arg instanceof CSProAssistKitRes)) {
                                                continue;
                                            }

                                            CSProAssistKitRes assistKitRes = (CSProAssistKitRes) arg;
                                            if (assistKitRes == null || !assistKitRes.isSuccessful()) {
                                                continue;
                                            }

                                            // Creating the list lazily keeps null as the signal
                                            // that nothing succeeded, which handleResources below
                                            // turns into a failure.
                                            if (resourceList == null) {
                                                resourceList = new ArrayList<>();
                                            }

                                            if (assistKitRes.getData() != null) {
                                                // Resources are appended in task order, so the
                                                // merged list follows the order of the feedback
                                                // entries.
                                                resourceList.addAll(assistKitRes.getData().getResourceList());
                                            }
                                        }

                                        return resourceList;
                                    }
                                })
                                        .subscribeOn(Schedulers.io())
                                        .doOnSubscribe(new Action0() {
                                            @Override
                                            public void call() {
                                                if (view != null && view.isActive()) {
                                                    view.onShowProgressDialog();
                                                }
                                            }
                                        })
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<List<CSProResource>>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (view != null && view.isActive()) {
                                                    view.onDismissProgressDialog();
                                                    view.onGetAssistKitResourceFailure(e);
                                                } else {
                                                    //do nothing
                                                }
                                            }

                                            @Override
                                            public void onNext(final List<CSProResource> resourceList) {
                                                handleResources(resourceList);
                                            }

                                            // A null merged list means every request failed or was
                                            // rejected. It is sent through onError with a generic
                                            // CodedException, so the dialog is dismissed and the
                                            // failure is reported in one place. An empty list
                                            // still counts as success.
                                            private void handleResources(List<CSProResource> resourceList) {
                                                if (view != null && view.isActive()) {
                                                    if (resourceList == null) {
                                                        onError(new CodedException("get data failed"));
                                                    } else {
                                                        view.onDismissProgressDialog();
                                                        view.onGetAssistKitResourceSuccess(resourceList);
                                                    }
                                                } else {
                                                    //do nothing
                                                }
                                            }
                                        })
                        );
            } catch (Exception e) {
                // The dialog is dismissed here even though it may never have been shown, because
                // the exception can occur before the subscription starts.
                if (view != null && view.isActive()) {
                    view.onDismissProgressDialog();
                    view.onGetAssistKitResourceFailure(e);
                } else {
                    //do nothing
                }
            }
        }
    }
}
