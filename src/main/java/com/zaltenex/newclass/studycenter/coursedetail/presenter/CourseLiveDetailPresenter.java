/*
 * Loads a product's live lessons, grouped by live stage, for the course detail view, trying the
 * server first and falling back to a disk cache plus the local lesson database. getCourseLiveList
 * requests product info off the main thread and caches the response. buildLiveDetailsFromServer
 * then fetches the lesson list, marks downloaded files, refreshes the stored course and picks the
 * last played lesson, and fillLiveDetails groups the lessons by stage. When the request fails,
 * loadLiveDetailsFromCache rebuilds the same result from the cached response through
 * buildLiveDetails and queryLessonList, which read only local storage. syncVideoLearnState pulls
 * server learn progress into local records, every subscription goes into the caller's
 * CompositeSubscription, and setCache must be called before loading.
 */
package com.zaltenex.newclass.studycenter.coursedetail.presenter;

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
import com.velrono.data.models.LessonGroup;
import com.velrono.data.models.LessonListResult;
import com.velrono.data.models.LiveDetailResult;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.CourseLiveDetail;
import com.velrono.data.server.entity.LastLearnLesson;
import com.velrono.data.server.entity.LessonListHeaderCourseInfo;
import com.velrono.data.server.entity.PlayRecord;
import com.velrono.data.server.entity.RecordSynPlayLogBean;
import com.velrono.data.server.entity.StageDataBean;
import com.velrono.data.server.entity.StageLive;
import com.velrono.data.server.entity.StageOneTypeDataBean;
import com.velrono.data.server.response.RecordSynPlayLogListRes;
import com.velrono.data.server.response.StageOneTypeDataBeanRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.zaltenex.newclass.ui.livechannel.LiveFileUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The three ids scope every query. productId selects the server product and the cache key, while
 * categoryId and goodsId filter the lesson list request and the local relation tables.
 */
public class CourseLiveDetailPresenter extends BaseRecordPresenter implements CourseLiveContract.ICourseLiveDetailPresenter {
    /**
     * The caller passes this in and owns its lifetime, so unsubscribing it cancels pending loads,
     * cache reads and learn-state syncs started here.
     */
    private CompositeSubscription subscriptions;
    private int productId;
    private int categoryId;
    private int goodsId;
    private CourseLiveContract.ICourseLiveDetailView view;
    /**
     * -1 means no override. Any other value set through setLastPlayLessonId wins over both the
     * local play record and the server's last lesson when choosing which lesson the view is told
     * about.
     */
    private int lastPlayLessonId = -1;
    /**
     * Holds the last product response under a key built from productId. Both getCourseLiveList and
     * loadLiveDetailsFromCache dereference it, so it has to be set before either runs.
     */
    private SimpleDiskLruCache cache;

    public CourseLiveDetailPresenter(CourseLiveContract.ICourseLiveDetailView view, IServerApi server, CompositeSubscription compositeSubscription, int productId, int categoryId, int goodsId) {
        super(view, server);
        this.view = view;
        this.subscriptions = compositeSubscription;
        this.productId = productId;
        this.categoryId = categoryId;
        this.goodsId = goodsId;
    }

    /**
     * Passing -1 goes back to choosing the last lesson from play records.
     */
    public void setLastPlayLessonId(int last_play_lesson_id) {
        this.lastPlayLessonId = last_play_lesson_id;
    }

    public void setCache(SimpleDiskLruCache cache) {
        this.cache = cache;
    }

