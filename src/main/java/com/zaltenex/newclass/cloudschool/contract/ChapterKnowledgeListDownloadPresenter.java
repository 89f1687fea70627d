/*
 * Fetches a chapter's downloadable task list from the server, saves its tasks to the local
 * database and stamps each task bean with its current download state before the view receives the
 * list. It also rebuilds, for each chapter item passed in, the downloads that have already
 * finished, grouped by part, by matching finished download-manager records against stored tasks.
 * Both paths do their work on an io thread and call the view on the main thread. Each subscription
 * goes into the caller's CompositeSubscription. setDownloadManager should be called before either
 * path runs, since the state lookup and the finished-task query both read the download manager.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.db.entity.DBCSWeiKeTaskDao;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CSChapterKnowledgeListDownloadListBean;
import com.velrono.data.server.response.CSChapterKnowledgeListDownloadListRes;
import com.zaltenex.newclass.cloudschool.download.DBCSWeiKeTaskDownloadItem;
import com.zaltenex.newclass.cloudschool.offline.ChapterKnowledgeHolder;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Description :新微课列表下载Presenter
 */

public class ChapterKnowledgeListDownloadPresenter implements CSChapterKnowledgeListDownloadContract.Presenter {

    /**
     * Supplied by the caller. Every request adds its subscription here, so the caller can cancel
     * pending work by unsubscribing this object; start and stop do not touch it.
     */
    private CompositeSubscription compositeSubscription;
    private CSChapterKnowledgeListDownloadContract.View view;

    /**
     * Stays null until setDownloadManager is called. It is read when a saved task's state is
     * looked up and when finished downloads are listed.
     */
    private com.halzhang.android.download.DownloadManager downloadManager;
    /**
     * These three ids are fixed for the presenter's lifetime and are passed along with every task
     * list saved from a server response.
     */
    private int courseId;
    private int classId;
    private int goodsId;

