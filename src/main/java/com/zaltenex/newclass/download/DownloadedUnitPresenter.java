/*
 * Finds the units of one phase that have downloaded content and gives them to the view.
 * getDownloadUnits runs queryDownloadUnits on an io thread and sends its SparseArray to the view
 * on the main thread, or sends any exception to onError. queryDownloadUnits merges the finished
 * "video/school_task" and "video/weike" tasks and uses their id values to reach DBCSPhaseUnit rows
 * by two routes. The route through DBCSWeiKeTask and DBCSWeiKeChapter gives a type 2 item, and the
 * route through DBDetailTask gives type 1 items. Both kinds share one SparseArray, keyed by
 * weikeId or by unitId.
 */
package com.zaltenex.newclass.download;

import android.util.SparseArray;

import com.velrono.data.db.entity.DBCSPhaseUnit;
import com.velrono.data.db.entity.DBCSPhaseUnitDao;
import com.velrono.data.db.entity.DBCSWeiKeChapter;
import com.velrono.data.db.entity.DBCSWeiKeChapterDao;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.db.entity.DBCSWeiKeTaskDao;
import com.velrono.data.db.entity.DBDetailTask;
import com.velrono.data.db.entity.DBDetailTaskDao;
import com.velrono.data.db.entity.DaoSession;
import com.zaltenex.newclass.download.bean.DownloadedUnitItem;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadedUnitPresenter implements DownloadedUnitContract.Presenter {

    private final com.halzhang.android.download.DownloadManager downloadManager;
    private final DaoSession daoSession;
    private final DownloadedUnitContract.View view;

    public DownloadedUnitPresenter(final com.halzhang.android.download.DownloadManager downloadManager, final DaoSession daoSession,
                                   DownloadedUnitContract.View view) {
        this.downloadManager = downloadManager;
        this.daoSession = daoSession;
        this.view = view;
        // Registers this presenter with the view while it is being constructed.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getDownloadUnits(final String courseNodeInfo, final int phaseId) {
        Observable.create(new Observable.OnSubscribe<SparseArray<DownloadedUnitItem>>() {
            @Override
            public void call(Subscriber<? super SparseArray<DownloadedUnitItem>> subscriber) {
                // The explicit catch turns any exception from the queries into onError, which
                // reaches the view as onGetUnitFailure.
                try {
                    SparseArray<DownloadedUnitItem> sparseArray = queryDownloadUnits(courseNodeInfo, phaseId);
                    subscriber.onNext(sparseArray);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SparseArray<DownloadedUnitItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure and success callbacks reach the view only while it is still
                        // active.
                        if (view.isActive()) {
                            view.onGetUnitFailure(e);
                        }
                    }

                    @Override
                    public void onNext(SparseArray<DownloadedUnitItem> sparseArray) {
                        if (view.isActive()) {
                            view.onGetUnitSuccess(sparseArray);
                        }
                    }
                });
    }

    private SparseArray<DownloadedUnitItem> queryDownloadUnits(final String courseNodeInfo, final int phaseId) {
        SparseArray<DownloadedUnitItem> downloadedUnitSparseArray = new SparseArray<>(0);

        // Both tag lists are merged here, so one set of id values drives every later query.
        List<com.halzhang.android.download.DownloadTask> schoolDownloadTasks = new ArrayList<>();
        List<com.halzhang.android.download.DownloadTask> csList = downloadManager.getFinishedTasks("video/school_task");
        List<com.halzhang.android.download.DownloadTask> weiKeList = downloadManager.getFinishedTasks("video/weike");
        // Returns empty when both csList and weiKeList are null or empty. A null weiKeList with
        // a non-empty csList continues, as does a null csList with a non-empty weiKeList.
        if ((csList == null || csList.isEmpty()) && (weiKeList == null || weiKeList.isEmpty())) {
            Logger.info(this, "cs download info is empty");
            return downloadedUnitSparseArray;
        }
        if (csList != null && !csList.isEmpty()) {
            schoolDownloadTasks.addAll(csList);
        }
        if (weiKeList != null && !weiKeList.isEmpty()) {
            schoolDownloadTasks.addAll(weiKeList);
        }

        // 使用Set过滤重复数据
        Set<Integer> downloadIdSet = new HashSet<>(schoolDownloadTasks.size());
        // The set holds the id values of both lists, so a value present in both is queried once.
        for (int i = 0; i < schoolDownloadTasks.size(); ++i) {
            downloadIdSet.add(schoolDownloadTasks.get(i).id);
        }

        // Matches weike tasks of this phase whose DownloadId is one of the collected id values.
        List<DBCSWeiKeTask> csWeiKeTaskList = daoSession.getDBCSWeiKeTaskDao().queryBuilder()
                .where(DBCSWeiKeTaskDao.Properties.DownloadId.in(downloadIdSet),
                        DBCSWeiKeTaskDao.Properties.PhaseId.eq(phaseId)).list();
        Logger.debug(this, "csWeiKeTaskList size: " + csWeiKeTaskList.size());
        // Only the first matching weike task is followed, so this route adds at most one type 2
        // item however many weike tasks match. Its chapter, and then that chapter's unit, are each
        // taken as the first row found.
        if (csWeiKeTaskList.size() > 0) {
            /**
             * 根据phaseId和DBCSWeiKeChapter的weikeId从DBCSPhaseUnit中获取对应的单元信息
             */
            DBCSWeiKeTask weiKeTask = csWeiKeTaskList.get(0);
            List<DBCSWeiKeChapter> chapters = daoSession.getDBCSWeiKeChapterDao().queryBuilder()
                    .where(DBCSWeiKeChapterDao.Properties.ChapterId.eq(weiKeTask.getChapterId()),
                            DBCSWeiKeChapterDao.Properties.PhaseId.eq(phaseId)).list();
            Logger.debug(this, "chapters size: " + chapters.size());
            if (chapters.size() > 0) {
                DBCSWeiKeChapter weiKeChapter = chapters.get(0);
                List<DBCSPhaseUnit> units = daoSession.getDBCSPhaseUnitDao().queryBuilder()
                        .where(DBCSPhaseUnitDao.Properties.PhaseId.eq(phaseId), DBCSPhaseUnitDao.Properties.WeikeId.eq(weiKeChapter.getWeikeId())).list();
                Logger.debug(this, "units size: " + units.size());
                if (units.size() > 0) {
                    DBCSPhaseUnit phaseUnit = units.get(0);
                    // 类型2：微课单元
                    DownloadedUnitItem item = new DownloadedUnitItem(phaseUnit.getWeikeId().intValue(), phaseUnit.getUnitName(), 2);
                    // Keyed by weikeId. A type 1 item put later with the same unitId value
                    // replaces this one, since SparseArray.put overwrites an existing key.
                    downloadedUnitSparseArray.put(phaseUnit.getWeikeId(), item);
                }
            }
        }

        // Detail tasks of this phase are matched against the same download id set, so this query
        // has to run before the set is cleared.
        List<DBDetailTask> detailTaskList = daoSession.getDBDetailTaskDao().queryBuilder()
                .where(DBDetailTaskDao.Properties.FkDownloadId.in(downloadIdSet),
                        DBDetailTaskDao.Properties.DPhaseId.eq(phaseId)).list();
        // The set is reused for unit ids. Clearing it before the detail query would have left that
        // query with no download ids.
        downloadIdSet.clear();

        for (DBDetailTask detailTask : detailTaskList) {
            // Detail tasks of one unit collapse into a single unit id. Example: DUnitId values 4,
            // 4 and 9 leave {4, 9}, and the unit query then returns the phase-unit rows with
            // UnitId 4 or 9.
            downloadIdSet.add(detailTask.getDUnitId());
        }

        List<DBCSPhaseUnit> units = daoSession.getDBCSPhaseUnitDao().queryBuilder()
                .where(DBCSPhaseUnitDao.Properties.PhaseId.eq(phaseId), DBCSPhaseUnitDao.Properties.UnitId.in(downloadIdSet)).list();
        Logger.debug(this, "units size: " + units.size());
        for (DBCSPhaseUnit unit : units) {
            // 类型1：普通单元
            DownloadedUnitItem item = new DownloadedUnitItem(unit.getUnitId().intValue(), unit.getUnitName(), 1);
            downloadedUnitSparseArray.put(unit.getUnitId(), item);
        }

        // SparseArray keeps its keys sorted, so the view gets both kinds of unit in ascending id
        // order.
        return downloadedUnitSparseArray;
    }

    /**
     * start and stop have no work to do here.
     */
    @Override
    public void stop() {

    }
}
