/*
 * Drives the recorded-course detail screen for one category and goods pair: it fetches a course's
 * lesson list from the server, stores the course header locally, picks which lesson to show as
 * last played, and turns each lesson into a CourseRecordDetail grouped for the view.
 * getLessonAllList is the entry point; on success its side-effect step runs updateCourseInfo,
 * starts syncVideoLearnState and then bindLessonList, and on a network error loadLessonList
 * rebuilds the same LessonListResult from the local database. bindLessonList always ends by
 * starting updateHasHomework, which reports whether any lesson carries homework questions. Every
 * subscription is added to the view's composite subscription, and categoryId, goodsId and
 * presetLessonId scope all queries and choices.
 */
package com.zaltenex.newclass.studycenter.coursedetail.presenter;

import android.text.TextUtils;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCourseRelation;
import com.velrono.data.db.entity.DBCourseRelationDao;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonDao;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.velrono.data.db.entity.DBSynVideoLearnState;
import com.velrono.data.models.CourseRecordDetail;
import com.velrono.data.models.CourseRecordDetailGroup;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.models.LessonListResult;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.LastLearnLesson;
import com.velrono.data.server.entity.LessonListHeaderCourseInfo;
import com.velrono.data.server.entity.PlayRecord;
import com.velrono.data.server.entity.RecordSynPlayLogBean;
import com.velrono.data.server.response.RecordSynPlayLogListRes;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.ui.livechannel.ServerStorageUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.HtmlUtils;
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

/**
 * 功能：录播详细
 *
 */
