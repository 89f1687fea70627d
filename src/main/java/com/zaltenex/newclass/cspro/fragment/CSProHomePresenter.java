/*
 * Loads the CSPro home screen data from two server APIs on an IO thread and hands each result to
 * the view on the main thread. getCSProHomeModel combines seven requests, turns any failing one
 * into an empty response and zips them into one StudyData. The other public methods each reissue
 * one request and report either the data or a CodedException built from the response message.
 * Knowledge history goes through fetchKnowledgeHistory, which falls back to a locally built
 * zero-count day list when the server returns no entries. Every callback checks view.isActive()
 * first, so results that arrive after the view is gone are dropped.
 */
package com.zaltenex.newclass.cspro.fragment;

import android.text.TextUtils;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.response.CSProKnowledgeHistoryRes;
import com.velrono.data.server.cspro.response.CSProLiveProductRes;
import com.velrono.data.server.cspro.response.CSProReviewQuestionRes;
import com.velrono.data.server.cspro.response.CSProStudyLogRes;
import com.velrono.data.server.cspro.response.CSProStudyStatusRes;
import com.velrono.data.server.cspro.response.CSProTargetRes;
import com.velrono.data.server.cspro.response.CSProTodayLiveRes;
import com.zaltenex.newclass.cspro.entity.StudyData;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.server.entity.Status;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func7;
import rx.schedulers.Schedulers;

public class CSProHomePresenter implements CSProHomeFragmentContract.Presenter {

    private final CSProHomeFragmentContract.View view;

    private final ICSProApi csProApi;
    private final IServerApi serverApi;

    public CSProHomePresenter(CSProHomeFragmentContract.View view,
                              ICSProApi csProApi,
                              IServerApi serverApi) {
        this.view = view;
        this.csProApi = csProApi;
        this.serverApi = serverApi;

        // The presenter registers itself with the view while it is being constructed, so the view
        // can call back into it at once. start() and stop() do no further setup or teardown.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getCSProHomeModel(String userId, long bizId, String startDate, String endDate, String coursesType, int day, long queryTime, int page) {
        // Each of the seven sources catches its own error and emits a newly constructed, empty
        // response instead, so one failing request cannot stop the zip. The view then gets
        // whatever getData() of that empty response holds for that slot.
        Observable<CSProStudyStatusRes> statusResObservable = csProApi.getStudyStatus(userId, bizId)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CSProStudyStatusRes>>() {
                    @Override
                    public Observable<? extends CSProStudyStatusRes> call(Throwable throwable) {
                        return Observable.just(new CSProStudyStatusRes());
                    }
                });

