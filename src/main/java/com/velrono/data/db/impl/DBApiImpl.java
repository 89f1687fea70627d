/*
 * Implements the local database API over DAOs that the DatabaseManager singleton hands out. It
 * turns server entities such as homework topics, live classes, phases, tasks and feedback into
 * database rows and back, and stores nested parts as Gson JSON strings. Most save methods follow
 * one pattern: look for an existing row by a natural key, copy a chosen set of fields onto it and
 * update, or else insert and write the new row id into the caller's object. Each list method loops
 * over its single-item save. The constructor must run first, because it initialises the
 * DatabaseManager that the DAO-backed methods reach through getInstance().
 */
package com.velrono.data.db.impl;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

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

/**
 * data 层本地数据API接口impl
 */
public class DBApiImpl implements IDBApi {

    /**
     * One shared Gson instance, created in the constructor. It serialises nested objects (HTML
     * elements, answers, task and phase data) into string columns and parses them back when rows
     * are read.
     */
    private Gson gson;

    /**
     * Initialises the DatabaseManager singleton with the given context before any DAO is fetched.
     * Every method below that calls getInstance() relies on this having run.
     */
    public DBApiImpl(Context context) {
        this.gson = new Gson();
        DatabaseManager.getInstance().init(context);
    }

    @Override
    public void insertOrReplaceHomework(Homework homework, long userId, long homeworkId) {
        // Start timestamp for the elapsed-time log written after the topic loop.
        long takeTime = System.currentTimeMillis();
        List<Homework.Topic> topicList = homework.topicList;
        // A homework with a null or empty topic list writes nothing and leaves the object
        // unchanged.
        if (topicList == null || topicList.size() == 0) {
            return;
        }
        // Each topic is either filled from an existing row or inserted as new. Existing rows are
        // never overwritten here, so a locally stored answer survives when the same homework is
        // loaded again.
        for (Homework.Topic topic : topicList) {
            List<DBHomework> homeworkList;
            // A positive homeworkId narrows the lookup to that lesson. Zero or a negative value
            // matches any row with this user and topic id, so the first such row is reused
            // whatever lesson it belongs to.
            if (homeworkId > 0) {
                homeworkList = DatabaseManager.getInstance().getHomeworkDao().queryBuilder()
                        .where(DBHomeworkDao.Properties.UserId.eq(userId),
                                DBHomeworkDao.Properties.Tid.eq(Long.valueOf(topic.id)),
                                DBHomeworkDao.Properties.LessonId.eq(homeworkId))
                        .list();
            } else {
                homeworkList = DatabaseManager.getInstance().getHomeworkDao().queryBuilder()
                        .where(DBHomeworkDao.Properties.UserId.eq(userId),
                                DBHomeworkDao.Properties.Tid.eq(Long.valueOf(topic.id)))
                        .list();
            }
            // Found: the stored row id and the JSON-decoded answer detail and user answer are
            // copied onto the in-memory topic, and the insert and option save are skipped for this
            // topic.
            if (homeworkList != null && !homeworkList.isEmpty()) {
                DBHomework dbHomework = homeworkList.get(0);
                topic.dbId = dbHomework.getId();
                topic.answerDetail = gson.fromJson(dbHomework.getAnswerDetailJson(), AnswerDetail.class);
                topic.userAnswer = gson.fromJson(dbHomework.getAnswerJson(), HomeworkAnswer.class);
                continue;
            }
            // The row id returned by insertOrReplace becomes topic.dbId. The answer update methods
            // later load the row by that key.
            topic.dbId = DatabaseManager.getInstance().getHomeworkDao()
                    .insertOrReplace(toDBHomework(topic, userId, homeworkId));
            // Options are written only for newly inserted topics. Each is converted into an array
            // slot, then all are saved in one transaction.
            if (topic.optionList != null && topic.optionList.size() > 0) {
                DBHomeworkOption[] dbHomeworkOptions = new DBHomeworkOption[topic.optionList.size()];
                for (int i = 0; i < topic.optionList.size(); i++) {
                    dbHomeworkOptions[i] = toDBHomeworkOption(topic.optionList.get(i));
                }
                DatabaseManager.getInstance().getHomeworkOptionDao().insertOrReplaceInTx(dbHomeworkOptions);
            }
        }
        // Logs the total milliseconds spent on the lookup and insert loop under the IDBApi tag.
        Log.i("IDBApi", "Take Time: " + (System.currentTimeMillis() - takeTime));
    }

    @Override
    public void updateHomeworkAnswer(long dbId, HomeworkAnswer answer) {
        // Loads by primary key, which is normally the topic.dbId set in insertOrReplaceHomework.
        // Only the answer JSON is replaced, then the whole row is written back.
        DBHomework homework = DatabaseManager.getInstance().getHomeworkDao().load(dbId);
        homework.setAnswerJson(gson.toJson(answer));
        DatabaseManager.getInstance().getHomeworkDao().insertOrReplace(homework);
    }

    @Override
    public void updateHomeworkAnswerDetail(long dbId, AnswerDetail answerDetail) {
        DBHomework homework = DatabaseManager.getInstance().getHomeworkDao().load(dbId);
        // Unlike the answer update above, a key with no row is ignored and nothing is written.
        if (homework != null) {
            homework.setAnswerDetailJson(gson.toJson(answerDetail));
            DatabaseManager.getInstance().getHomeworkDao().insertOrReplace(homework);
        }
    }

    @NonNull
    private DBHomework toDBHomework(@NonNull Homework.Topic topic, long userId, long homeworkId) {
        // A dbId of zero or below is passed as a null key, which leaves key assignment to the DAO.
        // A positive dbId is passed as the key, so insertOrReplace targets that row.
        Long dbId = topic.dbId > 0 ? Long.valueOf(topic.dbId) : null;
        // Content and analysis HTML elements, the user answer and the answer detail go into the
        // row as Gson JSON strings. The third constructor argument is always null here.
        return new DBHomework(dbId, userId, null, homeworkId,
                Long.valueOf(topic.qId), Long.valueOf(topic.id), topic.seq, topic.qtype,
                topic.content, gson.toJson(topic.contentHtmlElements),
                topic.answerOption, topic.analysisText, gson.toJson(topic.analysisHtmlElements),
                gson.toJson(topic.userAnswer), gson.toJson(topic.answerDetail));
    }

    @NonNull
    private DBHomeworkOption toDBHomeworkOption(@NonNull Homework.Option option) {
        // The option id is used as the key and the last constructor argument is null.
        return new DBHomeworkOption(Long.valueOf(option.id), option.tid, option.seq, option.content, null);
    }

    @Override
    public void updateHomeworkProgress(long lessonId, long userId, int progress) {
        // Progress is saved only when a lesson row exists for this lesson and user. Otherwise the
        // call has no effect.
        DBLesson lesson = getDBLessonByLessonId(lessonId, userId);
        if (lesson != null) {
            lesson.setHomeworkProgress(progress);
            DatabaseManager.getInstance().getLessonDao().insertOrReplace(lesson);
        }
    }

    @Override
    public int getHomeworkProgress(long lessonId, long userId) {
        // Same lesson and user lookup as getDBLessonByLessonId. Returns the first row's homework
        // progress, or 0 when no row matches.
        List<DBLesson> dbLessons = DatabaseManager.getInstance().getLessonDao().queryBuilder()
                .where(DBLessonDao.Properties.Lesson_id.eq(lessonId),
                        DBLessonDao.Properties.UserId.eq(userId)
                ).list();
        if (dbLessons != null && dbLessons.size() > 0) {
            return dbLessons.get(0).getHomeworkProgress();
        } else {
            return 0;
        }
    }