    /**
     * Builds the stored Course for course_id from local data first, then overwrites name,
     * resource, second_category and category_id with the server header and saves it for the
     * current user. If several relation rows match course and goods, the first is converted using
     * its season category. Without a relation row the stored course is used, and if neither gives
     * a course, a bare Course with only course_id is created. Fields not copied from the header,
     * such as second_category_name, keep their local values.
     */
    private Course updateCourseInfo(int course_id, LessonListHeaderCourseInfo courseInfo) {
        Course courseInfo2 = null;
        // 对于课程信息 还是以本地为主 本地会对课程信息做一次更新
        List<DBCourseRelation> dbCourseRelations = DatabaseManager.getInstance().getCourseRelationDao().queryBuilder().
                where(DBCourseRelationDao.Properties.CourseId.eq(course_id),
                        DBCourseRelationDao.Properties.GoodsId.eq(this.goodsId)).list();
        if (dbCourseRelations != null && dbCourseRelations.size() > 0) {
            DBCourseRelation dbCourseRelation = dbCourseRelations.get(0);
            //获取季度分类信息 获取会顺路获取院系分类信息
            Category seasonCategory = StorageManager.getInstance().getCategoryStorage().getCategory(dbCourseRelation.getCategoryId());
            if (seasonCategory != null) {
                // The parent of the season category supplies the course name. An empty name is
                // passed when that parent is not stored.
                Category coauseCateogry = StorageManager.getInstance().getCategoryStorage().getCategory(seasonCategory.parent_id);
                String courseName = "";
                if (coauseCateogry != null) {
                    courseName = coauseCateogry.name;
                }
                courseInfo2 = dbCourseRelation.convertDBCourseToCourse(seasonCategory, courseName);
            }
        } else {
            courseInfo2 = StorageManager.getInstance().getCourseStorage().getCourse(course_id, UserUtils.getUserId());
        }
        //本地没有课程信息时创建一个默认的课程对象
        if (courseInfo2 == null) {
            courseInfo2 = new Course();
            courseInfo2.course_id = course_id;
        }
        courseInfo2.name = courseInfo.name;
        courseInfo2.resource = courseInfo.resource;
        courseInfo2.second_category = courseInfo.second_category;
        courseInfo2.category_id = courseInfo.category_id;
        //更新课程信息
        StorageManager.getInstance().getCourseStorage().saveCourse(courseInfo2, UserUtils.getUserId());
        return courseInfo2;
    }

