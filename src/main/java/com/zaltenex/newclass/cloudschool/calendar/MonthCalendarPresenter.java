/*
 * Loads the month's calendar tasks and one selected day's tasks, starts live-class entry and saves
 * task status, reporting each outcome to the view. Both loaders request from the server first,
 * store a non-empty reply locally, and fall back to that local copy. They keep the first non-empty
 * list. Month lists go to the view's disk LRU cache under a key built from user id, type and
 * formatted range. Day tasks are saved as rows through the DB API and regrouped by category on
 * reload. Subscriptions join the view's composite subscription, run on the io scheduler and
 * deliver on the main thread.
 */
package com.zaltenex.newclass.cloudschool.calendar;

import com.velrono.data.DataManager;
import com.velrono.data.db.IDBApi;
import com.velrono.data.db.entity.DBDetailTask;
import com.velrono.data.models.OnlineTaskModel;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.DateCalendarPrivateTask;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.velrono.data.server.entity.UdbToken;
import com.velrono.data.server.response.DateCalendarPrivateTaskRes;
import com.velrono.data.server.response.OnlineTaskRes;
import com.velrono.data.server.response.PrivateSchoolTaskRes;
import com.velrono.data.server.response.SaveTaskRes;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolDownloadItem;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolItem;
import com.zaltenex.newclass.download.DownloadSortUtils;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.halzhang.android.download.DownloadManager;
import com.yy.android.educommon.utils.NetworkUtils;
import com.yy.android.educommon.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MonthCalendarPresenter implements IMonthCalendarPatternPresenter {

    /**
     * Receives every result callback and supplies the composite subscription, the disk cache and
     * the network context; subscribers check it for null before reporting, while request setup and
     * the cache methods call it directly.
     */
    private IMonthCalendarPatternView view;
    /**
     * Handed to each PrivateSchoolDownloadItem created in convertToTaskItems.
     */
    private DownloadManager downloader;

    /**
     * Template for cache-key dates, with no zero padding on month or day; callers clone it because
     * SimpleDateFormat keeps mutable state and the cache methods run on the io scheduler.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());

    public MonthCalendarPresenter(IMonthCalendarPatternView view, DownloadManager downloader) {
        this.view = view;
        this.downloader = downloader;
    }

    /**
     * first() stops at the first non-empty list, so a non-empty server reply is shown and the
     * cache is never read. An empty reply, a failed request (turned into null by
     * calendarErrorFallback) or an exception while handling the reply falls through to the cache
     * read. If that is also empty, first() signals NoSuchElementException.
     */
    @Override
    public void getMonthCalendarTaskInfo(final int type, final String tag, final long start, final long end) {
        Observable<List<DateCalendarPrivateTask>> networkObservable = queryCalendarTasks(type, tag, start, end);
        Observable<List<DateCalendarPrivateTask>> loadLocalCacheObservable = observeCachedCalendarTasks(type, tag, start, end);
        view.getCompositeSubscription().add(
                Observable.concat(
                        networkObservable.onErrorResumeNext(calendarErrorFallback()),
                        loadLocalCacheObservable
                ).first(new Func1<List<DateCalendarPrivateTask>, Boolean>() {
                    @Override
                    public Boolean call(List<DateCalendarPrivateTask> tasks) {
                        return tasks != null && tasks.size() > 0;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<DateCalendarPrivateTask>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The no-match case from first() reaches the view as a success
                                // with a null list, meaning there is nothing to show for the
                                // range.
                                if (e instanceof NoSuchElementException){
                                    if (view != null){
                                        view.onGetMonthCalendarSuccess(null);
                                    } else {
                                        Logger.error(this, e);
                                    }
                                }
                            }

                            @Override
                            public void onNext(List<DateCalendarPrivateTask> list) {
                                showResult(list);
                            }

                            void showResult(List<DateCalendarPrivateTask> list) {
                                if (view != null){
                                    view.onGetMonthCalendarSuccess(list);
                                }
                            }
                        }));
    }

    /**
     * 从网络查询当月内的任务
     */
    private Observable<List<DateCalendarPrivateTask>> queryCalendarTasks(final int type, final String tag, final long start, final long end) {
        return DataManager.getInstance().getServerApi().getCalendarTasksByTimeRange(UserUtils.getToken(), type, tag, start, end, 1)
                .flatMap(new Func1<DateCalendarPrivateTaskRes, Observable<List<DateCalendarPrivateTask>>>() {
                    @Override
                    public Observable<List<DateCalendarPrivateTask>> call(DateCalendarPrivateTaskRes res) {
                        try {
                            // The reply is cached before it is emitted, so a later call for the
                            // same range can be served from the cache; missing or empty data and
                            // any exception here become a null emission rather than an error,
                            // letting concat move on to the cache stage.
                            if (res.data != null && res.data.size() > 0) {
                                saveCalendarTasks(res.data, type, start, end);
                                return Observable.just(res.data);
                            } else {
                                return Observable.just(null);
                            }
                        } catch (Exception ex) {
                            return Observable.just(null);
                        }
                    }
                });
    }

    /**
     * 从本地缓存里读取
     */
    private Observable<List<DateCalendarPrivateTask>> observeCachedCalendarTasks(final int type, final String tag, final long start, final long end) {
        // The lookup runs only at subscribe time, so it happens only when the network stage
        // produced no non-empty list; a miss is emitted as null and left for first() to judge.
        return Observable.create(new Observable.OnSubscribe<List<DateCalendarPrivateTask>>() {
            @Override
            public void call(Subscriber<? super List<DateCalendarPrivateTask>> subscriber) {
                List<DateCalendarPrivateTask> dbTasks = loadCachedCalendarTasks(type, start, end);
                if (dbTasks != null && dbTasks.size() > 0) {
                    subscriber.onNext(dbTasks);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Logs the failure and substitutes a null emission, turning a network error into a cache
     * fallback instead of ending the chain.
     */
    private <T> Func1<Throwable, Observable<? extends List<DateCalendarPrivateTask>>> calendarErrorFallback() {
        return new Func1<Throwable, Observable<? extends List<DateCalendarPrivateTask>>>() {
            @Override
            public Observable<? extends List<DateCalendarPrivateTask>> call(Throwable throwable) {
                Logger.error(this, throwable);
                return Observable.just(null);
            }
        };
    }

    /**
     * Stores the list under userId_key_month_calender_task_info_type_start_end with both dates
     * formatted as yyyy-M-d; loadCachedCalendarTasks builds the same key, so the two must change
     * together. The cast needs the server list to be an ArrayList, and any failure, that cast
     * included, is only logged.
     */
    private void saveCalendarTasks(List<DateCalendarPrivateTask> tasks, int type, long startTime, long endTime) {
        try {
            // A clone per call keeps concurrent calls from sharing the formatter's internal
            // calendar.
            SimpleDateFormat dateFormat = (SimpleDateFormat) this.dateFormat.clone();
            String start = dateFormat.format(new Date(startTime));
            // Passing the long directly works because DateFormat.format(Object) accepts a Number
            // as epoch milliseconds, giving the same text as the Date used for start.
            String end = dateFormat.format(endTime);
            view.getSimpleDiskLruCache().put(UserUtils.getUserId() + "_" + "key_month_calender_task_info" + "_" + type + "_" + start + "_" + end, (ArrayList<DateCalendarPrivateTask>) tasks);
        } catch (Exception e) {
            Logger.error(this, e);
        }
    }

    /**
     * Returns null on a miss or on any error, including a failed cast of the stored value. Only
     * the day part of start and end reaches the key, so two calls whose bounds fall on the same
     * pair of days share one entry.
     */
    private ArrayList<DateCalendarPrivateTask> loadCachedCalendarTasks(int type, long startTime, long endTime) {
        ArrayList<DateCalendarPrivateTask> tasks = null;
        try {
            SimpleDateFormat dateFormat = (SimpleDateFormat) this.dateFormat.clone();
            String start = dateFormat.format(new Date(startTime));
            String end = dateFormat.format(endTime);
            tasks = (ArrayList<DateCalendarPrivateTask>) view.getSimpleDiskLruCache().get(UserUtils.getUserId() + "_" + "key_month_calender_task_info" + "_" + type + "_" + start + "_" + end);
        } catch (Exception e) {
            Logger.error(this, e);
        }
        return tasks;
    }

    /**
     * Same network-then-local pattern as the month request, but for one date string, with results
     * flattened into list rows by convertToTaskItems.
     */
    @Override
    public void getSelectDateDetailTask(int type, String tag, String date) {
        Observable<List<PrivateSchoolItem>> networkObservable = queryTasks(type, tag, date);
        Observable<List<PrivateSchoolItem>> loadLocalCacheObservable = observeCachedTasks(type, tag, date);
        view.getCompositeSubscription().add(
                Observable.concat(
                        networkObservable.onErrorResumeNext(taskErrorFallback()),
                        loadLocalCacheObservable
                ).first(new Func1<List<PrivateSchoolItem>, Boolean>() {
                    @Override
                    public Boolean call(List<PrivateSchoolItem> privateSchoolItems) {
                        return privateSchoolItems != null && privateSchoolItems.size() > 0;
                    }
                }
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<PrivateSchoolItem>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof NoSuchElementException) {
                                    if (view != null) {
                                        // With no items from either source, connectivity decides
                                        // the message: online means the day really has no tasks
                                        // and the view gets a null list, offline means the data
                                        // could not be fetched.
                                        if (NetworkUtils.isNetworkConnected(view.getNetContext())) {
                                            view.onGetDateTaskSuccess(null, date);
                                        } else {
                                            view.onGetDateTaskFail(date);
                                        }
                                    }
                                } else {
                                    // Any other error is logged and reported as a failure for the
                                    // requested date.
                                    Logger.error(this, e);
                                    if (view != null) {
                                        view.onGetDateTaskFail(date);
                                    }
                                }
                            }

                            @Override
                            public void onNext(List<PrivateSchoolItem> list) {
                                showResult(list);
                            }

                            void showResult(List<PrivateSchoolItem> list) {
                                if (view != null) {
                                    view.onGetDateTaskSuccess(list, date);
                                }
                            }
                        }));
    }

    /**
     * Rows are built from the reply before emitting; an empty or missing reply and any exception
     * during conversion become a null emission so the database stage is tried next.
     */
    private Observable<List<PrivateSchoolItem>> queryTasks(final int type, final String tag, final String date) {
        return DataManager.getInstance().getServerApi().getTasks(UserUtils.getToken(), type, date, tag)
                .flatMap(new Func1<PrivateSchoolTaskRes, Observable<List<PrivateSchoolItem>>>() {
                    @Override
                    public Observable<List<PrivateSchoolItem>> call(PrivateSchoolTaskRes res) {
                        try {
                            Logger.debug(this, "private school networks load data " + res.data);
                            if (res.data != null && res.data.size() > 0) {
                                final Map<Integer, List<PrivateSchoolTask>> data = res.data;
                                if (data != null) {
                                    List<PrivateSchoolItem> tasks = convertToTaskItems(data);
                                    // The database writes run on a separate plain thread so the
                                    // emission does not wait for them; the emitted rows do not
                                    // depend on the save finishing.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveTasks(data, type, tag);
                                        }
                                    }).start();
                                    return Observable.just(tasks);
                                }
                            } else {
                                return Observable.just(null);
                            }
                        } catch (Exception ex) {
                            return Observable.just(null);
                        }
                        return Observable.just(null);
                    }
                });
    }

    /**
     * Same log-and-null fallback as calendarErrorFallback, typed for day-task lists.
     */
    private <T> Func1<Throwable, Observable<? extends List<PrivateSchoolItem>>> taskErrorFallback() {
        return new Func1<Throwable, Observable<? extends List<PrivateSchoolItem>>>() {
            @Override
            public Observable<? extends List<PrivateSchoolItem>> call(Throwable throwable) {
                Logger.error(this, throwable);
                return Observable.just(null);
            }
        };
    }

    /**
     * Rebuilds rows from stored tasks for the same type, tag and date; an empty map from
     * loadTasksFromDb is emitted as null, so first() can end in NoSuchElementException.
     */
    private Observable<List<PrivateSchoolItem>> observeCachedTasks(final int type, final String tag, final String date) {
        return Observable.create(new Observable.OnSubscribe<List<PrivateSchoolItem>>() {
            @Override
            public void call(Subscriber<? super List<PrivateSchoolItem>> subscriber) {
                Logger.debug(this, "privateschool load data from db");
                Map<Integer, List<PrivateSchoolTask>> dbTasks = loadTasksFromDb(type, tag, date);
                if (dbTasks != null && dbTasks.size() > 0) {
                    List<PrivateSchoolItem> items = convertToTaskItems(dbTasks);
                    subscriber.onNext(items);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Groups stored rows by category id, deserializing each row's JSON into a PrivateSchoolTask
     * and linking the row back through dbDetailTask; within a category, tasks keep the order the
     * DB API returned. Returns an empty map when there are no rows. Example: rows in categories 5,
     * 3, 5 give {5: [first, third], 3: [second]}.
     */
    private Map<Integer, List<PrivateSchoolTask>> loadTasksFromDb(int type, String tag, String date) {
        List<DBDetailTask> localTaskList = DataManager.getInstance().getDBApi().getDateTaskByDateString(type, tag, date);

        Map<Integer, List<PrivateSchoolTask>> dbTasks = new HashMap<>();
        Gson gson = new Gson();
        if (localTaskList != null){
            for (DBDetailTask item : localTaskList){
                int categoryId = item.getDCategoryId();
                if (dbTasks.containsKey(categoryId)){
                    List<PrivateSchoolTask> itemList = dbTasks.get(categoryId);
                    PrivateSchoolTask itemData = gson.fromJson(item.getDTaskJson(), PrivateSchoolTask.class);
                    itemData.dbDetailTask = item;
                    itemList.add(itemData);
                } else {
                    List<PrivateSchoolTask> itemList = new ArrayList<>();
                    PrivateSchoolTask itemData = gson.fromJson(item.getDTaskJson(), PrivateSchoolTask.class);
                    itemData.dbDetailTask = item;
                    itemList.add(itemData);
                    dbTasks.put(categoryId, itemList);
                }
            }
        }

        return dbTasks;
    }

    /**
     * Saves every task of every category one at a time with the request's type and tag, skipping
     * null or empty category lists; called from the thread started in queryTasks.
     */
    private void saveTasks(Map<Integer, List<PrivateSchoolTask>> data, int type, String tag) {
        if (data != null && !data.isEmpty()) {
            IDBApi dbApi = DataManager.getInstance().getDBApi();
            for (Integer key : data.keySet()) {
                List<PrivateSchoolTask> items = data.get(key);
                if (items != null && items.size() > 0) {
                    for (PrivateSchoolTask item : items) {
                        dbApi.savePrivateSchoolTask(item, type, tag);
                    }
                }
            }
        }
    }

    /**
     * Success is only logged. On failure the task id is recorded through CommonPreferences, and
     * the membership check keeps an id from being added twice.
     */
    @Override
    public void saveTaskStatus(final int taskId) {
        IServerApi server = DataManager.getInstance().getServerApi();
        view.getCompositeSubscription().add(
                server.saveTask(UserUtils.getToken(), taskId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SaveTaskRes>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (!CommonPreferences.getInstance().isBatchUpFinishVideoId(taskId)) {
                                    CommonPreferences.getInstance().addBatchUpFinishVideoId(taskId);
                                }
                            }

                            @Override
                            public void onNext(SaveTaskRes saveTaskRes) {
                                logSaveResult(saveTaskRes);
                            }

                            private void logSaveResult(SaveTaskRes res) {
                                Logger.debug(this, "taskDownlaodBean id " + taskId + " status save " + res.data);
                            }
                        }));
    }

    /**
     * With a UDB token already held in UserUtils, only the online task is fetched and paired with
     * that token. Without one, a combined model carrying both the token reply and the task reply
     * is fetched. Failures map to different callbacks: live-info failure on the first path, token
     * failure on the second.
     */
    @Override
    public void enterLiveClassRoom(int taskId) {
        final IServerApi server = DataManager.getInstance().getServerApi();
        if (UserUtils.udbToken != null) {
            // Captured once, so the callback pairs the task with the token seen when the request
            // started even if UserUtils.udbToken changes meanwhile.
            final UdbToken udbToken = UserUtils.udbToken;
            view.getCompositeSubscription().add(
                    server.getOnlineTask(UserUtils.getToken(), taskId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<OnlineTaskRes>() {
                                @Override
                                public void onCompleted() {
                                }

                                // Network errors are reported to the view as a live info failure.
                                @Override
                                public void onError(Throwable e) {
                                    view.onEnterLiveClassGetLiveInfoFail();
                                }

                                @Override
                                public void onNext(OnlineTaskRes getOnlineTaskRes) {
                                    handleTask(getOnlineTaskRes);
                                }

                                private void handleTask(OnlineTaskRes getOnlineTaskRes) {
                                    OnlineTaskRes.OnlineTask onlineTask = getOnlineTaskRes.data;
                                    if (onlineTask != null) {
                                        view.onEnterLiveClassGetUdbTokenSuccess(onlineTask, udbToken);
                                    } else {
                                        view.onEnterLiveClassGetLiveInfoFail();
                                    }
                                }
                            }));
        } else {
            view.getCompositeSubscription().add(
                    server.getOnlineTaskModel(UserUtils.getToken(), taskId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<OnlineTaskModel>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    view.onEnterLiveClassGetUdbTokenFail();
                                }

                                @Override
                                public void onNext(OnlineTaskModel onlineTaskModel) {
                                    handleTaskModel(onlineTaskModel);
                                }

                                private void handleTaskModel(OnlineTaskModel onlineTaskModel) {
                                    UdbToken udbToken = onlineTaskModel.udbTokenRes.data;
                                    OnlineTaskRes.OnlineTask onlineTask = onlineTaskModel.onlineTaskRes.data;
                                    // Success depends only on the token; the online task passed
                                    // along may still be null.
                                    if (udbToken != null) {
                                        view.onEnterLiveClassGetUdbTokenSuccess(onlineTask, udbToken);
                                    } else {
                                        view.onEnterLiveClassGetUdbTokenFail();
                                    }
                                }
                            }));
        }
    }

    /**
     * Flattens the category map into list rows. Each category gets a header row (viewType 0) from
     * its first task's category id and name. Each task then gets a task row (viewType 1) with a
     * download item, followed by its knowledge rows and then its homework rows. Categories follow
     * the key order from DownloadSortUtils.sortMapByKey, and null or empty categories add no rows.
     */
    private List<PrivateSchoolItem> convertToTaskItems(Map<Integer, List<PrivateSchoolTask>> dataMap){
        List<PrivateSchoolItem> taskItems = new ArrayList<>();
        Map<Integer, List<PrivateSchoolTask>> sortedList = DownloadSortUtils.sortMapByKey(dataMap);
        for (Integer key : sortedList.keySet()){
            List<PrivateSchoolTask> tasks = sortedList.get(key);
            if (tasks != null && tasks.size() > 0){
                //课程分类
                PrivateSchoolItem item = new PrivateSchoolItem();
                PrivateSchoolTask cateTaskItem = tasks.get(0);
                item.sortOrder = cateTaskItem.categoryId;
                item.name = cateTaskItem.categoryName;
                item.viewType = 0;
                item.setTask(cateTaskItem);
                taskItems.add(item);
                //任务，知识点，作业
                for (int index = 0; index < tasks.size(); index++) {
                    boolean isLastTask = tasks.size() - index == 1;
                    PrivateSchoolTask itemTask = tasks.get(index);
                    PrivateSchoolItem taskItem = new PrivateSchoolItem();
                    taskItem.viewType = 1;
                    taskItem.setTask(itemTask);
                    taskItem.downloadItem = new PrivateSchoolDownloadItem(itemTask, downloader);
                    // A task with knowledge rows under it gets 2; otherwise 0 on the category's
                    // last task and 1 before the next task. Knowledge and homework rows use 3
                    // between rows and 0 on the last of their own list. Example: tasks A (2
                    // knowledge, 1 homework) then B (none) give header, A 2, knowledge 3,
                    // knowledge 0, homework 0, B 0.
                    if (itemTask.mKnowledgeDtos != null && itemTask.mKnowledgeDtos.size() > 0){
                        taskItem.dividerStyle = 2;
                    } else {
                        taskItem.dividerStyle = isLastTask ? 0 : 1;
                    }
                    taskItems.add(taskItem);
                    //知识点
                    if (itemTask.mKnowledgeDtos != null) {
                        int kSize = itemTask.mKnowledgeDtos.size();
                        if (kSize > 0){
                            for (int kx = 0; kx < kSize; kx++){
                                boolean isLastKLine = kSize - 1 == kx;
                                PrivateSchoolItem kItem = new PrivateSchoolItem();
                                kItem.setKnowledge(itemTask, itemTask.mKnowledgeDtos.get(kx));
                                kItem.dividerStyle = isLastKLine ? 0 : 3;
                                taskItems.add(kItem);
                            }
                        }
                    }
                    //作业
                    if (itemTask.mHomeWorkList != null) {
                        int hSize = itemTask.mHomeWorkList.size();
                        if (hSize > 0){
                            for (int hx = 0; hx < hSize; hx++){
                                boolean isLastHLine = hSize - 1 == hx;
                                PrivateSchoolItem hItem = new PrivateSchoolItem();
                                hItem.setHomework(itemTask, itemTask.mHomeWorkList.get(hx));
                                hItem.dividerStyle = isLastHLine ? 0 : 3;
                                taskItems.add(hItem);
                            }
                        }
                    }
                }
            }
        }

        return taskItems;
    }

}