    @Override
    public DBLesson getDBLessonByLessonId(long lessonId, long userId) {
        // Lookup by lesson id plus user id. If several rows match, the first one the query returns
        // is used.
        List<DBLesson> list = DatabaseManager.getInstance().getLessonDao().queryBuilder()
                .where(DBLessonDao.Properties.Lesson_id.eq(lessonId),
                        DBLessonDao.Properties.UserId.eq(userId))
                .list();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * 批量保存课节
     */
    @Override
    public List<DBLesson> saveLessons(List<DBLesson> lessons, int course_id, long userId, int product_type) {
        // A null input returns null, while an empty list returns an empty list.
        if (lessons == null)
            return null;

        // Each lesson is stamped with the course id and product type before it is saved. On the
        // update path saveLesson copies the type onto the stored row but not the course id, so the
        // course id only reaches the database when a lesson is inserted.
        List<DBLesson> dbLessons = new ArrayList<>(lessons.size());
        for (DBLesson lesson : lessons) {
            lesson.setCourse_id(course_id);
            lesson.setLessonType(product_type);
            // saveLesson returns the same object with its row id set, so the result holds the
            // caller's lessons in input order.
            lesson = saveLesson(lesson, userId);
            dbLessons.add(lesson);
        }

        return dbLessons;
    }

    @Override
    public DBLesson saveLesson(DBLesson lesson, long userId) {
        DBLessonDao dao = DatabaseManager.getInstance().getLessonDao();
        // An existing lesson is matched by lesson id and user id. The result of list() is used
        // without a null check.
        List<DBLesson> localLessons = dao.queryBuilder()
                .where(DBLessonDao.Properties.Lesson_id.eq(lesson.getLesson_id())
                        , DBLessonDao.Properties.UserId.eq(userId)).list();

        // 存在本地数据库
        if (localLessons.size() > 0) {
            // The update path copies a fixed set of fields onto the stored row, using the getSafe
            // variants where they exist, and resets study progress to -1. Fields not listed, such
            // as homework progress and user id, keep their stored values.
            DBLesson localLesson = localLessons.get(0);
            localLesson.setTitle(lesson.getTitle());
            localLesson.setStatus(lesson.getStatus());
            localLesson.setLessonType(lesson.getSafeLessonType());
            localLesson.setOrder(lesson.getSafeOrder());
            localLesson.setPublish_date(lesson.getSafePublish_date());
            localLesson.setIs_prestudy(lesson.getSafeIsPreStudy());
            localLesson.setStudy_progress(-1);
            localLesson.setCan_download(lesson.getSafeCanDownload());
            localLesson.setPak_url(lesson.getPak_url());
            localLesson.setHasDoHomework(lesson.getSafeHasDoHomework());
            dao.update(localLesson);
            // The caller's object receives the stored row id but is not written itself. Its other
            // fields can therefore differ from the stored row.
            lesson.setId(localLesson.getId());
            return lesson;
        }

        // Only new rows are stamped with the user id here. Before the insert, the lesson carries
        // whatever course id and type the caller set.
        lesson.setUserId(userId);
        long id = dao.insert(lesson);
        lesson.setId(id);
        return lesson;
    }

    @Override
    public DBUploadVideoLog saveDBUploadVideoLog(DBUploadVideoLog uploadLog) {
        DBUploadVideoLogDao dao = DatabaseManager.getInstance().getUploadVideoLogDao();

        // getSafeId returning 0 marks a new log, which is inserted at once without a lookup.
        if (uploadLog.getSafeId() == 0) {
            long id = dao.insert(uploadLog);
            uploadLog.setId(id);
            return uploadLog;
        }
        // A non-zero id is looked up. If found, only lesson id, user id and upload JSON are copied
        // onto the stored row. If not found, the object is inserted and the returned row id is
        // written back.
        List<DBUploadVideoLog> logs = dao.queryBuilder()
                .where(DBUploadVideoLogDao.Properties.Id.eq(uploadLog.getSafeId()))
                .list();
        if (logs.size() > 0) {
            DBUploadVideoLog item = logs.get(0);
            item.setUpLessonId(uploadLog.getUpLessonId());
            item.setUpUserId(uploadLog.getUpUserId());
            item.setUpLoadJson(uploadLog.getUpLoadJson());
            dao.update(item);
            // On the update path the stored row is returned, not the argument.
            return item;
        }

        long id = dao.insert(uploadLog);
        uploadLog.setId(id);
        return uploadLog;
    }

    @Override
    public DBUploadVideoLog saveCSProDBUploadVideoLog(DBUploadVideoLog uploadLog) {
        // Same flow as saveDBUploadVideoLog, except that the update path also copies source id and
        // source type.
        DBUploadVideoLogDao dao = DatabaseManager.getInstance().getUploadVideoLogDao();

        if (uploadLog.getSafeId() == 0) {
            long id = dao.insert(uploadLog);
            uploadLog.setId(id);
            return uploadLog;
        }

        List<DBUploadVideoLog> logs = dao.queryBuilder()
                .where(DBUploadVideoLogDao.Properties.Id.eq(uploadLog.getSafeId()))
                .list();
        if (logs.size() > 0) {
            DBUploadVideoLog item = logs.get(0);
            item.setUpLessonId(uploadLog.getUpLessonId());
            item.setUpUserId(uploadLog.getUpUserId());
            item.setUpLoadJson(uploadLog.getUpLoadJson());
            item.setSourceId(uploadLog.getSourceId());
            item.setSourceType(uploadLog.getSourceType());
            dao.update(item);
            return item;
        }

        long id = dao.insert(uploadLog);
        uploadLog.setId(id);
        return uploadLog;
    }

    @Override
    public DBUploadVideoLog getDBUploadVideoLog(long userId, int lessonId, long lessonStartTime) {
        // Finds a log for this user and lesson whose start time is at or after lessonStartTime.
        // The first of possibly several matches is returned, or null when none exists.
        List<DBUploadVideoLog> logs = DatabaseManager.getInstance().getUploadVideoLogDao().queryBuilder()
                .where(DBUploadVideoLogDao.Properties.UpStartTime.ge(lessonStartTime),
                        DBUploadVideoLogDao.Properties.UpLessonId.eq(lessonId),
                        DBUploadVideoLogDao.Properties.UpUserId.eq(userId))
                .list();
        if (logs.size() > 0) {
            return logs.get(0);
        } else {
            return null;
        }
    }

    @Override
    public DBUploadVideoLog getCSProDBUploadVideoLog(long userId, long sourceId, int sourceType, long lessonStartTime) {
        // Same as getDBUploadVideoLog, but keyed by source id and source type instead of lesson
        // id.
        List<DBUploadVideoLog> logs = DatabaseManager.getInstance().getUploadVideoLogDao().queryBuilder()
                .where(DBUploadVideoLogDao.Properties.UpStartTime.ge(lessonStartTime),
                        DBUploadVideoLogDao.Properties.SourceId.eq(sourceId),
                        DBUploadVideoLogDao.Properties.SourceType.eq(sourceType),
                        DBUploadVideoLogDao.Properties.UpUserId.eq(userId))
                .list();
        if (logs.size() > 0) {
            return logs.get(0);
        } else {
            return null;
        }
    }

    @Override
    public DBUploadVideoLog getDBUploadVideoLogById(long id) {
        // Primary-key lookup through the query builder. Returns null when the id is absent.
        List<DBUploadVideoLog> logs = DatabaseManager.getInstance().getUploadVideoLogDao().queryBuilder()
                .where(DBUploadVideoLogDao.Properties.Id.eq(id))
                .list();
        if (logs.size() > 0) {
            return logs.get(0);
        } else {
            return null;
        }
    }

    @Override
    public List<DBUploadVideoLog> getAllCSProUploadVideoLogs(long userId) {
        // Returns only this user's logs whose source type equals 2.
        return DatabaseManager.getInstance().getUploadVideoLogDao().queryBuilder().where(DBUploadVideoLogDao.Properties.SourceType.eq(2),
                DBUploadVideoLogDao.Properties.UpUserId.eq(userId)).list();
    }

    @Override
    public List<DBUploadVideoLog> getListUploadLogs(long userId) {
        // Returns all logs for the user, whatever their source type.
        return DatabaseManager.getInstance().getUploadVideoLogDao()
                .queryBuilder().where(DBUploadVideoLogDao.Properties.UpUserId.eq(userId)).list();
    }

    @Override
    public void batchDeleteUploadLogs(List<DBUploadVideoLog> list) {
        DBUploadVideoLogDao dao = DatabaseManager.getInstance().getUploadVideoLogDao();
        // Null or empty lists skip the transactional delete.
        if (list != null && list.size() > 0) {
            dao.deleteInTx(list);
        }
    }

    @Override
    public void deleteDBUploadLogById(long id) {
        DBUploadVideoLogDao dao = DatabaseManager.getInstance().getUploadVideoLogDao();
        // Ids of zero or below are ignored, so no delete is issued for them.
        if (id > 0) {
            dao.deleteByKey(id);
        }
    }

    @Override
    public void saveLiveClass(LiveClass liveClass, long userId) {

        DBLiveClassDao dao = DatabaseManager.getInstance().getLiveClassDao();
        // Live classes are matched by class id and user id.
        List<DBLiveClass> localClass = dao.queryBuilder()
                .where(DBLiveClassDao.Properties.Cls_id.eq(liveClass.cls_id)
                        , DBLiveClassDao.Properties.UserId.eq(userId)).list();
        if (localClass.size() > 0) {
            // The update path refreshes only the start and end time (taken from the goods times),
            // video, topid and sid. Other stored fields stay as they are.
            DBLiveClass find = localClass.get(0);
            find.setStart_time(liveClass.goods_start_time);
            find.setEnd_time(liveClass.goods_end_time);
            find.setVideo(liveClass.video);
            find.setTopid(liveClass.topid);
            find.setSid(liveClass.sid);
            dao.update(find);
            // Both branches write the row id into liveClass.dbId for the caller.
            liveClass.dbId = find.getId();
        } else {
            // A new row comes from the class's own conversion method, and the user id is attached
            // before the insert.
            DBLiveClass dbClass = liveClass.toDBLiveClass();
            dbClass.setUserId(userId);
            long id = dao.insert(dbClass);
            liveClass.dbId = id;
        }
    }

    @Override
    public void saveTeacherMessage(List<TutorStudentFeedback.FeedbackDetail> messages) {
        DBTeacherMessageDao dao = DatabaseManager.getInstance().getTeacherMessageDao();
        // The array is sized from the list, so messages must not be null. Every message is
        // appended in one insertInTx transaction. No lookup is made, so feedback saved twice is
        // stored twice.
        DBTeacherMessage[] dbTeacherMessages = new DBTeacherMessage[messages.size()];
        for (int i = 0; i < messages.size(); i++) {
            dbTeacherMessages[i] = new DBTeacherMessage();
            dbTeacherMessages[i].setUid(messages.get(i).uid);
            dbTeacherMessages[i].setMessage(messages.get(i).remark);
            dbTeacherMessages[i].setCreateDate(messages.get(i).createDate);
            dbTeacherMessages[i].setUpdateDate(messages.get(i).updateDate);
            dbTeacherMessages[i].setFeedbackDate(messages.get(i).feedbackDate);
        }
        dao.insertInTx(dbTeacherMessages);
    }

    @Override
    public Observable<List<TutorStudentFeedback.FeedbackDetail>> getTeacherMessage() {
        // The read is deferred: the table is queried only when a subscriber subscribes, on
        // whichever scheduler that subscription runs.
        return Observable.create(new Observable.OnSubscribe<List<TutorStudentFeedback.FeedbackDetail>>() {
            @Override
            public void call(Subscriber<? super List<TutorStudentFeedback.FeedbackDetail>> subscriber) {
                loadMessages(subscriber);
            }

            public void loadMessages(Subscriber<? super List<TutorStudentFeedback.FeedbackDetail>> subscriber) {
                // Any exception while loading or mapping is passed to onError instead of
                // propagating.
                try {
                    // Loads every stored message, with no user filter, and maps each one back into
                    // a FeedbackDetail.
                    List<DBTeacherMessage> dbTeacherMessages = DatabaseManager.getInstance().getTeacherMessageDao().loadAll();
                    List<TutorStudentFeedback.FeedbackDetail> nativeMessage = new ArrayList<>(dbTeacherMessages.size());
                    for (DBTeacherMessage item : dbTeacherMessages) {
                        TutorStudentFeedback.FeedbackDetail feedbackDetail = new TutorStudentFeedback.FeedbackDetail();
                        feedbackDetail.uid = item.getUid();
                        feedbackDetail.remark = item.getMessage();
                        feedbackDetail.createDate = item.getCreateDate();
                        feedbackDetail.updateDate = item.getUpdateDate();
                        feedbackDetail.feedbackDate = item.getFeedbackDate();
                        // Messages read from the database are always marked as not new.
                        feedbackDetail.isNew = false;
                        nativeMessage.add(feedbackDetail);
                    }
                    // Emits exactly one list, then completes. An empty table yields an empty list.
                    subscriber.onNext(nativeMessage);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public DBEBook saveEBook(DBEBook ebook, long userId) {

        DBEBookDao dao = DatabaseManager.getInstance().getEBookDao();
        // An e-book row is matched on book id, product id and user id together.
        List<DBEBook> list = dao.queryBuilder()
                .where(DBEBookDao.Properties.BookId.eq(ebook.getBookId())
                        , DBEBookDao.Properties.ProductId.eq(ebook.getProductId())
                        , DBEBookDao.Properties.UserId.eq(userId)).list();
        // 存在本地数据库
        if (list.size() > 0) {
            // The update path overwrites the descriptive, URL and time fields. The stored download
            // id is not touched.
            DBEBook localEBook = list.get(0);

            localEBook.setIsTry(ebook.getIsTry());
            localEBook.setSort(ebook.getSort());
            localEBook.setSchId(ebook.getSchId());
            localEBook.setBookName(ebook.getBookName());
            localEBook.setProductId(ebook.getProductId());
            localEBook.setProductName(ebook.getProductName());
            localEBook.setBookConverUrl(ebook.getBookConverUrl());
            localEBook.setBookPublishTime(ebook.getBookPublishTime());
            localEBook.setBookResourceUrl(ebook.getBookResourceUrl());
            localEBook.setStartTime(ebook.getStartTime());
            localEBook.setEndTime(ebook.getEndTime());
            dao.update(localEBook);
            /// 需要将查询的id附给ebook
            ebook.setId(localEBook.getId());
            // The stored download id is copied back into the caller's object, so it reflects a
            // download already linked to the existing row.
            ebook.setDownloadId(localEBook.getDownloadId());
        } else {
            // 不存在则插入新数据
            long id = dao.insert(ebook);
            // The insert path does not set the user id, so the new row keeps whatever user id the
            // ebook already carries.
            ebook.setId(id);
        }
        return ebook;
    }

    @Override
    public List<DBEBook> saveEBooks(List<DBEBook> ebooks, long userId) {
        // A null list returns null. Otherwise each book is saved and receives its row id in place.
        if (ebooks == null)
            return null;

        for (DBEBook ebook : ebooks) {
            saveEBook(ebook, userId);
        }

        return ebooks;
    }

    @Override
    public List<DBTaskPhase> saveTaskPhases(List<Phase> phases, int caid, String classes) {
        // The phases list must not be null, since its size is read first. Rows are returned in
        // input order.
        List<DBTaskPhase> dbTaskPhases = new ArrayList<>(phases.size());
        for (int i = 0; i < phases.size(); i++) {
            dbTaskPhases.add(saveTaskPhase(phases.get(i), caid, classes));
        }
        return dbTaskPhases;
    }

    @Override
    public DBTaskPhase saveTaskPhase(Phase phase, int caid, String classes) {
        DBTaskPhaseDao dao = DatabaseManager.getInstance().getTaskPhaseDao();
        // Match key is caid, classes and category id.
        List<DBTaskPhase> list = dao.queryBuilder()
                .where(DBTaskPhaseDao.Properties.TpCaid.eq(caid),
                        DBTaskPhaseDao.Properties.TpClasses.eq(classes),
                        DBTaskPhaseDao.Properties.TpCategoryId.eq(phase.categoryId))
                .list();
        DBTaskPhase dbTaskPhase;
        // The found row, with its id, is reused, or a new row is started. Both paths then set
        // every field below and go through insertOrReplace.
        if (list != null && list.size() > 0) {
            dbTaskPhase = list.get(0);
        } else {
            dbTaskPhase = new DBTaskPhase();
        }
        dbTaskPhase.setTpCaid(caid);
        dbTaskPhase.setTpClasses(classes);
        dbTaskPhase.setTpCategoryId(phase.categoryId);
        dbTaskPhase.setTpCategoryName(phase.categoryName);
        // The tutor phase list is stored as a JSON string. getTaskPhases decodes it back.
        dbTaskPhase.setTpJson(gson.toJson(phase.mTutorPhases));
        dbTaskPhase.setTpTotalCount(phase.allCount);
        dbTaskPhase.setTpCompleteCount(phase.completeCount);

        dao.insertOrReplace(dbTaskPhase);
        return dbTaskPhase;
    }

    @Override
    public List<Phase> getTaskPhases(int caid, String classes) {
        DBTaskPhaseDao dao = DatabaseManager.getInstance().getTaskPhaseDao();
        // Reads every phase row for this caid and classes before sorting.
        List<DBTaskPhase> dbTaskPhases = dao.queryBuilder()
                .where(DBTaskPhaseDao.Properties.TpCaid.eq(caid),
                        DBTaskPhaseDao.Properties.TpClasses.eq(classes))
                .list();

        //按照PhaseId升序
        Collections.sort(dbTaskPhases, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByPhaseId((DBTaskPhase) o1, (DBTaskPhase) o2);
            }

            public int compareByPhaseId(DBTaskPhase phase1, DBTaskPhase phase2) {
                long id1 = phase1.getTpPhaseId();
                long id2 = phase2.getTpPhaseId();
                // Ascending order by phase id, using the long difference narrowed to int. For
                // example, ids 7 and 3 give 4, so 3 sorts first.
                return ((int) (id1 - id2));
            }
        });

        // 转换成Phase
        List<Phase> phases = new ArrayList<>();
        // Each row is rebuilt into a Phase from its columns. The tutor phase JSON is then decoded.
        for (int i = 0; i < dbTaskPhases.size(); i++) {
            DBTaskPhase dbTaskPhase = dbTaskPhases.get(i);
            Phase phase = new Phase();
            phase.categoryId = dbTaskPhase.getTpCategoryId();
            phase.categoryName = dbTaskPhase.getTpCategoryName();
            phase.allCount = dbTaskPhase.getTpTotalCount();
            phase.completeCount = dbTaskPhase.getTpCompleteCount();

            // An anonymous TypeToken subclass captures the generic type
            // ArrayList<Phase.TutorPhase>, so Gson builds a typed list instead of raw maps.
            TypeToken<ArrayList<Phase.TutorPhase>> typeToken = new TypeToken<ArrayList<Phase.TutorPhase>>() {
            };
            phase.mTutorPhases = gson.fromJson(dbTaskPhase.getTpJson(), typeToken.getType());
            phases.add(phase);
        }
        return phases;
    }

    @Override
    public void deleteTaskPhases(int caid, String classes) {
        DBTaskPhaseDao dao = DatabaseManager.getInstance().getTaskPhaseDao();
        // Every phase row for this caid and classes is deleted in one transaction. No rows means
        // an empty delete.
        List<DBTaskPhase> dbTaskPhases = dao.queryBuilder()
                .where(DBTaskPhaseDao.Properties.TpCaid.eq(caid),
                        DBTaskPhaseDao.Properties.TpClasses.eq(classes))
                .list();
        dao.deleteInTx(dbTaskPhases);
    }

    @Override
    public List<DBDetailTask> getDateTask(int caid, String classes, int day) {
        // Selects tasks whose end time lies between the day start and end that DateRangeUtils
        // gives for the day value. SQL BETWEEN includes both bounds.
        return DatabaseManager.getInstance().getDetailTaskDao().queryBuilder()
                .where(DBDetailTaskDao.Properties.DCaid.eq(caid),
                        DBDetailTaskDao.Properties.DClasses.eq(classes),
                        DBDetailTaskDao.Properties.DEndTime.between(DateRangeUtils.getDayStartTime(day), DateRangeUtils.getDayEndTime(day))
                ).list();
    }

    @Override
    public List<DBDetailTask> getDateTaskByDateString(int caid, String classes, String dateString) {
        // Same filter, but the day bounds come from DateRangeUtils parsing a date string.
        return DatabaseManager.getInstance().getDetailTaskDao().queryBuilder()
                .where(DBDetailTaskDao.Properties.DCaid.eq(caid),
                        DBDetailTaskDao.Properties.DClasses.eq(classes),
                        DBDetailTaskDao.Properties.DEndTime.between(DateRangeUtils.getDateStartTime(dateString), DateRangeUtils.getDateEndTime(dateString))
                ).list();
    }

    @Override
    public List<DBDetailTask> savePrivateSchoolTasks(List<PrivateSchoolTask> tasks, int caid, String classes) {
        // Each task is saved individually, and the rows are returned in input order. A null list
        // is not accepted.
        List<DBDetailTask> fakeTask = new ArrayList<>(tasks.size());
        for (int i = 0; i < tasks.size(); i++) {
            fakeTask.add(savePrivateSchoolTask(tasks.get(i), caid, classes));
        }
        return fakeTask;
    }

    @Override
    public DBDetailTask savePrivateSchoolTask(PrivateSchoolTask task, int caid, String classes) {
        DBDetailTaskDao dao = DatabaseManager.getInstance().getDetailTaskDao();
        // Rows are matched by task id only, not by caid or classes. Saving the same task id under
        // another caid rewrites the same row with the new caid and classes.
        List<DBDetailTask> list = dao.queryBuilder()
                .where(DBDetailTaskDao.Properties.DTaskId.eq(task.id))
                .list();
        DBDetailTask dbDetailTask;
        if (list != null && list.size() > 0) {
            dbDetailTask = list.get(0);
        } else {
            dbDetailTask = new DBDetailTask();
            // The task id is set only on new rows, because found rows already carry it.
            dbDetailTask.setDTaskId((long) task.id);
        }

        dbDetailTask.setDCaid(caid);
        dbDetailTask.setDClasses(classes);
        dbDetailTask.setDCategoryId(task.categoryId);
        dbDetailTask.setDStartTime(task.startTime);
        dbDetailTask.setDEndTime(task.endTime);
        dbDetailTask.setDPhaseId(task.phaseId);
        // The whole task, nested detail included, is stored as JSON. toPrivateSchoolTaskWithJson
        // later parses it and overlays the column values.
        dbDetailTask.setDTaskJson(gson.toJson(task));
        dbDetailTask.setDFinishState(task.status);

        dao.insertOrReplace(dbDetailTask);

        List<PrivateSchoolTask.KnowledgeDto> knowledgeDtos = task.mKnowledgeDtos;
        // Each knowledge entry becomes a DBWeiKe tied to this task id. saveWeiKe looks up by that
        // task id alone, so the first entry inserts and each later entry updates that same row.
        // The row ends up holding the last entry's JSON and state.
        if (knowledgeDtos != null && knowledgeDtos.size() > 0) {
            for (PrivateSchoolTask.KnowledgeDto dto : knowledgeDtos) {
                DBWeiKe dbWeiKe = new DBWeiKe();
                dbWeiKe.setFkDTaskId(task.id);
                dbWeiKe.setWkJson(gson.toJson(dto));
                dbWeiKe.setWkFinishState(dto.result);
                saveWeiKe(dbWeiKe);
            }
        }
        // The saved row is attached back to the caller's task.
        task.dbDetailTask = dbDetailTask;
        return dbDetailTask;
    }

    @Override
    public DBDetailTask saveCheckPointDetailTask(CheckPointTypeTaskDetail taskDetail, int phaseId, int unitId) {
        DBDetailTaskDao dao = DatabaseManager.getInstance().getDetailTaskDao();
        // Same task-id-only lookup as savePrivateSchoolTask.
        List<DBDetailTask> list = dao.queryBuilder()
                .where(DBDetailTaskDao.Properties.DTaskId.eq(taskDetail.task_id))
                .list();
        DBDetailTask dbDetailTask;
        if (list != null && list.size() > 0) {
            dbDetailTask = list.get(0);
        } else {
            dbDetailTask = new DBDetailTask();
            dbDetailTask.setDTaskId((long) taskDetail.task_id);
        }
        dbDetailTask.setDClasses(taskDetail.classes);
        dbDetailTask.setDStartTime(taskDetail.start_time);
        dbDetailTask.setDEndTime(taskDetail.end_time);
        dbDetailTask.setDFinishState(taskDetail.status);
        dbDetailTask.setDPhaseId(phaseId);
        dbDetailTask.setDUnitId(unitId);
        dbDetailTask.setDCaid(taskDetail.second_category);
        dbDetailTask.setDCategoryId(taskDetail.category_id);

        // A PrivateSchoolTask is built from the checkpoint detail, so the JSON column has the same
        // shape as rows written by savePrivateSchoolTask and can be read by
        // toPrivateSchoolTaskWithJson.
        PrivateSchoolTask task = new PrivateSchoolTask();
        task.phaseId = phaseId;
        task.secondCategory = taskDetail.second_category;
        task.categoryId = taskDetail.category_id;
        task.classes = taskDetail.classes;
        task.status = taskDetail.status;
        task.startTime = taskDetail.start_time;
        task.endTime = taskDetail.end_time;
        task.title = taskDetail.title;
        task.type = taskDetail.type;

        PrivateSchoolTask.TaskDetail detail = new PrivateSchoolTask.TaskDetail();
        detail.id = taskDetail.task_id;
        // Reads taskDetail.course fields directly, so the course must be present.
        detail.pak_url = taskDetail.course.pak_url;
        detail.classesId = taskDetail.course.classes_id;
        detail.lessonId = taskDetail.course.lesson_id;
        detail.type = taskDetail.type;
        task.mTaskDetail = detail;
        dbDetailTask.setDTaskJson(gson.toJson(task));

        dao.insertOrReplace(dbDetailTask);
        return dbDetailTask;
    }

    @Override
    public PrivateSchoolTask getPrivateSchoolTaskByCheckPointTaskId(int taskId) {
        // Builds the task from column values only, without parsing the JSON. Returns null when no
        // row has this task id.
        List<DBDetailTask> detailTasks = DatabaseManager.getInstance().getDetailTaskDao().queryBuilder()
                .where(DBDetailTaskDao.Properties.DTaskId.eq(taskId)).list();
        if (detailTasks != null && detailTasks.size() > 0) {
            return toPrivateSchoolTask(detailTasks.get(0));
        }
        return null;
    }

    /**
     * Column-only conversion: fields that live only in the JSON, such as title and detail, stay at
     * their defaults.
     */
    private PrivateSchoolTask toPrivateSchoolTask(DBDetailTask dbDetailTask) {
        PrivateSchoolTask task = new PrivateSchoolTask();
        task.id = dbDetailTask.getDTaskId().intValue();
        task.classes = dbDetailTask.getDClasses();
        task.startTime = dbDetailTask.getDStartTime();
        task.endTime = dbDetailTask.getDEndTime();
        task.status = dbDetailTask.getDFinishState();
        task.dbDetailTask = dbDetailTask;
        return task;
    }

    @Override
    public List<PrivateSchoolTask> getPrivateSchoolTasks(int caid, String classes, int phaseId) {
        // Filters by phase id alone. The caid and classes arguments are not part of the query.
        List<DBDetailTask> detailTasks = DatabaseManager.getInstance().getDetailTaskDao().queryBuilder()
                .where(DBDetailTaskDao.Properties.DPhaseId.eq(phaseId))
                .list();
        //按TaskId升序
        Collections.sort(detailTasks, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTaskId((DBDetailTask) o1, (DBDetailTask) o2);
            }

            public int compareByTaskId(DBDetailTask task1, DBDetailTask task2) {
                long id1 = task1.getDTaskId();
                long id2 = task2.getDTaskId();
                // Ascending order by task id, using the long difference narrowed to int.
                return ((int) (id1 - id2));
            }
        });
        // 转换成PrivateSchoolTask
        List<PrivateSchoolTask> tasks = new ArrayList<>();
        // A row whose JSON parses to null adds a null entry to the result.
        for (int i = 0; i < detailTasks.size(); i++) {
            DBDetailTask dbDetailTask = detailTasks.get(i);
            tasks.add(toPrivateSchoolTaskWithJson(dbDetailTask));
        }
        return tasks;
    }

    @Override
    public PrivateSchoolTask getPrivateSchoolTask(int taskId) {
        DBDetailTaskDao dao = DatabaseManager.getInstance().getDetailTaskDao();
        List<DBDetailTask> detailTasks = dao.queryBuilder()
                .where(DBDetailTaskDao.Properties.DTaskId.eq(taskId))
                .list();
        if (detailTasks != null && detailTasks.size() > 0) {
            return toPrivateSchoolTaskWithJson(detailTasks.get(0));
        } else {
            return null;
        }
    }

    @Override
    public List<PrivateSchoolTask> getPrivateSchoolTasksByDownloadId(long downloadId) {
        // Returns the tasks linked to one download id, ordered by task id as in
        // getPrivateSchoolTasks.
        List<DBDetailTask> detailTasks = DatabaseManager.getInstance().getDetailTaskDao().queryBuilder()
                .where(DBDetailTaskDao.Properties.FkDownloadId.eq(downloadId))
                .list();
        // 按TaskId升序
        Collections.sort(detailTasks, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTaskId((DBDetailTask) o1, (DBDetailTask) o2);
            }

            public int compareByTaskId(DBDetailTask task1, DBDetailTask task2) {
                long id1 = task1.getDTaskId();
                long id2 = task2.getDTaskId();
                return ((int) (id1 - id2));
            }
        });

        // 转换成PrivateSchoolTask
        List<PrivateSchoolTask> tasks = new ArrayList<>();
        for (int i = 0; i < detailTasks.size(); i++) {
            DBDetailTask dbDetailTask = detailTasks.get(i);
            tasks.add(toPrivateSchoolTaskWithJson(dbDetailTask));
        }
        return tasks;
    }

