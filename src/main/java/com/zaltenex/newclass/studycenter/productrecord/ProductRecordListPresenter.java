/*
 * Loads one course's lesson list for a product view: first from the server, and from the local
 * database if the server request fails. It also keeps the stored course, course relation and
 * learn-state tables in step with what the server returns. getLessonAllList fetches the list on an
 * io thread and caches the header course and its relation. It then starts syncPlayRecord with the
 * same result object, before the view receives that result on the main thread. A server error
 * falls through to loadLessonList, which rebuilds a LessonListResult from stored lessons and their
 * relation rows via createLessonListObservable; every subscription is added to the view's
 * composite subscription, and the constructor's categoryId and goodsId scope the queries.
 */
package com.zaltenex.newclass.studycenter.productrecord;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCourseRelation;
import com.velrono.data.db.entity.DBCourseRelationDao;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonDao;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.velrono.data.db.entity.DBSynVideoLearnState;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.models.LessonListResult;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.LessonListHeaderCourseInfo;
import com.velrono.data.server.entity.RecordSynPlayLogBean;
import com.velrono.data.server.response.RecordSynPlayLogListRes;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProductRecordListPresenter implements IProductRecordListActPresenter {

    /**
     * Supplies the composite subscription that owns every request started here, and receives the
     * loading, success, failure and sync callbacks on the main thread.
     */
    private IProductRecordListActView view;
    /**
     * Set once in the constructor; together with a courseId they select which relation rows belong
     * to this list, and both are written into each saved course relation.
     */
    private int categoryId;
    private int goodsId;

    public ProductRecordListPresenter(IProductRecordListActView view, int categoryId, int goodsId) {
        this.view = view;
        this.categoryId = categoryId;
        this.goodsId = goodsId;
    }

    /**
     * Requests the full lesson list for courseId; isShowLoading only decides whether a loading
     * dialog appears when the request subscribes. On success the dialog is closed in onCompleted;
     * on error it stays up until the local fallback completes or fails.
     */
    @Override
    public void getLessonAllList(final int courseId, final boolean isShowLoading) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        view.getCompositeSubscription().add(
                serverApi.getLessonAllListByProductId(courseId, categoryId, goodsId, UserUtils.getToken(), UserUtils.getUid())
                        .doOnNext(new Action1<LessonListResult>() {
                            @Override
                            public void call(LessonListResult lessonListResult) {
                                handleLessonList(lessonListResult);
                            }

                            // Runs on the io thread before delivery, so the database writes finish
                            // before the view sees the result; a result without headerCourseInfo
                            // is passed on with no caching and no play-record sync.
                            private void handleLessonList(LessonListResult result) {
                                if (result != null && result.headerCourseInfo != null) {
                                    LessonListHeaderCourseInfo course = result.headerCourseInfo;
                                    // 更新数据到本地数据库
                                    // 获取当前的 course 信息，直接通过 CourseRelation 查询课程信息.
                                    Course courseInfo = null;
                                    // The first relation row for this course and goods wins. Its
                                    // category gives the second-level category, whose parent_id
                                    // gives the top-level one; that top-level name is passed on,
                                    // or an empty string when the parent isn't stored.
                                    List<DBCourseRelation> relationList = DatabaseManager.getInstance().getCourseRelationDao().queryBuilder()
                                            .where(DBCourseRelationDao.Properties.CourseId.eq(courseId), DBCourseRelationDao.Properties.GoodsId.eq(goodsId))
                                            .list();
                                    if (relationList != null && relationList.size() > 0) {
                                        DBCourseRelation courseRelation = relationList.get(0);
                                        Category second = StorageManager.getInstance().getCategoryStorage().getCategory(courseRelation.getCategoryId());
                                        if (second != null) {
                                            Category top = StorageManager.getInstance().getCategoryStorage().getCategory(second.parent_id);
                                            courseInfo = courseRelation.convertDBCourseToCourse(second, top != null ? top.name : "");
                                        }
                                    } else {
                                        // Without any relation row, the course is looked up in the
                                        // per-user course table instead.
                                        courseInfo = StorageManager.getInstance().getCourseStorage().getCourse(courseId, UserUtils.getUid());
                                    }
                                    if (courseInfo == null) {
                                        // 从数据库查询不到该课程时新建课程对象，一般不会出现这种情况.
                                        courseInfo = new Course();
                                        courseInfo.course_id = courseId;
                                    }
                                    // Server values for name, resource and both category fields
                                    // overwrite whatever was stored, so the saved course mirrors
                                    // the latest header.
                                    courseInfo.name = course.name;
                                    courseInfo.resource = course.resource;
                                    courseInfo.second_category = course.second_category;
                                    courseInfo.category_id = course.category_id;
                                    // 将课程插入课程表中....
                                    StorageManager.getInstance().getCourseStorage().saveCourse(courseInfo, UserUtils.getUid());
                                    // 关联表
                                    DBCourseRelation courseRelation = new DBCourseRelation();
                                    // The relation is built from the presenter's categoryId and
                                    // goodsId and the requested courseId, not from ids carried in
                                    // the header.
                                    courseRelation.setCategoryId(categoryId);
                                    courseRelation.setGoodsId(goodsId);
                                    // 这里的 courseId 不能 course.course_id
                                    courseRelation.setCourseId(courseId);
                                    courseRelation.setCourseName(course.name);
                                    courseRelation.setCourseDownloadType(course.resource);
                                    DataManager.getInstance().getDbStorage().saveDBCourseRelation(courseRelation, UserUtils.getUid());

                                    // Starts a separate subscription from this io thread; it
                                    // changes the lessons inside this same result, so the view can
                                    // refresh learn states when onLoadSynVideoLogSuccess arrives.
                                    syncPlayRecord(courseId, goodsId, result);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // Because the subscribeOn(mainThread) below comes after this
                                // doOnSubscribe, the dialog is shown on the main thread, while the
                                // earlier subscribeOn(io) keeps the network call and the caching
                                // step on io.
                                if (isShowLoading) {
                                    view.showLoadingDialog();
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<LessonListResult>() {
                            @Override
                            public void onCompleted() {
                                // Closes the dialog after the single result is handled; it runs
                                // even when isShowLoading was false.
                                view.disLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.error(this, e);
                                // Any failure, whether from the network or from the caching step
                                // in doOnNext, falls back to the locally stored list; the dialog
                                // is then closed by that fallback's callbacks, not here.
                                loadLessonList(courseId);
                            }

                            @Override
                            public void onNext(LessonListResult result) {
                                handleLessonList(result);
                            }

                            private void handleLessonList(LessonListResult result) {
                                // A null result maps to the failure callback; a non-null one is
                                // delivered even when it carries no groups.
                                if (result != null) {
                                    view.onLoadLessonListSuccess(result);
                                } else {
                                    view.onLoadLessonListFailure();
                                }
                            }
                        }));
    }

    /**
     * Rebuilds the list from the local database on io and delivers it on the main thread; it also
     * closes the loading dialog that getLessonAllList's error path leaves open.
     */
    private void loadLessonList(int courseId) {
        view.getCompositeSubscription().add(createLessonListObservable(courseId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LessonListResult>() {
                    @Override
                    public void onNext(LessonListResult result) {
                        handleLessonList(result);
                    }

                    @Override
                    public void onCompleted() {
                        view.disLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the dialog before reporting failure, so a failed local query
                        // doesn't leave it showing.
                        view.disLoadingDialog();
                        // 数据库查询失败
                        view.onLoadLessonListFailure();
                    }

                    private void handleLessonList(LessonListResult result) {
                        // No null check is made here: createLessonListObservable emits a non-null
                        // result, though it may be empty.
                        view.onLoadLessonListSuccess(result);
                    }
                }));
    }

    /**
     * Returns a cold observable that emits one LessonListResult and then completes; nothing runs
     * until it is subscribed, so every query happens on the scheduler chosen by subscribeOn.
     */
    private Observable<LessonListResult> createLessonListObservable(final int courseId) {
        return Observable.create(new Observable.OnSubscribe<LessonListResult>() {
            @Override
            public void call(Subscriber<? super LessonListResult> subscriber) {
                subscribeLessonList(subscriber);
            }

            private void subscribeLessonList(Subscriber<? super LessonListResult> subscriber) {
                LessonListHeaderCourseInfo headerCourseInfo = new LessonListHeaderCourseInfo();
                List<DBCourseRelation> courseRelationList = DatabaseManager.getInstance().getCourseRelationDao().queryBuilder()
                        .where(DBCourseRelationDao.Properties.CourseId.eq(courseId), DBCourseRelationDao.Properties.GoodsId.eq(goodsId))
                        .list();
                // With a relation row, the name and category come from its converted course, and
                // resource comes from the relation's stored download type. Otherwise only the name
                // comes from the course table (null when absent), category_id falls back to the
                // presenter's categoryId, and resource stays unset.
                if (courseRelationList != null && courseRelationList.size() > 0) {
                    DBCourseRelation courseRelation = courseRelationList.get(0);
                    Category second = StorageManager.getInstance().getCategoryStorage().getCategory(courseRelation.getCategoryId());
                    Course courseInfo = null;
                    if (second != null) {
                        Category top = StorageManager.getInstance().getCategoryStorage().getCategory(second.parent_id);
                        courseInfo = courseRelation.convertDBCourseToCourse(second, top != null ? top.name : "");
                    }
                    if (courseInfo == null) {
                        // 从数据库查询不到该课程时新建课程对象，一般不会出现这种情况.
                        courseInfo = new Course();
                        courseInfo.course_id = courseId;
                    }
                    headerCourseInfo.name = courseInfo.name;
                    headerCourseInfo.category_id = courseInfo.category_id;
                    headerCourseInfo.resource = courseRelation.getCourseDownloadType();
                } else {
                    // 通过本地课程表查找相关课程信息
                    Course course = StorageManager.getInstance().getCourseStorage().getCourse(courseId, UserUtils.getUid());
                    headerCourseInfo.name = course != null ? course.name : null;
                    headerCourseInfo.category_id = categoryId;
                }

                // Unlike the relation lookup above, lesson relations are filtered on category as
                // well as course and goods, so lessons stored under another category aren't
                // listed.
                List<DBLessonRelation> lessonRelationList = DatabaseManager.getInstance().getLessonRelationDao().queryBuilder()
                        .where(DBLessonRelationDao.Properties.CourseId.eq(courseId), DBLessonRelationDao.Properties.CategoryId.eq(categoryId), DBLessonRelationDao.Properties.GoodsId.eq(goodsId))
                        .list();
                List<Integer> lessonIds = new ArrayList<>();
                for (DBLessonRelation relation : lessonRelationList) {
                    lessonIds.add(relation.getLessonId());
                }
                Logger.info(this, "Query dblesson from database!");
                // Lessons come from one IN query over the collected ids, so their order follows
                // the query rather than the relation rows.
                List<DBLesson> lessonList = DatabaseManager.getInstance().getLessonDao().queryBuilder()
                        .where(DBLessonDao.Properties.Lesson_id.in(lessonIds))
                        .list();

                LessonListResult result = new LessonListResult();
                List<LessonGroup> lessonGroups = new ArrayList<>(2);
                // When no lesson matches, the emitted result is a fresh LessonListResult with no
                // groups or header set here, and it still reaches the view through
                // onLoadLessonListSuccess.
                if (lessonList.size() > 0) {
                    List<DBLesson> videoLessons = new ArrayList<>(0);
                    List<DBLesson> otherLessons = new ArrayList<>(0);
                    for (DBLesson lesson : lessonList) {
                        // Download permission, watch status and learn progress are stored on the
                        // relation rows, so each lesson copies them from its matching relation;
                        // with several relations for one lesson, the last match wins.
                        for (DBLessonRelation relation : lessonRelationList) {
                            if (lesson.getLesson_id().equals(relation.getLessonId())) {
                                lesson.setCan_download(relation.getLessonCanDownload());
                                lesson.setStatus(relation.getLessonWatchStatus());
                                lesson.setStudy_progress(relation.getLessonLearnState());
                            }
                        }
                        // Type 1 lessons go to the video group with key 1, and every other type
                        // goes to the group with key 0. For lesson types 1, 2, 1 this yields a
                        // video group holding the first and third lesson, then a key-0 group
                        // holding the second; an empty group is never added.
                        switch (lesson.getLessonType()) {
                            case 1:
                                videoLessons.add(lesson);
                                break;
                            default:
                                otherLessons.add(lesson);
                                break;
                        }
                    }
                    if (videoLessons.size() > 0) {
                        LessonGroup videoGroup = new LessonGroup(1, videoLessons);
                        lessonGroups.add(videoGroup);
                    }
                    if (otherLessons.size() > 0) {
                        LessonGroup pdfGroup = new LessonGroup(0, otherLessons);
                        lessonGroups.add(pdfGroup);
                    }
                    // The flat lessons list is cleared, so the view reads only the grouped form.
                    result.lessons = null;
                    result.groups = lessonGroups;
                    result.headerCourseInfo = headerCourseInfo;
                    subscriber.onNext(result);
                } else {
                    subscriber.onNext(result);
                }
                // Completion follows the single emission, and that is what lets loadLessonList
                // close the dialog.
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 班次播放纪录同步
     *
     * @param courseId 班次id
     */
    public void syncPlayRecord(final int courseId, final int goodsId, final LessonListResult result) {
        // Fetches the server's play log for the course and goods and stores it. It then updates
        // learn states both in the lessons of result and in the lesson relation table before
        // notifying the view.
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        view.getCompositeSubscription().add(
                serverApi.getProductRecordSynPlayLogList(courseId, goodsId, UserUtils.getToken())
                        .flatMap(new Func1<RecordSynPlayLogListRes, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(RecordSynPlayLogListRes recordSynPlayLogListRes) {
                                return saveSynPlayLog(recordSynPlayLogListRes);
                            }

                            // Runs inside flatMap on the io thread. It emits true only for a
                            // successful response with at least one log entry, and false for a
                            // null, unsuccessful or empty response, which leaves all stored data
                            // untouched.
                            private Observable<Boolean> saveSynPlayLog(RecordSynPlayLogListRes res) {
                                if (res != null && res.isSuccessful()) {
                                    List<RecordSynPlayLogBean> responseBean = res.data;
                                    if (responseBean != null && responseBean.size() > 0) {
                                        List<DBSynVideoLearnState> dbSynVideoLearnStateList = new ArrayList<>();
                                        List<LessonGroup> lessonGroups = result.groups;
                                        DBSynVideoLearnState dbSynVideoLearnState;
                                        // 构建DBVideoSynLearnState对象
                                        for (RecordSynPlayLogBean bean : responseBean) {
                                            // Each log entry becomes one state row: bean.length is
                                            // stored as total learn time, bean.status as learn
                                            // state and bean.videoDuration as lesson length.
                                            dbSynVideoLearnState = new DBSynVideoLearnState();
                                            dbSynVideoLearnState.setLessonId(bean.lessonId);
                                            dbSynVideoLearnState.setProductId(bean.productId);
                                            dbSynVideoLearnState.setGoodsId(bean.goodsId);
                                            dbSynVideoLearnState.setTotalLearnTime(bean.length);
                                            dbSynVideoLearnState.setLessonLearnState(bean.status);
                                            dbSynVideoLearnState.setLessonLength(bean.videoDuration);
                                            dbSynVideoLearnStateList.add(dbSynVideoLearnState);
                                        }
                                        // 保存到DBVideoSynLearnState表中
                                        DataManager.getInstance().getDbStorage().saveDBSynVideoLearnStateList(dbSynVideoLearnStateList, UserUtils.getUid());
                                        // 同步到内存后刷新列表
                                        if (dbSynVideoLearnStateList.size() > 0 && lessonGroups != null && lessonGroups.size() > 0) {
                                            // Each saved state overwrites study_progress on every
                                            // lesson in result.groups with the same safe lesson
                                            // id. For example, an entry for lesson 12 with status
                                            // 1 sets progress 1 on lesson 12 in whichever group
                                            // holds it.
                                            for (DBSynVideoLearnState state : dbSynVideoLearnStateList) {
                                                for (LessonGroup group : lessonGroups) {
                                                    List<DBLesson> dbLessonList = group.getLessons();
                                                    if (dbLessonList != null && dbLessonList.size() > 0) {
                                                        for (DBLesson lesson : dbLessonList) {
                                                            if (lesson.getSafeLesson_id() == state.getSafeLesson_id()) {
                                                                lesson.setStudy_progress(state.getLessonLearnState());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // 同步 DBLessonRelation 的 LessonLearnState.
                                        List<DBLessonRelation> lessonRelationList = DatabaseManager.getInstance().getLessonRelationDao().queryBuilder()
                                                .where(DBLessonRelationDao.Properties.GoodsId.eq(ProductRecordListPresenter.this.goodsId), DBLessonRelationDao.Properties.CourseId.eq(courseId))
                                                .list();
                                        if (lessonRelationList != null && lessonRelationList.size() > 0) {
                                            for (DBSynVideoLearnState state : dbSynVideoLearnStateList) {
                                                for (DBLessonRelation relation : lessonRelationList) {
                                                    // 找到更新 LessonRelation 的 LessonLearnState.
                                                    if (relation.getSafeLesson_id() == state.getSafeLesson_id()) {
                                                        relation.setLessonLearnState(state.getLessonLearnState());
                                                    }
                                                }
                                            }
                                        }
                                        // Writes back every queried relation in one transaction,
                                        // including rows no state matched, which are written
                                        // unchanged.
                                        DatabaseManager.getInstance().getLessonRelationDao().updateInTx(lessonRelationList);
                                        return Observable.just(true);
                                    } else {
                                        return Observable.just(false);
                                    }
                                } else {
                                    return Observable.just(false);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are only logged; the list already shown stays as it was.
                                Logger.error(this, e);
                            }

                            @Override
                            public void onNext(Boolean success) {
                                handleSyncResult(success);
                            }

                            private void handleSyncResult(boolean success) {
                                // A false result produces no callback, so the view refreshes only
                                // after log data was actually stored.
                                if (success) {
                                    // 当同步成功后刷新讲义列表学习状态.
                                    view.onLoadSynVideoLogSuccess();
                                }
                            }
                        }));

    }
}
