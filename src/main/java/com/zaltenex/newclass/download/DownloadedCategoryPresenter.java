/*
 * Loads, for one goodsId, per-category totals of downloaded lessons and passes them to the view.
 * getDownloadedCategory reads the finished "video/edu5" tasks on an io thread and matches their id
 * values against DBLessonRelation rows. It folds those rows into a SparseArray keyed by
 * categoryId, which the view receives on the main thread while it is active.
 */
package com.zaltenex.newclass.download;

import android.util.LongSparseArray;
import android.util.SparseArray;

import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.velrono.data.db.entity.DaoSession;
import com.zaltenex.newclass.download.bean.DownloadCategory;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Counts downloaded lessons per categoryId for one goodsId. Each category carries the sum of the
 * matching fileLength values as downloadedSize.
 */
public class DownloadedCategoryPresenter implements DownloadedCategoryContract.Presenter {

    private final com.halzhang.android.download.DownloadManager downloadManager;
    private final DaoSession daoSession;
    private final DownloadedCategoryContract.View view;

    public DownloadedCategoryPresenter(final com.halzhang.android.download.DownloadManager downloadManager, final DaoSession daoSession,
                                       DownloadedCategoryContract.View view) {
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
    public void getDownloadedCategory(final int goodsId) {
        // The query work runs on an io thread and the view callbacks run on the main thread; each
        // call starts its own independent load.
        Observable.create(new Observable.OnSubscribe<SparseArray<DownloadCategory>>() {
            @Override
            public void call(Subscriber<? super SparseArray<DownloadCategory>> subscriber) {
                List<com.halzhang.android.download.DownloadTask> downloadTasks = downloadManager.getFinishedTasks("video/edu5");

                // With no tasks, an empty SparseArray is sent before onCompleted, so the view
                // still receives onSuccess. The category-course presenter likewise
                // emits an empty list in this case.
                if (downloadTasks.size() > 0) {
                    // Keyed by categoryId, and SparseArray keeps its keys sorted, so the view sees
                    // categories in ascending categoryId order.
                    SparseArray<DownloadCategory> categorySparse = new SparseArray<>();
                    DBLessonRelationDao dao = daoSession.getDBLessonRelationDao();
                    List<Integer> ids = new ArrayList<>(downloadTasks.size());
                    // Holds each task's fileLength value keyed by its id value. These are the same values
                    // passed to the query as ids.
                    LongSparseArray<Integer> progressSparseArray = new LongSparseArray<>(ids.size());
                    for (int i = 0; i < downloadTasks.size(); ++i) {
                        ids.add(downloadTasks.get(i).id);
                        progressSparseArray.put(downloadTasks.get(i).id, downloadTasks.get(i).fileLength);
                    }

                    // 先按goodsId进行过滤，再按categoryId排序
                    List<DBLessonRelation> lessonRelationList = dao.queryBuilder().where(DBLessonRelationDao.Properties.LessonDownloadId.in(ids),
                            DBLessonRelationDao.Properties.GoodsId.eq(goodsId)).orderAsc(DBLessonRelationDao.Properties.CategoryId).list();

                    // The first row of a categoryId creates its DownloadCategory with lessonCount
                    // 1, and each later row adds one. Example: rows for downloads 10 (fileLength
                    // 500) and 11 (fileLength 300), both in category 3, give lessonCount 2 and
                    // downloadedSize 800.
                    for (DBLessonRelation relation : lessonRelationList) {
                        if (categorySparse.indexOfKey(relation.getCategoryId()) > -1) {
                            DownloadCategory category = categorySparse.get(relation.getCategoryId());
                            category.lessonCount++;
                            if (relation.getLessonDownloadId() != null) {
                                // A row without a LessonDownloadId still counts as a lesson but
                                // adds no size.
                                category.downloadedSize += progressSparseArray.get(relation.getLessonDownloadId());
                            }
                        } else {
                            DownloadCategory category = new DownloadCategory();
                            category.categoryId = relation.getCategoryId();
                            // The name is derived from the categoryId through
                            // PrivateSchoolTaskUtil, and only once per category.
                            category.categoryName = PrivateSchoolTaskUtil.getCategoryName(relation.getCategoryId());
                            category.lessonCount = 1;
                            if (relation.getLessonDownloadId() != null) {
                                category.downloadedSize = progressSparseArray.get(relation.getLessonDownloadId());
                            }
                            categorySparse.put(relation.getCategoryId(), category);
                        }
                    }

                    subscriber.onNext(categorySparse);
                } else {
                    subscriber.onNext(new SparseArray<DownloadCategory>());
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SparseArray<DownloadCategory>>() {
                    @Override
                    public void call(SparseArray<DownloadCategory> categorySparseArray) {
                        if (view.isActive()) {
                            view.onSuccess(categorySparseArray);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Error reports, like results, reach the view only while it is still
                        // active.
                        if (view.isActive()) {
                            view.onFailure(throwable);
                        }
                    }
                });
    }

    /**
     * start and stop have no work to do here.
     */
    @Override
    public void stop() {

    }
}