    private PrivateSchoolTask toPrivateSchoolTaskWithJson(DBDetailTask dbDetailTask) {
        // Starts from the stored JSON and then overlays the column values, so the columns override
        // the JSON for category, id, classes, times and status. JSON that parses to null makes the
        // method return null.
        PrivateSchoolTask task = gson.fromJson(dbDetailTask.getDTaskJson(), PrivateSchoolTask.class);
        if (task == null) return null;
        task.categoryId = dbDetailTask.getSafeDCategoryId();
        // intValue narrows the stored long task id to int.
        task.id = dbDetailTask.getDTaskId().intValue();
        task.classes = dbDetailTask.getDClasses();
        task.startTime = dbDetailTask.getDStartTime();
        task.endTime = dbDetailTask.getDEndTime();
        task.status = dbDetailTask.getDFinishState();
        task.dbDetailTask = dbDetailTask;
        return task;
    }

    @Override
    public void removeTaskDownloadIdInfo(long downloadId) {
        // Clears the download link on each task tied to this download id. Each row is updated
        // separately, not in one transaction.
        List<DBDetailTask> detailTasks = DatabaseManager.getInstance().getDetailTaskDao().queryBuilder()
                .where(DBDetailTaskDao.Properties.FkDownloadId.eq(downloadId))
                .list();
        for (DBDetailTask tasks : detailTasks) {
            tasks.setFkDownloadId(null);
            updateDetailTask(tasks);
        }
    }