public class CourseRecordDetailPresenter extends BaseRecordPresenter
        implements CourseRecordContract.ICourseRecordDetailPresenter {

    /**
     * Kept as the narrower detail-view type so the presenter can call detail-only methods such as
     * setRecordDetailListModels and getDownloadManager.
     */
    private CourseRecordContract.ICourseRecordDetailView recordDetailView;
    /**
     * Scopes the lesson-relation queries and is written into every saved DBCourseRelation,
     * whatever category the existing relation already has.
     */
    private int categoryId;
    /**
     * Used with courseId as the key for course relations, play records and lesson relations, so
     * the same course sold in two goods keeps separate progress.
     */
    private int goodsId;
    /**
     * -1 means no preset; any other value wins over both the local play record and the server's
     * last-learned lesson, in the online and the offline path alike.
     */
    private int presetLessonId = -1;

    /**
     * Only stores the scope; nothing is loaded until getLessonAllList is called.
     */
    public CourseRecordDetailPresenter(CourseRecordContract.ICourseRecordDetailView recordDetailView, IServerApi serverApi,
                                       int categoryId, int goodsId) {
        super(recordDetailView, serverApi);
        this.recordDetailView = recordDetailView;
        this.categoryId = categoryId;
        this.goodsId = goodsId;
    }

    /**
     * 设置预设的播放课节
     *
     * @param lessonId
     */
    public void setPresetLessonId(int lessonId) {
        // Must be set before getLessonAllList to take effect, because the value is read inside
        // that call's result handling.
        presetLessonId = lessonId;
    }

    /**
     * Builds the Course for courseId from the local relation for this goods, or from course
     * storage when no relation exists, then overwrites its header fields with the server's
     * courseInfo and saves both the course and a fresh relation. Returns a never-null Course, used
     * by the caller to save an online play record.
     */
    private Course updateCourseInfo(LessonListHeaderCourseInfo courseInfo, int courseId) {
        Course course = null;
        List<DBCourseRelation> dbCourseRelationList = DatabaseManager.getInstance().getCourseRelationDao()
                .queryBuilder()
                .where(DBCourseRelationDao.Properties.CourseId.eq(courseId),
                        DBCourseRelationDao.Properties.GoodsId.eq(goodsId))
                .list();
        // Only the first matching relation is used when several exist for the same course and
        // goods.
        if (dbCourseRelationList != null && dbCourseRelationList.size() > 0) {
            DBCourseRelation dbCourseRelation = dbCourseRelationList.get(0);
            Category category = StorageManager.getInstance().getCategoryStorage()
                    .getCategory(dbCourseRelation.getCategoryId());
            String parentCategoryName = "";
            if (category != null) {
                Category parentCategory = StorageManager.getInstance().getCategoryStorage()
                        .getCategory(category.parent_id);
                if (parentCategory != null) {
                    parentCategoryName = parentCategory.name;
                }
                // Conversion happens only when the category is still in category storage; if it is
                // missing, course stays null and the blank fallback below is used even though a
                // relation exists.
                course = dbCourseRelation.convertDBCourseToCourse(category, parentCategoryName);
            }
        } else {
            course = StorageManager.getInstance().getCourseStorage()
                    .getCourse(courseId, UserUtils.getUserId());
        }

        // Reached when the relation's category is missing or course storage has no entry, so the
        // course carries only its id plus the server header fields set next.
        if (course == null) {
            course = new Course();
            course.course_id = courseId;
        }

        // Server values always replace whatever local storage held, so the saved copy tracks the
        // latest response.
        course.name = courseInfo.name;
        course.resource = courseInfo.resource;
        course.second_category = courseInfo.second_category;
        course.category_id = courseInfo.category_id;

        StorageManager.getInstance().getCourseStorage()
                .saveCourse(course, UserUtils.getUserId());

        //更新数据数据
        DBCourseRelation dbCourseRelation = new DBCourseRelation();
        // Uses the presenter's categoryId rather than the category read from the old relation, so
        // the saved relation follows the screen's current scope.
        dbCourseRelation.setCategoryId(categoryId);
        dbCourseRelation.setGoodsId(goodsId);
        dbCourseRelation.setCourseId(courseId);
        dbCourseRelation.setCourseName(courseInfo.name);
        dbCourseRelation.setCourseDownloadType(courseInfo.resource);
        DataManager.getInstance().getDbService().saveDBCourseRelation(dbCourseRelation, UserUtils.getUserId());
        return course;
    }

    /**
     * 从本地播放记录获取上次播放课节id
     *
     * @param courseId
     * @return
     */
    private int findLastPlayLessonId(int courseId) {
        // Used only by the offline path; the online path reads the same record itself so it can
        // compare watch times.
        PlayRecord playRecord = StorageManager.getInstance().getPlayRecordStorage()
                .getPlayRecord(courseId, goodsId, UserUtils.getUserId());
        // -1 when there is no record; bindLessonList then finds no matching lesson and falls back
        // to the first non-empty group.
        return playRecord != null ? playRecord.getLid() : -1;
    }

    /**
     * 绑定课程列表
     *
     * @param lessonAllListResult
     * @param courseId
     * @param lastPlayLessonId
     */
    private void bindLessonList(LessonListResult lessonAllListResult,
                                int courseId, int lastPlayLessonId) {
        // One output group per input LessonGroup, in the same order and with the same group id,
        // including groups with no lessons.
        List<CourseRecordDetailGroup> recordDetailGroupList = new ArrayList<>();
        //课节在详细列表中的位置
        int lastPlayLessonIndex = -1;
        //当前播放的课节所属的分组id
        int lastPlayLessonGroupId = 1;
        // Read once per bind and applied to every lesson, so changing the preference needs a
        // rebind to affect the list.
        int definition = CommonPreferences.getInstance().getVideoDefinition();
        for (LessonGroup lessonGroup : lessonAllListResult.lessonGroups) {
            List<CourseRecordDetail> courseRecordDetailList = new ArrayList<>();
            List<DBLesson> dbLessons = lessonGroup.getLessons();
            if (dbLessons != null && dbLessons.size() > 0) {
                for (int i = 0; i < dbLessons.size(); i++) {
                    DBLesson dbLesson = dbLessons.get(i);
                    //合并lesson数据
                    dbLesson.getRelationDBLesson(courseId, categoryId, goodsId);
                    DBLessonRelation lessonRelation = dbLesson.getmDBLessonRelation();

                    // The download item combines the lesson, the view's download manager and the
                    // relation; its state is copied back onto the lesson so the DBLesson list
                    // later handed to the view shows download status too.
                    LessonDownloadItem downloadItem = new LessonDownloadItem(dbLesson, recordDetailView.getDownloadManager(), lessonRelation);
                    //设置是否下载课程课节
                    dbLesson.setDownloadState(downloadItem.getState());

                    CourseRecordDetail courseRecordDetail = new CourseRecordDetail();
                    courseRecordDetail.goodsId = goodsId;
                    courseRecordDetail.courseId = courseId;
                    courseRecordDetail.lessonId = dbLesson.getSafeLesson_id();
                    courseRecordDetail.videoName = dbLesson.getTitle();
                    courseRecordDetail.paragraphHomeworkIds = dbLesson.questionIds;
                    courseRecordDetail.hasHomeworkFinished = dbLesson.getSafeHasDoHomework();

                    //草稿
                    if (!TextUtils.isEmpty(dbLesson.getCurrentDraft())) {
                        // The draft is only set when non-empty, and HtmlUtils extracts its content
                        // from the stored HTML.
                        courseRecordDetail.draftUrl = HtmlUtils.fetchContent(dbLesson.getCurrentDraft());
                    }
                    //高清地址
                    courseRecordDetail.hdUrl = dbLesson.getHd_url();
                    //标清地址
                    courseRecordDetail.middleUrl = dbLesson.getMd_url();
                    //流畅地址
                    courseRecordDetail.sdUrl = dbLesson.getSd_url();
                    //是否已经下载完成，优先显示本地视频
                    courseRecordDetail.downloaded = downloadItem.isDownloadComplete();
                    if (downloadItem.hasDownloaded() && ServerStorageUtils.existFile(downloadItem.getFilePath())) {
                        courseRecordDetail.localVideoUrl = "file://" + downloadItem.getFilePath();
                    }

                    // Runs after every URL, including the local one, has been filled in, so the
                    // selection sees all candidates.
                    courseRecordDetail.selectUrlByDefinition(definition);
                    courseRecordDetailList.add(courseRecordDetail);
                    // The index is the lesson's position inside its own group, not across the
                    // whole list; if the id appears more than once, the last occurrence wins.
                    // Example: groups 1 with lessons 10 and 11 and 0 with lesson 20, and
                    // lastPlayLessonId 20, give group id 0 and index 0.
                    if (lastPlayLessonId == dbLesson.getSafeLesson_id()) {
                        lastPlayLessonGroupId = lessonGroup.getGroupId();
                        lastPlayLessonIndex = i;
                    }
                }
            }
            recordDetailGroupList.add(new CourseRecordDetailGroup(lessonGroup.getGroupId(), courseRecordDetailList));
        }

        // If every group is empty, or no group matches, no list is bound and only the homework
        // check below runs.
        if (recordDetailGroupList.size() > 0) {
            // 0 is the "no last lesson" value from getLessonAllList; index -1 also covers a -1
            // from findLastPlayLessonId or an id no longer in the list. Both pick the first group
            // that has records.
            if (lastPlayLessonId == 0 || lastPlayLessonIndex == -1) {
                for (CourseRecordDetailGroup recordGroup : recordDetailGroupList) {
                    //取第一个有课节的分组
                    if (recordGroup.getRecords() != null && recordGroup.getRecords().size() > 0) {
                        int groupId = recordGroup.getGroupId();

                        // Passes -1 here, since no lesson matched, so the view gets no highlighted
                        // position.
                        recordDetailView.setLastPlayIndex(lastPlayLessonIndex);
                        recordDetailView.setRecordDetailListModels(recordDetailGroupList,
                                recordGroup.getRecords());

                        // The LessonGroup with the same id is looked up to hand its DBLesson list
                        // to the view alongside the built records.
                        for (LessonGroup lessonGroup : lessonAllListResult.lessonGroups) {
                            if (lessonGroup.getGroupId() == groupId) {
                                recordDetailView.setLastPlayType(lessonGroup.getGroupId());
                                recordDetailView.setCurrentLessonList(lessonGroup.getLessons(), lessonAllListResult.lessonGroups);
                                break;
                            }
                        }
                        // Every binding branch calls this once and returns, so the check is never
                        // started twice for one bind.
                        updateHasHomework(lessonAllListResult.lessonGroups);
                        return;
                    }
                }
            } else {
                // The group recorded while scanning is used; lastPlayLessonGroupId only keeps its
                // default of 1 when no lesson matched, which this branch excludes.
                for (CourseRecordDetailGroup recordGroup : recordDetailGroupList) {
                    if (recordGroup.getGroupId() == lastPlayLessonGroupId) {
                        recordDetailView.setLastPlayIndex(lastPlayLessonIndex);
                        recordDetailView.setRecordDetailListModels(recordDetailGroupList,
                                recordGroup.getRecords());

                        for (LessonGroup lessonGroup : lessonAllListResult.lessonGroups) {
                            if (lessonGroup.getGroupId() == lastPlayLessonGroupId) {
                                recordDetailView.setLastPlayType(lastPlayLessonGroupId);
                                recordDetailView.setCurrentLessonList(lessonGroup.getLessons(), lessonAllListResult.lessonGroups);
                                break;
                            }
                        }
                        updateHasHomework(lessonAllListResult.lessonGroups);
                        return;
                    }
                }
            }
        }

        updateHasHomework(lessonAllListResult.lessonGroups);
    }

    /**
     * 获取精简化课程详情
     */
    @Override
    public void getLessonAllList(int courseId, boolean showLoadingView) {
        // Uses the DataManager's server API rather than the one passed to the constructor.
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        // Added to the view's composite subscription so the request is tied to the view's
        // subscription lifetime. doOnNext sits before observeOn, so course saving, play-record
        // choice and bindLessonList run on the emitting thread, not the main thread.
        recordDetailView.getCompositeSubscription().add(
                serverApi.getLessonAllListByProductId(courseId, categoryId, goodsId, UserUtils.getUserToken(), UserUtils.getUserId())
                        .doOnNext(new Action1<LessonListResult>() {
                            // Skipped when the result or its courseInfo is null; onNext still
                            // receives the result and reports success or failure to the view.
                            @Override
                            public void call(LessonListResult lessonAllListResult) {
                                if (lessonAllListResult != null && lessonAllListResult.courseInfo != null) {
                                    LessonListHeaderCourseInfo courseInfo = lessonAllListResult.courseInfo;
                                    //更新课程信息
                                    Course curCourse = updateCourseInfo(courseInfo, courseId);
                                    //更新视频学习状态
                                    syncVideoLearnState(courseId, goodsId, lessonAllListResult);
                                    if (lessonAllListResult.lessonGroups != null) {
                                        // Stays 0 when there is no preset, no usable server record
                                        // and no local record; bindLessonList treats 0 as "none".
                                        int lastPlayLessonId = 0;
                                        if (presetLessonId != -1) {
                                            lastPlayLessonId = presetLessonId;
                                        } else {
                                            PlayRecord playRecord = StorageManager.getInstance().getPlayRecordStorage()
                                                    .getPlayRecord(courseId, goodsId, UserUtils.getUserId());
                                            LastLearnLesson.LastLesson onlineLesson = lessonAllListResult.lastLearnLesson;
                                            //获取上次的课节信息
                                            if (onlineLesson != null && onlineLesson.lesson_id != 0) {
                                                // The record with the larger watch time wins, and a
                                                // tie keeps the local one. Example: local watch time
                                                // 120 and online 90 keep the local lesson; local 60
                                                // and online 90 save the online lesson locally and
                                                // use it.
                                                if (playRecord != null && playRecord.getWatchTime() >= onlineLesson.watchTime) {
                                                    //如果在线播放记录的时间小于本地的播放时间,则以本地的为准
                                                    lastPlayLessonId = playRecord.getLid();
                                                } else {
                                                    //更新本地播放记录
                                                    StorageManager.getInstance().getPlayRecordStorage()
                                                            .savePlayRecord(onlineLesson.lesson_id, curCourse.course_id, curCourse.second_category,
                                                                    String.valueOf(UserUtils.getUserId()), 0L, onlineLesson.title,
                                                                    curCourse.second_category_name, curCourse.name, onlineLesson.watchTime, 0, goodsId);
                                                    // The online lesson is also written to local storage
                                                    // above, so later offline loads find it through
                                                    // findLastPlayLessonId.
                                                    lastPlayLessonId = onlineLesson.lesson_id;
                                                }
                                            } else {
                                                //绑定播放历史（用本地历史）
                                                if (playRecord != null) {
                                                    lastPlayLessonId = playRecord.getLid();
                                                }
                                            }
                                        }
                                        //绑定数据显示
                                        bindLessonList(lessonAllListResult, courseId, lastPlayLessonId);
                                    }
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            // The later subscribeOn(mainThread) governs this step, so the loading
                            // dialog is shown on the main thread, while the earlier
                            // subscribeOn(io) governs the request itself.
                            @Override
                            public void call() {
                                if (showLoadingView) {
                                    recordDetailView.showLoadingDialog();
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<LessonListResult>() {
                            @Override
                            public void onCompleted() {
                                // Only completion dismisses the dialog here; on error the
                                // fallback's callbacks dismiss it instead.
                                recordDetailView.disLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The network failure is only logged; the user sees cached data if
                                // loadLessonList finds any, or its failure callback.
                                Logger.e(this, e);
                                //加载离线缓存数据
                                loadLessonList(courseId);
                            }

                            @Override
                            public void onNext(LessonListResult lessonListResult) {
                                // A null emission is treated as a failed load even though the
                                // stream did not error.
                                if (lessonListResult != null) {
                                    recordDetailView.onLoadLessonListSuccess(lessonListResult);
                                } else {
                                    recordDetailView.onLoadLessonListFailure();
                                }
                            }
                        }));
    }

    /**
     * 加载离线缓存数据
     */
    private void loadLessonList(int courseId) {
        // Same shape as the online path but with no server record: the last lesson is the preset
        // or the local play record, and bindLessonList runs in doOnNext before the result reaches
        // the main thread.
        recordDetailView.getCompositeSubscription().add(queryLessonListFromDb(courseId)
                .doOnNext(new Action1<LessonListResult>() {
                    @Override
                    public void call(LessonListResult lessonListResult) {
                        int lastPlayLessonId;
                        if (presetLessonId != -1) {
                            lastPlayLessonId = presetLessonId;
                        } else {
                            // -1 when no local record exists, which bindLessonList treats like
                            // "none".
                            lastPlayLessonId = findLastPlayLessonId(courseId);
                        }
                        bindLessonList(lessonListResult, courseId, lastPlayLessonId);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LessonListResult>() {
                    @Override
                    public void onCompleted() {
                        recordDetailView.disLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the dialog and the failure callback are needed here, because the
                        // online path's error handler left the dialog open.
                        recordDetailView.disLoadingDialog();
                        recordDetailView.onLoadLessonListFailure();
                    }

                    @Override
                    public void onNext(LessonListResult lessonListResult) {
                        recordDetailView.onLoadLessonListSuccess(lessonListResult);
                    }
                }));
    }

    /**
     * 从数据库查询课节数据
     */
    private Observable<LessonListResult> queryLessonListFromDb(int courseId) {
        // Builds a LessonListResult purely from local tables, with the header and groups shaped
        // like the server's so bindLessonList can consume either.
        return Observable.create(new Observable.OnSubscribe<LessonListResult>() {
            @Override
            public void call(Subscriber<? super LessonListResult> subscriber) {
                // Header filled from the local relation when one exists for this course and goods,
                // otherwise from course storage with the presenter's categoryId.
                LessonListHeaderCourseInfo course = new LessonListHeaderCourseInfo();
                //查询课程信息
                List<DBCourseRelation> dbCourseRelationList = DatabaseManager.getInstance().getCourseRelationDao()
                        .queryBuilder()
                        .where(DBCourseRelationDao.Properties.CourseId.eq(courseId),
                                DBCourseRelationDao.Properties.GoodsId.eq(goodsId))
                        .list();
                if (dbCourseRelationList != null && dbCourseRelationList.size() > 0) {
                    DBCourseRelation relation = dbCourseRelationList.get(0);
                    Category category = StorageManager.getInstance().getCategoryStorage().getCategory(relation.getCategoryId());
                    String parentCategoryName = "";
                    if (category != null) {
                        Category parentCategory = StorageManager.getInstance().getCategoryStorage()
                                .getCategory(category.parent_id);
                        if (parentCategory != null) {
                            parentCategoryName = parentCategory.name;
                        }
                    }
                    // A relation whose category is no longer stored gives a blank course, so the
                    // header name and category id are then null or default while resource still
                    // comes from the relation.
                    Course curCourse = null;
                    if (category != null) {
                        curCourse = relation.convertDBCourseToCourse(category, parentCategoryName);
                    }
                    if (curCourse == null) {
                        curCourse = new Course();
                        curCourse.course_id = courseId;
                    }
                    course.name = curCourse.name;
                    course.category_id = curCourse.category_id;
                    course.resource = relation.getCourseDownloadType();
                } else {
                    Course storedCourse = StorageManager.getInstance().getCourseStorage()
                            .getCourse(courseId, UserUtils.getUserId());
                    // resource is left unset on this branch.
                    course.name = storedCourse != null ? storedCourse.name : null;
                    course.category_id = categoryId;
                }

                //查询DBLessonRelation
                List<DBLessonRelation> dbLessonRelations = DatabaseManager.getInstance().getLessonRelationDao()
                        .queryBuilder()
                        .where(DBLessonRelationDao.Properties.CourseId.eq(courseId),
                                DBLessonRelationDao.Properties.CategoryId.eq(categoryId),
                                DBLessonRelationDao.Properties.GoodsId.eq(goodsId))
                        .list();

                // Lesson ids are taken from this course, category and goods relations only, so
                // lessons stored under another goods are not shown.
                List<Integer> lessonIds = new ArrayList<>();
                for (DBLessonRelation dbLessonRelation : dbLessonRelations) {
                    lessonIds.add(dbLessonRelation.getLessonId());
                }

                //查询DBLesson
                Logger.i(this, "Query dblesson from database!");
                List<DBLesson> dbLessons = DatabaseManager.getInstance().getLessonDao()
                        .queryBuilder()
                        .where(DBLessonDao.Properties.Lesson_id.in(lessonIds))
                        .list();

                LessonListResult lessonListResult = new LessonListResult();
                List<LessonGroup> lessonGroups = new ArrayList(2);

                if (dbLessons.size() > 0) {
                    List<DBLesson> videoLessons = new ArrayList<>(0);
                    List<DBLesson> documentLessons = new ArrayList<>(0);

                    for (DBLesson dbLesson : dbLessons) {
                        for (DBLessonRelation dbLessonRelation : dbLessonRelations) {
                            // Each lesson takes download permission, watch status and learning
                            // progress from its matching relation; if several relations match, the
                            // last one's values remain.
                            if (dbLesson.getLesson_id().equals(dbLessonRelation.getLessonId())) {
                                //是否下载
                                dbLesson.setCan_download(dbLessonRelation.getLessonCanDownload());
                                //是否学习
                                dbLesson.setStatus(dbLessonRelation.getLessonWatchStatus());
                                //学习进度
                                dbLesson.setStudy_progress(dbLessonRelation.getLessonLearnState());
                            }
                        }
                        // Lesson type 1 goes to the video group and every other type to the
                        // document group.
                        if (dbLesson.getLessonType().intValue() == 1) {
                            videoLessons.add(dbLesson);
                        } else {
                            documentLessons.add(dbLesson);
                        }
                    }
                    // Empty groups are not added, and the video group, when present, always comes
                    // first with id 1, followed by the document group with id 0.
                    if (videoLessons.size() > 0) {
                        lessonGroups.add(new LessonGroup(1, videoLessons));
                    }
                    if (documentLessons.size() > 0) {
                        lessonGroups.add(new LessonGroup(0, documentLessons));
                    }
                    // No server record is available offline, so the last lesson comes only from
                    // the preset or local play record.
                    lessonListResult.lastLearnLesson = null;
                    lessonListResult.lessonGroups = lessonGroups;
                    lessonListResult.courseInfo = course;
                    subscriber.onNext(lessonListResult);
                } else {
                    // With no lessons the result is emitted without groups or header being set
                    // here.
                    subscriber.onNext(lessonListResult);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 同步视频课节的学习状态
     * 1.更新本地数据库（DBSynVideoLearnState、DBLessonRelation）
     * 2.更新课程列表UI
     *
     * @param courseId 课程id
     * @param goodsId  商品id
     */
    public void syncVideoLearnState(int courseId, int goodsId, final LessonListResult lessonListResult) {
        // Fetches server play logs for the course and goods, stores them as learn states, copies
        // each state onto matching in-memory lessons and local lesson relations, and emits true
        // only when at least one log was processed.
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        recordDetailView.getCompositeSubscription().add(
                serverApi.getProductRecordSynPlayLogList(courseId, goodsId, UserUtils.getUserToken())
                        .flatMap(new Func1<RecordSynPlayLogListRes, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(RecordSynPlayLogListRes recordSynPlayLogListRes) {
                                if (recordSynPlayLogListRes != null && recordSynPlayLogListRes.isSuccessful()) {
                                    List<RecordSynPlayLogBean> dataList = recordSynPlayLogListRes.data;
                                    // An unsuccessful or empty response emits false, and the view
                                    // is then not notified.
                                    if (dataList != null && dataList.size() > 0) {
                                        List<DBSynVideoLearnState> dbSynVideoLearnStateList = new ArrayList<>();
                                        List<LessonGroup> lessonGroupList = lessonListResult.lessonGroups;
                                        for (RecordSynPlayLogBean data : dataList) {
                                            DBSynVideoLearnState dbSynVideoLearnState = new DBSynVideoLearnState();
                                            dbSynVideoLearnState.setLessonId(data.lessonId);
                                            dbSynVideoLearnState.setProductId(data.productId);
                                            dbSynVideoLearnState.setGoodsId(data.goodsId);
                                            dbSynVideoLearnState.setTotalLearnTime(data.length);
                                            dbSynVideoLearnState.setLessonLearnState(data.status);
                                            dbSynVideoLearnState.setLessonLength(data.videoDuration);
                                            dbSynVideoLearnStateList.add(dbSynVideoLearnState);
                                        }
                                        // Saved before the in-memory and relation updates, so the
                                        // stored learn states exist even if the later relation
                                        // update fails.
                                        DataManager.getInstance().getDbService()
                                                .saveDBSynVideoLearnStateList(dbSynVideoLearnStateList,
                                                        UserUtils.getUserId());

                                        //变更列表UI数据
                                        if (dbSynVideoLearnStateList.size() > 0
                                                && lessonGroupList != null
                                                && lessonGroupList.size() > 0) {
                                            // Every state is compared against every lesson in
                                            // every group; a lesson whose id has no state keeps
                                            // its previous progress. These are the same DBLesson
                                            // objects held by the LessonListResult, so the view
                                            // sees the change without a rebind.
                                            for (DBSynVideoLearnState dbSynVideoLearnState : dbSynVideoLearnStateList) {
                                                for (LessonGroup lessonGroup : lessonGroupList) {
                                                    List<DBLesson> dbLessons = lessonGroup.getLessons();
                                                    if (dbLessons != null && dbLessons.size() > 0) {
                                                        for (DBLesson dbLesson : dbLessons) {
                                                            if (dbLesson.getSafeLesson_id() == dbSynVideoLearnState.getSafeLesson_id()) {
                                                                dbLesson.setStudy_progress(dbSynVideoLearnState.getLessonLearnState());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        //更新DBLessonRelation状态
                                        List<DBLessonRelation> dbLessonRelations = DatabaseManager.getInstance().getLessonRelationDao()
                                                .queryBuilder()
                                                .where(DBLessonRelationDao.Properties.GoodsId.eq(CourseRecordDetailPresenter.this.goodsId),
                                                        DBLessonRelationDao.Properties.CourseId.eq(courseId))
                                                .list();
                                        if (dbLessonRelations != null && dbLessonRelations.size() > 0) {
                                            for (DBSynVideoLearnState dbSynVideoLearnState : dbSynVideoLearnStateList) {
                                                for (DBLessonRelation dbLessonRelation : dbLessonRelations) {
                                                    if (dbLessonRelation.getSafeLesson_id() == dbSynVideoLearnState.getSafeLesson_id()) {
                                                        dbLessonRelation.setLessonLearnState(dbSynVideoLearnState.getLessonLearnState());
                                                    }
                                                }
                                            }
                                        }
                                        // Writes all loaded relations back in one transaction,
                                        // including those whose state did not change.
                                        DatabaseManager.getInstance().getLessonRelationDao()
                                                .updateInTx(dbLessonRelations);
                                        return Observable.just(true);
                                    }
                                    return Observable.just(false);
                                }
                                return Observable.just(false);
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            // Nothing to do on completion; only a true result changes the view.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A sync failure is only logged and does not affect the already
                                // bound list.
                                Logger.e(this, e);
                            }

                            @Override
                            public void onNext(Boolean success) {
                                handleSyncResult(success);
                            }

                            private void handleSyncResult(boolean success) {
                                if (success) {
                                    recordDetailView.onLoadSynVideoLogSuccess();
                                }
                            }
                        }));
    }

    //判断课程是否有作业
    private void updateHasHomework(List<LessonGroup> lessonGroupList) {
        // Runs a quick scan off the main thread and reports a single boolean to the view on the
        // main thread.
        recordDetailView.getCompositeSubscription().add(
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        // A null group list reports false rather than failing.
                        if (lessonGroupList != null) {
                            boolean hasHomework = false;
                            for (LessonGroup lessonGroup : lessonGroupList) {
                                List<DBLesson> lessons = lessonGroup.getLessons();
                                if (lessons != null && lessons.size() > 0) {
                                    for (DBLesson lesson : lessons) {
                                        // A lesson counts as having homework when its questionIds
                                        // list is non-empty; the first hit ends the scan.
                                        if (lesson.questionIds != null && lesson.questionIds.size() > 0) {
                                            hasHomework = true;
                                            break;
                                        }
                                    }
                                }
                                // The inner break only leaves the lesson loop, so this check is
                                // needed to stop scanning the remaining groups.
                                if (hasHomework) {
                                    break;
                                }
                            }
                            subscriber.onNext(hasHomework);
                        } else {
                            subscriber.onNext(false);
                        }
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // An error is only logged, so the view keeps its previous homework
                                // flag.
                                Logger.e(this, e);
                            }

                            @Override
                            public void onNext(Boolean hasHomework) {
                                handleHomeworkResult(hasHomework);
                            }

                            private void handleHomeworkResult(boolean hasHomework) {
                                recordDetailView.setIsCourseHaveHomework(hasHomework);
                            }
                        }));
    }
}
