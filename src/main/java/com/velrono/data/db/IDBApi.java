/*
 * Declares the operations the app performs on its local database, with no implementation here.
 * These are saves that take either server beans (Homework, LiveClass, Phase, PrivateSchoolTask,
 * feedback details, CS task beans) or DB entities, lookups that return entities or convert back to
 * server beans, answer and progress updates, and deletes. Most per-user data is keyed by a long
 * userId. Task phases and school tasks are keyed by the pair caid and classes instead, and the CS
 * phase, unit, chapter and part saves take no user at all. Every method returns a plain value or
 * nothing, except getTeacherMessage, which hands its data through an rx Observable.
 */
package com.velrono.data.db;

import android.content.Context;
import android.util.Log;
import com.velrono.data.db.IDBApi;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSCategoryPhase;
import com.velrono.data.db.entity.DBCSCategoryPhaseDao;
import com.velrono.data.db.entity.DBCSPhaseUnit;
import com.velrono.data.db.entity.DBCSPhaseUnitDao;
import com.velrono.data.db.entity.DBCSProVideoPlayRecord;
import com.velrono.data.db.entity.DBCSProVideoPlayRecordDao;
import com.velrono.data.db.entity.DBCSWeiKeChapter;
import com.velrono.data.db.entity.DBCSWeiKeChapterDao;
import com.velrono.data.db.entity.DBCSWeiKePart;
import com.velrono.data.db.entity.DBCSWeiKePartDao;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.db.entity.DBCSWeiKeTaskDao;
import com.velrono.data.db.entity.DBCourseRelation;
import com.velrono.data.db.entity.DBCourseRelationDao;
import com.velrono.data.db.entity.DBDetailTask;
import com.velrono.data.db.entity.DBDetailTaskDao;
import com.velrono.data.db.entity.DBEBook;
import com.velrono.data.db.entity.DBEBookDao;
import com.velrono.data.db.entity.DBHomework;
import com.velrono.data.db.entity.DBHomeworkDao;
import com.velrono.data.db.entity.DBHomeworkOption;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonDao;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.velrono.data.db.entity.DBLiveClass;
import com.velrono.data.db.entity.DBLiveClassDao;
import com.velrono.data.db.entity.DBMaterialDetailInfo;
import com.velrono.data.db.entity.DBMaterialDetailInfoDao;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.db.entity.DBQuestionRecordDao;
import com.velrono.data.db.entity.DBSynVideoLearnState;
import com.velrono.data.db.entity.DBSynVideoLearnStateDao;
import com.velrono.data.db.entity.DBTaskPhase;
import com.velrono.data.db.entity.DBTaskPhaseDao;
import com.velrono.data.db.entity.DBTeacherMessage;
import com.velrono.data.db.entity.DBTeacherMessageDao;
import com.velrono.data.db.entity.DBUploadVideoLog;
import com.velrono.data.db.entity.DBUploadVideoLogDao;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.db.entity.DBUserGoodsCategory;
import com.velrono.data.db.entity.DBUserGoodsCategoryDao;
import com.velrono.data.db.entity.DBUserGoodsDao;
import com.velrono.data.db.entity.DBWeiKe;
import com.velrono.data.db.entity.DBWeiKeDao;
import com.velrono.data.server.entity.AnswerDetail;
import com.velrono.data.server.entity.CSChapterKnowledgeListDownloadListBean;
import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import com.velrono.data.server.entity.CheckPointTypeTaskDetail;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.velrono.data.server.entity.LiveClass;
import com.velrono.data.server.entity.Phase;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.velrono.data.server.entity.TutorStudentFeedback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.utils.DateRangeUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import rx.Observable;
import rx.Subscriber;


/** The local database API. */
public interface IDBApi {

    /**
     * The homeworkId travels separately from the Homework bean, so callers must pass it explicitly
     * together with the owning userId.
     */
    void insertOrReplaceHomework(Homework homework, long userId, long homeworkId);

    /**
     * Addresses the stored homework by its database row id (dbId), not by homework id and user, so
     * the caller needs the row id from an earlier save or lookup.
     */
    void updateHomeworkAnswer(long dbId, HomeworkAnswer answer);

    void updateHomeworkAnswerDetail(long dbId, AnswerDetail answerDetail);

