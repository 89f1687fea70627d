/*
 * Presenter for a lesson video player: it fetches lesson details, homework groups, lesson lists,
 * micro-lesson tasks and video tags from the server API, uploads watch logs, and keeps a local
 * per-lesson learning state in the database. Each server call runs on a background scheduler and
 * hands its result to the PlayerContract.View on the Android main thread. Network subscriptions go
 * into a CompositeSubscription the caller supplies, so the caller decides when they are cancelled.
 * The learning-state save is the one job that is not registered anywhere. It reads and writes two
 * local tables in sequence and only logs its outcome.
 */
package com.zaltenex.newclass.videov1.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonDao;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.velrono.data.db.entity.DBSynVideoLearnState;
import com.velrono.data.db.entity.DBSynVideoLearnStateDao;
import com.velrono.data.models.LessonDetail;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.models.LessonListResult;
import com.velrono.data.server.entity.CheckPointLessonWeiKeTask;
import com.velrono.data.server.entity.VideoDPLog;
import com.velrono.data.server.exception.ServerMessageException;
import com.velrono.data.server.response.CheckPointLessonWeiKeTaskRes;
import com.velrono.data.server.response.LessonListRes;
import com.velrono.data.server.response.SaveVideoLogRes;
import com.velrono.data.server.response.VideoTagRes;
import com.zaltenex.newclass.utils.CollectionUtils;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds no request state between calls; each method builds its own Rx chain from the singleton
 * DataManager or DatabaseManager and the current user's token and id from UserUtils.
 */
public class PlayerPresenter implements PlayerContract.Presenter {

    private Context context;

    /**
     * Receives every result; all subscriptions below observe on AndroidSchedulers.mainThread(), so
     * its callbacks run on the UI thread.
     */
    private PlayerContract.View view;

    /**
     * Registers itself with the view during construction, so the view must be able to accept
     * setPresenter before this constructor returns.
     */
    public PlayerPresenter(Context context, PlayerContract.View view) {
        this.view = view;
        this.context = context;
        view.setPresenter(this);
    }

    /**
     * Loads one lesson's detail for the current user and adds the subscription to the caller's
     * composite, so unsubscribing that composite cancels the request.
     */
    @Override
    public void getLessonDetailModel(CompositeSubscription sub, final int courseId, final int lessonId) {
        // retry(1) resubscribes once on any error, so onError only fires after two failed
        // attempts.
        Subscription lessonDetailSubscription = DataManager.getInstance().getServerApi().getLessonDetailModel(UserUtils.getToken(), courseId, UserUtils.getUserId(), lessonId)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LessonDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // A ServerMessageException is handled as a session problem and asks the
                        // view to log in again; any other error is reported as a detail-loading
                        // failure.
                        if (e instanceof ServerMessageException) {
                            if (view != null) {
                                view.onNeedLoginAgain();
                            }
                        } else {
                            if (view != null) {
                                view.onGetLessonDetailFailure(e);
                            }
                        }
                    }

                    @Override
                    public void onNext(LessonDetail lessonDetail) {
                        handleLessonDetail(lessonDetail);
                    }