    private void updateDetailTask(DBDetailTask task) {
        DBDetailTaskDao dao = DatabaseManager.getInstance().getDetailTaskDao();
        dao.update(task);
    }

    @Override
    public DBWeiKe saveWeiKe(DBWeiKe weiKe) {
        DBWeiKeDao dao = DatabaseManager.getInstance().getWeiKeDao();
        // Looks up the existing row by the detail-task foreign key only.
        List<DBWeiKe> list = dao.queryBuilder()
                .where(DBWeiKeDao.Properties.FkDTaskId.eq(weiKe.getFkDTaskId()))
                .list();
        if (list.size() > 0) {
            DBWeiKe localWeikKe = list.get(0);
            localWeikKe.setWkFinishState(weiKe.getWkFinishState());
            localWeikKe.setWkJson(weiKe.getWkJson());
            // The download id is copied only when the incoming one is positive. A save without a
            // download id therefore keeps the stored link.
            if (weiKe.getSafeFkDonwloadId() > 0) {
                localWeikKe.setFkDownloadId(weiKe.getFkDownloadId());
            }
            dao.update(localWeikKe);
            return localWeikKe;
        }

        // No row for this task id: the object is inserted and receives the new row id.
        long wkId = dao.insert(weiKe);
        weiKe.setId(wkId);
        return weiKe;
    }

    @Override
    public DBUserGoods saveUserGoodsBeanWithType(DBUserGoods data, long userId, int type) {
        DBUserGoodsDao dao = DatabaseManager.getInstance().getUserGoodsDao();
        // Match on goods id and the userId argument.
        List<DBUserGoods> list = dao.queryBuilder()
                .where(DBUserGoodsDao.Properties.GoodsId.eq(data.getGoodsId())
                        , DBUserGoodsDao.Properties.UserId.eq(userId)).list();
        // 存在本地数据库
        if (list.size() > 0) {
            DBUserGoods localUserGoods = list.get(0);
            localUserGoods.setFirstCategory(data.getFirstCategory());
            localUserGoods.setSecondCategory(data.getSecondCategory());
            localUserGoods.setBuyType(data.getBuyType());
            localUserGoods.setStartTime(data.getStartTime());
            localUserGoods.setEndTime(data.getEndTime());
            localUserGoods.setStatus(data.getStatus());
            localUserGoods.setResource(data.getResource());
            localUserGoods.setCreateTime(data.getCreateTime());
            localUserGoods.setGoodsName(data.getGoodsName());
            localUserGoods.setSignStatus(data.getSignStatus());
            localUserGoods.setLearningTime(data.getLearningTime());

            localUserGoods.setGoodsGroupId(data.getGoodsGroupId());
            localUserGoods.setSortOrder(data.getSortOrder());
            // The resource type comes from the type argument, not from data.
            localUserGoods.setGoodsResourceType(type);
            localUserGoods.setVideoProgress(data.getVideoProgress());
            localUserGoods.setLiveProgress(data.getLiveProgress());
            localUserGoods.setHomeworkProgress(data.getHomeworkProgress());
            localUserGoods.setPaperProgress(data.getPaperProgress());
            localUserGoods.setAgreementName(data.getAgreementName());

            // The caller's object then receives the stored row id. Its other fields are not
            // reloaded from the row.
            dao.update(localUserGoods);
            /// 需要将查询的id附给data
            data.setId(localUserGoods.getId());
        } else {
            // 不存在则插入新数据
            long id = dao.insert(data);
            data.setId(id);
        }
        return data;
    }