    /**
     * Progress is identified by the pair lessonId and userId. The same lesson can therefore hold a
     * different progress for each user, and the getter below needs both values to find it.
     */
    void updateHomeworkProgress(long lessonId, long userId, int progress);

    int getHomeworkProgress(long lessonId, long userId);

    DBLesson getDBLessonByLessonId(long lessonId, long userId);

    /**
     * Unlike most calls here, the course id and product type are int while the user id stays long.
     * The returned list is typed as DB entities, like the input.
     */
    List<DBLesson> saveLessons(List<DBLesson> lessons, int course_id, long userId, int product_type);

    DBLesson saveLesson(DBLesson lesson, long userId);

    DBUploadVideoLog saveDBUploadVideoLog(DBUploadVideoLog uploadLog);

    DBUploadVideoLog saveCSProDBUploadVideoLog(DBUploadVideoLog uploadLog);

    /**
     * The plain upload log is keyed by an int lessonId plus the lesson start time. The CS variant
     * below uses a long sourceId and an int sourceType instead, so the two lookups are not
     * interchangeable.
     */
    DBUploadVideoLog getDBUploadVideoLog(long userId, int lessonId, long lessonStartTime);

    DBUploadVideoLog getCSProDBUploadVideoLog(long userId, long sourceId, int sourceType, long lessonStartTime);

    DBUploadVideoLog getDBUploadVideoLogById(long id);

    List<DBUploadVideoLog> getAllCSProUploadVideoLogs(long userId);

    List<DBUploadVideoLog> getListUploadLogs(long userId);

    /**
     * Removes whole entity objects. The next method deletes a single row by its long id, for
     * callers that only hold the key.
     */
    void batchDeleteUploadLogs(List<DBUploadVideoLog> list);

    void deleteDBUploadLogById(long id);

    void saveLiveClass(LiveClass liveClass, long userId);

    /**
     * Takes no user id, unlike the other saves in this interface.
     */
    void saveTeacherMessage(List<TutorStudentFeedback.FeedbackDetail> messages);

    /**
     * The only method that does not return its result directly; callers receive the stored
     * feedback details by subscribing to the returned Observable.
     */
    Observable<List<TutorStudentFeedback.FeedbackDetail>> getTeacherMessage();

    DBEBook saveEBook(DBEBook ebook, long userId);

    List<DBEBook> saveEBooks(List<DBEBook> ebooks, long userId);

    /**
     * Accepts server Phase beans and returns the stored DBTaskPhase rows. getTaskPhases takes the
     * same caid and classes pair and converts back to Phase.
     */
    List<DBTaskPhase> saveTaskPhases(List<Phase> phases, int caid, String classes);

    DBTaskPhase saveTaskPhase(Phase phase, int caid, String classes);

    List<Phase> getTaskPhases(int caid, String classes);

    void deleteTaskPhases(int caid, String classes);

    /**
     * Two ways to select a day's tasks for one caid/classes pair: an int day here, or a date
     * string in the next method.
     */
    List<DBDetailTask> getDateTask(int caid, String classes, int day);

    List<DBDetailTask> getDateTaskByDateString(int caid, String classes, String dateString);

    List<DBDetailTask> savePrivateSchoolTasks(List<PrivateSchoolTask> tasks, int caid, String classes);

    DBDetailTask savePrivateSchoolTask(PrivateSchoolTask task, int caid, String classes);

    /**
     * Check-point tasks are saved under a phaseId and unitId pair rather than the caid/classes
     * pair used by the other private-school task saves.
     */
    DBDetailTask saveCheckPointDetailTask(CheckPointTypeTaskDetail taskDetail, int phaseId, int unitId);

    PrivateSchoolTask getPrivateSchoolTaskByCheckPointTaskId(int taskId);

    List<PrivateSchoolTask> getPrivateSchoolTasks(int caid, String classes, int phaseId);

    PrivateSchoolTask getPrivateSchoolTask(int taskId);

    /**
     * Tasks can also be looked up by a long downloadId. removeTaskDownloadIdInfo takes the same
     * id.
     */
    List<PrivateSchoolTask> getPrivateSchoolTasksByDownloadId(long downloadId);

    void removeTaskDownloadIdInfo(long downloadId);

    DBWeiKe saveWeiKe(DBWeiKe weiKe);

