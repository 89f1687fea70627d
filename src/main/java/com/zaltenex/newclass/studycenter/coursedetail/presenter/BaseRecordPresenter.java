/*
 * Implements the shared playback presenter. It fetches a course QR code, uploads video watch logs,
 * keeps a per-lesson learn state in the local database, and checks whether a category id appears
 * in a cached FAQ list. Each request runs on the IO scheduler and delivers its result on the
 * Android main thread. The QR code and can-ask requests go into the view's CompositeSubscription,
 * and saveVideoLog goes into the caller's. saveDestroyVideoLog and saveSynVideoLearnState are not
 * added to any container, so unsubscribing one does not stop them.
 */
package com.zaltenex.newclass.studycenter.coursedetail.presenter;

import android.text.TextUtils;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.velrono.data.db.entity.DBSynVideoLearnState;
import com.velrono.data.db.entity.DBSynVideoLearnStateDao;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.VideoDPLog;
import com.velrono.data.server.faq.entity.FaqServiceSecondCategoryBean;
import com.velrono.data.server.response.CourseQrCodeRes;
import com.velrono.data.server.response.SaveVideoLogRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.exception.CodedException;
import com.yy.android.educommon.log.Logger;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 课程回放接口实现类
 */

public class BaseRecordPresenter implements BaseRecordContract.IBaseCourseRecordDetailPresenter {

    /**
     * Within this class only getCourseQrCode uses it; the log uploads go through DataManager's
     * server api instead.
     */
    protected final IServerApi serverApi;
    /**
     * getCourseQrCode, saveVideoLog and getCourseCanAsk call this without a null check, so it must
     * be non-null for them.
     */
    private final BaseRecordContract.IBaseRecordDetailView view;

    public BaseRecordPresenter(BaseRecordContract.IBaseRecordDetailView view, IServerApi serverApi) {
        this.view = view;
        this.serverApi = serverApi;
    }

