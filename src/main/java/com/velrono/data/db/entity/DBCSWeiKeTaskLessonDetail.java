/*
 * Holds one row of the lesson-detail table: three video URL strings, a pak_url string, a lesson id
 * and a nullable long id. DBCSWeiKeTaskLessonDetailDao builds instances through the six-argument
 * constructor when it reads rows. It reads the getters back when it binds inserts and updates.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBCSWEI_KE_TASK_LESSON_DETAIL" (greenDAO).
 */
public class DBCSWeiKeTaskLessonDetail {

    /**
     * The id is boxed so that an unsaved object can carry null. The DAO treats a null id as no key
     * and fills in the row id after insert.
     */
    private Long id;
    private String hdVideoUrl;
    private Integer lessonId;
    private String mdVideoUrl;
    private String pak_url;
    private String sdVideoUrl;

    public DBCSWeiKeTaskLessonDetail() {
    }

    public DBCSWeiKeTaskLessonDetail(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the table's column order, which the DAO's readEntity relies on.
     */
    public DBCSWeiKeTaskLessonDetail(Long id, String hdVideoUrl, Integer lessonId, String mdVideoUrl, String pak_url, String sdVideoUrl) {
        this.id = id;
        this.hdVideoUrl = hdVideoUrl;
        this.lessonId = lessonId;
        this.mdVideoUrl = mdVideoUrl;
        this.pak_url = pak_url;
        this.sdVideoUrl = sdVideoUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHdVideoUrl() {
        return hdVideoUrl;
    }

    public void setHdVideoUrl(String hdVideoUrl) {
        this.hdVideoUrl = hdVideoUrl;
    }

    public Integer getLessonId() {
        return lessonId;
    }

    public void setLessonId(Integer lessonId) {
        this.lessonId = lessonId;
    }

    public String getMdVideoUrl() {
        return mdVideoUrl;
    }

    public void setMdVideoUrl(String mdVideoUrl) {
        this.mdVideoUrl = mdVideoUrl;
    }

    public String getPak_url() {
        return pak_url;
    }

    public void setPak_url(String pak_url) {
        this.pak_url = pak_url;
    }

    public String getSdVideoUrl() {
        return sdVideoUrl;
    }

    public void setSdVideoUrl(String sdVideoUrl) {
        this.sdVideoUrl = sdVideoUrl;
    }
}
