/*
 * Holds one live class record as plain fields, which its Javadoc ties to the greenDAO table
 * DBLIVE_CLASS. It has three constructors: an empty one, one taking only the key, and one taking
 * every field. Every field is a boxed number or a String, so any value, including the id key, can
 * be null. The getters and setters read and write the fields directly, with no checks or
 * conversions.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBLIVE_CLASS" (greenDAO).
 */
public class DBLiveClass {

    /**
     * Key field; null until assigned, for example after an insert.
     */
    private Long id;
    private Integer category_id;
    private Integer cls_id;
    private String cname;
    /**
     * The four time fields are Long; nothing here requires start values to precede end values.
     */
    private Long end_time;
    private Integer first_category;
    private Long goods_end_time;
    private Long goods_start_time;
    /**
     * Stored as an Integer flag, not a Boolean; no allowed range is enforced.
     */
    private Integer is_expired;
    private Long lastLessonId;
    private String out_line;
    private Integer resource;
    private Integer second_category;
    private Long sid;
    private Integer sign_status;
    private Long start_time;
    private Long topid;
    private Long userId;
    private Integer video;

    /**
     * Leaves every field null.
     */
    public DBLiveClass() {
    }

    /**
     * Sets only the key; all other fields stay null.
     */
    public DBLiveClass(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow field declaration order; many share the types Integer or Long, so swapping
     * two of the same type still compiles but stores values in the wrong fields.
     */
    public DBLiveClass(Long id, Integer category_id, Integer cls_id, String cname, Long end_time, Integer first_category, Long goods_end_time, Long goods_start_time, Integer is_expired, Long lastLessonId, String out_line, Integer resource, Integer second_category, Long sid, Integer sign_status, Long start_time, Long topid, Long userId, Integer video) {
        this.id = id;
        this.category_id = category_id;
        this.cls_id = cls_id;
        this.cname = cname;
        this.end_time = end_time;
        this.first_category = first_category;
        this.goods_end_time = goods_end_time;
        this.goods_start_time = goods_start_time;
        this.is_expired = is_expired;
        this.lastLessonId = lastLessonId;
        this.out_line = out_line;
        this.resource = resource;
        this.second_category = second_category;
        this.sid = sid;
        this.sign_status = sign_status;
        this.start_time = start_time;
        this.topid = topid;
        this.userId = userId;
        this.video = video;
    }

    public Long getId() {
        return id;
    }

    /**
     * Setters store the given value as is, null included.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Integer category_id) {
        this.category_id = category_id;
    }

    public Integer getCls_id() {
        return cls_id;
    }

    public void setCls_id(Integer cls_id) {
        this.cls_id = cls_id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public Integer getFirst_category() {
        return first_category;
    }

    public void setFirst_category(Integer first_category) {
        this.first_category = first_category;
    }

    public Long getGoods_end_time() {
        return goods_end_time;
    }

    public void setGoods_end_time(Long goods_end_time) {
        this.goods_end_time = goods_end_time;
    }

    public Long getGoods_start_time() {
        return goods_start_time;
    }

    public void setGoods_start_time(Long goods_start_time) {
        this.goods_start_time = goods_start_time;
    }

    public Integer getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(Integer is_expired) {
        this.is_expired = is_expired;
    }

    public Long getLastLessonId() {
        return lastLessonId;
    }

    public void setLastLessonId(Long lastLessonId) {
        this.lastLessonId = lastLessonId;
    }

    public String getOut_line() {
        return out_line;
    }

    public void setOut_line(String out_line) {
        this.out_line = out_line;
    }

    public Integer getResource() {
        return resource;
    }

    public void setResource(Integer resource) {
        this.resource = resource;
    }

    public Integer getSecond_category() {
        return second_category;
    }

    public void setSecond_category(Integer second_category) {
        this.second_category = second_category;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Integer getSign_status() {
        return sign_status;
    }

    public void setSign_status(Integer sign_status) {
        this.sign_status = sign_status;
    }

    public Long getStart_time() {
        return start_time;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }

    public Long getTopid() {
        return topid;
    }

    public void setTopid(Long topid) {
        this.topid = topid;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * userId is held like any other field; nothing here links it to a user record.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getVideo() {
        return video;
    }

    public void setVideo(Integer video) {
        this.video = video;
    }
}
