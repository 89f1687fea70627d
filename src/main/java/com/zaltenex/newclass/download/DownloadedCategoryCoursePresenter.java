/*
 * Builds, for one goodsId, the downloaded courses grouped under category names for the view.
 * getDownloadedCategoryCourse reads the finished "video/edu5" tasks on an io thread and matches
 * their id values against DBLessonRelation rows. It folds each row into a DownloadedCourseItem,
 * per course within each category, and hands the resulting list to the view on the main thread.
 * The view is called only while isActive() returns true. The DownloadManager and DaoSession also
 * go up to DownloadDeleter.
 */
package com.zaltenex.newclass.download;

import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseArray;

import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.velrono.data.db.entity.DaoSession;
import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.download.bean.DownloadedCourseItem;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.utils.SparseArrayUtils;
import com.zaltenex.newclass.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadedCategoryCoursePresenter extends DownloadDeleter implements DownloadedCategoryCourseContract.Presenter {

    private final com.halzhang.android.download.DownloadManager downloadManager;
    private final DaoSession daoSession;
    private final DownloadedCategoryCourseContract.View view;

    public DownloadedCategoryCoursePresenter(final com.halzhang.android.download.DownloadManager downloadManager, final DaoSession daoSession,
                                             DownloadedCategoryCourseContract.View view) {
        // The same DaoSession and DownloadManager are given to the superclass and kept here for
        // the query below.
        super(daoSession, downloadManager);
        this.downloadManager = downloadManager;
        this.daoSession = daoSession;
        this.view = view;
        // Registers this presenter with the view during construction, so the view already holds it
        // before any request is made.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getDownloadedCategoryCourse(final int goodsId) {
        // The body of call runs on an io thread (subscribeOn) and the result is delivered on the
        // main thread (observeOn); each call to getDownloadedCategoryCourse starts a separate,
        // independent load.
        Observable.create(new Observable.OnSubscribe<List<Pair<String, List<DownloadedCourseItem>>>>() {
            @Override
            public void call(Subscriber<? super List<Pair<String, List<DownloadedCourseItem>>>> subscriber) {
                // Only finished tasks with the "video/edu5" tag are used; their id values are
                // matched against LessonDownloadId in the query.
                List<com.halzhang.android.download.DownloadTask> downloadTasks = downloadManager.getFinishedTasks("video/edu5");

                // Both list and map stay null when there are no tasks; the final branch then emits
                // an empty list instead.
                List<Pair<String, List<DownloadedCourseItem>>> list = null;
                // <categoryName,<courseId,DownloadedCourseItem>>
                Map<String, SparseArray<DownloadedCourseItem>> map = null;
                if (downloadTasks.size() > 0) {
                    map = new LinkedHashMap<>();
                    DBLessonRelationDao dao = daoSession.getDBLessonRelationDao();
                    List<Integer> ids = new ArrayList<>(downloadTasks.size());
                    // Maps each task's id value to its fileLength value. The same id values go to the
                    // query as ids, and downloadedSize below sums the fileLength values.
                    LongSparseArray<Integer> progressSparseArray = new LongSparseArray<>(ids.size());
                    for (int i = 0; i < downloadTasks.size(); ++i) {
                        ids.add(downloadTasks.get(i).id);
                        progressSparseArray.put(downloadTasks.get(i).id, downloadTasks.get(i).fileLength);
                    }

                    // 先按goodsId进行过滤，再按categoryId排序
                    List<DBLessonRelation> lessonRelationList = dao.queryBuilder().where(DBLessonRelationDao.Properties.LessonDownloadId.in(ids),
                            DBLessonRelationDao.Properties.GoodsId.eq(goodsId)).orderAsc(DBLessonRelationDao.Properties.CategoryId).list();

                    // Rows arrive sorted by CategoryId, and each row adds one lesson to one course
                    // inside one category. Categories are keyed by their name, so two categoryIds
                    // that give the same name share one entry. Example: task 10 with fileLength
                    // 500 and task 11 with 300, both related to course 7 in category 1, give one
                    // item with lessonCount 2, both lessonIds and downloadedSize 800.
                    for (DBLessonRelation relation : lessonRelationList) {
                        String categoryName = PrivateSchoolTaskUtil.getCategoryName(relation.getCategoryId());
                        if (map.containsKey(categoryName)) {
                            SparseArray<DownloadedCourseItem> coursesSparse = map.get(categoryName);
                            // An item already made for this courseId only grows: the lesson and
                            // its download id are appended, and its fileLength is added to
                            // downloadedSize.
                            if (coursesSparse.indexOfKey(relation.getCourseId()) > -1) {
                                DownloadedCourseItem downloadedCourseItem = coursesSparse.get(relation.getCourseId());
                                downloadedCourseItem.lessonIds.add(relation.getLessonId());
                                downloadedCourseItem.lessonDownloadIds.add(relation.getLessonDownloadId());
                                downloadedCourseItem.lessonCount++;
                                if (relation.getLessonDownloadId() != null) {
                                    // The query only returns rows whose LessonDownloadId is among
                                    // the ids put into progressSparseArray, so a matched row has a
                                    // fileLength to add.
                                    downloadedCourseItem.downloadedSize += progressSparseArray.get(relation.getLessonDownloadId());
                                }
                            } else {
                                // First lesson of a course in a category already seen: the item is
                                // built from the relation row, and the stored course is looked up
                                // for the current user.
                                DownloadedCourseItem downloadedCourseItem = new DownloadedCourseItem();
                                Course course = StorageManager.getInstance().getCourseStorage().getCourse(relation.getCourseId(),
                                        UserUtils.getUserId());
                                downloadedCourseItem.goodsId = relation.getGoodsId();
                                downloadedCourseItem.categoryId = relation.getCategoryId();
                                downloadedCourseItem.courseId = relation.getCourseId();
                                // Without a stored course, courseName keeps its default value.
                                if (course != null) {
                                    downloadedCourseItem.courseName = course.name;
                                }
                                downloadedCourseItem.lessonCount = 1;
                                downloadedCourseItem.lessonIds.add(relation.getLessonId());
                                downloadedCourseItem.lessonDownloadIds.add(relation.getLessonDownloadId());
                                if (relation.getLessonDownloadId() != null) {
                                    downloadedCourseItem.downloadedSize = progressSparseArray.get(relation.getLessonDownloadId());
                                }
                                coursesSparse.put(downloadedCourseItem.courseId, downloadedCourseItem);
                            }
                        } else {
                            // First row of a new category: a course SparseArray is created holding
                            // this row's item, set up the same way as in the branch above, and
                            // stored in the map under the category name.
                            SparseArray<DownloadedCourseItem> coursesSparse = new SparseArray<>();
                            DownloadedCourseItem downloadedCourseItem = new DownloadedCourseItem();
                            Course course = StorageManager.getInstance().getCourseStorage().getCourse(relation.getCourseId(),
                                    UserUtils.getUserId());
                            downloadedCourseItem.goodsId = relation.getGoodsId();
                            downloadedCourseItem.categoryId = relation.getCategoryId();
                            downloadedCourseItem.courseId = relation.getCourseId();
                            if (course != null) {
                                downloadedCourseItem.courseName = course.name;
                            }
                            downloadedCourseItem.lessonCount = 1;
                            downloadedCourseItem.lessonIds.add(relation.getLessonId());
                            downloadedCourseItem.lessonDownloadIds.add(relation.getLessonDownloadId());
                            if (relation.getLessonDownloadId() != null) {
                                downloadedCourseItem.downloadedSize = progressSparseArray.get(relation.getLessonDownloadId());
                            }
                            coursesSparse.put(downloadedCourseItem.courseId, downloadedCourseItem);
                            // Inserting here fixes the category's position in the LinkedHashMap,
                            // and that position decides its place in the emitted list.
                            map.put(categoryName, coursesSparse);
                        }
                    }
                }

                // LinkedHashMap iteration follows insertion order, so categories in the list
                // keep the CategoryId order of the query. Within a category, the
                // SparseArray orders courses by courseId.
                if (map != null && !map.isEmpty()) {
                    // 将数据组装为列表
                    list = new ArrayList<>(map.size());
                    Iterator<Map.Entry<String, SparseArray<DownloadedCourseItem>>> iterator = map.entrySet().iterator();
                    for (; iterator.hasNext(); ) {
                        Map.Entry<String, SparseArray<DownloadedCourseItem>> entry = iterator.next();
                        // SparseArrayUtils.toList supplies the course list that is paired with the
                        // category name.
                        list.add(new Pair<String, List<DownloadedCourseItem>>(entry.getKey(),
                                SparseArrayUtils.toList(entry.getValue())));
                    }
                    subscriber.onNext(list);
                } else {
                    // When there are no tasks or no rows match goodsId, onNext still gets an empty
                    // list, so the view receives a success callback in both cases.
                    subscriber.onNext(new ArrayList<Pair<String, List<DownloadedCourseItem>>>(0));
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Pair<String, List<DownloadedCourseItem>>>>() {
                    // Completion needs no action, because the single onNext already carries the
                    // whole result.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Callbacks are dropped when the view is no longer active, so a result or
                        // error that arrives after the view has gone is ignored.
                        if (view.isActive()) {
                            view.onGetDownloadedCategoryCourseFailure(e);
                        }
                    }

                    @Override
                    public void onNext(List<Pair<String, List<DownloadedCourseItem>>> list) {
                        if (view.isActive()) {
                            view.onGetDownloadedCategoryCourseSuccess(list);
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