        Observable<CSProTargetRes> targetResObservable = csProApi.getTarget(userId, bizId)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CSProTargetRes>>() {
                    @Override
                    public Observable<? extends CSProTargetRes> call(Throwable throwable) {
                        return Observable.just(new CSProTargetRes());
                    }
                });

        // The date is passed as null here, while getStudyLog forwards the caller's date.
        Observable<CSProStudyLogRes> studyLogResObservable =  csProApi.getStudyLog(userId, bizId, null)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CSProStudyLogRes>>() {
                    @Override
                    public Observable<? extends CSProStudyLogRes> call(Throwable throwable) {
                        return Observable.just(new CSProStudyLogRes());
                    }
                });


        // This goes through fetchKnowledgeHistory, so an empty server result becomes a zero-count
        // day list. The error fallback here still covers a server error or a date that fails to
        // parse.
        Observable<CSProKnowledgeHistoryRes> knowledgeHistoryResObservable = fetchKnowledgeHistory(userId, bizId, startDate, endDate)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CSProKnowledgeHistoryRes>>() {
                    @Override
                    public Observable<? extends CSProKnowledgeHistoryRes> call(Throwable throwable) {
                        return Observable.just(new CSProKnowledgeHistoryRes());
                    }
                });

        Observable<CSProReviewQuestionRes> reviewQuestionResObservable = csProApi.getReviewQuestion(userId, bizId)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CSProReviewQuestionRes>>() {
                    @Override
                    public Observable<? extends CSProReviewQuestionRes> call(Throwable throwable) {
                        return Observable.just(new CSProReviewQuestionRes());
                    }
                });

         // bizId is narrowed with (int), which keeps only its low 32 bits. day, queryTime and page
         // are used only by this request and the today-live request below.
         Observable<CSProLiveProductRes> CSProLiveProductResObservable = serverApi
                 .getCSProLiveProduct(userId, day, queryTime, (int)bizId, page)
                 .onErrorResumeNext(new Func1<Throwable, Observable<? extends CSProLiveProductRes>>() {
                     @Override
                     public Observable<? extends CSProLiveProductRes> call(Throwable throwable) {
                         return Observable.just(new CSProLiveProductRes());
                     }
                 });

        Observable<CSProTodayLiveRes> todayLiveResObservable = serverApi
                .getCSProTodayLive(userId, day, queryTime, (int)bizId, page)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CSProTodayLiveRes>>() {
                    @Override
                    public Observable<? extends CSProTodayLiveRes> call(Throwable throwable) {
                        return Observable.just(new CSProTodayLiveRes());
                    }
                });

        // zip waits for exactly one item from each source and builds one StudyData from them. No
        // response's isSuccessful() is checked here, unlike in the single-request methods, so a
        // reply with a failure status still reaches onGetCSProHomeModelSuccess with that reply's
        // data.
        Observable.zip(statusResObservable, targetResObservable, studyLogResObservable,
                knowledgeHistoryResObservable, reviewQuestionResObservable, CSProLiveProductResObservable
                , todayLiveResObservable,
                new Func7<CSProStudyStatusRes, CSProTargetRes, CSProStudyLogRes,
                        CSProKnowledgeHistoryRes, CSProReviewQuestionRes, CSProLiveProductRes, CSProTodayLiveRes,
                        StudyData>() {
            @Override
            public StudyData call(CSProStudyStatusRes studyStatusRes,
                                  CSProTargetRes targetRes,
                                  CSProStudyLogRes studyLogRes,
                                  CSProKnowledgeHistoryRes knowledgeHistoryRes,
                                  CSProReviewQuestionRes reviewQuestionRes,
                                  CSProLiveProductRes liveProductRes,
                                  CSProTodayLiveRes todayLiveRes) {
                StudyData studyData = new StudyData();
                studyData.setStudyStatus(studyStatusRes.getData());
                studyData.setTarget(targetRes.getData());
                studyData.setStudyLog(studyLogRes.getData());
                studyData.setHistory(knowledgeHistoryRes.getData());
                studyData.setFavoriteIds(reviewQuestionRes.getData());
                studyData.setProductTypes(liveProductRes.getData());
                studyData.setRecentLive(todayLiveRes.getData());

                return studyData;
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // This runs on the main thread, because the outer subscribeOn(mainThread)
                        // decides where this doOnSubscribe fires. The inner subscribeOn(io) above
                        // still moves subscription to the sources onto the IO scheduler. Swapping
                        // the two calls would put the requests on the main thread and the dialog
                        // call on IO.
                        if (view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudyData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This is reached only when something outside the per-source fallbacks
                        // fails, such as the zip function itself. The progress dialog is dismissed
                        // before the failure is reported.
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetCSProHomeModelFailure(e);
                        }
                    }

                    @Override
                    public void onNext(StudyData studyData) {
                        handleHome(studyData);
                    }

                    private void handleHome(StudyData study) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetCSProHomeModelSuccess(study);
                        }
                    }
                });
    }

    @Override
    public void getTarget(String userId, long bizId) {
        // There is no error fallback here. A transport error goes to onError, while a reply whose
        // isSuccessful() is false is turned by handleTarget into a CodedException that carries the
        // server message.
        csProApi.getTarget(userId, bizId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProTargetRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetTargetFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProTargetRes csProTargetRes) {
                        handleTarget(csProTargetRes);
                    }

                    private void handleTarget(CSProTargetRes csProTargetRes) {
                        if (view.isActive()) {
                            if (csProTargetRes.isSuccessful()) {
                                view.onGetTargetSuccess(csProTargetRes.getData());
                            } else {
                                view.onGetTargetFailure(new CodedException(csProTargetRes.getMessage()));
                            }
                        }
                    }
                });
    }

    // Server history first; falls back to a locally built, zero-count date range.
    private Observable<CSProKnowledgeHistoryRes> fetchKnowledgeHistory(String userId, long bizId, final String startDate, final String endDate) {
        // concat subscribes to the local source only after the server observable completes, and
        // takeFirst unsubscribes at the first response that has non-empty data. A server reply
        // with data therefore skips the fallback, and a reply with null or empty data falls
        // through to it. A server error is passed downstream as an error without trying the
        // fallback.
        return Observable.concat(csProApi.getKnowledgeHistory(userId, bizId, startDate, endDate),
                Observable.create(new Observable.OnSubscribe<CSProKnowledgeHistoryRes>() {
                    @Override
                    public void call(Subscriber<? super CSProKnowledgeHistoryRes> subscriber) {
                        try {
                            CSProKnowledgeHistoryRes res = new CSProKnowledgeHistoryRes();
                            Status status = new Status();
                            // The built reply carries a Status with code 0, and
                            // getKnowledgeHistory later runs that reply through isSuccessful().
                            status.code = 0;
                            res.mStatus = status;

                            List<CSProKnowledgeHistoryRes.HistoryBean> data = new ArrayList<>();

                            // The explicit range needs both dates; if either one is empty, the
                            // last seven days are built instead.
                            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Calendar cal = Calendar.getInstance();
                                // parse throws on text that is not in yyyy-MM-dd form, and the
                                // catch below sends that to onError. Both dates parse to midnight
                                // of their day in the default time zone, so the loop compares
                                // whole days.
                                cal.setTime(format.parse(startDate));
                                Calendar end = Calendar.getInstance();
                                end.setTime(format.parse(endDate));

                                // The range includes both ends, since the loop keeps going while
                                // cal is not after end. For example, an end date three days after
                                // the start gives four entries in date order. The do-while always
                                // adds at least the start day, even when end comes before start,
                                // so the fallback list is never empty and takeFirst accepts it.
                                do {
                                    CSProKnowledgeHistoryRes.HistoryBean historyBean = new CSProKnowledgeHistoryRes.HistoryBean();
                                    historyBean.setCount(0);
                                    historyBean.setDate(format.format(cal.getTime()));
                                    data.add(historyBean);
                                    cal.add(Calendar.DAY_OF_YEAR, 1);
                                } while (!end.before(cal));
                            } else {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Calendar cal = Calendar.getInstance();
                                // The loop starts at today and steps back one day at a time for
                                // seven entries. add(0, …) prepends each entry, so the finished
                                // list runs from six days ago first to today last.
                                for (int i = 0; i < 7; ++i) {
                                    CSProKnowledgeHistoryRes.HistoryBean historyBean = new CSProKnowledgeHistoryRes.HistoryBean();
                                    historyBean.setCount(0);
                                    historyBean.setDate(format.format(cal.getTime()));
                                    data.add(0, historyBean);
                                    cal.add(Calendar.DAY_OF_YEAR, -1);
                                }
                            }
                            res.setData(data);
                            subscriber.onNext(res);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })).takeFirst(new Func1<CSProKnowledgeHistoryRes, Boolean>() {
            @Override
            public Boolean call(CSProKnowledgeHistoryRes csProKnowledgeHistoryRes) {
                // null is checked for both the response and its data before size() is called, so
                // only a response with at least one entry is taken.
                return csProKnowledgeHistoryRes != null
                        && csProKnowledgeHistoryRes.getData() != null
                        && csProKnowledgeHistoryRes.getData().size() > 0;
            }
        });
    }

    @Override
    public void getKnowledgeHistory(String userId, long bizId, String startDate, String endDate) {
        // This uses the same server-then-fallback chain as the home model but without
        // onErrorResumeNext. A server error or a date parse failure therefore reaches
        // onGetKnowledgeHistoryFailure.
        fetchKnowledgeHistory(userId, bizId, startDate, endDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProKnowledgeHistoryRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetKnowledgeHistoryFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProKnowledgeHistoryRes csProKnowledgeHistoryRes) {
                        handleKnowledgeHistory(csProKnowledgeHistoryRes);
                    }

                    private void handleKnowledgeHistory(CSProKnowledgeHistoryRes knowledgeHistoryRes) {
                        if (view.isActive()) {
                            if (knowledgeHistoryRes.isSuccessful()) {
                                view.onGetKnowledgeHistorySuccess(knowledgeHistoryRes.getData());
                            } else {
                                view.onGetKnowledgeHistoryFailure(new CodedException(
                                        knowledgeHistoryRes.getMessage()));
                            }
                        }
                    }
                });
    }

    @Override
    public void getStudyLog(String userId, long bizId, String date) {
        // The date is forwarded as given, whereas the home model passes null. Failures are split
        // the same way as in getTarget.
        csProApi.getStudyLog(userId, bizId, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProStudyLogRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetStudyLogFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProStudyLogRes csProStudyLogRes) {
                        handleStudyLog(csProStudyLogRes);
                    }

                    private void handleStudyLog(CSProStudyLogRes csProStudyLogRes) {
                        if (view.isActive()) {
                            if (csProStudyLogRes.isSuccessful()) {
                                view.onGetStudyLogSuccess(csProStudyLogRes.getData());
                            } else {
                                view.onGetStudyLogFailure(new CodedException(
                                        csProStudyLogRes.getMessage()));
                            }
                        }
                    }
                });
    }

    @Override
    public void getReviewQuestion(String userId, long bizId) {
        // Success and failure are split as in getTarget. The home model stores this same
        // response's data as favorite ids.
        csProApi.getReviewQuestion(userId, bizId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProReviewQuestionRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetReviewQuestionFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProReviewQuestionRes csProReviewQuestionRes) {
                        handleReviewQuestion(csProReviewQuestionRes);
                    }

                    private void handleReviewQuestion(CSProReviewQuestionRes reviewQuestionRes) {
                        if (view.isActive()) {
                            if (reviewQuestionRes.isSuccessful()) {
                                view.onGetReviewQuestionSuccess(reviewQuestionRes.getData());
                            } else {
                                view.onGetReviewQuestionFailure(new CodedException(
                                        reviewQuestionRes.getMessage()));
                            }
                        }
                    }
                });
    }
}
