/*
 * Holds one row that links a lesson to a goods, category and course for a user, together with that
 * context's download permission, watch status, download task id and learn state.
 * DBLesson.getRelationDBLesson looks up a row by those ids and copies three of its values onto the
 * lesson, and DBLesson.getNewDownloadId reads its download id. The getSafe methods turn null
 * columns into defaults, and getLearnState turns the learn state into a display label.
 */
package com.velrono.data.db.entity;

import java.io.Serializable;

public class DBLessonRelation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These values match DBLesson's STUDY_PROCESS_ constants one for one (-1, 0, 1), which is why
     * getRelationDBLesson can copy lessonLearnState straight into study_progress.
     */
    public static final int LEARN_STATE_NOT_LEARN = -1;
    public static final int LEARN_STATE_LEARNING = 0;
    public static final int LEARN_STATE_FINISH = 1;

    private Long id;
    private Integer goodsId;
    private Integer categoryId;
    private Integer courseId;
    private Integer lessonId;
    private Integer lessonCanDownload;
    private Integer lessonWatchStatus;
    private Long lessonDownloadId;
    private Integer lessonLearnState;
    private Long userId;

    public DBLessonRelation() {
    }

    public DBLessonRelation(Long id) {
        this.id = id;
    }

    public DBLessonRelation(Long id, Integer goodsId, Integer categoryId, Integer courseId, Integer lessonId,
                            Integer lessonCanDownload, Integer lessonWatchStatus, Long lessonDownloadId, Integer lessonLearnState, Long userId) {
        // Sets every column by position, so callers must pass lessonDownloadId before
        // lessonLearnState and userId last.
        this.id = id;
        this.goodsId = goodsId;
        this.categoryId = categoryId;
        this.courseId = courseId;
        this.lessonId = lessonId;
        this.lessonCanDownload = lessonCanDownload;
        this.lessonWatchStatus = lessonWatchStatus;
        this.lessonDownloadId = lessonDownloadId;
        this.lessonLearnState = lessonLearnState;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getLessonId() {
        return lessonId;
    }

    public void setLessonId(Integer lessonId) {
        this.lessonId = lessonId;
    }

    public Integer getLessonCanDownload() {
        return lessonCanDownload;
    }

    public void setLessonCanDownload(Integer lessonCanDownload) {
        this.lessonCanDownload = lessonCanDownload;
    }

    public Integer getLessonWatchStatus() {
        return lessonWatchStatus;
    }

    public void setLessonWatchStatus(Integer lessonWatchStatus) {
        this.lessonWatchStatus = lessonWatchStatus;
    }

    public Long getLessonDownloadId() {
        return lessonDownloadId;
    }

    public void setLessonDownloadId(Long lessonDownloadId) {
        this.lessonDownloadId = lessonDownloadId;
    }

    public Integer getLessonLearnState() {
        return lessonLearnState;
    }

    public void setLessonLearnState(Integer lessonLearnState) {
        this.lessonLearnState = lessonLearnState;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Null yields 0, which is also what DBLesson.getNewDownloadId returns when no relation is
     * loaded.
     */
    public long getSafeLessonDownloadId() {
        return lessonDownloadId != null ? lessonDownloadId : 0;
    }

    public int getSafeLesson_id() {
        return lessonId == null ? 0 : lessonId;
    }

    /**
     * Null reads as LEARN_STATE_NOT_LEARN (-1), whereas DBLesson.getSafeStudyProgress reads null
     * as 0.
     */
    public int getSafeLessonLearnState() {
        return lessonLearnState != null ? lessonLearnState : LEARN_STATE_NOT_LEARN;
    }

    public int getSafeLessonCanDownload() {
        return lessonCanDownload == null ? 0 : lessonCanDownload;
    }

    public String getLearnState() {
        String learnState;
        // Unknown values such as 2 fall to the default branch and get the same label as
        // LEARN_STATE_NOT_LEARN. A null state gets that label too, because getSafeLessonLearnState
        // maps it to -1.
        switch (getSafeLessonLearnState()) {
            case LEARN_STATE_NOT_LEARN:
                learnState = "未完成";
                break;
            case LEARN_STATE_LEARNING:
                learnState = "学习中";
                break;
            case LEARN_STATE_FINISH:
                learnState = "已完成";
                break;
            default:
                learnState = "未完成";
                break;
        }
        return learnState;
    }
}
