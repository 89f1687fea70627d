/*
 * Holds one row of the DBCSWEI_KE_TASK table as wrapper-typed fields, with null standing for a
 * NULL column. DBCSWeiKeTaskDao fills these fields from a cursor and reads them when binding
 * statements. The full constructor takes its seventeen values in the table's column order, which
 * readEntity relies on. Two extra getters turn the nullable downloadId and lessonId into plain
 * ints, with 0 for a missing value, for callers that need a primitive.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBCSWEI_KE_TASK" (greenDAO).
 */
public class DBCSWeiKeTask {

    private Long id;
    private Integer categoryId;
    private Integer chapterId;
    private Integer collection;
    /**
     * The only Long field besides id. It is stored in an INTEGER column and read back with
     * getLong, so a value beyond int range keeps its full size in the database.
     */
    private Long downloadId;
    private String knowledgeDesc;
    private Integer knowledgeHighFrequency;
    private Integer knowledgeId;
    private Integer knowledgeOpenStatus;
    private String knowledgeTitle;
    private Integer lessonId;
    private Integer partId;
    private Integer phaseId;
    private Integer taskId;
    private Integer taskStatus;
    private String taskTitle;
    private Integer weikeId;

    public DBCSWeiKeTask() {
    }

    public DBCSWeiKeTask(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches columns 0 to 16 in DBCSWeiKeTaskDao.createTable. Several
     * neighbouring parameters share the type Integer or String, so reordering them would still
     * compile but would put values in the wrong fields.
     */
    public DBCSWeiKeTask(Long id, Integer categoryId, Integer chapterId, Integer collection, Long downloadId, String knowledgeDesc, Integer knowledgeHighFrequency, Integer knowledgeId, Integer knowledgeOpenStatus, String knowledgeTitle, Integer lessonId, Integer partId, Integer phaseId, Integer taskId, Integer taskStatus, String taskTitle, Integer weikeId) {
        this.id = id;
        this.categoryId = categoryId;
        this.chapterId = chapterId;
        this.collection = collection;
        this.downloadId = downloadId;
        this.knowledgeDesc = knowledgeDesc;
        this.knowledgeHighFrequency = knowledgeHighFrequency;
        this.knowledgeId = knowledgeId;
        this.knowledgeOpenStatus = knowledgeOpenStatus;
        this.knowledgeTitle = knowledgeTitle;
        this.lessonId = lessonId;
        this.partId = partId;
        this.phaseId = phaseId;
        this.taskId = taskId;
        this.taskStatus = taskStatus;
        this.taskTitle = taskTitle;
        this.weikeId = weikeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getCollection() {
        return collection;
    }

    public void setCollection(Integer collection) {
        this.collection = collection;
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }

    public String getKnowledgeDesc() {
        return knowledgeDesc;
    }

    public void setKnowledgeDesc(String knowledgeDesc) {
        this.knowledgeDesc = knowledgeDesc;
    }

    public Integer getKnowledgeHighFrequency() {
        return knowledgeHighFrequency;
    }

    public void setKnowledgeHighFrequency(Integer knowledgeHighFrequency) {
        this.knowledgeHighFrequency = knowledgeHighFrequency;
    }

    public Integer getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(Integer knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public Integer getKnowledgeOpenStatus() {
        return knowledgeOpenStatus;
    }

    public void setKnowledgeOpenStatus(Integer knowledgeOpenStatus) {
        this.knowledgeOpenStatus = knowledgeOpenStatus;
    }

    public String getKnowledgeTitle() {
        return knowledgeTitle;
    }

    public void setKnowledgeTitle(String knowledgeTitle) {
        this.knowledgeTitle = knowledgeTitle;
    }

    public Integer getLessonId() {
        return lessonId;
    }

    public void setLessonId(Integer lessonId) {
        this.lessonId = lessonId;
    }

    public Integer getPartId() {
        return partId;
    }

    public void setPartId(Integer partId) {
        this.partId = partId;
    }

    public Integer getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(Integer phaseId) {
        this.phaseId = phaseId;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public Integer getWeikeId() {
        return weikeId;
    }

    public void setWeikeId(Integer weikeId) {
        this.weikeId = weikeId;
    }

    /** downloadId, or 0 when it is not set. */
    public int getSafeDownloadId() {
        // intValue keeps only the low 32 bits of the long, so a stored downloadId comes back
        // unchanged only when it lies within int range. For example, 42L gives 42, and null gives
        // 0 through the first branch.
        return downloadId == null ? 0 : downloadId.intValue();
    }

    /** lessonId, or 0 when it is not set. */
    public int getSafeLessonId() {
        // lessonId is unboxed only on the non-null branch, so a missing value returns 0 instead of
        // throwing. The result cannot tell a missing lessonId from a stored 0; for example, both
        // null and 0 give 0, while 15 gives 15.
        return lessonId == null ? 0 : lessonId;
    }
}