    /**
     * Same shape as saveUserGoodsBean, with an extra int type argument.
     */
    DBUserGoods saveUserGoodsBeanWithType(DBUserGoods data, long userId, int type);

    DBUserGoods saveUserGoodsBean(DBUserGoods data, long userId);

    List<DBUserGoods> saveUserGoodsList(List<DBUserGoods> dbUserGoodses, long userId);

    DBUserGoodsCategory saveUserGoodsCategory(DBUserGoodsCategory category, long userId);

    List<DBUserGoodsCategory> saveUserGoodsCategoryList(List<DBUserGoodsCategory> userGoodsCategories, long userId);

    DBCourseRelation saveDBCourseRelation(DBCourseRelation dbCourseRelation ,long userId);

    DBLessonRelation saveDBLessonRelation(DBLessonRelation dbLessonRelation, long userId);

    List<DBLessonRelation> saveDBLessonRelationList(List<DBLessonRelation> dbLessonRelations, long userId);

    /**
     * Takes the lesson list together with course, category and goods ids, all int, plus the long
     * user id.
     */
    void updateAllCourseLessonInfo(List<DBLesson> origin, int courseId, int categoryId, int goodsId, long userId);

    List<DBCSWeiKeTask> saveDBCSWeiKeTaskByPartTask(List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> list, int partId, int chapterId, long userId);

    List<DBCSWeiKeTask> saveDBCSWeiKeTaskByCollectionList(List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> taskDetails, long userId);

    /**
     * Here the user id is a String, while every other method with a user id takes a long, so
     * callers must convert it before calling.
     */
    List<DBCSWeiKeTask> saveDBCSWeiKeTaskByDownloadTaskList(List<CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean> list, int partId, int chapterId, int weikeId, int phaseId, int categoryId, String userId);

    List<DBCSPhaseUnit> saveDBCSPhaseUnitList(List<DBCSPhaseUnit> dbCSPhaseUnits);

    DBCSPhaseUnit saveDBCSPhaseUnit(DBCSPhaseUnit dbCSPhaseUnit);

    /**
     * Overloaded with the single-entity form below. Java picks the overload from the argument's
     * static type, so passing a List returns a List.
     */
    List<DBCSCategoryPhase> saveDBCSCategoryPhase(List<DBCSCategoryPhase> dbCSCategoryPhases);

    DBCSCategoryPhase saveDBCSCategoryPhase(DBCSCategoryPhase dbCSCategoryPhase);

    DBCSWeiKeChapter saveDBCSWeiKeChapter(DBCSWeiKeChapter dbCSWeiKeChapter);

    List<DBCSWeiKeChapter> saveDBCSWeiKeChapterList(List<DBCSWeiKeChapter> dbCSWeiKeChapters);

    DBCSWeiKePart saveDBCSWeiKePart(DBCSWeiKePart dbCSWeiKePart);

    List<DBCSWeiKePart> saveDBCSWeiKePartList(List<DBCSWeiKePart> dbCSWeiKeParts);

    /**
     * Takes one long downloadId and returns every matching DBCSWeiKeTask as a list.
     */
    List<DBCSWeiKeTask> getDBCSWeiKeKnowledgeByDownloadIds(long downloadId);

    List<DBSynVideoLearnState> saveDBSynVideoLearnStateList(List<DBSynVideoLearnState> states, long userId);

    DBSynVideoLearnState saveDBSynVideoLearnState(DBSynVideoLearnState state, long userId);

    List<DBMaterialDetailInfo> saveDBMaterialDetailInfoList(List<DBMaterialDetailInfo> list, long userId);

    DBMaterialDetailInfo saveDBMaterialDetailInfo(DBMaterialDetailInfo info, long userId);

    void insertOrReplaceQuestionRecord(DBQuestionRecord record);

    /**
     * The same DBQuestionRecord type serves both as the stored value and as the query parameter
     * for the get and delete methods.
     */
    DBQuestionRecord getQuestionRecord(DBQuestionRecord param);

    void deleteQuestionRecord(DBQuestionRecord param);

    void saveCSProPlayRecord(DBCSProVideoPlayRecord dbRecord);

    /**
     * Mixes id widths: userId and knowledgeId are long, while liveVideoId is int.
     */
    DBCSProVideoPlayRecord getDBCSProVideoPlayRecord(long userId, int liveVideoId, long knowledgeId);
}
