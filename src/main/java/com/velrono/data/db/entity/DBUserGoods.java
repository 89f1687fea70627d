/*
 * Holds one goods record tied to a user, with nullable boxed fields and three primitive study
 * fields, all read and written through plain accessors. The getSafe methods give callers
 * primitives or non-null strings: a null number becomes 0, and a null progress string or the
 * literal text "null" becomes an empty string. A few predicates derive state from the fields:
 * expiry from endTime, validity from status, a buy-order type from resource, and a study flag from
 * isStudyPro. getGoodsTypeByPara uses only its arguments and no instance state.
 */
package com.velrono.data.db.entity;

import java.io.Serializable;

public class DBUserGoods implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * GOODS_CANCEL_HIDE_TYPE and GOODS_USER_CENTER are both 0, so the two cannot be told apart by
     * value alone.
     */
    public final static int GOODS_HIDE_TYPE = -1;
    public final static int GOODS_CANCEL_HIDE_TYPE = 0;
    public final static int GOODS_USER_CENTER = 0;

    /**
     * isGoodsVaild compares status against this value.
     */
    public final static int GOODS_STATUS_INVALID = 0; //商品状态已失效

    /**
     * Values for isGoodsUp; getSafeIsGoodsUp maps a null isGoodsUp to 0, which equals
     * GOODS_IS_NOT_UP.
     */
    public final static int GOODS_IS_UP = 1;
    public final static int GOODS_IS_NOT_UP = 0;

    public final static int GOODS_EXCHANGE = 1; //兑换课

    /**
     * These three primitives start at 0, are not set by either argument constructor, and change
     * only through their setters.
     */
    private int isStudyPro;
    private int lessonCount;
    private int studyLength;

    /**
     * Every boxed field below is null until set, which is why the getSafe methods exist.
     */
    private Long id;
    private Integer firstCategory;
    private Integer secondCategory;
    private Integer buyType;
    private Long startTime;
    private Long endTime;
    private Integer status;
    private String resource;
    private Long createTime;
    private String goodsName;
    private Integer goodsId;
    private Integer goodsGroupId;
    private Integer signStatus;
    private Long learningTime;
    private Long userId;
    private Integer sortOrder;
    private Integer goodsResourceType;
    private Integer goodsType;
    private Integer isGoodsUp;
    private Long buyOrderId;
    private String videoProgress;
    private String liveProgress;
    private String homeworkProgress;
    private String paperProgress;
    private String agreementName;

    public DBUserGoods() {
    }

    public DBUserGoods(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field declaration order; isStudyPro, lessonCount and studyLength are
     * not parameters and stay 0.
     */
    public DBUserGoods(Long id, Integer firstCategory, Integer secondCategory, Integer buyType,
                       Long startTime, Long endTime, Integer status, String resource,
                       Long createTime, String goodsName, Integer goodsId, Integer goodsGroupId,
                       Integer signStatus, Long learningTime, Long userId, Integer sortOrder,
                       Integer goodsResourceType, Integer goodsType, Integer isGoodsUp,
                       Long buyOrderId, String videoProgress, String liveProgress,
                       String homeworkProgress, String paperProgress, String agreementName) {
        this.id = id;
        this.firstCategory = firstCategory;
        this.secondCategory = secondCategory;
        this.buyType = buyType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.resource = resource;
        this.createTime = createTime;
        this.goodsName = goodsName;
        this.goodsId = goodsId;
        this.goodsGroupId = goodsGroupId;
        this.signStatus = signStatus;
        this.learningTime = learningTime;
        this.userId = userId;
        this.sortOrder = sortOrder;
        this.goodsResourceType = goodsResourceType;
        this.goodsType = goodsType;
        this.isGoodsUp = isGoodsUp;
        this.buyOrderId = buyOrderId;
        this.videoProgress = videoProgress;
        this.liveProgress = liveProgress;
        this.homeworkProgress = homeworkProgress;
        this.paperProgress = paperProgress;
        this.agreementName = agreementName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFirstCategory() {
        return firstCategory;
    }

    public void setFirstCategory(Integer firstCategory) {
        this.firstCategory = firstCategory;
    }

    public Integer getSecondCategory() {
        return secondCategory;
    }

    public void setSecondCategory(Integer secondCategory) {
        this.secondCategory = secondCategory;
    }

    public Integer getBuyType() {
        return buyType;
    }

    public void setBuyType(Integer buyType) {
        this.buyType = buyType;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Integer getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    public Integer getGoodsGroupId() {
        return goodsGroupId;
    }

    public void setGoodsGroupId(Integer goodsGroupId) {
        this.goodsGroupId = goodsGroupId;
    }

    public Integer getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(Integer signStatus) {
        this.signStatus = signStatus;
    }

    public Long getLearningTime() {
        return learningTime;
    }

    public void setLearningTime(Long learningTime) {
        this.learningTime = learningTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getGoodsResourceType() {
        return goodsResourceType;
    }

    public void setGoodsResourceType(Integer goodsResourceType) {
        this.goodsResourceType = goodsResourceType;
    }

    public Integer getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(Integer goodsType) {
        this.goodsType = goodsType;
    }

    public Integer getIsGoodsUp() {
        return isGoodsUp;
    }

    public void setIsGoodsUp(Integer isGoodsUp) {
        this.isGoodsUp = isGoodsUp;
    }

    public Long getBuyOrderId() {
        return buyOrderId;
    }

    public void setBuyOrderId(Long buyOrderId) {
        this.buyOrderId = buyOrderId;
    }

    public String getVideoProgress() {
        return videoProgress;
    }

    public void setVideoProgress(String videoProgress) {
        this.videoProgress = videoProgress;
    }

    public String getLiveProgress() {
        return liveProgress;
    }

    public void setLiveProgress(String liveProgress) {
        this.liveProgress = liveProgress;
    }

    public String getHomeworkProgress() {
        return homeworkProgress;
    }

    public void setHomeworkProgress(String homeworkProgress) {
        this.homeworkProgress = homeworkProgress;
    }

    public String getPaperProgress() {
        return paperProgress;
    }

    public void setPaperProgress(String paperProgress) {
        this.paperProgress = paperProgress;
    }

    public String getAgreementName() {
        return agreementName;
    }

    public void setAgreementName(String agreementName) {
        this.agreementName = agreementName;
    }


    /**
     * The null check comes first because unboxing a null Integer throws NullPointerException; an
     * unset goodsId reads as 0.
     */
    public int getSafeGoodsId(){
        return this.goodsId == null ? 0 : this.goodsId;
    }


    public int getSafeGoodsGroupId(){
        return this.goodsGroupId == null ? 0 : this.goodsGroupId;
    }

    public int getSafeIsGoodsUp(){
        if (this.isGoodsUp != null){
            return this.isGoodsUp;
        }else {
            return 0;
        }
    }

    /**
     * A null endTime returns 0 here, but isGoodsOutOfDate treats a null endTime as not expired, so
     * the two disagree on unset end times.
     */
    public long getSafeEndTime(){
        if (this.endTime != null){
            return this.endTime;
        }else {
            return 0L;
        }
    }

    /**
     * The int literal 0 is widened to long by the conditional, so a null buyOrderId yields 0L.
     */
    public long getSafeBuyOrderId(){
        return this.buyOrderId == null ? 0 : this.buyOrderId;
    }

    public int getSafeBuyType(){
        return this.buyType == null ? 0 : this.buyType;
    }

    public int getSafeSignStatus(){
        return this.signStatus == null ? 0 : this.signStatus;
    }


    /**
     * Both null and the four-character text "null" give an empty string; any other value,
     * including whitespace, is returned unchanged. The three progress methods below follow the
     * same rule.
     */
    public String getSafeVideoProgress(){
        if(this.videoProgress == null || "null".equals(this.videoProgress)){
            return "";
        }
        return this.videoProgress;
    }

    public String getSafeLiveProgress(){
        if(this.liveProgress == null || "null".equals(this.liveProgress)){
            return "";
        }
        return this.liveProgress;
    }

    public String getSafePaperProgress(){
        if(this.paperProgress == null || "null".equals(this.paperProgress)){
            return "";
        }
        return this.paperProgress;
    }

    public String getSafeHomeworkProgress(){
        if(this.homeworkProgress == null || "null".equals(this.homeworkProgress)){
            return "";
        }
        return this.homeworkProgress;
    }

    /**
     * A null endTime means the goods never expire. Otherwise the test is inclusive: with endTime
     * 1000 and a current time of 1000 the result is true, and at 999 it is false.
     */
    public boolean isGoodsOutOfDate(){
        if (this.endTime == null){
            return false;
        }
        return this.endTime != null && this.endTime <= System.currentTimeMillis();
    }

    public long getSafeCreateTime(){
        return this.createTime == null ? 0 : this.createTime;
    }

    public int getSafeStatus(){
        return this.status == null ? 0 : this.status;
    }

    /**
     * A null status counts as invalid, as does 0. For example, status 2 gives true, while 0 or
     * null give false.
     */
    public boolean isGoodsVaild(){
        return this.status != null && this.status != GOODS_STATUS_INVALID;
    }

    public int getSafeGoodsType(){
        return this.goodsType == null ? 0 : this.goodsType;
    }

    /**
     * The match is exact and case-sensitive, and calling equals on the literal keeps a null
     * resource from throwing. "whitelist" gives 2; null, "WhiteList" or any other value gives 1.
     */
    public int getBuyOrderType(){
        boolean isWhiteList =  "whitelist".equals(resource);
        if (isWhiteList){
            return 2;
        } else {
            return 1;
        }
    }

    public int getIsStudyPro() {
        return isStudyPro;
    }

    public void setIsStudyPro(int isStudyPro) {
        this.isStudyPro = isStudyPro;
    }

    public int getLessonCount() {
        return lessonCount;
    }

    public void setLessonCount(int lessonCount) {
        this.lessonCount = lessonCount;
    }

    public int getStudyLength() {
        return studyLength;
    }

    public void setStudyLength(int studyLength) {
        this.studyLength = studyLength;
    }

    /**
     * Only the value 1 counts as true; 2 or -1 give false.
     */
    public boolean isStudyPro() {
        return isStudyPro == 1;
    }

    /**
     * resourceType 5 takes priority and returns 4 whatever auditionResource is, so (2, 5) gives 4.
     * Otherwise auditionResource values 0 to 3 pass through, so (2, 1) gives 2, and any other
     * value, such as 7 or -1, falls through to 0.
     */
    public int getGoodsTypeByPara(int auditionResource, int resourceType) {
        if (resourceType == 5) {
            return 4;
        }
        switch (auditionResource) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
        return 0;
    }
}
