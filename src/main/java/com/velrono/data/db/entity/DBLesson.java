/*
 * Holds one lesson both as a local database row and as a parsed server object. Gson annotations
 * map several JSON keys, and the long constructor fills every persisted column. Most numeric
 * columns are boxed so they can be null, and each one has a getSafe getter that turns null into a
 * default, usually 0, so callers can compare it with the STUDY_PROCESS_ and TYPE_ constants
 * without unboxing. Per-purchase state lives in a separate DBLessonRelation row.
 * getRelationDBLesson loads that row through DatabaseManager and overwrites can_download,
 * study_progress and status on this lesson, so read those fields after that call when the relation
 * matters.
 */
package com.velrono.data.db.entity;

import android.text.TextUtils;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.server.entity.Paragraph;
import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.platform.server.base.BaseEntity;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DBLesson extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Values of study_progress. getSafeStudyProgress maps null to 0, which equals
     * STUDY_PROCESS_STUDYING, while DBLessonRelation maps a null learn state to -1.
     */
    public static final int STUDY_PROCESS_NOSTART = -1;         // 未开始
    public static final int STUDY_PROCESS_STUDYING = 0;         // 学习中
    public static final int STUDY_PROCESS_COMPLETE = 1;         // 已完成

    /**
     * Values of lessonType. getLessonType and getSafeLessonType both read a null column as
     * TYPE_NEW, so a row with no stored type counts as new.
     */
    public static final int TYPE_OLD = 0;
    public static final int TYPE_NEW = 1;

    /**
     * With SOURCE retention the compiler discards this annotation. It has no members and restricts
     * no values by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LessonType {
    }


    /**
     * Local primary key, separate from lesson_id, which is the lesson's own id and the one the
     * relation lookup matches on.
     */
    private Long id;
    private Long userId;
    private Integer lesson_id;
    private Integer course_id;        // 课程ID
    private Integer order;
    private String title;               // 课节名称
    private Integer duration;         // 视频时长
    private String draft;               // 视频预览
    private String url;                 // 常规视频链接
    private String download_url;        // 下载地址
    private String pak_url;             // 下载pak文件地址
    private Integer status;
    private Integer lessonType;
    private Long publish_date;          // 发布时间
    private Integer isAddedToDownload;
    private Integer state;
    private String fileSavePath;
    private String fileName;

    /**
     * Gson reads the JSON key "size" into this field. Being a primitive, it stays 0 when the key
     * is absent, so its getters need no null check.
     */
    @SerializedName("size")
    private long videoSize;//视频资源的大小

    private Long fileLength;
    private Integer autoRename;
    private Integer autoResume;
    private Long progress;
    private Long timeStamp;
    private String className;
    private String categoryName;
    private Integer validCode;
    private Integer homeworkProgress;
    private Long createTime;
    private Long updateTime;
    /**
     * Filled from the JSON key "group_id". It is not among the long constructor's parameters, so
     * objects built through that constructor keep 0.
     */
    @SerializedName("group_id")
    public int groupId;
    /**
     * Read from "has_do_homework". hasHomework does not use this flag; it checks questionIds
     * instead.
     */
    @SerializedName("has_do_homework")
    private boolean hasDoHomework; // 本节课是否有作业，且已完成

    /**
     * select and paragraphs are public and are not constructor parameters. Of the two, only select
     * appears in toString.
     */
    public boolean select;
    public List<Paragraph> paragraphs;

    /**
     * Each of these server flags has two getters: a plain one that can return null, and a getSafe
     * one that returns 0 for null.
     */
    private Integer is_prestudy;   // 是否允许预学
    private Integer study_progress;   // 学习进度( 未开始：-1, 学习中：0, 已完成：1 )
    private Integer can_download;   // 是否允许下载
    /**
     * hasAddToDownload is true only when this id is above 0.
     */
    private Long downloadId;     // 当前下载任务的ID
    private Integer is_questions;  // 是否有作业
    private Integer is_unlock;

    private String hd_url; // 清晰模式播放地址
    private String md_url;
    private String sd_url; // 流畅模式播放地址
    private Integer downloadState; // 下载状态

    /**
     * getCurrentDraft returns the first entry of this list. The single draft string above is not
     * used there.
     */
    @SerializedName("drafts")
    public List<String> drafts;

    /**
     * Filled from the key "questions". hasHomework is true only when this list holds at least one
     * id.
     */
    @SerializedName("questions")
    public List<Long> questionIds;

    // 以下字段不在数据表中，为查询多表关联字段 ----

    private DBLessonRelation mDBLessonRelation;

    /**
     * Leaves every boxed field null until setters or parsing fill it.
     */
    public DBLesson() {
    }

    public DBLesson(Long id) {
        this.id = id;
    }

    public DBLesson(Long id, Long userId, Integer lesson_id, Integer course_id, Integer order, String title,
                    Integer duration, String draft, String url, String download_url, String pak_url,
                    Integer status, Integer lessonType, Long publish_date, Integer isAddedToDownload,
                    Integer state, String fileSavePath, String fileName, Long fileLength,
                    Integer autoRename, Integer autoResume, Long progress, Long timeStamp, String className,
                    String categoryName, Integer validCode, Integer homeworkProgress, Long createTime,
                    Long updateTime, Integer is_prestudy, Integer study_progress, Integer can_download,
                    Long downloadId, Integer is_questions, Integer is_unlock, Integer downloadState, long videoSize,
                    boolean has_do_homework, String hd_url, String md_url, String sd_url) {
        // Copies each persisted column in parameter order, so arguments must be passed in this
        // position order: videoSize comes after downloadState, and has_do_homework feeds
        // hasDoHomework. groupId, select, paragraphs, drafts, questionIds and the relation keep
        // their defaults.
        this.id = id;
        this.userId = userId;
        this.lesson_id = lesson_id;
        this.course_id = course_id;
        this.order = order;
        this.title = title;
        this.duration = duration;
        this.draft = draft;
        this.url = url;
        this.download_url = download_url;
        this.pak_url = pak_url;
        this.status = status;
        this.lessonType = lessonType;
        this.publish_date = publish_date;
        this.isAddedToDownload = isAddedToDownload;
        this.state = state;
        this.fileSavePath = fileSavePath;
        this.fileName = fileName;
        this.fileLength = fileLength;
        this.autoRename = autoRename;
        this.autoResume = autoResume;
        this.progress = progress;
        this.timeStamp = timeStamp;
        this.className = className;
        this.categoryName = categoryName;
        this.validCode = validCode;
        this.homeworkProgress = homeworkProgress;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.is_prestudy = is_prestudy;
        this.study_progress = study_progress;
        this.can_download = can_download;
        this.downloadId = downloadId;
        this.is_questions = is_questions;
        this.is_unlock = is_unlock;
        this.downloadState = downloadState;
        this.videoSize = videoSize;
        this.hasDoHomework = has_do_homework;
        this.hd_url = hd_url;
        this.md_url = md_url;
        this.sd_url = sd_url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Most plain getters for numeric columns return a boxed 0 instead of null, so callers can
     * unbox them safely. The title, URL, path and name strings are returned as stored and can be
     * null.
     */
    public Integer getLesson_id() {
        return lesson_id == null ? 0 : lesson_id;
    }

    public void setLesson_id(Integer lesson_id) {
        this.lesson_id = lesson_id;
    }

    public Integer getCourse_id() {
        return course_id == null ? 0 : course_id;
    }

    public void setCourse_id(Integer course_id) {
        this.course_id = course_id;
    }

    public Integer getOrder() {
        return order == null ? 0 : order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getDuration() {
        return duration == null ? 0 : duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getDraft() {
        return this.draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getPak_url() {
        return pak_url;
    }

    public void setPak_url(String pak_url) {
        this.pak_url = pak_url;
    }

    public Integer getStatus() {
        return status == null ? 0 : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Null reads as TYPE_NEW, not 0, so a row with no stored type is treated as new.
     */
    public Integer getLessonType() {
        return lessonType == null ? TYPE_NEW : lessonType;
    }

    public void setLessonType(Integer lessonType) {
        this.lessonType = lessonType;
    }

    /**
     * Returns null when the date is unset; getSafePublish_date gives 0 instead.
     */
    public Long getPublish_date() {
        return this.publish_date;
    }

    public void setPublish_date(Long publish_date) {
        this.publish_date = publish_date;
    }

    public Integer getIsAddedToDownload() {
        return isAddedToDownload == null ? 0 : isAddedToDownload;
    }

    public void setIsAddedToDownload(Integer isAddedToDownload) {
        this.isAddedToDownload = isAddedToDownload;
    }

    public Integer getState() {
        return state == null ? 0 : state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileLength() {
        return fileLength == null ? 0l : fileLength;
    }

    public void setFileLength(Long fileLength) {
        this.fileLength = fileLength;
    }

    public Integer getAutoRename() {
        return autoRename == null ? 0 : autoRename;
    }

    public void setAutoRename(Integer autoRename) {
        this.autoRename = autoRename;
    }

    public Integer getAutoResume() {
        return autoResume == null ? 0 : autoResume;
    }

    public void setAutoResume(Integer autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * In this conditional the int 0 and the Long both promote to long, so a null progress comes
     * back boxed as Long 0.
     */
    public Long getProgress() {
        return progress == null ? 0 : progress;
    }

    public void setProgress(Long progress) {
        this.progress = progress;
    }

    public Long getTimeStamp() {
        return timeStamp == null ? 0l : timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getValidCode() {
        return validCode == null ? 0 : validCode;
    }

    public void setValidCode(Integer validCode) {
        this.validCode = validCode;
    }

    public Integer getHomeworkProgress() {
        return homeworkProgress == null ? 0 : homeworkProgress;
    }

    public void setHomeworkProgress(Integer homeworkProgress) {
        this.homeworkProgress = homeworkProgress;
    }

    public Long getCreateTime() {
        return createTime == null ? 0l : createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime == null ? 0l : updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getIs_prestudy() {
        return is_prestudy;
    }

    public void setIs_prestudy(Integer is_prestudy) {
        this.is_prestudy = is_prestudy;
    }

    public Integer getStudy_progress() {
        return study_progress;
    }

    public void setStudy_progress(Integer study_progress) {
        this.study_progress = study_progress;
    }

    public Integer getCan_download() {
        return can_download;
    }

    public void setCan_download(Integer can_download) {
        this.can_download = can_download;
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }

    public Integer getIs_questions() {
        return is_questions;
    }

    public void setIs_questions(Integer is_questions) {
        this.is_questions = is_questions;
    }

    public Integer getIs_unlock() {
        return is_unlock;
    }

    public void setIs_unlock(Integer is_unlock) {
        this.is_unlock = is_unlock;
    }

    public Integer getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(Integer downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * The getSafe methods return primitives and map null to 0, except getSafeLessonType, which
     * maps null to TYPE_NEW. For example, a lesson whose is_unlock was never set yields 0 here.
     */
    public int getSafeIsUnLock() {
        return is_unlock == null ? 0 : is_unlock;
    }

    public int getSafeIsQuestions() {
        return is_questions == null ? 0 : is_questions;
    }

    /**
     * Null yields 0, the value of STUDY_PROCESS_STUDYING, so an unset progress does not read as
     * STUDY_PROCESS_NOSTART.
     */
    public int getSafeStudyProgress() {
        return study_progress == null ? 0 : study_progress;
    }

    public int getSafeCanDownload() {
        return can_download == null ? 0 : can_download;
    }

    public long getSafeUserId() {
        return userId == null ? 0 : userId;
    }

    public int getSafeLesson_id() {
        return lesson_id == null ? 0 : lesson_id;
    }

    public int getSafeCourse_id() {
        return course_id == null ? 0 : course_id;
    }

    public int getSafeOrder() {
        return order == null ? 0 : order;
    }

    public int getSafeDuration() {
        return duration == null ? 0 : duration;
    }

    public int getSafeStatus() {
        return status == null ? 0 : status;
    }

    public int getSafeLessonType() {
        return lessonType == null ? TYPE_NEW : lessonType;
    }

    public long getSafePublish_date() {
        return publish_date == null ? 0 : publish_date;
    }

    public int getSafeIsAddedToDownload() {
        return isAddedToDownload == null ? 0 : isAddedToDownload;
    }

    public int getSafeState() {
        return state == null ? 0 : state;
    }

    public long getSafeFileLength() {
        return fileLength == null ? 0 : fileLength;
    }

    /**
     * Widens the Integer column to long; a stored 1 comes back as 1L.
     */
    public long getSafeAutoRename() {
        return autoRename == null ? 0 : autoRename;
    }

    public long getSafeAutoResume() {
        return autoResume == null ? 0 : autoResume;
    }

    public long getSafeProgress() {
        return progress == null ? 0 : progress;
    }

    public long getSafeTimeStamp() {
        return timeStamp == null ? 0 : timeStamp;
    }

    public int getSafeValidCode() {
        return validCode == null ? 0 : validCode;
    }

    public int getSafeHomeworkProgress() {
        return homeworkProgress == null ? 0 : homeworkProgress;
    }

    public long getSafeCreateTime() {
        return createTime == null ? 0 : createTime;
    }

    public long getSafeUpdateTime() {
        return updateTime == null ? 0 : updateTime;
    }

    /**
     * Reads the lesson's own downloadId. The relation's download id is read through
     * getNewDownloadId instead.
     */
    public long getSafeDownloadId() {
        return downloadId == null ? 0 : downloadId;
    }

    public int getSafeIsPreStudy() {
        return is_prestudy == null ? 0 : is_prestudy;
    }

    /**
     * 是否有作业
     */
    public boolean hasHomework() {
        // Depends only on questionIds from the server; is_questions and hasDoHomework are not
        // checked. A lesson built through the long constructor has no such list and so reports
        // false.
        return questionIds != null && questionIds.size() > 0;
    }

    public int getSafeDownloadState() {
        return downloadState == null ? 0 : downloadState;
    }

    /**
     * No null check is needed here because videoSize is a primitive long.
     */
    public long getSafeVideoSize() {
        return videoSize;
    }

    public boolean getSafeHasDoHomework() {
        return hasDoHomework;
    }

    @Override
    public String toString() {
        // Leaves out groupId, hasDoHomework, videoSize, study_progress, can_download, downloadId,
        // downloadState, drafts, questionIds, paragraphs and the relation, so log lines do not
        // show them.
        return "DBLesson{" +
                "id=" + id +
                ", userId=" + userId +
                ", lesson_id=" + lesson_id +
                ", course_id=" + course_id +
                ", order=" + order +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", draft='" + draft + '\'' +
                ", url='" + url + '\'' +
                ", hd_url='" + hd_url + '\'' +
                ", md_url='" + md_url + '\'' +
                ", sd_url='" + sd_url + '\'' +
                ", download_url='" + download_url + '\'' +
                ", pak_url='" + pak_url + '\'' +
                ", status=" + status +
                ", lessonType=" + lessonType +
                ", publish_date=" + publish_date +
                ", isAddedToDownload=" + isAddedToDownload +
                ", state=" + state +
                ", fileSavePath='" + fileSavePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileLength=" + fileLength +
                ", autoRename=" + autoRename +
                ", autoResume=" + autoResume +
                ", progress=" + progress +
                ", timeStamp=" + timeStamp +
                ", className='" + className + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", validCode=" + validCode +
                ", homeworkProgress=" + homeworkProgress +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", select=" + select +
                ", is_prestudy=" + is_prestudy +
                ", is_questions=" + is_questions +
                ", is_unlock=" + is_unlock +
                '}';
    }

    public String getHd_url() {
        return hd_url;
    }

    public String getMd_url() {
        return md_url;
    }

    public String getSd_url() {
        return sd_url;
    }

    public void setHd_url(String hd_url) {
        this.hd_url = hd_url;
    }

    public void setMd_url(String md_url) {
        this.md_url = md_url;
    }

    public void setSd_url(String sd_url) {
        this.sd_url = sd_url;
    }

    /**
     * Null until setmDBLessonRelation is called, or until getRelationDBLesson finds a matching
     * row.
     */
    public DBLessonRelation getmDBLessonRelation() {
        return mDBLessonRelation;
    }

    public long getNewDownloadId() {
        // Returns 0 when no relation is loaded, the same as when the relation's lessonDownloadId
        // is null, so callers cannot tell those two cases apart.
        if (mDBLessonRelation != null) {
            return mDBLessonRelation.getSafeLessonDownloadId();
        }
        return 0;
    }

    public void setmDBLessonRelation(DBLessonRelation mDBLessonRelation) {
        this.mDBLessonRelation = mDBLessonRelation;
    }

    public boolean hasAddToDownload() {
        // Checks the lesson's own downloadId, not the relation's. A null, 0 or negative id all
        // give false.
        return getSafeDownloadId() > 0;
    }

    public DBLesson getRelationDBLesson(int courseId, int categoryId, int goodsId) {
        // Queries relation rows that match all four ids; greenDAO's where joins the first
        // condition and the array of further ones with AND. The lesson id is taken from the raw
        // lesson_id field, not from getLesson_id.
        List<DBLessonRelation> list = DatabaseManager.getInstance()
                .getLessonRelationDao()
                .queryBuilder()
                .where(DBLessonRelationDao.Properties.CourseId.eq(courseId),
                        new WhereCondition[]{
                                DBLessonRelationDao.Properties.CategoryId.eq(categoryId),
                                DBLessonRelationDao.Properties.GoodsId.eq(goodsId),
                                DBLessonRelationDao.Properties.LessonId.eq(this.lesson_id)
                        }
                ).list();

        // When several rows match, the first in list order wins. When none match,
        // mDBLessonRelation and the three copied fields keep whatever they held before, which may
        // come from an earlier lookup.
        if (list != null) {
            int size = list.size();
            if (size > 0) {
                mDBLessonRelation = list.get(0);
                // These calls overwrite the server-supplied flags with the relation's values. A
                // null relation column copies through as null, which the getSafe getters then read
                // as 0.
                this.setCan_download(mDBLessonRelation.getLessonCanDownload());
                this.setStudy_progress(mDBLessonRelation.getLessonLearnState());
                this.setStatus(mDBLessonRelation.getLessonWatchStatus());
            }
        }
        // Returns this so the call can be chained; the lesson itself is changed in place.
        return this;
    }

    public boolean isValidVideo() {
        // TextUtils.isEmpty treats null and empty strings alike. A lesson therefore counts as
        // valid when any of the three quality URLs has text, and url and download_url are not
        // checked.
        return !TextUtils.isEmpty(hd_url) ||
                !TextUtils.isEmpty(md_url) ||
                !TextUtils.isEmpty(sd_url);
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setHasDoHomework(boolean hasDoHomework) {
        this.hasDoHomework = hasDoHomework;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public boolean getHasDoHomework() {
        return hasDoHomework;
    }

    /**
     * 获取当前预览图
     */
    public String getCurrentDraft() {
        // Returns null when drafts is null or empty; otherwise returns the first preview.
        if (drafts != null && drafts.size() > 0) {
            return drafts.get(0);
        }
        return null;
    }
}