    /**
     * 保存单个用户商品
     * */
    @Override
    public DBUserGoods saveUserGoodsBean(DBUserGoods data, long userId) {
        DBUserGoodsDao dao = DatabaseManager.getInstance().getUserGoodsDao();
        // Unlike saveUserGoodsBeanWithType, the lookup uses data's own user id and goods type. The
        // userId argument is not read.
        List<DBUserGoods> list = dao.queryBuilder()
                .where(DBUserGoodsDao.Properties.GoodsId.eq(data.getGoodsId())
                        , DBUserGoodsDao.Properties.UserId.eq(data.getUserId())
                        , DBUserGoodsDao.Properties.GoodsType.eq(data.getGoodsType())).list();
        // 存在本地数据库
        if (list.size() > 0) {
            DBUserGoods localUserGoods = list.get(0);
            localUserGoods.setFirstCategory(data.getFirstCategory());
            localUserGoods.setSecondCategory(data.getSecondCategory());
            localUserGoods.setBuyType(data.getBuyType());
            localUserGoods.setStartTime(data.getStartTime());
            localUserGoods.setEndTime(data.getEndTime());
            localUserGoods.setStatus(data.getStatus());
            localUserGoods.setResource(data.getResource());
            localUserGoods.setCreateTime(data.getCreateTime());
            localUserGoods.setGoodsName(data.getGoodsName());
            localUserGoods.setSignStatus(data.getSignStatus());
            localUserGoods.setLearningTime(data.getLearningTime());

            localUserGoods.setGoodsGroupId(data.getGoodsGroupId());
            localUserGoods.setSortOrder(data.getSortOrder());
            // This path resets the resource type to 0 and also copies the is-goods-up flag and buy
            // order id through their safe getters.
            localUserGoods.setGoodsResourceType(0);
            localUserGoods.setIsGoodsUp(data.getSafeIsGoodsUp());
            localUserGoods.setBuyOrderId(data.getSafeBuyOrderId());

            localUserGoods.setVideoProgress(data.getVideoProgress());
            localUserGoods.setLiveProgress(data.getLiveProgress());
            localUserGoods.setHomeworkProgress(data.getHomeworkProgress());
            localUserGoods.setPaperProgress(data.getPaperProgress());
            localUserGoods.setAgreementName(data.getAgreementName());

            dao.update(localUserGoods);
            /// 需要将查询的id附给data
            data.setId(localUserGoods.getId());
        } else {
            // 不存在则插入新数据
            long id = dao.insert(data);
            // New rows are inserted as given and keep data's own user id.
            data.setId(id);
        }
        return data;
    }

    @Override
    public List<DBUserGoods> saveUserGoodsList(List<DBUserGoods> dbUserGoodses, long userId) {
        if (dbUserGoodses == null)
            return null;

        for (DBUserGoods dbUserGoods : dbUserGoodses) {
            // Each item goes through saveUserGoodsBean, so matching uses each item's own user id
            // and goods type.
            saveUserGoodsBean(dbUserGoods, userId);
        }

        return dbUserGoodses;
    }

    @Override
    public DBUserGoodsCategory saveUserGoodsCategory(DBUserGoodsCategory category, long userId) {
        DBUserGoodsCategoryDao dao = DatabaseManager.getInstance().getUserGoodsCategoryDao();
        // Match on goods id, category id and user id. The update refreshes learning time, product
        // ids and both category fields.
        List<DBUserGoodsCategory> list = dao.queryBuilder()
                .where(DBUserGoodsCategoryDao.Properties.GoodsId.eq(category.getGoodsId())
                        , DBUserGoodsCategoryDao.Properties.CategoryId.eq(category.getCategoryId())
                        , DBUserGoodsCategoryDao.Properties.UserId.eq(userId)).list();
        // 存在本地数据库
        if (list.size() > 0) {
            DBUserGoodsCategory localUserGoodsCategory = list.get(0);
            localUserGoodsCategory.setLearningTime(category.getLearningTime());
            localUserGoodsCategory.setProductIds(category.getProductIds());
            localUserGoodsCategory.setFirstCategory(category.getFirstCategory());
            localUserGoodsCategory.setSecondCategory(category.getSecondCategory());

            dao.update(localUserGoodsCategory);
            /// 需要将查询的id附给category
            category.setId(localUserGoodsCategory.getId());
        } else {
            // 不存在则插入新数据
            long id = dao.insert(category);
            category.setId(id);
        }
        return category;
    }

    @Override
    public List<DBUserGoodsCategory> saveUserGoodsCategoryList(List<DBUserGoodsCategory> userGoodsCategories, long userId) {
        if (userGoodsCategories == null)
            return null;

        for (DBUserGoodsCategory userGoodsCategory : userGoodsCategories) {
            saveUserGoodsCategory(userGoodsCategory, userId);
        }

        return userGoodsCategories;
    }

    @Override
    public DBCourseRelation saveDBCourseRelation(DBCourseRelation dbCourseRelation ,long userId) {
        DBCourseRelationDao dao = DatabaseManager.getInstance().getCourseRelationDao();
        // Matched by course, category and goods id. The userId argument is neither part of the key
        // nor written.
        List<DBCourseRelation> list = dao.queryBuilder()
                .where(DBCourseRelationDao.Properties.CourseId.eq(dbCourseRelation.getCourseId())
                        , DBCourseRelationDao.Properties.CategoryId.eq(dbCourseRelation.getCategoryId())
                        , DBCourseRelationDao.Properties.GoodsId.eq(dbCourseRelation.getGoodsId())).list();
        // 存在本地数据库
        if (list.size() > 0) {
            DBCourseRelation localRelation = list.get(0);
            // Only the download type and the course name are refreshed on an existing relation.
            localRelation.setCourseDownloadType(dbCourseRelation.getCourseDownloadType());
            localRelation.setCourseName(dbCourseRelation.getCourseName());
            dao.update(localRelation);
            dbCourseRelation.setId(localRelation.getId());
        } else {
            // 不存在则插入新数据
            long id = dao.insert(dbCourseRelation);
            dbCourseRelation.setId(id);
        }
        return dbCourseRelation;
    }

    @Override
    public DBLessonRelation saveDBLessonRelation(DBLessonRelation dbLessonRelation, long userId) {
        DBLessonRelationDao dao = DatabaseManager.getInstance().getLessonRelationDao();
        // Match on course, category, goods and lesson id.
        List<DBLessonRelation> list = dao.queryBuilder()
                .where(DBLessonRelationDao.Properties.CourseId.eq(dbLessonRelation.getCourseId())
                        , DBLessonRelationDao.Properties.CategoryId.eq(dbLessonRelation.getCategoryId())
                        , DBLessonRelationDao.Properties.GoodsId.eq(dbLessonRelation.getGoodsId())
                        , DBLessonRelationDao.Properties.LessonId.eq(dbLessonRelation.getLessonId())).list();
        // 存在本地数据库
        if (list.size() > 0) {
            DBLessonRelation localRelation = list.get(0);
            localRelation.setLessonWatchStatus(dbLessonRelation.getLessonWatchStatus());
            localRelation.setLessonCanDownload(dbLessonRelation.getLessonCanDownload());
            // The learn state only moves upward. For example, stored 2 with incoming 1 stays 2,
            // while stored 0 with incoming 3 becomes 3.
            if (localRelation.getSafeLessonLearnState() < dbLessonRelation.getSafeLessonLearnState())
                localRelation.setLessonLearnState(dbLessonRelation.getSafeLessonLearnState());

            dao.update(localRelation);
            dbLessonRelation.setId(localRelation.getId());
        } else {
            // 不存在则插入新数据
            long id = dao.insert(dbLessonRelation);
            dbLessonRelation.setId(id);
        }
        return dbLessonRelation;
    }

    @Override
    public List<DBLessonRelation> saveDBLessonRelationList(List<DBLessonRelation> dbLessonRelations, long userId) {
        if (dbLessonRelations == null)
            return null;

        // Each relation is saved in place and receives its row id. The input list is returned.
        for (DBLessonRelation dbUserGoods : dbLessonRelations) {
            saveDBLessonRelation(dbUserGoods, userId);
        }

        return dbLessonRelations;
    }

    @Override
    public void updateAllCourseLessonInfo(List<DBLesson> origin, int courseId, int categoryId, int goodsId, long userId) {
        // Rebuilds the lesson relations of one course, category and goods from the lesson list.
        // Old relations whose lesson appears in origin pass on their download id, old ones with no
        // match are deleted, and every lesson is then upserted through saveDBLessonRelationList.
        DBLessonRelationDao dao = DatabaseManager.getInstance().getLessonRelationDao();
        List<DBLessonRelation> newList = new ArrayList<>();
        List<DBLessonRelation> intersectionList = new ArrayList<>();
        List<DBLessonRelation> deleteList = new ArrayList<>();
        List<DBLessonRelation> old = dao.queryBuilder()
                .where(DBLessonRelationDao.Properties.CourseId.eq(courseId)
                        , DBLessonRelationDao.Properties.CategoryId.eq(categoryId)
                        , DBLessonRelationDao.Properties.GoodsId.eq(goodsId)).list();

        // One fresh relation is built for each lesson in origin, from the lesson's safe download
        // and status values.
        for (DBLesson lesson : origin) {
            DBLessonRelation dbLessonRelation = new DBLessonRelation();
            dbLessonRelation.setGoodsId(goodsId);
            dbLessonRelation.setCategoryId(categoryId);
            dbLessonRelation.setCourseId(courseId);
            dbLessonRelation.setLessonId(lesson.getLesson_id());
            dbLessonRelation.setLessonCanDownload(lesson.getSafeCanDownload());
            dbLessonRelation.setLessonWatchStatus(lesson.getSafeStatus());
            // New relations start with learn state -1. Because saveDBLessonRelation keeps the
            // larger state, this refresh does not lower a stored state.
            dbLessonRelation.setLessonLearnState(-1);

            if (!old.isEmpty()) {
                for (DBLessonRelation lessonRelation : old) {
                    // The boxed lesson ids are compared with equals. A matching old relation
                    // passes on its download id and is recorded as kept.
                    if (lessonRelation.getLessonId().equals(lesson.getLesson_id())) {
                        dbLessonRelation.setLessonDownloadId(lessonRelation.getLessonDownloadId());
                        intersectionList.add(lessonRelation);
                    }
                }
            }
            dbLessonRelation.setUserId(userId);
            newList.add(dbLessonRelation);
        }

        // Any old relation whose row id is not in the kept list is marked for deletion. For
        // example, old lessons {1,2,3} with origin {2,3,4} delete lesson 1, update 2 and 3, and
        // insert 4.
        if (!old.isEmpty()) {
            for (DBLessonRelation lessonRelation : old) {
                boolean isFound = false;
                for (DBLessonRelation intersection : intersectionList) {
                    if (lessonRelation.getId().equals(intersection.getId())) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    deleteList.add(lessonRelation);
                }
            }
        }

        if (!deleteList.isEmpty()) {
            // Stale relations are removed in one transaction before the remaining lessons are
            // saved.
            dao.deleteInTx(deleteList);
        }

        // Each new relation is upserted by its four-id key, so kept rows are updated and the rest
        // are inserted.
        saveDBLessonRelationList(newList, userId);
    }

