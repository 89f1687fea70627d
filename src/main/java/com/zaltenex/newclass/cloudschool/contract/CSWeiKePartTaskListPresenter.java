/*
 * Loads the tasks and paper of one course part, trying the server first and falling back to cached
 * rows. getWeiKePartTaskList fetches the part's tasks and saves them with partId, categoryId and
 * the current user id on an IO thread. It then binds each task's download id and state from the
 * DownloadManager and passes the result to the view on the main thread. On a request error,
 * loadPartTasksFromDb rebuilds the same CSWeiKePartTaskListBean from the task and paper tables.
 * Every subscription goes into the shared CompositeSubscription.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.db.entity.DBCSWeiKeTaskDao;
import com.velrono.data.db.entity.DBCSWeiKeTaskPaper;
import com.velrono.data.db.entity.DBCSWeiKeTaskPaperDao;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import com.velrono.data.server.response.CSWeiKePartTaskListRes;
import com.zaltenex.newclass.cloudschool.download.DBCSWeiKeTaskDownloadItem;
import com.zaltenex.newclass.utils.UserUtils;
import com.halzhang.android.download.DownloadManager;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CSWeiKePartTaskListPresenter implements CSWeiKePartTaskListContract.Presenter {
    private CompositeSubscription subscriptions;
    private CSWeiKePartTaskListContract.View view;
    /**
     * Fixed at construction; it is written into each saved task row and passed on to the cache
     * fallback.
     */
    private int categoryId;
    private int phaseId;
    /**
     * Used only to build DBCSWeiKeTaskDownloadItem objects for stored tasks.
     */
    private DownloadManager downloadManager;


    public CSWeiKePartTaskListPresenter(CompositeSubscription subscriptions, CSWeiKePartTaskListContract.View view, int categoryId, int phaseId, DownloadManager downloadManager) {
        this.subscriptions = subscriptions;
        this.view = view;
        this.categoryId = categoryId;
        this.phaseId = phaseId;
        this.downloadManager = downloadManager;
    }

    @Override
    public void getWeiKePartTaskList(boolean isShowLoadingDialog, final int partId) {
        IServerApi api = DataManager.getInstance().getServerApi();
        Subscription subscription = api
                .getCSWeiKePartTaskListByPartId(UserUtils.getToken(), partId)
                .doOnNext(new Action1<CSWeiKePartTaskListRes>() {
                    @Override
                    public void call(CSWeiKePartTaskListRes partTaskListRes) {
                        // Runs on the IO thread before onNext, so caching and download binding
                        // finish before the view gets the data.
                        bindPartTaskDownloads(partTaskListRes);
                    }

                    private void bindPartTaskDownloads(CSWeiKePartTaskListRes partTaskListRes) {
                        if (partTaskListRes != null && partTaskListRes.isSuccessful()) {
                            CSWeiKePartTaskListBean weiKePartTaskListBean = partTaskListRes.data;
                            // Only a successful response that carries a task list is cached and
                            // bound; just taskList is passed to the save, not the paper.
                            if (weiKePartTaskListBean != null && weiKePartTaskListBean.taskList != null) {
                                // 更新数据库数据
                                List<DBCSWeiKeTask> dbWeiKeTaskList = DataManager.getInstance().getDbManager().saveDBCSWeiKeTaskByPartTask(weiKePartTaskListBean.taskList, partId, categoryId, UserUtils.getUserId());
                                for (CSWeiKePartTaskListBean.CSWeiKePartTaskBean csWeiKePartTaskBean : weiKePartTaskListBean.taskList) {
                                    if (dbWeiKeTaskList != null && dbWeiKeTaskList.size() > 0) {
                                        // Nested scan on taskId: 4 tasks and 4 stored rows cost 16
                                        // comparisons. Tasks with no matching row keep the
                                        // download fields they arrived with.
                                        for (DBCSWeiKeTask dbWeiKeTask : dbWeiKeTaskList) {
                                            if (csWeiKePartTaskBean.taskId == dbWeiKeTask.getTaskId()) {
                                                DBCSWeiKeTaskDownloadItem downloadItem = new DBCSWeiKeTaskDownloadItem(dbWeiKeTask, downloadManager);
                                                csWeiKePartTaskBean.mDownloadId = downloadItem.getDownloadId();
                                                csWeiKePartTaskBean.mDownloadStatus = downloadItem.getState();
                                            }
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
                        // Runs on the main thread because of the subscribeOn(mainThread) that
                        // follows.
                        if (isShowLoadingDialog) {
                            view.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSWeiKePartTaskListRes>() {
                    @Override
                    public void onCompleted() {
                        if (isShowLoadingDialog) {
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        if (isShowLoadingDialog) {
                            view.dismissLoadingDialog();
                        }
                        // Logs, clears only a dialog this call opened, then reads the cache for
                        // the same part and the stored categoryId.
                        loadPartTasksFromDb(partId, categoryId);
                    }

                    @Override
                    public void onNext(CSWeiKePartTaskListRes partTaskListRes) {
                        showPartTasks(partTaskListRes);
                    }

                    private void showPartTasks(CSWeiKePartTaskListRes courseInfoRes) {
                        // An unsuccessful response that reaches onNext gets neither a view
                        // callback nor the cache fallback; only onError leads to the database.
                        if (courseInfoRes != null && courseInfoRes.isSuccessful()) {
                            view.getWeiKePartTaskList(courseInfoRes.data);
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * Rebuilds the part's task list and paper from cached rows on an IO thread and delivers them
     * through the same view method as the server path.
     */
    private void loadPartTasksFromDb(int partId, int categoryId) {
        Subscription subscription = Observable
                .create(new Observable.OnSubscribe<CSWeiKePartTaskListBean>() {
                    @Override
                    public void call(Subscriber<? super CSWeiKePartTaskListBean> subscriber) {
                        emitPartTasksFromDb(subscriber);
                    }

                    // 发射数据
                    private void emitPartTasksFromDb(Subscriber<? super CSWeiKePartTaskListBean> subscriber) {
                        CSWeiKePartTaskListBean weiKePartTaskListBean = new CSWeiKePartTaskListBean();
                        // Tasks are selected by partId alone, and each row is converted by the
                        // bean's own convertByDBWeiKeTask.
                        List<DBCSWeiKeTask> dbCSWeiKeTaskList = DatabaseManager.getInstance().getCSWeiKeTaskDao().queryBuilder()
                                .where(DBCSWeiKeTaskDao.Properties.PartId.eq(partId))
                                .list();
                        List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> taskList = new ArrayList<>();
                        if (dbCSWeiKeTaskList != null && dbCSWeiKeTaskList.size() > 0) {
                            for (DBCSWeiKeTask dbCSWeiKeTask : dbCSWeiKeTaskList) {
                                CSWeiKePartTaskListBean.CSWeiKePartTaskBean csWeiKePartTaskBean = new CSWeiKePartTaskListBean.CSWeiKePartTaskBean();
                                csWeiKePartTaskBean.convertByDBWeiKeTask(dbCSWeiKeTask);
                                taskList.add(csWeiKePartTaskBean);
                            }
                        }

                        // Only the first matching paper row is used. With no paper row, paper
                        // stays null; with no task rows, the bean still carries an empty list, so
                        // the view always receives a non-null bean.
                        List<DBCSWeiKeTaskPaper> dbCSWeiKeTaskPaperList = DatabaseManager.getInstance().getCSWeiKeTaskPaperDao().queryBuilder()
                                .where(DBCSWeiKeTaskPaperDao.Properties.PartId.eq(partId))
                                .list();
                        CSWeiKePartTaskListBean.CSWeiKePartPaperBean partPaperBean = null;
                        if (dbCSWeiKeTaskPaperList != null && dbCSWeiKeTaskPaperList.size() > 0) {
                            partPaperBean = new CSWeiKePartTaskListBean.CSWeiKePartPaperBean();
                            partPaperBean.convertByDBWeiKeTaskPaper(dbCSWeiKeTaskPaperList.get(0));
                        }
                        weiKePartTaskListBean.taskList = taskList;
                        weiKePartTaskListBean.paper = partPaperBean;
                        // An exception thrown by the queries above goes to onError instead of
                        // these calls.
                        subscriber.onNext(weiKePartTaskListBean);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // No subscribeOn(mainThread) follows, so this runs on the subscribing thread,
                    // which is the main thread when called from onError above.
                    @Override
                    public void call() {
                        view.showLoadingDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSWeiKePartTaskListBean>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A cache failure is only logged; the view gets no failure callback.
                        view.dismissLoadingDialog();
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(CSWeiKePartTaskListBean taskListBean) {
                        showDbPartTasks(taskListBean);
                    }

                    private void showDbPartTasks(CSWeiKePartTaskListBean taskListBean) {
                        if (taskListBean != null) {
                            view.getWeiKePartTaskList(taskListBean);
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