    public void setDownloadManager(com.halzhang.android.download.DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * Note that the argument order is goodsId, courseId, classId. The download manager is not set
     * here and must be supplied through setDownloadManager.
     */
    public ChapterKnowledgeListDownloadPresenter(CompositeSubscription compositeSubscription, CSChapterKnowledgeListDownloadContract.View view, int goodsId, int courseId, int classId) {
        this.compositeSubscription = compositeSubscription;
        this.view = view;
        this.courseId = courseId;
        this.classId = classId;
        this.goodsId = goodsId;
    }

    /**
     * Both the network call and the doOnNext work run on Schedulers.io(), because the first
     * subscribeOn is the one nearest the source. The later subscribeOn(mainThread) moves only
     * doOnSubscribe onto the main thread. As a result, database writes and state lookups stay off
     * the UI thread, and the view receives beans that already carry csDownloadStatus.
     */
    @Override
    public void getChapterKnowledgeTaskList(final boolean needShowLoading, final int chapterId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();

        compositeSubscription.add(serverApi.getChapterKnowledgeDownloadList(UserUtils.getToken(), chapterId).doOnNext(new Action1<CSChapterKnowledgeListDownloadListRes>() {
            @Override
            public void call(CSChapterKnowledgeListDownloadListRes chapterKnowledgeListDownloadListRes) {
                handleChapterKnowledgeResponse(chapterKnowledgeListDownloadListRes);
            }

            // Mutates the response beans in place, so the same objects later reach the view. A
            // null response, an unsuccessful response, or empty data leaves everything untouched.
            private void handleChapterKnowledgeResponse(CSChapterKnowledgeListDownloadListRes chapterKnowledgeListDownloadListRes) {
                if (chapterKnowledgeListDownloadListRes != null && chapterKnowledgeListDownloadListRes.isSuccessful()) {
                    List<CSChapterKnowledgeListDownloadListBean> csChapterKnowledgeListDownloadListRes = chapterKnowledgeListDownloadListRes.data;

                    if (csChapterKnowledgeListDownloadListRes != null && csChapterKnowledgeListDownloadListRes.size() > 0) {//有数据

                        for (CSChapterKnowledgeListDownloadListBean bean : csChapterKnowledgeListDownloadListRes) {

                            List<DBCSWeiKeTask> dbcsWeiKeTasks = null;
                            if (bean.task_list != null && bean.task_list.size() > 0) {
                                // Saves the part's tasks under the chapter, the three presenter
                                // ids and the user's cache key. The returned rows are then used
                                // for the state lookup. A part with no tasks is skipped, and
                                // dbcsWeiKeTasks stays null for it.
                                dbcsWeiKeTasks = DataManager.getInstance()
                                        .getCsDataManager()
                                        .saveDBCSWeiKeTaskByDownloadTaskList(bean.task_list, bean.partId, chapterId, goodsId, courseId, classId, UserUtils.getUserCacheKey());
                            }

                            if (dbcsWeiKeTasks != null && dbcsWeiKeTasks.size() > 0) {
                                // Each saved row is matched to the bean with the same taskId. For
                                // example, a part with beans for tasks 11 and 12 and two saved
                                // rows checks both beans for each row, so bean 12 gets row 12's
                                // state. The cost is rows × beans per part.
                                for (DBCSWeiKeTask task : dbcsWeiKeTasks) {

                                    List<CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean> task_list = bean.task_list;
                                    if (task_list != null && task_list.size() > 0) {
                                        for (CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean taskBean : task_list) {
                                            if (taskBean.taskId == task.getTaskId()) {
                                                // A new download item is built for each match, and
                                                // its state is read from the download manager at
                                                // this moment; later progress is not reflected in
                                                // the bean.
                                                taskBean.csDownloadStatus = new DBCSWeiKeTaskDownloadItem(task, downloadManager).getState();
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }

        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            // Runs on the main thread before the request starts, which makes it safe to show the
            // dialog here.
            @Override
            public void call() {
                if (needShowLoading) view.showLoadingDialog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CSChapterKnowledgeListDownloadListRes>() {
            @Override
            public void onCompleted() {
                // The dialog is dismissed on both completion and error, so a failed request does
                // not leave it open.
                if (needShowLoading) view.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(this, e);
                if (needShowLoading) view.dismissLoadingDialog();
            }

            @Override
            public void onNext(CSChapterKnowledgeListDownloadListRes chapterKnowledgeListDownloadListRes) {
                handleResponse(chapterKnowledgeListDownloadListRes);
            }

            // An unsuccessful or null response produces no view callback at all; the only visible
            // effect is that onCompleted dismisses the dialog.
            private void handleResponse(CSChapterKnowledgeListDownloadListRes chapterKnowledgeListDownloadListRes) {
                if (chapterKnowledgeListDownloadListRes != null && chapterKnowledgeListDownloadListRes.isSuccessful()) {
                    view.getChapterKnowledgeSuccess(chapterKnowledgeListDownloadListRes.data, chapterId);
                }
            }
        }));
    }

    // 查询已下载的任务
    public void groupDownloadedTasks(List<ChapterKnowledgeHolder.KnowledgeChapterItem> data) {
        // Download records of type "video/weike" are collected into a set. Their id values are
        // matched below against DBCSWeiKeTask download ids.
        List<com.halzhang.android.download.DownloadTask> downloadTaskList = downloadManager.getFinishedTasks("video/weike");
        // Finished download ids are collected into a set so they can be handed to the database
        // "in" condition below. With no finished downloads the set is empty, so every query
        // returns no rows.
        Set<Object> downloadedUnitSet = new HashSet<>(downloadTaskList.size());
        for (int index = 0; index < downloadTaskList.size(); index++) {
            com.halzhang.android.download.DownloadTask task = downloadTaskList.get(index);
            downloadedUnitSet.add(task.id);
        }

        // Runs one database query per chapter item, on whatever thread calls this method;
        // getAlreadyDownloadKnowledgeTaskList calls it on an io thread.
        for (ChapterKnowledgeHolder.KnowledgeChapterItem item : data) {
            // 查询某一小节下已下载的任务, 可能为空
            List<DBCSWeiKeTask> taskList = DatabaseManager.getInstance()
                    .getCSWeiKeTaskDao()
                    .queryBuilder()
                    .where(DBCSWeiKeTaskDao.Properties.ChapterId.eq(item.chapterId),
                            new WhereCondition[]{DBCSWeiKeTaskDao.Properties.DownloadId.in(downloadedUnitSet)})
                    .list();

            // 按知识点分组
            Map<Integer, CSChapterKnowledgeListDownloadListBean> knowledgeBeanMap = new LinkedHashMap<>();
            // Collects the grouped beans in the order parts were first met in the query result.
            List<CSChapterKnowledgeListDownloadListBean> knowledgeChapterItemList = new ArrayList<>();

            if (taskList != null && taskList.size() > 0) {
                for (DBCSWeiKeTask task : taskList) {
                    // Tasks are grouped by partId. For example, rows with partIds 5, 7, 5 yield
                    // two beans, with 5 first holding two entries and 7 holding one. The
                    // LinkedHashMap keeps that first-seen order.
                    if (knowledgeBeanMap.containsKey(task.getPartId())) { // 是否包含此知识点
                        CSChapterKnowledgeListDownloadListBean bean = knowledgeBeanMap.get(task.getPartId());
                        CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean downloadBean = new CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean();
                        downloadBean.taskId = task.getTaskId();
                        downloadBean.knowledgeId = task.getKnowledgeId();

                        CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadKnowledgeBean knowledgeBean = new CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadKnowledgeBean();
                        knowledgeBean.knowledgeId = task.getKnowledgeId();
                        knowledgeBean.title = task.getKnowledgeTitle();

                        downloadBean.knowledge = knowledgeBean;

                        downloadBean.lessonId = task.getSafeLessonId();
                        downloadBean.title = task.getTaskTitle();
                        downloadBean.status = task.getTaskStatus();
                        downloadBean.isSelected = false;
                        downloadBean.downloadId = task.getDownloadId();
                        downloadBean.csDownloadId = task.getDownloadId();
                        downloadBean.csTaskId = task.getTaskId();
                        downloadBean.lessonId = task.getSafeLessonId();
                        downloadBean.csDownloadTitle = task.getKnowledgeTitle();
                        // Both branches set csDownloadStatus to the fixed value 200 regardless of
                        // the task's own status. Only rows whose download id is in the finished
                        // set reach this point.
                        downloadBean.csDownloadStatus = 200;

                        bean.task_list.add(downloadBean);

                    } else {
                        // The first task seen for a part creates that part's bean and its
                        // task_list.
                        CSChapterKnowledgeListDownloadListBean bean = new CSChapterKnowledgeListDownloadListBean();
                        bean.partId = task.getPartId();
                        // The part's title is taken from the first task's task title, not from a
                        // part name.
                        bean.title = task.getTaskTitle();

                        CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean downloadBean = new CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean();
                        List<CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean> downloadBeanList = new ArrayList<>();
                        downloadBean.taskId = task.getTaskId();
                        downloadBean.knowledgeId = task.getKnowledgeId();

                        CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadKnowledgeBean knowledgeBean = new CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadKnowledgeBean();
                        knowledgeBean.knowledgeId = task.getKnowledgeId();
                        knowledgeBean.title = task.getKnowledgeTitle();

                        downloadBean.knowledge = knowledgeBean;

                        downloadBean.lessonId = task.getSafeLessonId();
                        downloadBean.title = task.getTaskTitle();
                        downloadBean.status = task.getTaskStatus();
                        downloadBean.isSelected = false;
                        downloadBean.downloadId = task.getDownloadId();
                        downloadBean.csDownloadId = task.getDownloadId();
                        downloadBean.csTaskId = task.getTaskId();
                        downloadBean.lessonId = task.getSafeLessonId();
                        downloadBean.csDownloadTitle = task.getKnowledgeTitle();
                        downloadBean.csDownloadStatus = 200;

                        downloadBeanList.add(downloadBean);

                        bean.task_list = downloadBeanList;
                        knowledgeBeanMap.put(task.getPartId(), bean);
                    }
                }
            }
            // item.knowledgeList is replaced only when the chapter has at least one downloaded
            // task. Otherwise the item keeps whatever list it held before.
            if (!knowledgeBeanMap.isEmpty()) {
                for (Integer ceIndex : knowledgeBeanMap.keySet()) {
                    knowledgeChapterItemList.add(knowledgeBeanMap.get(ceIndex));
                }
                item.knowledgeList = knowledgeChapterItemList;
            }
        }
    }


    /**
     * Groups on an io thread and then emits the same list object that was passed in, now mutated.
     * The view therefore gets back its own items, with knowledgeList filled where downloads exist.
     */
    @Override
    public void getAlreadyDownloadKnowledgeTaskList(List<ChapterKnowledgeHolder.KnowledgeChapterItem> data) {
        // 查询已下载的课，并将下载任务写入对应的知识点下
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<List<ChapterKnowledgeHolder.KnowledgeChapterItem>>() {
            @Override
            public void call(Subscriber<? super List<ChapterKnowledgeHolder.KnowledgeChapterItem>> subscriber) {
                emitKnowledgeList(subscriber);
            }

            private void emitKnowledgeList(Subscriber<? super List<ChapterKnowledgeHolder.KnowledgeChapterItem>> subscriber) {
                // Grouping must finish before onNext, because the emitted list is only complete
                // after the database queries above.
                groupDownloadedTasks(data);
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Unlike the chapter request, this path always shows the loading dialog,
                        // and it is dismissed in onCompleted or onError.
                        view.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ChapterKnowledgeHolder.KnowledgeChapterItem>>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(List<ChapterKnowledgeHolder.KnowledgeChapterItem> dbCsWeiKeTasks) {
                        handleList(dbCsWeiKeTasks);
                    }

                    private void handleList(List<ChapterKnowledgeHolder.KnowledgeChapterItem> dbCsWeiKeTasks) {
                        // The emitted value is the caller's list, so it is null only if null was
                        // passed in.
                        if (dbCsWeiKeTasks != null) {
                            view.getAlreadyDownloadKnowledgeSuccess(dbCsWeiKeTasks);
                        }
                    }
                }));
    }


    /**
     * start and stop do nothing; cancelling pending requests is left to whoever owns
     * compositeSubscription.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
