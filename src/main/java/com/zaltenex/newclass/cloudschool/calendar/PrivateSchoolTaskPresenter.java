/*
 * Loads one category's tasks for a given date and turns them into a flat list of rows for the
 * calendar view. The server returns tasks grouped as a map from category id to task list. The
 * database path rebuilds the same map by grouping stored rows and parsing each row's saved JSON,
 * so both paths end in toCalendarItems. Each load asks the server first and reads the database
 * only when the server yields no non-empty list; a non-empty server result is shown at once and
 * written to the database on a separate thread. The other two actions save a task's status and
 * fetch what the view needs to enter a live classroom. Every Rx subscription is added to the
 * view's composite subscription and delivers its results on the Android main thread.
 */
package com.zaltenex.newclass.cloudschool.calendar;

import com.velrono.data.DataManager;
import com.velrono.data.db.IDBApi;
import com.velrono.data.db.entity.DBDetailTask;
import com.velrono.data.models.OnlineTaskModel;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.velrono.data.server.entity.UdbToken;
import com.velrono.data.server.response.OnlineTaskRes;
import com.velrono.data.server.response.PrivateSchoolTaskRes;
import com.velrono.data.server.response.SaveTaskRes;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolDownloadItem;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolItem;
import com.zaltenex.newclass.download.DownloadSortUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.yy.android.educommon.utils.NetworkUtils;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PrivateSchoolTaskPresenter implements IWeekCalendarFragmentPresenter {

    private IWeekCalendarFragmentView view;
    /**
     * Handed to each PrivateSchoolDownloadItem built for a task row.
     */
    private com.halzhang.android.download.DownloadManager downloadManager;

    public PrivateSchoolTaskPresenter(IWeekCalendarFragmentView view, com.halzhang.android.download.DownloadManager downloadManager) {
        this.view = view;
        this.downloadManager = downloadManager;
    }

    /**
     * The view gets either a non-empty row list or a null or failure callback, always together
     * with the requested date so it can match the reply.
     */
    @Override
    public void getTaskByDate(int id, String dateType, String date) {
        Observable<List<PrivateSchoolItem>> networkObservable = loadTasksFromNetwork(id, dateType, date);
        Observable<List<PrivateSchoolItem>> dbObservable = loadTasksFromDb(id, dateType, date);

        // concat subscribes to the database source only after the network source completes.
        // first(...) takes the first list that passes its predicate and then unsubscribes, so the
        // database is read only when the server gave nothing usable. A network error becomes a
        // single null through errorFallback, which the predicate rejects, so it also falls through
        // to the database.
        view.getCompositeSubscription().add(Observable.concat(networkObservable.onErrorResumeNext(errorFallback()), dbObservable)
                .first(new Func1<List<PrivateSchoolItem>, Boolean>() {
                    @Override
                    public Boolean call(List<PrivateSchoolItem> entities) {
                        // Null and empty lists are both rejected; if neither source emits a
                        // passing list, first ends with NoSuchElementException rather than
                        // completing empty.
                        return (entities != null && entities.size() > 0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PrivateSchoolItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // NoSuchElementException here means both sources ran and neither had
                        // tasks. A connected device then shows an empty day through the success
                        // callback with a null list, while a disconnected device gets the failure
                        // callback.
                        if (throwable instanceof NoSuchElementException) {
                            // 无数据
                            // 根据网络情况区分无数据和异常状态
                            if (view != null) {
                                if (NetworkUtils.isNetworkConnected(view.getNetContext())) {
                                    view.onGetDateTaskSuccess(null, date);
                                } else {
                                    view.onGetDateTaskFail(date);
                                }
                            }
                        } else {
                            // The database source has no error fallback, so a failing database
                            // read or JSON parse there reaches this branch and is reported as a
                            // failure.
                            Logger.error(this, throwable);
                            if (view != null) {
                                view.onGetDateTaskFail(date);
                            }
                        }
                    }

                    @Override
                    public void onNext(List<PrivateSchoolItem> privateSchoolItems) {
                        showTasks(privateSchoolItems);
                    }

                    public void showTasks(List<PrivateSchoolItem> privateSchoolItems) {
                        if (view != null) {
                            view.onGetDateTaskSuccess(privateSchoolItems, date);
                        }
                    }
                }));


    }

    /**
     * Replaces any network error with a stream of one null item. The first() predicate in
     * getTaskByDate rejects that null, so concat goes on to the database source instead of ending
     * with the error.
     */
    private <T> Func1<Throwable, Observable<? extends List<PrivateSchoolItem>>> errorFallback() {
        return new Func1<Throwable, Observable<? extends List<PrivateSchoolItem>>>() {
            @Override
            public Observable<? extends List<PrivateSchoolItem>> call(Throwable throwable) {
                return fallbackOnError(throwable);
            }

            public Observable<? extends List<PrivateSchoolItem>> fallbackOnError(Throwable throwable) {
                // 请求网络错误失败了 打印log
                Logger.error(this, throwable);
                return Observable.just(null);
            }
        };
    }

    /**
     * 加载本地数据
     */
    private Observable<List<PrivateSchoolItem>> loadTasksFromDb(int categoryId, String dateType, final String date) {
        // Observable.create defers the query until concat subscribes, which puts it on the io
        // scheduler chosen in getTaskByDate. An empty result emits null rather than completing
        // with no items, so the first() predicate is what decides the outcome.
        return Observable.create(new Observable.OnSubscribe<List<PrivateSchoolItem>>() {
            @Override
            public void call(Subscriber<? super List<PrivateSchoolItem>> subscriber) {
                emitTasksFromDb(subscriber);
            }

            public void emitTasksFromDb(Subscriber<? super List<PrivateSchoolItem>> subscriber) {
                Logger.debug(this, "privateschool load data from db");
                // groupTasksByCategory never returns null; with no stored rows it returns an empty
                // map, which leads to the null branch below.
                Map<Integer, List<PrivateSchoolTask>> mapPrivateSchoolTask = groupTasksByCategory(categoryId, dateType, date);
                if (mapPrivateSchoolTask != null && mapPrivateSchoolTask.size() > 0) {
                    List<PrivateSchoolItem> privateSchoolItems = toCalendarItems(mapPrivateSchoolTask);

                    subscriber.onNext(privateSchoolItems);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 加载网络数据
     */
    private Observable<List<PrivateSchoolItem>> loadTasksFromNetwork(final int categoryId, final String dateType, final String date) {
        // The server replies with tasks already grouped by category id, in the same map shape that
        // groupTasksByCategory builds from the database.
        Observable<PrivateSchoolTaskRes> bizObservable = DataManager.getInstance().getServerApi()
                .getTasks(UserUtils.getToken(), categoryId, date, dateType);
        return bizObservable
                .flatMap(new Func1<PrivateSchoolTaskRes, Observable<List<PrivateSchoolItem>>>() {
                    @Override
                    public Observable<List<PrivateSchoolItem>> call(PrivateSchoolTaskRes privateSchoolTaskRes) {
                       return handleNetworkTasks(privateSchoolTaskRes);
                    }

                    private Observable<List<PrivateSchoolItem>> handleNetworkTasks(PrivateSchoolTaskRes privateSchoolTaskRes) {
                        // Any exception while handling the reply, including a null response
                        // reaching the log line, becomes a single null item instead of an error,
                        // so the database fallback still runs.
                        try {
                            Logger.debug(this, "private school networks load data " + privateSchoolTaskRes.data);
                            if (privateSchoolTaskRes.data != null && privateSchoolTaskRes.data.size() > 0) {
                                final Map<Integer, List<PrivateSchoolTask>> mapPrivateSchoolTask = privateSchoolTaskRes.data;

                                if (mapPrivateSchoolTask != null) {
                                    List<PrivateSchoolItem> privateSchoolItems = toCalendarItems(mapPrivateSchoolTask);

                                    // 数据落地db
                                    Thread saveDbThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveTasksToDb(mapPrivateSchoolTask, categoryId, dateType);
                                        }
                                    });
                                    // The rows are returned without waiting for the save. The
                                    // thread is not tied to the Rx subscription, so it keeps
                                    // running even after the view unsubscribes.
                                    saveDbThread.start();
                                    return Observable.just(privateSchoolItems);
                                }
                            }

                            // A null or empty data map gives null, which getTaskByDate treats as
                            // "try the database".
                            return Observable.just(null);
                        } catch (Exception e) {
                            return Observable.just(null);
                        }
                    }
                });
    }



    /**
     * Sends the status save for one task. The response data is only logged and errors are ignored,
     * so the view is never told the outcome.
     */
    @Override
    public void saveTaskStatus(final int taskId) {
        IServerApi bizApi = DataManager.getInstance().getServerApi();
        view.getCompositeSubscription().add(bizApi.saveTask(UserUtils.getToken(), taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SaveTaskRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(SaveTaskRes saveTaskRes) {
                        handleSaveResult(saveTaskRes);
                    }

                    public void handleSaveResult(SaveTaskRes saveTaskRes) {
                        Logger.debug(this, "taskDownlaodBean id " + taskId + " status save " + saveTaskRes.data);
                    }
                }));
    }

    /**
     * If UserUtils already holds a udbToken, only the online task is fetched and paired with that
     * token. Otherwise a combined request returns both the token and the online task. A failed
     * request calls no view method in either branch.
     */
    @Override
    public void enterLiveClassRoom(final int taskId) {
        // 进入直播间
        IServerApi bizApi = DataManager.getInstance().getServerApi();
        if (UserUtils.udbToken != null) {
            // Copied into a final local so the callback uses the token that was present when the
            // request started, even if UserUtils.udbToken changes meanwhile.
            final UdbToken udbToken = UserUtils.udbToken;
            view.getCompositeSubscription().add(bizApi.getOnlineTask(UserUtils.getToken(), taskId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OnlineTaskRes>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(OnlineTaskRes onlineTaskRes) {
                            handleOnlineTask(onlineTaskRes);
                        }

                        private void handleOnlineTask(OnlineTaskRes onlineTaskRes) {
                            OnlineTaskRes.OnlineTask onlineTask = onlineTaskRes.data;
                            // A reply without online-task data is reported as a live-info failure,
                            // separate from the token failure in the other branch.
                            if (onlineTask!= null) {
                                view.onEnterLiveClassGetUdbTokenSuccess(onlineTask, udbToken);
                            } else {
                                view.onEnterLiveClassGetLiveInfoFail();
                            }
                        }
                    }));
        } else {
            view.getCompositeSubscription().add(bizApi.getOnlineTaskModel(UserUtils.getToken(), taskId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OnlineTaskModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(OnlineTaskModel onlineTaskModel) {
                            handleOnlineTaskModel(onlineTaskModel);
                        }

                        private void handleOnlineTaskModel(OnlineTaskModel onlineTaskModel) {
                            UdbToken udbToken = onlineTaskModel.udbTokenRes.data;
                            OnlineTaskRes.OnlineTask onlineTask = onlineTaskModel.onlineTaskRes.data;
                            // The outcome is chosen by the token alone; onlineTask is passed on as
                            // read and may be null.
                            if (udbToken!= null) {
                                view.onEnterLiveClassGetUdbTokenSuccess(onlineTask, udbToken);
                            } else {
                                view.onEnterLiveClassGetUdbTokenFail();
                            }
                        }
                    }));
        }

    }

    /**
     * Reads the stored rows for the category, date type and date and groups them by each row's own
     * category id. Rows keep their database order inside each group. Each row's saved JSON is
     * parsed with Gson into a PrivateSchoolTask, which keeps a link back to its row. For example,
     * rows with category ids 5, 7, 5 give {5: [first, third], 7: [second]}. A null database result
     * gives an empty map.
     */
    private Map<Integer, List<PrivateSchoolTask>> groupTasksByCategory(int categoryId, String dateType, String date) {
        // 从db读取任务并按分类分组
        List<DBDetailTask> dBPrivateSchoolTasks = DataManager.getInstance().getDbApi()
                .getDateTaskByDateString(categoryId, dateType, date);
        Map<Integer, List<PrivateSchoolTask>> mapPrivateSchoolTask = new HashMap<>();
        Gson gson = new Gson();
        if (dBPrivateSchoolTasks != null) {
            for (DBDetailTask dbDetailTask : dBPrivateSchoolTasks) {
                int typeId = dbDetailTask.getDCategoryId();
                if (mapPrivateSchoolTask.containsKey(typeId)) {
                    List<PrivateSchoolTask> privateSchoolTasks = mapPrivateSchoolTask.get(typeId);
                    PrivateSchoolTask privateSchoolTask = gson.fromJson(dbDetailTask.getDTaskJson(), PrivateSchoolTask.class);
                    privateSchoolTask.dbDetailTask = dbDetailTask;
                    privateSchoolTasks.add(privateSchoolTask);
                } else {
                    List<PrivateSchoolTask> privateSchoolTasks = new ArrayList<>();
                    PrivateSchoolTask privateSchoolTask = gson.fromJson(dbDetailTask.getDTaskJson(), PrivateSchoolTask.class);
                    privateSchoolTask.dbDetailTask = dbDetailTask;
                    privateSchoolTasks.add(privateSchoolTask);
                    mapPrivateSchoolTask.put(typeId, privateSchoolTasks);
                }
            }
        }
        return mapPrivateSchoolTask;
    }

    /**
     * Runs on the thread started in handleNetworkTasks. Each task is saved one by one with the
     * requested categoryId and dateType, not with its group key, and the date is not passed. A
     * null or empty map, or an empty group, writes nothing.
     */
    private void saveTasksToDb(Map<Integer, List<PrivateSchoolTask>> privateSchoolTaskListMap, int categoryId, String dateType) {
        if (privateSchoolTaskListMap != null && !privateSchoolTaskListMap.isEmpty()) {
            IDBApi dbApi = DataManager.getInstance().getDbApi();
            // 刷新db
            for (Integer typeId : privateSchoolTaskListMap.keySet()) {
                List<PrivateSchoolTask> privateSchoolTasks = privateSchoolTaskListMap.get(typeId);
                if (privateSchoolTasks != null && privateSchoolTasks.size() > 0) {
                    for (PrivateSchoolTask privateSchoolTask : privateSchoolTasks) {
                        dbApi.savePrivateSchoolTask(privateSchoolTask, categoryId, dateType);
                    }
                }
            }
        }

    }

    /**
     * Flattens the grouped map into display rows. Each non-empty group adds one header row
     * (viewType 0). Then, for each task, it adds a task row (viewType 1) carrying a download item,
     * followed by that task's knowledge rows and then its homework rows. Null or empty groups add
     * nothing, so an empty map gives an empty list, not null.
     */
    private List<PrivateSchoolItem> toCalendarItems(final Map<Integer, List<PrivateSchoolTask>> schoolTaskListMap) {
        List<PrivateSchoolItem> privateSchoolItems = new ArrayList<>();

        // 对分组进行排序
        final Map<Integer, List<PrivateSchoolTask>> sortedSchoolTaskListMap = DownloadSortUtils.sortMapByKey(schoolTaskListMap);

        // Groups come out in the iteration order of the map that DownloadSortUtils.sortMapByKey
        // returns.
        for (Integer typeId : sortedSchoolTaskListMap.keySet()) {
            List<PrivateSchoolTask> privateSchoolTasks = sortedSchoolTaskListMap.get(typeId);
            if (privateSchoolTasks != null && privateSchoolTasks.size() > 0) {
                // 插入class group item
                PrivateSchoolItem headerItem = new PrivateSchoolItem();
                PrivateSchoolTask privateSchoolTask = privateSchoolTasks.get(0);
                // The header's sortOrder and name are read from the group's first task only.
                headerItem.sortOrder = privateSchoolTask.categoryId;
                headerItem.name = privateSchoolTask.categoryName;
                headerItem.viewType = 0;
                headerItem.setTask(privateSchoolTask);
                privateSchoolItems.add(headerItem);
                for (int i = 0; i < privateSchoolTasks.size(); i++) {
                    //插入task item
                    PrivateSchoolItem item = new PrivateSchoolItem();
                    PrivateSchoolTask task = privateSchoolTasks.get(i);
                    item.viewType = 1;
                    item.setTask(task);
                    item.downloadItem = new PrivateSchoolDownloadItem(task, downloadManager);

                    // 设置分隔样式: 有知识子item时单独处理
                    if (task.mKnowledgeDtos != null && task.mKnowledgeDtos.size() > 0) {
                        // Style 2 is used whenever knowledge rows follow the task, whatever the
                        // task's position in the group.
                        item.dividerStyle = 2;
                    } else {
                        // 区分是否为分组内最后一个
                        boolean lastChild =  (privateSchoolTasks.size() - i == 1);
                        // privateSchoolTasks.size() - i == 1 holds only for the final index. With
                        // 3 tasks and no knowledge rows, i = 0, 1, 2 give styles 1, 1, 0.
                        if (lastChild) {
                            item.dividerStyle = 0;
                        } else {
                            item.dividerStyle = 1;
                        }
                    }

                    privateSchoolItems.add(item);

                    // 插入知识
                    if (task.mKnowledgeDtos != null && task.mKnowledgeDtos.size() > 0) {
                        int knowledgeCount = task.mKnowledgeDtos.size();
                        for (int j = 0; j < knowledgeCount; j++) {
                            PrivateSchoolItem knowledgeItem = new PrivateSchoolItem();
                            knowledgeItem.setKnowledge(task, task.mKnowledgeDtos.get(j));
                            // The last knowledge row gets style 0 and the others 3, so 2 knowledge
                            // rows give 3, 0. This is decided within the knowledge list alone,
                            // even when homework rows follow.
                            if (knowledgeCount -1 == j) {
                                knowledgeItem.dividerStyle = 0;
                            } else {
                                knowledgeItem.dividerStyle = 3;
                            }
                            privateSchoolItems.add(knowledgeItem);
                        }
                    }

                    // 插入作业
                    if (task.mHomeWorkList != null && task.mHomeWorkList.size() > 0) {
                        int homeworkCount = task.mHomeWorkList.size();
                        for (int j = 0; j < homeworkCount; j++) {
                            PrivateSchoolItem homeWorkItem = new PrivateSchoolItem();
                            homeWorkItem.setHomework(task, task.mHomeWorkList.get(j));
                            // Same rule for homework rows: 3 for each row except the last, which
                            // gets 0.
                            if (homeworkCount -1 == j) {
                                homeWorkItem.dividerStyle = 0;
                            } else {
                                homeWorkItem.dividerStyle = 3;
                            }
                            privateSchoolItems.add(homeWorkItem);
                        }
                    }
                }
            }
        }

        return privateSchoolItems;
    }
}
