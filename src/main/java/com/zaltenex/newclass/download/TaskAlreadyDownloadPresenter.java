/*
 * Loads the downloaded "school task" videos for one unit. The ids of finished "video/school_task"
 * downloads select DBDetailTask rows by FkDownloadId and DUnitId. Those rows are sorted by task id
 * and converted to PrivateSchoolTask. The work runs on an io thread, and results or errors reach
 * the view on the main thread only while it is active. The constructor registers the presenter
 * with the view through setPresenter.
 */
package com.zaltenex.newclass.download;

import com.velrono.data.db.entity.DBDetailTask;
import com.velrono.data.db.entity.DBDetailTaskDao;
import com.velrono.data.db.entity.DaoSession;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskAlreadyDownloadPresenter implements TaskAlreadyDownloadContract.Presenter {
    private final TaskAlreadyDownloadContract.View view;
    private final com.halzhang.android.download.DownloadManager downloadManager;
    private final DaoSession daoSession;

    public TaskAlreadyDownloadPresenter(com.halzhang.android.download.DownloadManager downloadManager,
                                        DaoSession daoSession,
                                        TaskAlreadyDownloadContract.View view) {
        this.downloadManager = downloadManager;
        this.daoSession = daoSession;
        this.view = view;
        // The view receives this presenter during construction, so no separate wiring call is
        // needed.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getDownloadedTasks(int unitId) {
        Observable.create(new Observable.OnSubscribe<List<PrivateSchoolTask>>() {
            @Override
            public void call(Subscriber<? super List<PrivateSchoolTask>> subscriber) {
                loadTasks(subscriber);
            }

            public void loadTasks(Subscriber<? super List<PrivateSchoolTask>> subscriber) {
                try {
                    // Any exception from the manager, the DAO or the conversion is passed to
                    // onError instead of being thrown.
                    List<PrivateSchoolTask> list = queryDownloadedTasks(unitId);
                    subscriber.onNext(list);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PrivateSchoolTask>>() {
                    @Override
                    public void onNext(List<PrivateSchoolTask> privateSchoolTasks) {
                        deliverTasks(privateSchoolTasks);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onFailure(e);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void deliverTasks(List<PrivateSchoolTask> list) {
                        if (view.isActive()) {
                            view.onSuccess(list);
                        }
                    }

                });
    }

    private List<PrivateSchoolTask> queryDownloadedTasks(int unitId) {
        List<PrivateSchoolTask> results = new ArrayList<>();
        List<com.halzhang.android.download.DownloadTask> downloadTasks = downloadManager.getFinishedTasks("video/school_task");
        // With no finished downloads, an empty list is returned and the database is not queried,
        // so the IN clause below never gets an empty set.
        if (downloadTasks == null || downloadTasks.isEmpty()) {
            return results;
        }

        // A set drops repeated ids. Each id is widened to long to match the element type.
        Set<Long> downloadIds = new HashSet<>(downloadTasks.size());
        for (int i = 0; i < downloadTasks.size(); ++i) {
            // Each task's id is collected into a set. The set is then matched against
            // FkDownloadId in the query below.
            downloadIds.add((long) downloadTasks.get(i).id);
        }
        // A row must meet both conditions. With finished ids {7, 9} and unit 4, a row with
        // FkDownloadId 9 and DUnitId 4 is kept, while one with DUnitId 5 is dropped.
        List<DBDetailTask> dbTasks = daoSession.getDBDetailTaskDao().queryBuilder().where(DBDetailTaskDao.Properties.FkDownloadId.in(downloadIds), DBDetailTaskDao.Properties.DUnitId.eq(unitId)).list();

        //按taskId从小到大列表
        Collections.sort(dbTasks, new Comparator<DBDetailTask>() {
            @Override
            public int compare(DBDetailTask item1, DBDetailTask item2) {
                // Orders rows by ascending task id, so 12, 5, 8 becomes 5, 8, 12.
                return (int) (item1.getDTaskId() - item2.getDTaskId());
            }
        });

        // Rows are converted in sorted order, so the returned list follows task id order.
        for (int i = 0; i < dbTasks.size(); ++i) {
            PrivateSchoolTask task = PrivateSchoolTaskUtil.toSchoolTask(dbTasks.get(i));
            results.add(task);
        }
        return results;
    }


}