    /**
     * Upserts one part task keyed by task id and knowledge id. When a chapter row exists for
     * chapterId, its weike, phase and category ids are copied onto the task. The userId parameter
     * is not used.
     */
    private DBCSWeiKeTask saveCSWeiKeTaskWithChapter(CSWeiKePartTaskListBean.CSWeiKePartTaskBean task, int partId, int chapterId, long userId) {
        DBCSWeiKeTaskDao dao = DatabaseManager.getInstance().getCSWeiKeTaskDao();
        DBCSWeiKeChapterDao chapterDao = DatabaseManager.getInstance().getCSWeiKeChapterDao();
        List<DBCSWeiKeTask> list = dao.queryBuilder().where(DBCSWeiKeTaskDao.Properties.TaskId.eq(task.taskId)
                , DBCSWeiKeTaskDao.Properties.KnowledgeId.eq(task.knowledgeId)).list();
        List<DBCSWeiKeChapter> chapters = chapterDao.queryBuilder().where(DBCSWeiKeChapterDao.Properties.ChapterId.eq(chapterId)).list();
        DBCSWeiKeTask dbTask;
        if (list != null && list.size() > 0) {
            dbTask = list.get(0);
            // On update only the knowledge title and high-frequency flag are refreshed. The open
            // status is written only when the row is inserted.
            if (task.knowledge != null) {
                dbTask.setKnowledgeTitle(task.knowledge.title);
                dbTask.setKnowledgeHighFrequency(task.knowledge.highFrequency);
            }
            dbTask.setLessonId(task.lessonId);
            dbTask.setTaskTitle(task.title);
            dbTask.setCollection(task.collection);
            dbTask.setTaskStatus(task.status);
            dbTask.setPartId(partId);
            dbTask.setChapterId(chapterId);
            // Without a stored chapter row, the weike, phase and category ids keep their stored
            // values on update and stay unset on insert.
            if (chapters != null && chapters.size() > 0){
                DBCSWeiKeChapter chapter = chapters.get(0);
                dbTask.setWeikeId(chapter.getWeikeId());
                dbTask.setPhaseId(chapter.getPhaseId());
                dbTask.setCategoryId(chapter.getCategoryId());
            }
            dao.update(dbTask);
        } else {
            dbTask = new DBCSWeiKeTask();
            dbTask.setTaskId(task.taskId);
            dbTask.setKnowledgeId(task.knowledgeId);
            if (task.knowledge != null) {
                dbTask.setKnowledgeTitle(task.knowledge.title);
                dbTask.setKnowledgeHighFrequency(task.knowledge.highFrequency);
                dbTask.setKnowledgeOpenStatus(task.knowledge.openStatus);
            }
            dbTask.setLessonId(task.lessonId);
            dbTask.setTaskTitle(task.title);
            dbTask.setCollection(task.collection);
            dbTask.setTaskStatus(task.status);
            dbTask.setPartId(partId);
            dbTask.setChapterId(chapterId);
            if (chapters != null && chapters.size() > 0){
                DBCSWeiKeChapter chapter = chapters.get(0);
                dbTask.setWeikeId(chapter.getWeikeId());
                dbTask.setPhaseId(chapter.getPhaseId());
                dbTask.setCategoryId(chapter.getCategoryId());
            }
            long dbTaskId = dao.insert(dbTask);
            dbTask.setId(dbTaskId);
        }
        return dbTask;
    }

    /**
     * Collection variant with the same key. On update, collection is forced to 1 and the part and
     * chapter ids are left alone. On insert, the bean's own collection value is used.
     */
    private DBCSWeiKeTask saveCSWeiKeTaskInCollection(CSWeiKePartTaskListBean.CSWeiKePartTaskBean task, long userId) {
        DBCSWeiKeTaskDao dao = DatabaseManager.getInstance().getCSWeiKeTaskDao();
        DBCSWeiKeChapterDao chapterDao = DatabaseManager.getInstance().getCSWeiKeChapterDao();
        List<DBCSWeiKeTask> list = dao.queryBuilder().where(DBCSWeiKeTaskDao.Properties.TaskId.eq(task.taskId)
                , DBCSWeiKeTaskDao.Properties.KnowledgeId.eq(task.knowledgeId)).list();
        DBCSWeiKeTask dbTask;
        if (list != null && list.size() > 0) {
            dbTask = list.get(0);
            if (task.knowledge != null) {
                dbTask.setKnowledgeTitle(task.knowledge.title);
                dbTask.setKnowledgeHighFrequency(task.knowledge.highFrequency);
            }
            dbTask.setLessonId(task.lessonId);
            dbTask.setTaskTitle(task.title);
            dbTask.setCollection(1);
            dbTask.setTaskStatus(task.status);
            dao.update(dbTask);
        } else {
            dbTask = new DBCSWeiKeTask();
            dbTask.setTaskId(task.taskId);
            dbTask.setKnowledgeId(task.knowledgeId);
            if (task.knowledge != null) {
                dbTask.setKnowledgeTitle(task.knowledge.title);
                dbTask.setKnowledgeHighFrequency(task.knowledge.highFrequency);
                dbTask.setKnowledgeOpenStatus(task.knowledge.openStatus);
            }
            dbTask.setLessonId(task.lessonId);
            dbTask.setTaskTitle(task.title);
            dbTask.setCollection(task.collection);
            dbTask.setTaskStatus(task.status);
            long dbTaskId = dao.insert(dbTask);
            dbTask.setId(dbTaskId);
        }
        return dbTask;
    }

    @Override
    public List<DBCSWeiKeTask> saveDBCSWeiKeTaskByPartTask(List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> list, int partId,
                                                           int chapterId, long userId) {
        List<DBCSWeiKeTask> dbCSWeiKeTasks = new ArrayList<>();
        // Saves each bean in input order. The list must not be null.
        for (CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean : list) {
            dbCSWeiKeTasks.add(saveCSWeiKeTaskWithChapter(taskBean, partId, chapterId, userId));
        }
        return dbCSWeiKeTasks;
    }

    @Override
    public List<DBCSWeiKeTask> saveDBCSWeiKeTaskByCollectionList(List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> taskDetails, long userId) {
        List<DBCSWeiKeTask> dbCSWeiKeTasks = new ArrayList<>();
        for (CSWeiKePartTaskListBean.CSWeiKePartTaskBean uTask : taskDetails) {
            dbCSWeiKeTasks.add(saveCSWeiKeTaskInCollection(uTask, userId));
        }
        return dbCSWeiKeTasks;
    }

    /**
     * Download variant with the same task id and knowledge id key. All hierarchy ids come from the
     * arguments, and only the knowledge title is copied, not its high-frequency flag or open
     * status. The userId parameter is not used.
     */
    private DBCSWeiKeTask saveCSWeiKeTaskFromDownload(CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean task,
                                                      int partId, int chapterId, int weikeId,
                                                      int phaseId, int categoryId, String userId) {
        DBCSWeiKeTaskDao dao = DatabaseManager.getInstance().getCSWeiKeTaskDao();
        List<DBCSWeiKeTask> list = dao.queryBuilder().where(DBCSWeiKeTaskDao.Properties.TaskId.eq(task.taskId)
                , DBCSWeiKeTaskDao.Properties.KnowledgeId.eq(task.knowledgeId)).list();
        DBCSWeiKeTask dbTask;
        if (list != null && list.size() > 0) {
            dbTask = list.get(0);
            if (task.knowledge != null) {
                dbTask.setKnowledgeTitle(task.knowledge.title);
            }
            dbTask.setLessonId(task.lessonId);
            dbTask.setTaskTitle(task.title);
            dbTask.setTaskStatus(task.status);
            dbTask.setPartId(partId);
            dbTask.setChapterId(chapterId);
            dbTask.setWeikeId(weikeId);
            dbTask.setPhaseId(phaseId);
            dbTask.setCategoryId(categoryId);
            dao.update(dbTask);
        } else {
            dbTask = new DBCSWeiKeTask();
            dbTask.setTaskId(task.taskId);
            dbTask.setKnowledgeId(task.knowledgeId);
            if (task.knowledge != null) {
                dbTask.setKnowledgeTitle(task.knowledge.title);
            }
            dbTask.setLessonId(task.lessonId);
            dbTask.setTaskTitle(task.title);
            dbTask.setTaskStatus(task.status);
            dbTask.setPartId(partId);
            dbTask.setChapterId(chapterId);
            dbTask.setWeikeId(weikeId);
            dbTask.setPhaseId(phaseId);
            dbTask.setCategoryId(categoryId);
            long dbTaskId = dao.insert(dbTask);
            dbTask.setId(dbTaskId);
        }
        return dbTask;
    }

    @Override
    public List<DBCSWeiKeTask> saveDBCSWeiKeTaskByDownloadTaskList(List<CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean> list,
                                                                   int partId, int chapterId, int weikeId,
                                                                   int phaseId, int categoryId, String userId) {
        List<DBCSWeiKeTask> dbCSWeiKeTasks = new ArrayList<>();
        // Saves each download bean with the same hierarchy ids and returns the rows in order.
        for (CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean taskBean : list) {
            dbCSWeiKeTasks.add(saveCSWeiKeTaskFromDownload(taskBean, partId, chapterId, weikeId, phaseId, categoryId, userId));
        }
        return dbCSWeiKeTasks;
    }

    @Override
    public List<DBCSPhaseUnit> saveDBCSPhaseUnitList(List<DBCSPhaseUnit> dbCSPhaseUnits) {
        if (dbCSPhaseUnits == null) return null;
        // Null input returns null. Otherwise each unit is upserted and the input list is returned.
        for (DBCSPhaseUnit dbCSPhaseUnit : dbCSPhaseUnits) {
            saveDBCSPhaseUnit(dbCSPhaseUnit);
        }
        return dbCSPhaseUnits;
    }

