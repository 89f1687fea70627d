/*
 * Loads a task's lesson detail, changes its collection status and reports a lesson as finished,
 * each as an RxJava chain built on DataManager's server API. The detail and collection chains
 * write to the local database inside doOnNext. That runs on the io scheduler, before results move
 * to the main thread. Those two chains also show the view's loading dialog when subscribed and
 * dismiss it when they end. Every subscription is added to the CompositeSubscription passed to the
 * constructor, so whoever owns it can cancel requests still in flight.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.db.entity.DBCSWeiKeTaskDao;
import com.velrono.data.db.entity.DBCSWeiKeTaskLessonDetail;
import com.velrono.data.db.entity.DBCSWeiKeTaskLessonDetailDao;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CSWeiKeTaskInfoBean;
import com.velrono.data.server.response.CSWeiKeTaskInfoRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.server.BaseRes;
import com.yy.android.educommon.log.Logger;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CSWeiKeTaskDetailPresenter implements CSWeiKeTaskDetailContract.Presenter {

    /**
     * Supplied by the caller; unsubscribing it cancels every request this presenter started, since
     * each chain is added to it right after being built.
     */
    private CompositeSubscription subscriptions;
    /**
     * Gets loading-dialog and result callbacks on the main thread, because each chain observes on
     * AndroidSchedulers.mainThread() and shows the dialog from doOnSubscribe under a main-thread
     * subscribeOn.
     */
    private CSWeiKeTaskDetailContract.View view;

    public CSWeiKeTaskDetailPresenter(CompositeSubscription compositeSubscription, CSWeiKeTaskDetailContract.View view) {
        this.subscriptions = compositeSubscription;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Fetches the detail for taskId, saves its lesson URLs locally, then hands the response data
     * to the view together with taskId.
     */
    @Override
    public void getWeiKeTaskDetailInfo(int courseId, final int taskId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        // The request and the doOnNext database write run on the io scheduler, because the
        // subscribeOn nearest the source decides where it runs. The later subscribeOn(mainThread)
        // only moves the doOnSubscribe action. If the request or the database write throws, the
        // chain ends in onError and setData is not called.
        Subscription subscription = serverApi.getCSWeiKeTaskDetailByPartAndTaskId(UserUtils.getToken(), 0, taskId, 1)
                .doOnNext(new Action1<CSWeiKeTaskInfoRes>() {
                    @Override
                    public void call(CSWeiKeTaskInfoRes taskInfoRes) {
                        // 获取到微课课程，存入数据库，供缓存使用
                        saveDetailLesson(taskInfoRes);
                    }

                    // Upserts one row keyed by lessonId. If any link from the response down to
                    // data.task.lesson is null, nothing is written. If rows with that lessonId
                    // exist, only the first match gets the SD, MD and HD video URLs and the pak
                    // URL. Otherwise a new row is inserted with the lessonId and the same four
                    // values.
                    private void saveDetailLesson(CSWeiKeTaskInfoRes taskInfoRes){
                        // 数据库保存
                        if (taskInfoRes != null) {
                            if (taskInfoRes.data != null) {
                                if (taskInfoRes.data.task != null) {
                                    if (taskInfoRes.data.task.lesson != null) {
                                        CSWeiKeTaskInfoBean.CSWeiKeTaskDetailLesson recordEntity = taskInfoRes.data.task.lesson;
                                        DBCSWeiKeTaskLessonDetailDao dbDao = DatabaseManager.getInstance().getCSWeiKeTaskLessonDetailDao();
                                        List<DBCSWeiKeTaskLessonDetail> list = dbDao.queryBuilder()
                                                .where(DBCSWeiKeTaskLessonDetailDao.Properties.LessonId.eq(recordEntity.lessonId))
                                                .list();
                                        if (list != null && list.size() > 0) {
                                            DBCSWeiKeTaskLessonDetail dbEntity = list.get(0);
                                            dbEntity.setSdVideoUrl(recordEntity.sdVideoUrl);
                                            dbEntity.setMdVideoUrl(recordEntity.mdVideoUrl);
                                            dbEntity.setHdVideoUrl(recordEntity.hdVideoUrl);
                                            dbEntity.setPak_url(recordEntity.mPakUrl);
                                            dbDao.update(dbEntity);
                                        } else {
                                            DBCSWeiKeTaskLessonDetail dbEntity = new DBCSWeiKeTaskLessonDetail();
                                            dbEntity.setLessonId(recordEntity.lessonId);
                                            dbEntity.setSdVideoUrl(recordEntity.sdVideoUrl);
                                            dbEntity.setMdVideoUrl(recordEntity.mdVideoUrl);
                                            dbEntity.setHdVideoUrl(recordEntity.hdVideoUrl);
                                            dbEntity.setPak_url(recordEntity.mPakUrl);
                                            dbDao.insert(dbEntity);
                                        }

                                    }
                                }
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
            .doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    // Runs when the chain is subscribed, before the request starts; onCompleted
                    // and onError both dismiss it, so the dialog closes whether the request
                    // succeeds or fails.
                    view.showLoadingDialog();
                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSWeiKeTaskInfoRes>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(CSWeiKeTaskInfoRes taskInfoRes) {
                        handleResult(taskInfoRes);

                    }

                    private void handleResult(CSWeiKeTaskInfoRes taskInfoRes) {
                        if (taskInfoRes != null) {
                            // taskInfoRes.data is passed on as is and may be null; a null response
                            // produces no setData call, and only the dialog closes.
                            view.setData(taskInfoRes.data, taskId);
                        }

                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Sends a collection request for lessonId. type is forwarded to the server, and it also
     * decides the flag stored locally and is echoed back to the view.
     */
    @Override
    public void collectionWeiKeTask(int courseId, final int type, int lessonId, final int taskId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        Subscription subscription = serverApi.collectionWeiKeTaskList(UserUtils.getToken(), courseId, type, String.valueOf(lessonId))
                .doOnNext(new Action1<BaseRes>() {
                    @Override
                    public void call(BaseRes baseRes) {
                        updateCollectionInDb(baseRes);
                    }

                    // Runs on the io thread before the view is told. The local row for taskId
                    // changes only when the server reports success and such a row exists; only the
                    // first matching row is touched.
                    private void updateCollectionInDb(BaseRes baseRes) {
                        if (baseRes != null) {
                            if (baseRes.isSuccessful()) {
                                // 收藏或取消收藏成功
                                // 更新数据库中的收藏状态
                                DBCSWeiKeTaskDao dbDao = DatabaseManager.getInstance().getCSWeiKeTaskDao();
                                List<DBCSWeiKeTask> list = dbDao.queryBuilder().where(DBCSWeiKeTaskDao.Properties.TaskId.eq(taskId)).list();
                                if (list != null && list.size() > 0) {
                                    DBCSWeiKeTask tempEntity = list.get(0);
                                    // Type 2 stores collection 0 and any other type stores 1; for
                                    // example, type 2 on a stored row whose collection is 1 leaves
                                    // it at 0.
                                    if (type == 2) {
                                        tempEntity.setCollection(0);
                                    } else {
                                        tempEntity.setCollection(1);
                                    }
                                    // Writes the modified entity back over the stored row with the
                                    // same key.
                                    dbDao.insertOrReplace(tempEntity);
                                }

                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseRes baseRes) {
                        handleCollectionResult(baseRes);

                    }

                    private void handleCollectionResult(BaseRes baseRes) {
                        if (baseRes != null) {
                            // The view gets taskId, the requested type and the server's success
                            // flag even when no local row was updated; a null response produces no
                            // callback.
                            view.onCollectionResult(taskId, type, baseRes.isSuccessful());
                        }

                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Reports the lesson as finished; unlike the other two requests, it shows no loading dialog
     * and writes nothing locally.
     */
    @Override
    public void uploadWeiKeKnowledgeFinish(final int lessonId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        Subscription subscription = serverApi.uploadWeiKeKnowledgeFinishState(lessonId, UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is reported to the view as false, the same as an
                        // unsuccessful answer.
                        Logger.error(this, e);
                        view.onUploadTaskFinishState(lessonId,false);
                    }

                    @Override
                    public void onNext(BaseRes baseRes) {
                        handleUploadResult(baseRes);

                    }

                    // Only a non-null response whose isSuccessful() is true reports true; a null
                    // response or an unsuccessful one reports false.
                    private void handleUploadResult(BaseRes baseRes) {
                        if (baseRes != null) {
                            if (baseRes.isSuccessful()) {
                                view.onUploadTaskFinishState(lessonId,true);
                            } else {
                                view.onUploadTaskFinishState(lessonId,false);
                            }
                        } else {
                            view.onUploadTaskFinishState(lessonId,false);
                        }

                    }
                });

        subscriptions.add(subscription);
    }
}
