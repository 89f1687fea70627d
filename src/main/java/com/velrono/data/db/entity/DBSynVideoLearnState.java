/*
 * Holds one DBSYN_VIDEO_LEARN_STATE row: a nullable Long key, five nullable Integer fields, and
 * two nullable Long fields, lessonLength and totalLearnTime. Unset fields stay null and are stored
 * as NULL. The four getSafe accessors unbox lessonLastFrameState, lessonLearnState, lessonLength
 * and lessonId, replacing null with 0.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBSYN_VIDEO_LEARN_STATE" (greenDAO).
 */
public class DBSynVideoLearnState {

    private Long id;
    private Integer goodsId;
    private Integer lessonId;
    private Integer lessonLastFrameState;
    private Integer lessonLearnState;
    private Long lessonLength;
    private Integer productId;
    private Long totalLearnTime;

    public DBSynVideoLearnState() {
    }

    public DBSynVideoLearnState(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow column ordinals 0 to 7. The Integer and Long slots differ, but goodsId,
     * lessonId and the two state fields share a type and can be swapped without a compile error.
     */
    public DBSynVideoLearnState(Long id, Integer goodsId, Integer lessonId, Integer lessonLastFrameState, Integer lessonLearnState, Long lessonLength, Integer productId, Long totalLearnTime) {
        this.id = id;
        this.goodsId = goodsId;
        this.lessonId = lessonId;
        this.lessonLastFrameState = lessonLastFrameState;
        this.lessonLearnState = lessonLearnState;
        this.lessonLength = lessonLength;
        this.productId = productId;
        this.totalLearnTime = totalLearnTime;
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

    public Integer getLessonId() {
        return lessonId;
    }

    public void setLessonId(Integer lessonId) {
        this.lessonId = lessonId;
    }

    public Integer getLessonLastFrameState() {
        return lessonLastFrameState;
    }

    public void setLessonLastFrameState(Integer lessonLastFrameState) {
        this.lessonLastFrameState = lessonLastFrameState;
    }

    public Integer getLessonLearnState() {
        return lessonLearnState;
    }

    public void setLessonLearnState(Integer lessonLearnState) {
        this.lessonLearnState = lessonLearnState;
    }

    public Long getLessonLength() {
        return lessonLength;
    }

    public void setLessonLength(Long lessonLength) {
        this.lessonLength = lessonLength;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Long getTotalLearnTime() {
        return totalLearnTime;
    }

    public void setTotalLearnTime(Long totalLearnTime) {
        this.totalLearnTime = totalLearnTime;
    }

    /** lessonLastFrameState, or 0 when it is not set. */
    public int getSafeLessonLastFrameState() {
        return lessonLastFrameState == null ? 0 : lessonLastFrameState;
    }

    /** lessonLearnState, or 0 when it is not set. */
    public int getSafeLessonLearnState() {
        // Unboxes only when the value is set: a stored 2 gives 2 and null gives 0, so 0 cannot be
        // told apart from an unset state.
        return lessonLearnState == null ? 0 : lessonLearnState;
    }

    /** lessonLength, or 0 when it is not set. */
    public long getSafeLessonLength() {
        // Returns long rather than int, so large lengths keep their value; in the null case the
        // int literal 0 is widened to long.
        return lessonLength == null ? 0 : lessonLength;
    }

    /** lessonId, or 0 when it is not set. */
    public int getSafeLesson_id() {
        // Gives the same value as getLessonId, but unboxed and with 0 for null.
        return lessonId == null ? 0 : lessonId;
    }
}