    @Override
    public DBCSPhaseUnit saveDBCSPhaseUnit(DBCSPhaseUnit dbCSPhaseUnit) {
        DBCSPhaseUnitDao dao = DatabaseManager.getInstance().getCSPhaseUnitDao();
        // Units match on unit, phase and category id.
        List<DBCSPhaseUnit> list = dao.queryBuilder().where(DBCSPhaseUnitDao.Properties.UnitId.eq(dbCSPhaseUnit.getUnitId())
                , DBCSPhaseUnitDao.Properties.PhaseId.eq(dbCSPhaseUnit.getPhaseId())
                , DBCSPhaseUnitDao.Properties.CategoryId.eq(dbCSPhaseUnit.getCategoryId())).list();
        DBCSPhaseUnit localDBCSPhaseUnit;
        if (list.size() > 0) {
            localDBCSPhaseUnit = list.get(0);
            localDBCSPhaseUnit.setStartTime(dbCSPhaseUnit.getStartTime());
            localDBCSPhaseUnit.setEndTime(dbCSPhaseUnit.getEndTime());
            localDBCSPhaseUnit.setSort(dbCSPhaseUnit.getSort());
            localDBCSPhaseUnit.setUnitName(dbCSPhaseUnit.getUnitName());
            localDBCSPhaseUnit.setUnitShortName(dbCSPhaseUnit.getUnitShortName());
            localDBCSPhaseUnit.setUnitType(dbCSPhaseUnit.getUnitType());
            localDBCSPhaseUnit.setLock(dbCSPhaseUnit.getLock());
            localDBCSPhaseUnit.setWeikeId(dbCSPhaseUnit.getWeikeId());
            // On update the stored row is changed, but the argument is returned without the stored
            // id being set on it.
            dao.update(localDBCSPhaseUnit);
        } else {
            long id = dao.insert(dbCSPhaseUnit);
            dbCSPhaseUnit.setId(id);
        }
        return dbCSPhaseUnit;
    }

    @Override
    public List<DBCSCategoryPhase> saveDBCSCategoryPhase(List<DBCSCategoryPhase> dbCSCategoryPhases) {
        if (dbCSCategoryPhases == null) return null;
        for (DBCSCategoryPhase dbCSCategoryPhase : dbCSCategoryPhases) {
            saveDBCSCategoryPhase(dbCSCategoryPhase);
        }
        return dbCSCategoryPhases;
    }

    @Override
    public DBCSCategoryPhase saveDBCSCategoryPhase(DBCSCategoryPhase dbCSCategoryPhase) {
        DBCSCategoryPhaseDao dao = DatabaseManager.getInstance().getCSCategoryPhaseDao();
        // Phases match on phase id alone. The update refreshes name, description, times and
        // progress counters.
        List<DBCSCategoryPhase> list = dao.queryBuilder().where(DBCSCategoryPhaseDao.Properties.PhaseId.eq(dbCSCategoryPhase.getPhaseId())).list();
        DBCSCategoryPhase localDBCSCategoryPhase;
        if (list.size() > 0) {
            localDBCSCategoryPhase = list.get(0);
            localDBCSCategoryPhase.setPhaseName(dbCSCategoryPhase.getPhaseName());
            localDBCSCategoryPhase.setPhaseDescription(dbCSCategoryPhase.getPhaseDescription());
            localDBCSCategoryPhase.setStartTime(dbCSCategoryPhase.getStartTime());
            localDBCSCategoryPhase.setEndTime(dbCSCategoryPhase.getEndTime());
            localDBCSCategoryPhase.setCount(dbCSCategoryPhase.getCount());
            localDBCSCategoryPhase.setComplete(dbCSCategoryPhase.getComplete());
            localDBCSCategoryPhase.setUncomplete(dbCSCategoryPhase.getUncomplete());
            localDBCSCategoryPhase.setProgress(dbCSCategoryPhase.getProgress());
            localDBCSCategoryPhase.setIsFinished(dbCSCategoryPhase.getIsFinished());
            // As with units, the update path returns the argument without the stored id.
            dao.update(localDBCSCategoryPhase);
        } else {
            long id = dao.insert(dbCSCategoryPhase);
            dbCSCategoryPhase.setId(id);
        }
        return dbCSCategoryPhase;
    }

    @Override
    public DBCSWeiKeChapter saveDBCSWeiKeChapter(DBCSWeiKeChapter dbCSWeiKeChapter) {
        DBCSWeiKeChapterDao dao = DatabaseManager.getInstance().getCSWeiKeChapterDao();
        // Chapters match on chapter id alone. The weike, phase and category ids are not refreshed
        // on update.
        List<DBCSWeiKeChapter> list = dao.queryBuilder().where(DBCSWeiKeChapterDao.Properties.ChapterId.eq(dbCSWeiKeChapter.getChapterId())).list();
        DBCSWeiKeChapter localDBCSWeiKeChapter;
        if (list.size() > 0) {
            localDBCSWeiKeChapter = list.get(0);
            localDBCSWeiKeChapter.setTitle(dbCSWeiKeChapter.getTitle());
            localDBCSWeiKeChapter.setCount(dbCSWeiKeChapter.getCount());
            localDBCSWeiKeChapter.setComplete(dbCSWeiKeChapter.getComplete());
            localDBCSWeiKeChapter.setIsFinished(dbCSWeiKeChapter.getIsFinished());
            dao.update(localDBCSWeiKeChapter);
        } else {
            long id = dao.insert(dbCSWeiKeChapter);
            dbCSWeiKeChapter.setId(id);
        }
        return dbCSWeiKeChapter;
    }

    @Override
    public List<DBCSWeiKeChapter> saveDBCSWeiKeChapterList(List<DBCSWeiKeChapter> dbCSWeiKeChapters) {
        if (dbCSWeiKeChapters == null) return null;
        for (DBCSWeiKeChapter dbCSWeiKeChapter : dbCSWeiKeChapters) {
            saveDBCSWeiKeChapter(dbCSWeiKeChapter);
        }
        return dbCSWeiKeChapters;
    }

    @Override
    public DBCSWeiKePart saveDBCSWeiKePart(DBCSWeiKePart dbCSWeiKePart) {
        DBCSWeiKePartDao dao = DatabaseManager.getInstance().getCSWeiKePartDao();
        // Parts match on part id. The update moves the part to the incoming chapter and weike id.
        List<DBCSWeiKePart> list = dao.queryBuilder().where(DBCSWeiKePartDao.Properties.PartId.eq(dbCSWeiKePart.getPartId())).list();
        DBCSWeiKePart localDBCSWeiKePart;
        if (list.size() > 0) {
            localDBCSWeiKePart = list.get(0);
            localDBCSWeiKePart.setChapterId(dbCSWeiKePart.getChapterId());
            localDBCSWeiKePart.setTitle(dbCSWeiKePart.getTitle());
            localDBCSWeiKePart.setCount(dbCSWeiKePart.getCount());
            localDBCSWeiKePart.setComplete(dbCSWeiKePart.getComplete());
            localDBCSWeiKePart.setPaperNum(dbCSWeiKePart.getPaperNum());
            localDBCSWeiKePart.setPaperStatus(dbCSWeiKePart.getPaperStatus());
            localDBCSWeiKePart.setIsFinished(dbCSWeiKePart.getIsFinished());
            localDBCSWeiKePart.setOrder(dbCSWeiKePart.getOrder());
            localDBCSWeiKePart.setWeikeId(dbCSWeiKePart.getWeikeId());
            dao.update(localDBCSWeiKePart);
        } else {
            long id = dao.insert(dbCSWeiKePart);
            dbCSWeiKePart.setId(id);
        }
        return dbCSWeiKePart;
    }

    @Override
    public List<DBCSWeiKePart> saveDBCSWeiKePartList(List<DBCSWeiKePart> dbCSWeiKeParts) {
        if (dbCSWeiKeParts == null) return null;
        for (DBCSWeiKePart dbCSWeiKePart : dbCSWeiKeParts) {
            saveDBCSWeiKePart(dbCSWeiKePart);
        }
        return dbCSWeiKeParts;
    }