    /**
     * Runs on the io thread inside getCourseLiveList and makes a blocking lesson list call. If
     * video_id is not positive or the lesson list is empty, no lessons are mapped and
     * lastPlayLessonId stays -1, but fillLiveDetails still emits one entry per stage.
     */
    private LiveDetailResult buildLiveDetailsFromServer(StageDataBean.StageTypeData stageProductsData, IServerApi serverApi) {
        LiveDetailResult res = new LiveDetailResult();
        ArrayList<CourseLiveDetail> liveDetails = new ArrayList<>();
        Map<Integer, DBLesson> dbLessonMap = new HashMap<>();
        HashMap<Integer, List<CourseRecordDetail>> recordMap = new HashMap<>();
        // This local shadows the field, and -1 here means no lesson is reported to the view.
        int lastPlayLessonId = -1;
        if (stageProductsData.video_id > 0) {
            //设置直播课程id
            view.setLiveRecordCourseId(stageProductsData.video_id);
            LessonListResult lessonListResult = serverApi.getAllLessonListModel(stageProductsData.video_id, categoryId, goodsId, UserUtils.getUserToken(), UserUtils.getUserId());
            if (lessonListResult != null && lessonListResult.groups != null && lessonListResult.groups.size() > 0) {
                //将视频信息放入map中
                for (LessonGroup group : lessonListResult.groups) {
                    if (group.getLessons() != null && group.getLessons().size() > 0) {
                        for (DBLesson lesson : group.getLessons()) {
                            // 处理已下载逻辑
                            lesson.getRelationDBLesson(stageProductsData.video_id, categoryId, goodsId);
                            DBLessonRelation dbLessonRelation = lesson.getmDBLessonRelation();
                            LessonDownloadItem downloadItem = new LessonDownloadItem(lesson, com.halzhang.android.download.DownloadManager.getInstance(view.getMyContext()), dbLessonRelation);
                            lesson.setDownloadState(downloadItem.getState());
                            if (downloadItem.hasDownloaded()) {
                                boolean exists = LiveFileUtils.isFileExists(downloadItem.getFilePath());
                                if (exists) {
                                    lesson.setFileSavePath("file://" + downloadItem.getFilePath());
                                }
                            }
                            // Keyed by lesson id, so a lesson id repeated across groups keeps the
                            // last one seen.
                            dbLessonMap.put(lesson.getLesson_id(), lesson);
                        }
                    }
                }
                // Refreshes the stored course from the server header, and its fields feed the play
                // record saved below.
                Course courseInfo = this.updateCourseInfo(stageProductsData.video_id, lessonListResult.courseInfo);
                // For example, with the field set to 42, lesson 42 is chosen whatever the play
                // records say.
                if (this.lastPlayLessonId != -1) {
                    //如果上一次播放的lessonId不为-1 将上一次的lessonId赋值给lastPlayLessonId
                    lastPlayLessonId = this.lastPlayLessonId;
                } else {
                    // 上一次播放的课 如果本地记录和服务器返回有一条为空时,有另一条做为最近播放的课程,如果两条记录都不为空时取最新时间的记录
                    PlayRecord playRecord = StorageManager.getInstance().getPlayRecordStorage().getPlayRecord(stageProductsData.video_id, goodsId, UserUtils.getUserId());
                    LastLearnLesson.LastLesson lastLesson = lessonListResult.lastLesson;
                    // A lesson_id of 0 counts as no server record. When both records exist, the
                    // later watch time wins. Local 100 against server 200 picks the server lesson
                    // and writes it as a local play record; local 300 against server 200 keeps the
                    // local lesson, and so does a tie.
                    if (lastLesson != null && lastLesson.lesson_id != 0) {
                        if (playRecord == null || playRecord.getWatchTime() < lastLesson.watchTime) {
                            //补齐视频观看记录
                            StorageManager.getInstance().getPlayRecordStorage().savePlayRecord(lastLesson.lesson_id, courseInfo.course_id, courseInfo.second_category,
                                    String.valueOf(UserUtils.getUserId()), 0L, lastLesson.title, courseInfo.second_category_name, courseInfo.name, lastLesson.watchTime, 1, goodsId);
                            //将服务器返回的当前播放课程改为lastLesson
                            lastPlayLessonId = lastLesson.lesson_id;
                        } else {
                            lastPlayLessonId = playRecord.getLid();
                        }
                    } else if (playRecord != null) {
                        //将本地记录的最后课程的lesson_id 赋给lastPlayLessonId
                        lastPlayLessonId = playRecord.getLid();
                    }
                }
                // Starts an asynchronous subscription and returns at once, so fillLiveDetails
                // below does not wait for it. It receives goodsId as its productId argument, and
                // it later changes study progress on the same DBLesson objects held in
                // dbLessonMap.
                this.syncVideoLearnState(stageProductsData.video_id, goodsId, lessonListResult);
            }
        }
        // Reached even without a video id or lessons, so every stage still produces an entry.
        fillLiveDetails(stageProductsData, dbLessonMap, liveDetails, recordMap, lastPlayLessonId);
        res.list = liveDetails;
        res.recordMap = recordMap;
        return res;
    }

    /**
     * Turns each live stage into a CourseLiveDetail holding those of the stage's lessons found in
     * dbLessonMap, and fills recordMap, keyed by stage index, with record details. liveDetails and
     * recordMap are output parameters. Lesson ids missing from the map are skipped without notice,
     * a stage with no lesson ids gets no child list assigned, and a null live list adds nothing.
     */
    private void fillLiveDetails(StageDataBean.StageTypeData stageProductsData, Map<Integer, DBLesson> dbLessonMap, List<CourseLiveDetail> liveDetails, Map<Integer, List<CourseRecordDetail>> recordMap, int lastPlayLessonId) {
        //判断是否有直播课程
        if (stageProductsData.live != null) {
            for (int i = 0; i < stageProductsData.live.size(); i++) {
                //不为空遍历得到出场次的直播课程
                StageLive stageLive = stageProductsData.live.get(i);
                CourseLiveDetail liveDetail = new CourseLiveDetail();
                liveDetail.mStageLive = stageLive;
                List<DBLesson> dbLessons;
                List<CourseRecordDetail> recordList;

                //查看此场是否有直播,若为空则不进入
                if (stageLive.lesson_id != null && stageLive.lesson_id.length > 0) {
                    dbLessons = new ArrayList<>();
                    recordList = new ArrayList<>();
                    for (int j = 0; j < stageLive.lesson_id.length; j++) {
                        int lessonId = stageLive.lesson_id[j];
                        if (dbLessonMap.get(lessonId) != null) {
                            // 离线列表有的直播拿出来放到直播列表中
                            dbLessons.add(dbLessonMap.get(lessonId));
                            //将直播信息放到list中
                            CourseRecordDetail recordDetail = CourseRecordDetail.fromDbLesson(dbLessonMap.get(lessonId), this.goodsId, stageProductsData.video_id, "");
                            // Chooses each record's URL for the video definition saved in
                            // preferences.
                            recordDetail.selectUrlByDefinition(CommonPreferences.getInstance().getVideoDefinition());
                            recordList.add(recordDetail);
                            //上一次播放的Lesson
                            if (lessonId == lastPlayLessonId) {
                                this.view.saveLastPlayLessonId(lastPlayLessonId, i, j);
                            }
                        }
                    }
                    // Stages with no matching lessons get no recordMap entry, so a lookup by their
                    // index returns null.
                    if (recordList.size() > 0) {
                        recordMap.put(Integer.valueOf(i), recordList);
                    }
                    liveDetail.mChildDBLessons = dbLessons;
                }
                liveDetails.add(liveDetail);
            }
        }
    }

