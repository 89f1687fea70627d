/*
 * Loads the checkpoint task detail for a phase and hands it to the view. It prefers a fresh server
 * result and falls back to the per-user disk cache. getPhaseDetail chains the server fetch and the
 * cache read, and takes the first non-null detail. A server error becomes a null item plus an
 * error notice to the view. When a fetched detail has a course, the fetch also starts the
 * getLessonWeiKe request and writes the detail to the database under the taskPhaseId and lessonId
 * fields, so both setters should run before getPhaseDetail.
 */
package com.zaltenex.newclass.cloudschool;

import com.velrono.data.DataManager;
import com.velrono.data.db.IDBApi;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CheckPointLessonWeiKeTask;
import com.velrono.data.server.entity.CheckPointTypeLessonDetail;
import com.velrono.data.server.entity.CheckPointTypeTaskDetail;
import com.velrono.data.server.response.CheckPointDetailRes;
import com.velrono.data.server.response.CheckPointLessonWeiKeTaskRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import java.util.NoSuchElementException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CheckPointDetailPresenter implements ICheckPointDetailActivityPresenter {

    private ICheckPointDetailView view;

    private CompositeSubscription subscriptions;

    private SimpleDiskLruCache cache;

    /**
     * Used only by saveTaskDetail as database keys, and independent of the phaseId passed to
     * getPhaseDetail.
     */
    private int taskPhaseId;
    private int lessonId;

    public CheckPointDetailPresenter(ICheckPointDetailView view,
                                     CompositeSubscription subscriptions,
                                     SimpleDiskLruCache cache) {
        this.view = view;
        this.subscriptions = subscriptions;
        this.cache = cache;
    }

    @Override
    public void setCurrentTaskPhaseId(int taskPhaseId){
        this.taskPhaseId = taskPhaseId;
    }
    public void setLessonId(int lessonId){
        this.lessonId = lessonId;
    }

    /**
     * Reads the entry that fetchTaskDetail writes, keyed as userId + "_key_detail_task_" +
     * phaseId. Any exception, including a failed cast, is turned into a null item followed by
     * completion rather than an error, so the first() filter in getPhaseDetail simply finds
     * nothing usable here.
     */
    private Observable<CheckPointTypeTaskDetail> loadCachedTaskDetail(final int phaseId) {
        return Observable.create(new Observable.OnSubscribe<CheckPointTypeTaskDetail>() {
            @Override
            public void call(Subscriber<? super CheckPointTypeTaskDetail> subscriber) {
                try {
                    CheckPointTypeTaskDetail taskDetail = (CheckPointTypeTaskDetail) cache.get(
                            UserUtils.getUserId() + "_" + "key_detail_task_" + phaseId);
                    subscriber.onNext(taskDetail);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * A response with null data maps to a null item, which getPhaseDetail's filter rejects, so the
     * chain moves on to the cache. A non-null detail is cached before it is emitted, so a later
     * offline call for the same user and phase can be served from the cache.
     */
    private Observable<CheckPointTypeTaskDetail> fetchTaskDetail(final int phaseId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        String accessToken = UserUtils.getToken();
        return serverApi.getPhaseDetail(accessToken, phaseId)
                .flatMap(new Func1<CheckPointDetailRes, Observable<CheckPointTypeTaskDetail>>() {
                    @Override
                    public Observable<CheckPointTypeTaskDetail> call(CheckPointDetailRes res) {
                        if (res.data != null) {
                            CheckPointTypeTaskDetail taskDetail = res.data;
                            // The lesson request and the database save happen only when a course
                            // is present, but the cache write below happens for every non-null
                            // detail.
                            if(taskDetail.course != null){
                                CheckPointTypeLessonDetail lessonDetail = taskDetail.course;
                                //微课推荐
                                getLessonWeiKe(phaseId, lessonDetail.lesson_id);
                                //将详情存在磁盘
                                saveTaskDetail(taskDetail);
                            }
                            // A failed cache write is only logged, so it never stops the fresh
                            // detail from reaching the view.
                            try {
                                //将详情存在缓存
                                cache.put(UserUtils.getUserId() + "_" + "key_detail_task_" + phaseId, taskDetail);
                            } catch (Exception e) {
                                Logger.error(this, e);
                            }
                            return Observable.just(taskDetail);
                        } else {
                            return Observable.just(null);
                        }
                    }
                });
    }

    /**
     * Turns any fetch error into a single null item so that concat goes on to the cache instead of
     * ending the chain. The view is told about the network failure even if the cache later
     * supplies a detail.
     */
    private Func1<Throwable, Observable<? extends CheckPointTypeTaskDetail>> createErrorHandler(){
        return new Func1<Throwable, Observable<? extends CheckPointTypeTaskDetail>>() {
            @Override
            public Observable<? extends CheckPointTypeTaskDetail> call(Throwable throwable) {
                Logger.error(this, throwable);
                if (view != null) {
                    view.onNetPhaseDetailRequestErrorNotice();
                }
                return Observable.just(null);
            }
        };
    }

    /**
     * concat subscribes to the cache only after the fetch completes, and first(detail != null)
     * takes the first usable detail and then stops. If the network fails and the cache holds the
     * phase, the view gets the error notice and then the cached detail. If both give null, first()
     * raises NoSuchElementException, which reaches onError.
     */
    @Override
    public void getPhaseDetail(final int phaseId, final boolean showLoading) {
        subscriptions.add(
                Observable.concat(
                        fetchTaskDetail(phaseId).onErrorResumeNext(createErrorHandler()),
                        loadCachedTaskDetail(phaseId)
                )
                .first(new Func1<CheckPointTypeTaskDetail, Boolean>() {
                    @Override
                    public Boolean call(CheckPointTypeTaskDetail detail) {
                        return detail != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe runs on the thread chosen by the later
                        // subscribeOn(mainThread), so the dialog is shown on the main thread. The
                        // earlier subscribeOn(io) still decides where the fetch and the cache read
                        // run.
                        if(showLoading){
                            view.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CheckPointTypeTaskDetail>() {
                    @Override
                    public void onCompleted() {
                        onLoadFinished(showLoading);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        onLoadFinished(showLoading);
                        // A NoSuchElementException means neither source produced a detail. In that
                        // case the error layout gets false only while the network is available,
                        // and any other error always passes true.
                        if (e instanceof NoSuchElementException) {
                            if (view.isNetWorkAvailable()) {
                                view.showLoadingErrorLayout(false);
                            } else {
                                view.showLoadingErrorLayout(true);
                            }
                        } else {
                            view.showLoadingErrorLayout(true);
                        }
                    }

                    @Override
                    public void onNext(CheckPointTypeTaskDetail detail) {
                        showDetail(detail);
                    }

                    public void showDetail(CheckPointTypeTaskDetail detail){
                        view.onCheckPointDetailLoadSuccess(detail);
                    }
                })
        );
    }

    /**
     * Shared by onCompleted and onError. The dialog is dismissed only when getPhaseDetail showed
     * it, but the refresh state is ended in both cases.
     */
    private void onLoadFinished(boolean showLoading) {
        if (showLoading) {
            view.disLoadingDialog();
        }
        view.onRefreshFinish();
    }

    /**
     * Keys the row with the fields set through the setters, not with the phase id that was
     * fetched.
     */
    private void saveTaskDetail(CheckPointTypeTaskDetail taskDetail){
        IDBApi dbApi = DataManager.getInstance().getDbApi();
        dbApi.saveCheckPointDetailTask(taskDetail, taskPhaseId, lessonId);
    }

    @Override
    public void getLessonWeiKe(final int phaseId, final int lessonId){
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        String accessToken = UserUtils.getToken();
        subscriptions.add(serverApi.getCheckPointLessonWeiKe(accessToken, phaseId, lessonId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CheckPointLessonWeiKeTaskRes>() {
                            @Override
                            public void onNext(CheckPointLessonWeiKeTaskRes res) {
                                handleLessonWeiKe(res);
                            }
                            @Override
                            public void onCompleted() {}
                            @Override
                            public void onError(Throwable e) {
                                Logger.error(this, e);
                            }

                            public void handleLessonWeiKe(CheckPointLessonWeiKeTaskRes res){
                                if (res != null) {
                                    CheckPointLessonWeiKeTask lessonWeiKeTask = res.data;
                                    view.onLoadLessonWeiKeSuccess(lessonWeiKeTask, phaseId);
                                    // Stored under userId + "_lesson_task_weike_" + phaseId, after
                                    // the view has already received the data.
                                    cache.put(UserUtils.getUserId() + "_" + "lesson_task_weike_" + phaseId, lessonWeiKeTask);
                                }
                            }
                        })
        );
    }
}
