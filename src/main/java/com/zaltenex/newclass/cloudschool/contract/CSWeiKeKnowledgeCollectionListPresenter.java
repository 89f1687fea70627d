/*
 * Loads the user's collected micro-course tasks and removes tasks from that collection.
 * getWeiKeKnowledgeCollectionList fetches the list and stores it in the local task table for the
 * current user on an IO thread. It then decorates each task with the download id and state from
 * the injected DownloadManager, and the view shows the list on the main thread.
 * cancelCollectionWeiKeTaskList sends one request and notifies the view only on success. Both
 * methods add their subscriptions to the shared CompositeSubscription.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import com.velrono.data.server.response.CSWeiKeKnowledgeCollectionListRes;
import com.zaltenex.newclass.cloudschool.download.DBCSWeiKeTaskDownloadItem;
import com.zaltenex.newclass.utils.UserUtils;
import com.halzhang.android.download.DownloadManager;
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

public class CSWeiKeKnowledgeCollectionListPresenter implements CSWeiKeKnowledgeCollectionListContract.Presenter {
    private CompositeSubscription subscriptions;
    private CSWeiKeKnowledgeCollectionListContract.View view;
    /**
     * Used only to build DBCSWeiKeTaskDownloadItem objects, which report the download id and state
     * for stored tasks.
     */
    private DownloadManager downloadManager;


    public CSWeiKeKnowledgeCollectionListPresenter(CompositeSubscription subscriptions, CSWeiKeKnowledgeCollectionListContract.View view, DownloadManager downloadManager) {
        this.subscriptions = subscriptions;
        this.view = view;
        this.downloadManager = downloadManager;
    }

    @Override
    public void getWeiKeKnowledgeCollectionList(boolean isShowLoadingDialog, int categoryId) {
        IServerApi api = DataManager.getInstance().getServerApi();
        Subscription subscription = api
                .getCSWeiKeKnowledgeCollectionList(UserUtils.getToken(), categoryId)
                .doOnNext(new Action1<CSWeiKeKnowledgeCollectionListRes>() {
                    @Override
                    public void call(CSWeiKeKnowledgeCollectionListRes timingListRes) {
                        // Runs on the IO thread before onNext, so the database write and download
                        // lookups finish before the view receives the list.
                        bindDownloadStatus(timingListRes);
                    }

                    private void bindDownloadStatus(CSWeiKeKnowledgeCollectionListRes timingListRes) {
                        if (timingListRes != null && timingListRes.isSuccessful()) {
                            List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> taskList = timingListRes.data;
                            if (taskList != null) {
                                // 更新数据库数据
                                List<DBCSWeiKeTask> dbWeiKeTaskList = DataManager.getInstance().getDbManager().saveDBCSWeiKeTaskByCollectionList(taskList, UserUtils.getUserId());

                                for (CSWeiKePartTaskListBean.CSWeiKePartTaskBean csWeiKePartTaskBean : taskList) {
                                    // Every task in this list belongs to the user's collection, so
                                    // the flag is forced on regardless of what the server sent.
                                    csWeiKePartTaskBean.collection = 1;
                                    if (dbWeiKeTaskList != null && dbWeiKeTaskList.size() > 0) {
                                        // Nested scan on taskId: 3 tasks and 3 stored rows cost 9
                                        // comparisons. A task with no matching row keeps its
                                        // incoming download fields, and if several rows match, the
                                        // last one wins.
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
                .subscribe(new Subscriber<CSWeiKeKnowledgeCollectionListRes>() {
                    @Override
                    public void onCompleted() {
                        if (isShowLoadingDialog) {
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the view gets no failure callback and keeps
                        // whatever it showed before.
                        Logger.error(this, e);
                        if (isShowLoadingDialog) {
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onNext(CSWeiKeKnowledgeCollectionListRes response) {
                        showCollectionList(response);
                    }

                    private void showCollectionList(CSWeiKeKnowledgeCollectionListRes timingListRes) {
                        // An unsuccessful response is dropped without telling the view.
                        if (timingListRes != null && timingListRes.isSuccessful()) {
                            view.setDatas(timingListRes.data);
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void cancelCollectionWeiKeTaskList(int selectOptionId, int taskId, String categoryIds) {
        IServerApi api = DataManager.getInstance().getServerApi();
        Subscription subscription = api
                .collectionWeiKeTaskList(UserUtils.getToken(), selectOptionId, taskId, categoryIds)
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
                    public void onNext(BaseRes response) {
                        handleCancelResult(response);
                    }

                    private void handleCancelResult(BaseRes response) {
                        // Only a successful response triggers cancelCollectionWeiKeSuccess.
                        // Failures are only logged in onError.
                        if (response != null && response.isSuccessful()) {
                            // 收藏状态
                            view.cancelCollectionWeiKeSuccess();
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