    /**
     * Requests product info with the literal type 13, which is also part of the cache key. The
     * request and list building run on the io thread while the loading dialog shows, and results
     * are delivered on the main thread.
     */
    @Override
    public void getCourseLiveList() {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        subscriptions.add(serverApi.getOneTypeProductInfo(productId, 13, goodsId, UserUtils.getUserToken()).flatMap(new Func1<StageOneTypeDataBeanRes, Observable<LiveDetailResult>>() {
            @Override
            public Observable<LiveDetailResult> call(StageOneTypeDataBeanRes stageOneTypeDataBeanRes) {
                // Only a response with data and productsInfo is cached or built. Any other
                // response maps to a null result, which leaves the view unchanged.
                if (stageOneTypeDataBeanRes != null && stageOneTypeDataBeanRes.data != null && stageOneTypeDataBeanRes.data.productsInfo != null) {
                    StageDataBean.StageTypeData stageTypeData = stageOneTypeDataBeanRes.data.productsInfo;
                    // Written before checking for live stages, so the cache fallback later reads
                    // the most recent product data.
                    cache.put("live_detail_list_product_id_" + productId + "_type_13", stageOneTypeDataBeanRes.data);
                    if (stageTypeData.live != null && stageTypeData.live.size() > 0) {    //如果有直播课数据
                        return Observable.just(buildLiveDetailsFromServer(stageTypeData, serverApi));
                    }
                }
                // RxJava 1 accepts a null item here. onNext passes it on and showLiveDetails
                // ignores it.
                return Observable.just(null);
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                view.showLoadingDialog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LiveDetailResult>() {
            @Override
            public void onCompleted() {
                view.disLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Network and build errors end here instead of in onCompleted, so the dialog must
                // be dismissed here too before the cache fallback starts.
                view.disLoadingDialog();
                Logger.error(this, e);
                CourseLiveDetailPresenter.this.loadLiveDetailsFromCache();
            }

            @Override
            public void onNext(LiveDetailResult result) {
                showLiveDetails(result);
            }

            private void showLiveDetails(LiveDetailResult result) {
                if (result != null) {
                    view.setExpandLiveList(result.list);
                    view.setLiveRecordMap(result.recordMap);
                }
            }
        }));
    }

    /**
     * Rebuilds the list from the cached product response off the main thread, using only local
     * storage, with no loading dialog. A missing cache entry emits null and leaves the view
     * unchanged. Unlike the network path, it does not require a non-empty live list before
     * building.
     */
    private void loadLiveDetailsFromCache() {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<LiveDetailResult>() {
            @Override
            public void call(Subscriber<? super LiveDetailResult> subscriber) {
                // The cast relies on getCourseLiveList having stored the data object under this
                // exact key.
                StageOneTypeDataBean stageProductsRes = (StageOneTypeDataBean) cache.get("live_detail_list_product_id_" + productId + "_type_13");
                StageDataBean.StageTypeData stageTypeData = stageProductsRes != null ? stageProductsRes.productsInfo : null;
                LiveDetailResult result = null;
                if (stageTypeData != null) {
                    result = buildLiveDetails(stageTypeData);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LiveDetailResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, with no further fallback, so the view keeps whatever it
                // showed before.
                Logger.error(this, e);
            }

            @Override
            public void onNext(LiveDetailResult result) {
                showLiveDetails(result);
            }

            private void showLiveDetails(LiveDetailResult result) {
                if (result != null) {
                    view.setExpandLiveList(result.list);
                    view.setLiveRecordMap(result.recordMap);
                }
            }
        }));
    }

    /**
     * Offline counterpart of buildLiveDetailsFromServer. The lesson list comes from
     * queryLessonList, no course is updated and no learn state is synced, and the last played
     * lesson comes only from the field or the local play record. The early returns hand back a
     * result whose list and recordMap were never assigned, and the caller still passes that
     * non-null result to the view.
     */
    private LiveDetailResult buildLiveDetails(StageDataBean.StageTypeData stageProductsData) {
        LiveDetailResult res = new LiveDetailResult();
        ArrayList<CourseLiveDetail> liveDetails = new ArrayList<>();
        Map<Integer, DBLesson> dbLessonMap = new HashMap<>();
        HashMap<Integer, List<CourseRecordDetail>> recordMap = new HashMap<>();
        int lastPlayLessonId = -1;
        if (stageProductsData.video_id <= 0) {
            return res;
        }
        // Like the online path, this calls the view from the io thread.
        view.setLiveRecordCourseId(stageProductsData.video_id);
        LessonListResult lessonListResult = this.queryLessonList(stageProductsData.video_id);
        if (lessonListResult == null || lessonListResult.groups == null || lessonListResult.groups.size() <= 0) {
            return res;
        }
        for (LessonGroup group : lessonListResult.groups) {
            if (group.getLessons() != null && group.getLessons().size() > 0) {
                // Mirrors the marking in buildLiveDetailsFromServer so offline entries carry the
                // same download state and file path.
                for (DBLesson lesson : group.getLessons()) {
                    // 处理已下载逻辑
                    lesson.getRelationDBLesson(stageProductsData.video_id, categoryId, goodsId);
                    DBLessonRelation dbLessonRelation = lesson.getmDBLessonRelation();
                    LessonDownloadItem downloadItem = new LessonDownloadItem(lesson, com.halzhang.android.download.DownloadManager.getInstance(view.getMyContext()), dbLessonRelation);
                    lesson.setDownloadState(downloadItem.getState());
                    if (downloadItem.hasDownloaded()) {
                        boolean exists = LiveFileUtils.isFileExists(downloadItem.getFilePath());
                        if (exists) {
                            lesson.setFileSavePath("file://" + downloadItem.getFilePath());
                        }
                    }
                    dbLessonMap.put(lesson.getLesson_id(), lesson);
                }
            }
        }
        if (this.lastPlayLessonId != -1) {
            lastPlayLessonId = this.lastPlayLessonId;
        } else {
            // 上一次播放的课 取本地的播放记录
            PlayRecord playRecord = StorageManager.getInstance().getPlayRecordStorage().getPlayRecord(stageProductsData.video_id, goodsId, UserUtils.getUserId());
            // Without a play record this stays -1, so no lesson is reported to the view.
            lastPlayLessonId = playRecord != null ? playRecord.getLid() : -1;
        }
        this.fillLiveDetails(stageProductsData, dbLessonMap, liveDetails, recordMap, lastPlayLessonId);
        res.list = liveDetails;
        res.recordMap = recordMap;
        return res;
    }

    /**
     * Assembles a LessonListResult from the local database in the shape the server call returns: a
     * header plus up to two groups, with type 1 lessons under group 1 and all others under group
     * 0. lastLesson is always null. With no stored lessons, groups and courseInfo stay unset,
     * which buildLiveDetails treats as an empty list.
     */
    private LessonListResult queryLessonList(int course_id) {
        LessonListHeaderCourseInfo courseInfo = new LessonListHeaderCourseInfo();
        // 对于课程信息 还是以本地为主 本地会对课程信息做一次更新
        List<DBCourseRelation> dbCourseRelations = DatabaseManager.getInstance().getCourseRelationDao().queryBuilder()
                .where(DBCourseRelationDao.Properties.CourseId.eq(course_id),
                        DBCourseRelationDao.Properties.GoodsId.eq(this.goodsId)).list();
        if (dbCourseRelations != null && dbCourseRelations.size() > 0) {
            Category seasonCategory;
            Category subjectCategory;
            Course course = null;
            DBCourseRelation dbCourseRelation = dbCourseRelations.get(0);
            //获取季度分类信息 获取会顺路获取院系分类信息
            seasonCategory = StorageManager.getInstance().getCategoryStorage().getCategory(dbCourseRelation.getCategoryId());
            if (seasonCategory != null) {
                subjectCategory = StorageManager.getInstance().getCategoryStorage().getCategory(seasonCategory.parent_id);
                String courseName = "";
                if (subjectCategory != null) {
                    courseName = subjectCategory.name;
                }
                course = dbCourseRelation.convertDBCourseToCourse(seasonCategory, courseName);
            }
            // Falls back to a Course with only the id set, so the header can still be filled.
            if (course == null) {
                course = new Course();
                course.course_id = course_id;
            }
            courseInfo.name = course.name;
            courseInfo.category_id = course.category_id;
            // resource comes from the relation row's download type, not from the converted course.
            courseInfo.resource = dbCourseRelation.getCourseDownloadType();
        } else {
            Course course = StorageManager.getInstance().getCourseStorage().getCourse(course_id, UserUtils.getUserId());
            courseInfo.name = course != null ? course.name : null;
            // Without a relation row, the header takes the presenter's categoryId and leaves
            // resource unset.
            courseInfo.category_id = categoryId;
        }
        //联合查找
        List<DBLessonRelation> dbLessonRelations = DatabaseManager.getInstance().
                getLessonRelationDao().queryBuilder().where(DBLessonRelationDao.Properties.CourseId.
                        eq(course_id), DBLessonRelationDao.Properties.CategoryId.eq(categoryId),
                DBLessonRelationDao.Properties.GoodsId.eq(goodsId)).list();
        // Lesson ids come from relation rows scoped to course, category and goods. The lesson
        // table is then queried by these ids alone.
        List<Integer> lessonIds = new ArrayList<>();
        for (DBLessonRelation dbLesson : dbLessonRelations) {
            lessonIds.add(dbLesson.getLessonId());
        }
        Logger.info(this, "Query dblesson from database!");
        List<DBLesson> dbLessonList = DatabaseManager.getInstance().getLessonDao().queryBuilder()
                .where(DBLessonDao.Properties.Lesson_id.in(lessonIds)).list();
        LessonListResult result = new LessonListResult();
        List<LessonGroup> groups = new ArrayList<>(2);
        if (dbLessonList.size() > 0) {
            List<DBLesson> liveList = new ArrayList<>(0);
            List<DBLesson> videoList = new ArrayList<>(0);
            // 此处需手动从DBLessonRelation中取出与课程数据表lesson相关的附加数据状态数据
            for (DBLesson dbLesson : dbLessonList) {
                for (DBLessonRelation dbLessonRelation : dbLessonRelations) {
                    if (dbLesson.getLesson_id().equals(dbLessonRelation.getLessonId())) {
                        dbLesson.setCan_download(dbLessonRelation.getLessonCanDownload());
                        dbLesson.setStatus(dbLessonRelation.getLessonWatchStatus());
                        dbLesson.setStudy_progress(dbLessonRelation.getLessonLearnState());
                    }
                }
                // Only lesson type 1 goes to the live group, and every other type goes to the
                // video group.
                if (dbLesson.getLessonType() == 1) {
                    liveList.add(dbLesson);
                } else {
                    videoList.add(dbLesson);
                }
            }
            if (liveList.size() > 0) {
                groups.add(new LessonGroup(1, liveList));
            }
            if (videoList.size() > 0) {
                groups.add(new LessonGroup(0, videoList));
            }
            result.lastLesson = null;
            result.groups = groups;
            result.courseInfo = courseInfo;
        }
        return result;
    }

    /**
     * Fetches the server play log for courseId and productId and applies its learn states in three
     * places. They go to the sync store for the current user, to the study progress of the
     * DBLesson objects in lessonListResult, and to the learn state of local lesson relation rows
     * for goodsId and courseId, written in one transaction. Emits true only when the call reports
     * success with at least one log entry, and only then is the view notified.
     */
    public void syncVideoLearnState(final int courseId, final int productId, final LessonListResult lessonListResult) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        subscriptions.add(serverApi.getProductRecordSynPlayLogList
                        (courseId, productId, UserUtils.getUserToken())
                .flatMap(new Func1<RecordSynPlayLogListRes, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(RecordSynPlayLogListRes resList) {
                        Observable<Boolean> observable;
                        if (resList != null && resList.isSuccessful()) {
                            List<RecordSynPlayLogBean> dataList = resList.data;
                            if (dataList != null && dataList.size() > 0) {
                                List<DBSynVideoLearnState> learnStates = new ArrayList<>();
                                // These groups hold the same DBLesson instances mapped in
                                // buildLiveDetailsFromServer, so the loop below changes them from
                                // the io thread.
                                List<LessonGroup> groups = lessonListResult.groups;
                                for (RecordSynPlayLogBean bean : dataList) {
                                    DBSynVideoLearnState dbSynVideoLearnState = new DBSynVideoLearnState();
                                    dbSynVideoLearnState.setLessonId(bean.lessonId);
                                    dbSynVideoLearnState.setProductId(bean.productId);
                                    dbSynVideoLearnState.setGoodsId(bean.goodsId);
                                    dbSynVideoLearnState.setTotalLearnTime(bean.length);
                                    dbSynVideoLearnState.setLessonLearnState(bean.status);
                                    dbSynVideoLearnState.setLessonLength(bean.videoDuration);
                                    learnStates.add(dbSynVideoLearnState);
                                }
                                // Saved before the in-memory and relation updates. An exception
                                // here goes to onError and skips both.
                                DataManager.getInstance().getSynLearnStateManager().saveDBSynVideoLearnStateList(learnStates, UserUtils.getUserId());
                                // 从网络上更新本地视频信息
                                if (learnStates.size() > 0) {
                                    if (groups != null && groups.size() > 0) {
                                        // Matches by lesson id. If the log lists a lesson twice,
                                        // the later entry's state is the one kept.
                                        for (DBSynVideoLearnState learnState : learnStates) {
                                            for (LessonGroup lessonGroup : groups) {
                                                List<DBLesson> dbLessons = lessonGroup.getLessons();
                                                if (dbLessons != null && dbLessons.size() > 0) {
                                                    for (DBLesson dbLesson : dbLessons) {
                                                        if (dbLesson.getSafeLesson_id() == learnState.getSafeLesson_id()) {
                                                            dbLesson.setStudy_progress(learnState.getLessonLearnState());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Filtered by the goodsId field, not the productId argument.
                                List<DBLessonRelation> lessonRelations = DatabaseManager.getInstance().
                                        getLessonRelationDao().queryBuilder().where(DBLessonRelationDao.Properties.GoodsId.
                                        eq(goodsId), DBLessonRelationDao.Properties.CourseId.eq(courseId)).list();
                                if (lessonRelations != null && lessonRelations.size() > 0) {
                                    for (DBSynVideoLearnState learnState : learnStates) {
                                        for (DBLessonRelation lessonRelation : lessonRelations) {
                                            if (lessonRelation.getSafeLesson_id() == learnState.getSafeLesson_id()) {
                                                lessonRelation.setLessonLearnState(learnState.getLessonLearnState());
                                            }
                                        }
                                    }
                                }
                                // Runs even when no row matched a log entry, so unmatched rows are
                                // written back with their current values.
                                DatabaseManager.getInstance().getLessonRelationDao().updateInTx(lessonRelations);
                                observable = Observable.just(true);
                            } else {
                                observable = Observable.just(false);
                            }
                        } else {
                            observable = Observable.just(false);
                        }
                        return observable;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.error(this, e);
            }

            @Override
            public void onNext(Boolean success) {
                showSyncResult(success);
            }

            private void showSyncResult(Boolean success) {
                // A false result, from a failed call or an empty log, leaves the view untouched.
                if (success) {
                    view.onLoadSynVideoLogSuccess();
                }
            }
        }));
    }
}