                    public void handleLessonDetail(LessonDetail data) {
                        if (view != null) {
                            view.onGetLessonDetailSuccess(data);
                        }
                    }
                });

        sub.add(lessonDetailSubscription);
    }

    /**
     * Fetches all lesson groups of a course and passes only the non-empty ones to the view.
     */
    @Override
    public void getHomeworkFromServer(CompositeSubscription cs, int courseId) {
        // A course id of 0 or an empty token ends the call silently, with no view callback and
        // nothing added to the composite.
        if (courseId == 0) return;
        if (TextUtils.isEmpty(UserUtils.getToken())) return;

        Subscription subscription = DataManager.getInstance().getServerApi()
                .getLessonAllList(courseId, UserUtils.getToken(), UserUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LessonListResult>() {
                    // The progress dialog is dismissed only on normal completion; the error path
                    // below only logs.
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(LessonListResult lessonListResult) {
                        handleHomeworkList(lessonListResult);
                    }

                    // Keeps groups that are non-null and hold at least one lesson; for example
                    // groups [A(3 lessons), null, B(0 lessons)] reach the view as [A]. If the
                    // result or its lessonGroups is null, the view gets no callback.
                    public void handleHomeworkList(LessonListResult data) {
                        if (data != null) {
                            if (data.lessonGroups != null) {
                                List<LessonGroup> mLessonGroupList = data.lessonGroups;
                                List<LessonGroup> filterLessonGroupList = new ArrayList<>();
                                for (int j = 0; j < mLessonGroupList.size(); j++) {
                                    LessonGroup lessonGroup = mLessonGroupList.get(j);
                                    if (lessonGroup != null && lessonGroup.getLessons().size() > 0) {
                                        filterLessonGroupList.add(lessonGroup);
                                    }
                                }
                                if (view != null) {
                                    view.onGetHomeworkSuccess(filterLessonGroupList);
                                }
                            }
                        }
                    }
                });
        cs.add(subscription);
    }

    /**
     * Supplies the course's lesson list, preferring rows already stored locally and going to the
     * server only when none exist. The context parameter is used for the network check.
     */
    @Override
    public void requestListData(Context context, CompositeSubscription mCompositeSubscription,
                                      int courseId) {
        if (courseId == 0) {
            return;
        }

        // The local query runs synchronously on the calling thread before any network work starts.
        List<DBLesson> lessons = loadLessons(courseId);
        //从本地获取不到数据才从网络获取
        if (CollectionUtils.isEmpty(lessons)) {
            // 加载网络课程列表数据
            if (NetworkInfoHelper.isNetworkConnected(context)) {
                // Reached only when the local list is empty and the network is connected; with no
                // connection the method returns without notifying the view.
                Subscription subscription = DataManager.getInstance().getServerApi().getLessonsList(courseId, UserUtils.getToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<LessonListRes>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.error(this, e);
                            }

                            @Override
                            public void onNext(LessonListRes lessonListRes) {
                                handleLessonList(lessonListRes);
                            }

                            // The server response's data field is passed through unchanged, so the
                            // view gets the same callback whether the list came from the database
                            // or the network.
                            public void handleLessonList(LessonListRes data) {
                                if (view != null) {
                                    view.onGetCourseListSuccess(data.data);
                                }
                            }
                        });
                mCompositeSubscription.add(subscription);
            }
        } else {
            if (view != null) {
                view.onGetCourseListSuccess(lessons);
            }
        }
    }

    // 从本地数据库加载当前用户的课程列表数据
    private List<DBLesson> loadLessons(int mCourseId) {
        // Returns rows matching both the course id and the current user id, so lessons stored for
        // another user on the same device are excluded.
        return DatabaseManager.getInstance()
                .getLessonDao()
                .queryBuilder()
                .where(DBLessonDao.Properties.Course_id.eq(mCourseId),
                        DBLessonDao.Properties.UserId.eq(UserUtils.getUserId())
                )
                .list();
    }

    /**
     * Requests the micro-lesson task for a lesson on a new thread per call and echoes courseId and
     * lessonId back to the view with the task. The parameter named subscription is the caller's
     * composite.
     */
    @Override
    public void getLessonWeiKe(CompositeSubscription subscription, final int courseId, final int lessonId) {
        Subscription getVideoWeiKeSubscription = DataManager.getInstance().getServerApi().getCheckPointLessonWeiKe(UserUtils.getToken(), courseId, lessonId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CheckPointLessonWeiKeTaskRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are swallowed without logging or a view callback.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CheckPointLessonWeiKeTaskRes checkPointLessonWeiKeTaskRes) {
                        handleWeiKeTask(checkPointLessonWeiKeTaskRes);
                    }

                    // A null response is ignored; a non-null one is forwarded even if its data
                    // field is null.
                    public void handleWeiKeTask(CheckPointLessonWeiKeTaskRes data) {
                        if (data != null) {
                            CheckPointLessonWeiKeTask taskId = data.data;
                            if (view != null) {
                                view.onGetLessonWeiKeSuccess(taskId, courseId, lessonId);
                            }
                        }
                    }
                });
        subscription.add(getVideoWeiKeSubscription);
    }

    /**
     * Fetches the tags of one video; a failure is only logged as a warning and the view is not
     * told.
     */
    @Override
    public void getVideoTag(CompositeSubscription sub, final int videoId) {
        Subscription videoTagSubscription = DataManager.getInstance().getServerApi().getVideoTag(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VideoTagRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.warn(this, "get Video Tag fail : ---- " + e.toString());
                    }

                    @Override
                    public void onNext(VideoTagRes videoTag) {
                        handleVideoTag(videoTag);
                    }

                    public void handleVideoTag(VideoTagRes data) {
                        if (view != null) {
                            view.onGetVideoTagSuccess(data.data);
                        }
                    }
                });
        sub.add(videoTagSubscription);
    }

    /**
     * Uploads one watch-log record, passing each VideoDPLog field as a separate argument in the
     * order the server API expects.
     */
    @Override
    public void saveVideoLog(CompositeSubscription sub, final VideoDPLog videoLog) {
        Subscription videoLogSubscription = DataManager.getInstance().getServerApi().saveVideoLog(UserUtils.getToken(),
                videoLog.lessonId,
                videoLog.length,
                videoLog.status,
                videoLog.tutorType,
                videoLog.position,
                videoLog.startTime,
                videoLog.video_src,
                videoLog.type,
                videoLog.goods_id,
                videoLog.startPosition,
                videoLog.classes)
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
                        handleSaveVideoLog(saveVideoLogRes);
                    }

                    public void handleSaveVideoLog(SaveVideoLogRes data) {
                        // The view is notified with the log's lessonId only when the response
                        // reports success; unsuccessful responses and errors produce no callback.
                        if (data.isSuccessful()) {
                            view.onUploadIntervalVideoLogSuccess(videoLog.lessonId);
                        }
                    }
                });
        sub.add(videoLogSubscription);
    }

    /**
     * Updates the local learning record for a lesson identified by goods_id, product_id and
     * lesson_id, then copies a changed learn state into the matching lesson relation row. State is
     * -1 with no watch time, 0 once started and 1 when complete. The database work runs on the io
     * scheduler and is not added to any composite, so it cannot be cancelled from here.
     */
    @Override
    public void saveSynVideoLearnState(final int lesson_id, final int product_id, final int goods_id,
                                       final long position, final boolean isFinished, final long length) {
        // 修改已观看时长与进度
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // 如果本地已经保存了该课程，则更新本地数据
                List<DBSynVideoLearnState> item = DatabaseManager.getInstance()
                        .getSynVideoLearnStateDao().queryBuilder()
                        .where(DBSynVideoLearnStateDao.Properties.GoodsId.eq(goods_id),
                                DBSynVideoLearnStateDao.Properties.ProductId.eq(product_id),
                                DBSynVideoLearnStateDao.Properties.LessonId.eq(lesson_id))
                        .list();
                // Only the first matching record is used; any further duplicates with the same
                // keys are left untouched.
                if (item != null && item.size() > 0) {
                    DBSynVideoLearnState learnStateItem = item.get(0);
                    // The previous state is kept so the relation table is rewritten only when the
                    // state actually changes.
                    int oldLessonStudyState = learnStateItem.getLessonLearnState();
                    long totalMs = learnStateItem.getTotalLearnTime();
                    long duration = learnStateItem.getLessonLength();
                    // 累计学习的总时长
                    totalMs += position;
                    // position is added to the stored total rather than replacing it, so it acts
                    // as an increment: a stored 30000 plus a position of 10000 gives 40000.
                    // Passing the same value twice counts it twice.
                    learnStateItem.setTotalLearnTime(totalMs);
                    // 更新课程是否观看完整个视频
                    if (learnStateItem.getSafeLessonLastFrameState() == 0 && isFinished) {
                        // The last-frame flag is one-way: once set to 1 it is never cleared here.
                        learnStateItem.setLessonLastFrameState(1);
                    }
                    // 更新课程总时长
                    if (duration <= 0) {
                        if (length > 0) {
                            duration = length;
                            learnStateItem.setLessonLength(duration);
                        }
                    }
                    // 如果课程已经播放完毕，则不需要处理更新的逻辑
                    if (duration > 0 && oldLessonStudyState < 1) {
                        // Integer percentage of total watch time over duration, truncated: a total
                        // of 40000 over a duration of 60000 gives 66, so the state becomes 1. A
                        // true ratio of 60.9 percent truncates to 60 and does not pass the 60
                        // threshold.
                        int completeProgress = (int) ((learnStateItem.getTotalLearnTime() * 100) / duration);
                        if (completeProgress > 60) {
                            // 在视频播放进度超过60%的情况下，记为完成，而无需考虑是否播放过最后一帧
                            learnStateItem.setLessonLearnState(1);
                        } else {
                            // Without the last frame seen, a progress of 60 or less means started
                            // (0) if any time was watched, otherwise not started (-1).
                            if (learnStateItem.getSafeLessonLastFrameState() == 0) {
                                // 还未看过最后一帧画面且已经看过，则判断为已开始学习（课程学习时长大于0）
                                if (learnStateItem.getTotalLearnTime() <= 0) {
                                    learnStateItem.setLessonLearnState(-1);
                                } else {
                                    learnStateItem.setLessonLearnState(0);
                                }
                            } else {
                                // With the last frame seen, more than 20 percent completes the
                                // lesson: a total of 15000 over 60000 gives 25, so the state
                                // becomes 1. An exact 20 stays at 0.
                                if (completeProgress > 20) {
                                    // 已经看过最后一帧画面且进度超过20%则判断为完成状态
                                    learnStateItem.setLessonLearnState(1);
                                } else {
                                    learnStateItem.setLessonLearnState(0);
                                }
                            }
                        }
                    }
                    // The record is written back on every call, because the total time always
                    // changes, even when the state is unchanged or already 1.
                    DatabaseManager.getInstance().getSynVideoLearnStateDao().update(learnStateItem);
                    // The relation row shares goods_id and lesson_id with the learning record, but
                    // product_id is matched against its CourseId column.
                    if (oldLessonStudyState != learnStateItem.getLessonLearnState()) {
                        // 更新课程列表中的学习状态
                        List<DBLessonRelation> updateLessons = DatabaseManager.getInstance().getLessonRelationDao().queryBuilder()
                                .where(DBLessonRelationDao.Properties.GoodsId.eq(goods_id),
                                        DBLessonRelationDao.Properties.CourseId.eq(product_id),
                                        DBLessonRelationDao.Properties.LessonId.eq(lesson_id))
                                .list();

                        // If no relation row exists, the new state stays only in the
                        // learning-state table.
                        if (updateLessons != null && updateLessons.size() > 0) {
                            DBLessonRelation updateLesson = updateLessons.get(0);
                            updateLesson.setLessonLearnState(learnStateItem.getLessonLearnState());
                            DatabaseManager.getInstance().getLessonRelationDao().update(updateLesson);
                        }
                    }
                    // This source only ever emits true; database exceptions thrown inside it reach
                    // onError instead.
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else {
                    // 如果未保存则保存课程相关数据到本地
                    DBSynVideoLearnState newItem = new DBSynVideoLearnState();
                    // A first save stores the given length and position as the starting length and
                    // total; later calls add their positions to this total.
                    newItem.setGoodsId(goods_id);
                    newItem.setProductId(product_id);
                    newItem.setLessonId(lesson_id);
                    newItem.setLessonLength(length);
                    newItem.setTotalLearnTime(position);
                    // 更新课程是否观看完整个视频
                    if (newItem.getSafeLessonLastFrameState() == 0 && isFinished) {
                        newItem.setLessonLastFrameState(1);
                    }
                    // Uses the same thresholds as the existing-record branch; for example a
                    // position of 50000 with a length of 60000 gives 83, so the state is 1.
                    if (length > 0) {
                        int completeProgress = (int) ((newItem.getTotalLearnTime() * 100) / length);
                        if (completeProgress > 60) {
                            // 在视频播放进度超过60%的情况下，记为完成，而无需考虑是否播放过最后一帧
                            newItem.setLessonLearnState(1);
                        } else {
                            if (newItem.getSafeLessonLastFrameState() == 0) {
                                // 还未看过最后一帧画面且已经看过，则判断为已开始学习（课程学习时长大于0）
                                if (newItem.getTotalLearnTime() <= 0) {
                                    newItem.setLessonLearnState(-1);
                                } else {
                                    newItem.setLessonLearnState(0);
                                }
                            } else {
                                if (completeProgress > 20) {
                                    // 已经看过最后一帧画面且进度超过20%则判断为完成状态
                                    newItem.setLessonLearnState(1);
                                } else {
                                    newItem.setLessonLearnState(0);
                                }
                            }
                        }
                    } else {
                        // With an unknown length the state is 0, even when position is 0. The
                        // existing-record branch would use -1 in that case.
                        newItem.setLessonLearnState(0);
                    }

                    // Inserted without checking for a concurrent insert with the same keys; a
                    // second record would be ignored by later calls, which only read the first
                    // match.
                    DatabaseManager.getInstance().getSynVideoLearnStateDao().insert(newItem);

                    // 更新课程列表中的学习状态
                    List<DBLessonRelation> updateLessons = DatabaseManager.getInstance().getLessonRelationDao().queryBuilder()
                            .where(DBLessonRelationDao.Properties.GoodsId.eq(goods_id),
                                    DBLessonRelationDao.Properties.CourseId.eq(product_id),
                                    DBLessonRelationDao.Properties.LessonId.eq(lesson_id))
                            .list();

                    // Unlike an update, a new record always copies its state to the relation row,
                    // because there is no earlier state to compare against.
                    if (updateLessons != null && updateLessons.size() > 0) {
                        // 更新上课表中的学习状态
                        DBLessonRelation updateLesson = updateLessons.get(0);
                        updateLesson.setLessonLearnState(newItem.getLessonLearnState());
                        DatabaseManager.getInstance().getLessonRelationDao().update(updateLesson);
                    }

                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Database errors end up here and are only logged; the caller is not notified
                    // either way.
                    @Override
                    public void onError(Throwable e) {
                        Logger.warn(this, "save lesson syn state failure " + e);
                    }

                    @Override
                    public void onNext(Boolean saved) {
                        onLearnStateSaved(saved);
                    }

                    public void onLearnStateSaved(Boolean isSaved) {
                        // The false branch is only reachable if the source emits false, which the
                        // shown source never does.
                        if (isSaved) {
                            Logger.info(this, "save lesson syn state success ");
                        } else {
                            Logger.info(this, "save lesson syn state failure ");
                        }
                    }
                });
    }
}