    @Override
    public List<DBCSWeiKeTask> getDBCSWeiKeKnowledgeByDownloadIds(long downloadId) {
        // Returns the tasks for a download id in ascending task id order, using plain int
        // subtraction. For example, 12 and 5 give 7, so 5 sorts first.
        List<DBCSWeiKeTask> dbCSWeiKeTasks = DatabaseManager.getInstance().getCSWeiKeTaskDao().queryBuilder()
                .where(DBCSWeiKeTaskDao.Properties.DownloadId.eq(downloadId)).list();
        Collections.sort(dbCSWeiKeTasks, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTaskId((DBCSWeiKeTask) o1, (DBCSWeiKeTask) o2);
            }

            public int compareByTaskId(DBCSWeiKeTask task1, DBCSWeiKeTask task2) {
                int id1 = task1.getTaskId();
                int id2 = task2.getTaskId();
                return (id1 - id2);
            }
        });
        return dbCSWeiKeTasks;
    }

    @Override
    public List<DBSynVideoLearnState> saveDBSynVideoLearnStateList(List<DBSynVideoLearnState> states, long userId) {
        // Null or empty input returns null. The other list savers return the empty list they were
        // given.
        if (null == states || states.size() <= 0) return null;
        for (DBSynVideoLearnState state : states) {
            saveDBSynVideoLearnState(state, userId);
        }
        return states;
    }

    @Override
    public DBSynVideoLearnState saveDBSynVideoLearnState(DBSynVideoLearnState state, long userId) {
        DBSynVideoLearnStateDao dao = DatabaseManager.getInstance().getSynVideoLearnStateDao();
        // Learn state rows are keyed by lesson, product and goods id. The userId argument is not
        // used.
        List<DBSynVideoLearnState> list = dao.queryBuilder().where(DBSynVideoLearnStateDao.Properties.LessonId.eq(state.getLessonId()),
                DBSynVideoLearnStateDao.Properties.ProductId.eq(state.getProductId()),
                DBSynVideoLearnStateDao.Properties.GoodsId.eq(state.getGoodsId())).list();

        if (list.size() > 0) {
            DBSynVideoLearnState dbSynVideoLearnState = list.get(0);
            // The total learn time keeps the larger value and writes it into both objects. For
            // example, stored 300 with incoming 120 keeps 300 and sets the caller's state to 300.
            if (state.getTotalLearnTime() > dbSynVideoLearnState.getTotalLearnTime()) {
                dbSynVideoLearnState.setTotalLearnTime(state.getTotalLearnTime());
            } else {
                state.setTotalLearnTime(dbSynVideoLearnState.getTotalLearnTime());
            }
            // The lesson length is filled only when the stored one is not positive and the
            // incoming one is.
            if (dbSynVideoLearnState.getLessonLength() <= 0 && state.getSafeLessonLength() > 0)
                dbSynVideoLearnState.setLessonLength(state.getSafeLessonLength());
            // The learn state keeps the larger of the stored and incoming values. The following
            // line copies it back to the caller.
            if (dbSynVideoLearnState.getSafeLessonLearnState() <= state.getSafeLessonLearnState())
                dbSynVideoLearnState.setLessonLearnState(state.getSafeLessonLearnState());
            // 学习状态取本地与传入中较大的值
            state.setLessonLearnState(dbSynVideoLearnState.getSafeLessonLearnState());
            // The caller's object gets the merged time and state but not the stored row id.
            dao.update(dbSynVideoLearnState);
        } else {
            long id = dao.insert(state);
            state.setId(id);
        }
        return state;
    }

    @Override
    public List<DBMaterialDetailInfo> saveDBMaterialDetailInfoList(List<DBMaterialDetailInfo> list, long userId) {
        if (null == list || list.size() <= 0) return null;
        for (DBMaterialDetailInfo info : list) {
            saveDBMaterialDetailInfo(info, userId);
        }
        return list;
    }

    @Override
    public DBMaterialDetailInfo saveDBMaterialDetailInfo(DBMaterialDetailInfo info, long userId) {
        DBMaterialDetailInfoDao dao = DatabaseManager.getInstance().getMaterialDetailInfoDao();
        // Materials match on material id and user id.
        List<DBMaterialDetailInfo> list = dao.queryBuilder().where(DBMaterialDetailInfoDao.Properties.MaterialID.eq(info.getMaterialID()),
                DBMaterialDetailInfoDao.Properties.UserID.eq(userId)).list();
        DBMaterialDetailInfo dbMaterialDetailInfo;
        if (null != list && list.size() > 0) {
            dbMaterialDetailInfo = list.get(0);
            dbMaterialDetailInfo.setMaterialDownloadUrl(info.getMaterialDownloadUrl());
            dbMaterialDetailInfo.setMaterialFileFormat(info.getMaterialFileFormat());
            dbMaterialDetailInfo.setMaterialSizeByte(info.getMaterialSizeByte());
            dbMaterialDetailInfo.setMaterialUploadStatus(info.getMaterialUploadStatus());
            // The download, lesson and group ids overwrite only when the incoming value is
            // positive, so an info without them keeps the existing links.
            if (info.getSafeDownloadID() > 0)
                dbMaterialDetailInfo.setDownloadID(info.getSafeDownloadID());
            if (info.getSafeDBLessonID() > 0)
                dbMaterialDetailInfo.setDbLessonID(info.getSafeDBLessonID());
            if (info.getSafeMaterialGroupID() > 0)
                dbMaterialDetailInfo.setMaterialGroupID(info.getSafeMaterialGroupID());
            dao.update(dbMaterialDetailInfo);
            // The caller's object is returned with the stored id and the merged download id.
            info.setId(dbMaterialDetailInfo.getId());
            info.setDownloadID(dbMaterialDetailInfo.getSafeDownloadID());
        } else {
            long id = dao.insert(info);
            info.setId(id);
        }
        return info;
    }


    @Override
    public void insertOrReplaceQuestionRecord(DBQuestionRecord record) {
        List<DBQuestionRecord> records;
        // The key depends on the source value. Source 5 or 2 matches on paper id. Source 1 with a
        // positive lesson id matches on lesson id. Any other case matches on user and source only,
        // so later saves replace the first existing record for that user and source.
        if (record.getSource() == 5 || record.getSource() == 2) {
            records = DatabaseManager.getInstance().getQuestionRecordDao().queryBuilder()
                    .where(DBQuestionRecordDao.Properties.UserId.eq(record.getSafeUserId())
                            , DBQuestionRecordDao.Properties.Source.eq(record.getSafeSource())
                            , DBQuestionRecordDao.Properties.PaperId.eq(record.getPaperId()))
                    .list();
        } else if (record.getSource() == 1 && record.getSafeLessonId() > 0) {
            records = DatabaseManager.getInstance().getQuestionRecordDao().queryBuilder()
                    .where(DBQuestionRecordDao.Properties.UserId.eq(record.getSafeUserId())
                            , DBQuestionRecordDao.Properties.Source.eq(record.getSafeSource())
                            , DBQuestionRecordDao.Properties.LessonId.eq(record.getLessonId()))
                    .list();
        } else {
            records = DatabaseManager.getInstance().getQuestionRecordDao().queryBuilder()
                    .where(DBQuestionRecordDao.Properties.UserId.eq(record.getSafeUserId())
                            , DBQuestionRecordDao.Properties.Source.eq(record.getSafeSource()))
                    .list();
        }
        // Taking the old row id makes insertOrReplace overwrite that row instead of adding a new
        // one.
        if (records != null && !records.isEmpty()) {
            DBQuestionRecord oldRecord = records.get(0);
            record.setId(oldRecord.getId());
        }
        DatabaseManager.getInstance().getQuestionRecordDao().insertOrReplace(record);
    }

    @Override
    public DBQuestionRecord getQuestionRecord(DBQuestionRecord param) {
        List<DBQuestionRecord> records;
        // Same three-way key choice as insertOrReplaceQuestionRecord, but the paper and lesson ids
        // are read through their safe getters.
        if (param.getSource() == 5 || param.getSource() == 2) {
            records = DatabaseManager.getInstance().getQuestionRecordDao().queryBuilder()
                    .where(DBQuestionRecordDao.Properties.UserId.eq(param.getSafeUserId())
                            , DBQuestionRecordDao.Properties.Source.eq(param.getSafeSource())
                            , DBQuestionRecordDao.Properties.PaperId.eq(param.getSafePaperId()))
                    .list();
        } else if (param.getSource() == 1 && param.getSafeLessonId() > 0) {
            records = DatabaseManager.getInstance().getQuestionRecordDao().queryBuilder()
                    .where(DBQuestionRecordDao.Properties.UserId.eq(param.getSafeUserId())
                            , DBQuestionRecordDao.Properties.Source.eq(param.getSafeSource())
                            , DBQuestionRecordDao.Properties.LessonId.eq(param.getSafeLessonId()))
                    .list();
        } else {
            records = DatabaseManager.getInstance().getQuestionRecordDao().queryBuilder()
                    .where(DBQuestionRecordDao.Properties.UserId.eq(param.getSafeUserId())
                            , DBQuestionRecordDao.Properties.Source.eq(param.getSafeSource()))
                    .list();
        }

        if (records != null && !records.isEmpty()) {
            return records.get(0);
        }

        return null;
    }

    @Override
    public void deleteQuestionRecord(DBQuestionRecord param) {
        List<DBQuestionRecord> records;
        // Same key choice. Only the first match is deleted, and its id is written into param
        // first.
        if (param.getSource() == 5 || param.getSource() == 2) {
            records = DatabaseManager.getInstance().getQuestionRecordDao().queryBuilder()
                    .where(DBQuestionRecordDao.Properties.UserId.eq(param.getSafeUserId())
                            , DBQuestionRecordDao.Properties.Source.eq(param.getSafeSource())
                            , DBQuestionRecordDao.Properties.PaperId.eq(param.getPaperId()))
                    .list();
        } else if (param.getSource() == 1 && param.getSafeLessonId() > 0) {
            records = DatabaseManager.getInstance().getQuestionRecordDao().queryBuilder()
                    .where(DBQuestionRecordDao.Properties.UserId.eq(param.getSafeUserId())
                            , DBQuestionRecordDao.Properties.Source.eq(param.getSafeSource())
                            , DBQuestionRecordDao.Properties.LessonId.eq(param.getLessonId()))
                    .list();
        } else {
            records = DatabaseManager.getInstance().getQuestionRecordDao().queryBuilder()
                    .where(DBQuestionRecordDao.Properties.UserId.eq(param.getSafeUserId())
                            , DBQuestionRecordDao.Properties.Source.eq(param.getSafeSource()))
                    .list();
        }

        if (records != null && !records.isEmpty()) {
            param.setId(records.get(0).getId());
            DatabaseManager.getInstance().getQuestionRecordDao().deleteInTx(records.get(0));
        }
    }

    @Override
    public void saveCSProPlayRecord(DBCSProVideoPlayRecord dbRecord) {
        DBCSProVideoPlayRecordDao dao = DatabaseManager.getInstance().getCSProVideoPlayRecordDao();
        // Play records match on user, lesson and knowledge id.
        List<DBCSProVideoPlayRecord> records = dao.queryBuilder()
                .where(DBCSProVideoPlayRecordDao.Properties.UserId.eq(dbRecord.getUserId()),
                        DBCSProVideoPlayRecordDao.Properties.LessonId.eq(dbRecord.getLessonId()),
                        DBCSProVideoPlayRecordDao.Properties.KnowledgeId.eq(dbRecord.getKnowledgeId()))
                .list();
        if (records == null || records.isEmpty()) {
            // The inserted row id is not written back into dbRecord.
            DatabaseManager.getInstance().getCSProVideoPlayRecordDao().insert(dbRecord);
        } else {
            // The update path copies course, knowledge, last play position, lesson and weike id
            // onto the stored row.
            DBCSProVideoPlayRecord localDBRecord = records.get(0);
            localDBRecord.setCourseId(dbRecord.getCourseId());
            localDBRecord.setKnowledgeId(dbRecord.getKnowledgeId());
            localDBRecord.setLastPlayPosition(dbRecord.getLastPlayPosition());
            localDBRecord.setLessonId(dbRecord.getLessonId());
            localDBRecord.setWeikeId(dbRecord.getWeikeId());
            DatabaseManager.getInstance().getCSProVideoPlayRecordDao().update(localDBRecord);
        }
    }

    @Override
    public DBCSProVideoPlayRecord getDBCSProVideoPlayRecord(long userId, int liveVideoId, long knowledgeId) {
        DBCSProVideoPlayRecordDao dao = DatabaseManager.getInstance().getCSProVideoPlayRecordDao();
        // liveVideoId is compared with the lesson id column, which is the same column
        // saveCSProPlayRecord uses as part of its key.
        List<DBCSProVideoPlayRecord> records = dao.queryBuilder()
                .where(DBCSProVideoPlayRecordDao.Properties.UserId.eq(userId),
                        DBCSProVideoPlayRecordDao.Properties.LessonId.eq(liveVideoId),
                        DBCSProVideoPlayRecordDao.Properties.KnowledgeId.eq(knowledgeId))
                .list();
        if (records == null || records.isEmpty()) {
            return null;
        } else {
            return records.get(0);
        }
    }

}