    @Override
    public void getCourseQrCode(int appId) {
        // Added to the view's subscriptions, so clearing them drops the pending callback.
        view.getCompositeSubscription().add(serverApi.getCourseQrCode(appId, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CourseQrCodeRes>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.onGetCourseQrCodeFailure(e);
            }

            @Override
            public void onNext(CourseQrCodeRes courseQrCodeRes) {
                handleQrCodeResult(courseQrCodeRes);
            }

            // A successful response passes on the pic of the first data entry. A non-successful
            // one wraps the server message in a CodedException, so the view gets the same failure
            // callback as for transport errors.
            public void handleQrCodeResult(CourseQrCodeRes qrCodeRes) {
                if (qrCodeRes.isSuccessful()) {
                    view.onGetCourseQrCodeSuccess(qrCodeRes.getData().get(0).getPic());
                } else {
                    view.onGetCourseQrCodeFailure(new CodedException(qrCodeRes.getMessage()));
                }
            }

        }));
    }

    @Override
    public void saveDestroyVideoLog(final VideoDPLog videoLog) {
        DataManager.getInstance().getServerApi().saveVideoLog(UserUtils.getUserToken(), videoLog.lessonId, videoLog.length, videoLog.status,
                videoLog.tutorType, videoLog.position, videoLog.startTime, videoLog.video_src, videoLog.type, videoLog.goods_id,
                videoLog.startPosition, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SaveVideoLogRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SaveVideoLogRes saveVideoLogRes) {
                        handleDestroyLogResult(saveVideoLogRes);
                    }

                    public void handleDestroyLogResult(SaveVideoLogRes videoLogRes) {
                        if (videoLogRes.isSuccessful()) {
                            if (view != null)
                                view.onUploadIntervalVideoLogSuccess(videoLog.lessonId);
                        }
                    }

                });
    }

    @Override
    public void saveVideoLog(CompositeSubscription mCompositeSubscription, final VideoDPLog videoLog) {

        mCompositeSubscription.add(DataManager.getInstance().getServerApi().saveVideoLog(UserUtils.getUserToken(), videoLog.lessonId, videoLog.length, videoLog.status,
                videoLog.tutorType, videoLog.position, videoLog.startTime, videoLog.video_src, videoLog.type, videoLog.goods_id,
                videoLog.startPosition, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SaveVideoLogRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SaveVideoLogRes saveVideoLogRes) {
                        handleVideoLogResult(saveVideoLogRes);
                    }

                    public void handleVideoLogResult(SaveVideoLogRes videoLogRes) {
                        if (videoLogRes.isSuccessful()) {
                            view.onUploadIntervalVideoLogSuccess(videoLog.lessonId);
                        }
                    }
                }));
    }

    @Override
    public void saveSynVideoLearnState(final int lesson_id, final int course_id, final int appId,
                                       final long current, final boolean lastFrame, final long length) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<DBSynVideoLearnState> synVideoLearnStates =
                        DatabaseManager.getInstance().getSynVideoLearnStateDao().queryBuilder()
                                .where(DBSynVideoLearnStateDao.Properties.GoodsId.eq(appId),
                                        DBSynVideoLearnStateDao.Properties.ProductId.eq(course_id),
                                        DBSynVideoLearnStateDao.Properties.LessonId.eq(lesson_id)).list();

                // Only the first matching row is used.
                if (synVideoLearnStates != null && synVideoLearnStates.size() > 0) {
                    DBSynVideoLearnState state = synVideoLearnStates.get(0);
                    int oldState = state.getLessonLearnState();
                    // current is added to the running total, so each call should pass only the
                    // newly watched amount.
                    long totalLearnTime = state.getTotalLearnTime() + current;
                    long lessonLength = state.getLessonLength();
                    state.setTotalLearnTime(totalLearnTime);
                    // The last-frame flag only moves from 0 to 1, never back.
                    if (state.getSafeLessonLastFrameState() == 0 && lastFrame) {
                        state.setLessonLastFrameState((lastFrame ? 1 : 0));
                    }
                    // A stored length of 0 or less is replaced by the first positive length passed
                    // in.
                    if (lessonLength <= 0 && length > 0) {
                        lessonLength = length;
                        state.setLessonLength(lessonLength);
                    }
                    // The state is recomputed only while it is below 1 and the length is known, so
                    // once a lesson reaches state 1 this branch leaves it there.
                    if (lessonLength > 0 && oldState < 1) {
                        // A whole-number percentage from integer division. A total of 370 over a
                        // length of 600 gives 37000 / 600 = 61, which is above 60 and sets state
                        // 1.
                        int progress = (int) (totalLearnTime * 100 / lessonLength);

                        if (progress > 60) {
                            state.setLessonLearnState(1);
                        } else {
                            // Below 60 percent, if the last frame was never reached, a total of 0
                            // or less gives -1 and anything else gives 0. Once the last frame has
                            // been reached, over 20 percent is enough for state 1: a total of 150
                            // over 600 is 25 and gives 1.
                            if (state.getSafeLessonLastFrameState() == 0) {
                                if (state.getTotalLearnTime() <= 0) {
                                    state.setLessonLearnState(-1);
                                } else {
                                    state.setLessonLearnState(0);
                                }
                            } else {
                                if (progress > 20) {
                                    state.setLessonLearnState(1);
                                } else {
                                    state.setLessonLearnState(0);
                                }
                            }
                        }
                    }

                    DatabaseManager.getInstance().getSynVideoLearnStateDao().update(state);

                    // The relation row is written only when the state actually changed, and only
                    // the first match gets the new value.
                    if (oldState != state.getLessonLearnState()) {

                        List<DBLessonRelation> relations = DatabaseManager.getInstance().getLessonRelationDao().
                                queryBuilder().where(DBLessonRelationDao.Properties.GoodsId.eq(appId),
                                DBLessonRelationDao.Properties.CourseId.eq(course_id),
                                DBLessonRelationDao.Properties.LessonId.eq(lesson_id)).list();

                        if (relations != null && relations.size() > 0) {
                            DBLessonRelation relation = relations.get(0);
                            relation.setLessonLearnState(state.getLessonLearnState());
                            DatabaseManager.getInstance().getLessonRelationDao().update(relation);
                        }

                    }
                    // Emits true once the rows are written; a database exception thrown above goes
                    // to onError instead.
                    subscriber.onNext(true);
                    subscriber.onCompleted();

                } else {
                    // No row yet, so one is built from the arguments and the same thresholds
                    // apply. A length of 0 or less sets state 0 directly.
                    DBSynVideoLearnState synVideoLearnState = new DBSynVideoLearnState();
                    synVideoLearnState.setGoodsId(appId);
                    synVideoLearnState.setProductId(course_id);
                    synVideoLearnState.setLessonId(lesson_id);
                    synVideoLearnState.setLessonLength(length);
                    long totalLearnTime = current;
                    synVideoLearnState.setTotalLearnTime(totalLearnTime);
                    if (synVideoLearnState.getSafeLessonLastFrameState() == 0 && lastFrame) {
                        synVideoLearnState.setLessonLastFrameState((lastFrame ? 1 : 0));
                    }

                    if (length > 0) {
                        int progress = (int) (totalLearnTime * 100 / length);

                        if (progress > 60) {
                            synVideoLearnState.setLessonLearnState(1);
                        } else {
                            if (synVideoLearnState.getSafeLessonLastFrameState() == 0) {
                                if (synVideoLearnState.getTotalLearnTime() <= 0) {
                                    synVideoLearnState.setLessonLearnState(-1);
                                } else {
                                    synVideoLearnState.setLessonLearnState(0);
                                }
                            } else {
                                if (progress > 20) {
                                    synVideoLearnState.setLessonLearnState(1);
                                } else {
                                    synVideoLearnState.setLessonLearnState(0);
                                }
                            }
                        }
                    } else {
                        synVideoLearnState.setLessonLearnState(0);
                    }
                    // After an insert the relation is always synced, since there is no earlier
                    // state to compare with.
                    DatabaseManager.getInstance().getSynVideoLearnStateDao().insert(synVideoLearnState);
                    List<DBLessonRelation> relations = DatabaseManager.getInstance()
                            .getLessonRelationDao().queryBuilder()
                            .where(DBLessonRelationDao.Properties.GoodsId.eq(appId),
                                    DBLessonRelationDao.Properties.CourseId.eq(course_id),
                                    DBLessonRelationDao.Properties.LessonId.eq(lesson_id)).list();

                    if (relations != null && relations.size() > 0) {
                        DBLessonRelation relation = relations.get(0);
                        relation.setLessonLearnState(synVideoLearnState.getLessonLearnState());
                        DatabaseManager.getInstance().getLessonRelationDao().update(relation);
                    }

                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; nothing reaches the view.
                        Logger.error(this, "save lesson syn state failure " + e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        logLearnStateSyncResult(aBoolean);
                    }

                    public void logLearnStateSyncResult(boolean result) {
                        if (result) {
                            Logger.info(this, "save lesson syn state success ");
                        } else {
                            Logger.info(this, "save lesson syn state failure ");
                        }
                    }
                });
    }

    @Override
    public void getCourseCanAsk(final int categoryId) {
        view.getCompositeSubscription().add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String json = CommonPreferences.getInstance().getFaqGroupSecondCategoryList();
                boolean flag = false;
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    List<FaqServiceSecondCategoryBean> list = gson.fromJson(json,
                            new TypeToken<List<FaqServiceSecondCategoryBean>>() {
                            }.getType());
                    if (list != null && list.size() > 0) {
                        for (FaqServiceSecondCategoryBean bean :
                                list) {
                            // Stops at the first match.
                            if (categoryId == bean.id) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }
                subscriber.onNext(flag);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.logException(this, e);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                handleCanAskResult(aBoolean);
            }

            public void handleCanAskResult(boolean canAsk) {
                view.setCourseCanAsk(canAsk);
            }
        }));
    }
}
