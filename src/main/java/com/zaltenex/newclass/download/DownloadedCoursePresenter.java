/*
 * Collects the downloaded courses of one category within one goodsId for the view.
 * getDownloadedCourse reads the finished "video/edu5" tasks on an io thread and looks up each
 * task's DBLessonRelation rows, restricted to goodsId and categoryId. It groups those rows into
 * DownloadedCourseItem objects keyed by courseId and sends them to the view on the main thread
 * while the view is active. Unlike the category-course presenter, these items carry courseType but
 * neither downloadedSize nor lessonDownloadIds.
 */
package com.zaltenex.newclass.download;

import android.util.SparseArray;

import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.velrono.data.db.entity.DaoSession;
import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.download.bean.DownloadedCourseItem;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.UserUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DownloadedCoursePresenter implements DownloadedCourseContract.Presenter {

    private final com.halzhang.android.download.DownloadManager downloadManager;
    private final DaoSession daoSession;
    private final DownloadedCourseContract.View view;

    public DownloadedCoursePresenter(final com.halzhang.android.download.DownloadManager downloadManager, final DaoSession daoSession,
                                     DownloadedCourseContract.View view) {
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
    public void getDownloadedCourse(final int goodsId, final int categoryId) {
        // The lookups run on an io thread and the view callbacks run on the main thread.
        Observable.create(new Observable.OnSubscribe<SparseArray<DownloadedCourseItem>>() {
            @Override
            public void call(Subscriber<? super SparseArray<DownloadedCourseItem>> subscriber) {
                List<com.halzhang.android.download.DownloadTask> downloadTasks = downloadManager.getFinishedTasks("video/edu5");

                // With no finished tasks, onNext is skipped and only onCompleted follows. The
                // subscriber has no completion action, so in that case the view gets neither
                // onSuccess nor onFailure.
                if (downloadTasks.size() > 0) {
                    // Keyed by courseId, so courses reach the view in ascending courseId order
                    // whatever order the tasks come in.
                    SparseArray<DownloadedCourseItem> coursesSparse = new SparseArray<>();
                    DBLessonRelationDao dao = daoSession.getDBLessonRelationDao();

                    // Runs one query per task, each matching a single id value, so the number of
                    // queries grows with the task list. Lessons enter lessonIds in task-list
                    // order.
                    for (int i = 0; i < downloadTasks.size(); ++i) {
                        // 按下载id、goodsId和categoryId过滤
                        List<DBLessonRelation> lessonRelationList = dao.queryBuilder()
                                .where(DBLessonRelationDao.Properties.LessonDownloadId.eq(downloadTasks.get(i).id),
                                        DBLessonRelationDao.Properties.GoodsId.eq(goodsId), DBLessonRelationDao.Properties.CategoryId.eq(categoryId)).list();

                        // A course's first row creates its item with lessonCount 1. Each later
                        // row, from the same task or another one, appends its lessonId and
                        // increments the count. Example: tasks 10 and 11 both related to course 7
                        // give one item with lessonCount 2.
                        for (DBLessonRelation relation : lessonRelationList) {
                            if (coursesSparse.indexOfKey(relation.getCourseId()) > -1) {
                                DownloadedCourseItem downloadedCourseItem = coursesSparse.get(relation.getCourseId());
                                downloadedCourseItem.lessonIds.add(relation.getLessonId());
                                downloadedCourseItem.lessonCount++;
                            } else {
                                DownloadedCourseItem downloadedCourseItem = new DownloadedCourseItem();
                                // The stored course is read once per new course for the current
                                // user; if none is found, courseName and courseType keep their
                                // defaults.
                                Course course = StorageManager.getInstance().getCourseStorage().getCourse(relation.getCourseId(),
                                        UserUtils.getUserId());
                                downloadedCourseItem.goodsId = relation.getGoodsId();
                                downloadedCourseItem.categoryId = relation.getCategoryId();
                                downloadedCourseItem.courseId = relation.getCourseId();
                                if (course != null) {
                                    downloadedCourseItem.courseName = course.name;
                                    downloadedCourseItem.courseType = course.type;
                                }
                                downloadedCourseItem.lessonCount = 1;
                                downloadedCourseItem.lessonIds.add(relation.getLessonId());
                                coursesSparse.put(relation.getCourseId(), downloadedCourseItem);
                            }
                        }
                    }
                    subscriber.onNext(coursesSparse);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SparseArray<DownloadedCourseItem>>() {
                    @Override
                    public void call(SparseArray<DownloadedCourseItem> courseSparseArray) {
                        if (view.isActive()) {
                            view.onSuccess(courseSparseArray);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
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
