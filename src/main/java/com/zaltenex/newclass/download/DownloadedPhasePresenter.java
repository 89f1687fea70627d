/*
 * Builds, for one class, a list of downloaded phases grouped by category and hands it to a view.
 * getDownloadedPhase runs queryPhases on the RxJava io scheduler and delivers the result on the
 * Android main thread. There the result reaches the view only while the view reports itself
 * active. queryPhases joins three sources: the finished downloads in the download manager, the
 * local detail-task and weike-task tables that map download ids to phase ids, and the
 * category-phase table that maps phase ids to categories for the class.
 */
package com.zaltenex.newclass.download;

import android.util.SparseArray;

import com.velrono.data.db.entity.DBCSCategoryPhase;
import com.velrono.data.db.entity.DBCSCategoryPhaseDao;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.db.entity.DBCSWeiKeTaskDao;
import com.velrono.data.db.entity.DBDetailTask;
import com.velrono.data.db.entity.DBDetailTaskDao;
import com.velrono.data.db.entity.DaoSession;
import com.zaltenex.newclass.download.bean.DownloadCategoryBean;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadedPhasePresenter implements AllPhaseDownloadedContract.Presenter {
    private final com.halzhang.android.download.DownloadManager downloadManager;
    private final DaoSession daoSession;
    private final AllPhaseDownloadedContract.View view;


    /**
     * Registers itself with the view on construction, so the view holds its presenter as soon as
     * this object exists.
     */
    public DownloadedPhasePresenter(com.halzhang.android.download.DownloadManager downloadManager, DaoSession daoSession,
                                    AllPhaseDownloadedContract.View view) {
        this.downloadManager = downloadManager;
        this.daoSession = daoSession;
        this.view = view;
        this.view.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getDownloadedPhase(final String classId) {
        // Any exception thrown by queryPhases is routed to onError instead of escaping on the io
        // thread.
        Observable.create(new Observable.OnSubscribe<SparseArray<DownloadCategoryBean>>() {
            @Override
            public void call(Subscriber<? super SparseArray<DownloadCategoryBean>> subscriber) {
                try {
                    subscriber.onNext(queryPhases(classId));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SparseArray<DownloadCategoryBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Results that arrive after the view stops being active are dropped, in
                        // both the error path and the success path.
                        if (view.isActive()) {
                            view.onFailure(e);
                        }
                    }

                    @Override
                    public void onNext(SparseArray<DownloadCategoryBean> sparseArray) {
                        deliver(sparseArray);
                    }

                    private void deliver(SparseArray<DownloadCategoryBean> list) {
                        if (view.isActive()) {
                            view.onSuccess(list);
                        }
                    }
                });
    }

    /**
     * Returns a map keyed by category id; an empty map means nothing was downloaded or nothing
     * matched the class.
     */
    private SparseArray<DownloadCategoryBean> queryPhases(String classId) {
        SparseArray<DownloadCategoryBean> categoryMap = new SparseArray<>();
        List<DBDetailTask> dbDetailTasks;
        List<DBCSWeiKeTask> DBCSWeiKeTasks;
        List<com.halzhang.android.download.DownloadTask> mergeTasks = new ArrayList<>();
        List<com.halzhang.android.download.DownloadTask> school_task = downloadManager.getFinishedTasks("video/school_task");
        List<com.halzhang.android.download.DownloadTask> weike_task = downloadManager.getFinishedTasks("video/weike");
        // Returns the empty map when the school-task list is null, or when it is empty and the
        // weike list is null or empty; a null weike list alone still lets the school tasks
        // through.
        if (school_task == null || (school_task.isEmpty() && (weike_task == null || weike_task.isEmpty()))) {
            return categoryMap;
        }
        if (!school_task.isEmpty()) {
            mergeTasks.addAll(school_task);
        }
        if (weike_task != null && !weike_task.isEmpty()) {
            mergeTasks.addAll(weike_task);
        }
        // holds download ids first, then phase ids
        Set<Object> tasksIdSet = new HashSet<>(mergeTasks.size());
        for (int i = 0; i < mergeTasks.size(); i++) {
            tasksIdSet.add(mergeTasks.get(i).downloadId);
        }
        // Both tables are filtered by the same set of finished download ids, so only rows whose
        // download has completed are kept.
        dbDetailTasks = daoSession.getDBDetailTaskDao().queryBuilder()
                .where(DBDetailTaskDao.Properties.FkDownloadId.in(tasksIdSet))
                .list();
        DBCSWeiKeTasks = daoSession.getDBCSWeiKeTaskDao().queryBuilder()
                .where(DBCSWeiKeTaskDao.Properties.DownloadId.in(tasksIdSet))
                .list();
        // The set is cleared and refilled with phase ids, which the category-phase query below
        // filters on; a phase shared by a school task and a weike task is kept once.
        tasksIdSet.clear();
        for (DBDetailTask detailTask : dbDetailTasks) {
            tasksIdSet.add(detailTask.getDPhaseId());
        }
        for (DBCSWeiKeTask downloadBean : DBCSWeiKeTasks) {
            tasksIdSet.add(downloadBean.getPhaseId());
        }
        // Only phases that belong to the given class come back from this query.
        List<DBCSCategoryPhase> dbcsCategoryPhases =
                daoSession.getDBCSCategoryPhaseDao().queryBuilder()
                        .where(DBCSCategoryPhaseDao.Properties.PhaseId.in(tasksIdSet), DBCSCategoryPhaseDao.Properties.ClassId.eq(classId))
                        .list();
        for (DBCSCategoryPhase dbCategoryPhase : dbcsCategoryPhases) {
            // Groups phases by category: the first phase seen for a category creates its bean,
            // named through PrivateSchoolTaskUtil, and later phases are appended to it. For rows
            // (category 3, phase 10), (3, 11) and (5, 12), the map gets key 3 with phases 10 and
            // 11 and key 5 with phase 12, each list in query order.
            if (categoryMap.indexOfKey(dbCategoryPhase.getCategoryId()) > -1) {
                categoryMap.get(dbCategoryPhase.getCategoryId()).phaseList.add(new DownloadCategoryBean.Phase(dbCategoryPhase.getPhaseId(),
                        dbCategoryPhase.getPhaseName(),
                        dbCategoryPhase.getStartTime(),
                        dbCategoryPhase.getEndTime()));
            } else {
                DownloadCategoryBean categoryInfo = new DownloadCategoryBean();
                categoryInfo.categoryId = dbCategoryPhase.getCategoryId();
                categoryInfo.categoryName = PrivateSchoolTaskUtil.getCategoryName(categoryInfo.categoryId);
                categoryInfo.phaseList.add(new DownloadCategoryBean.Phase(dbCategoryPhase.getPhaseId(),
                        dbCategoryPhase.getPhaseName(),
                        dbCategoryPhase.getStartTime(),
                        dbCategoryPhase.getEndTime()));
                categoryMap.put(categoryInfo.categoryId, categoryInfo);
            }
        }
        return categoryMap;
    }
}
