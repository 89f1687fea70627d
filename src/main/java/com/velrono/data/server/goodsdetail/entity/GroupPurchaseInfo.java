/*
 * Bean for one purchase group with plain accessors, plus helpers that read only its own fields.
 * One helper matches groups on id and activityId, and one checks the state. Two helpers compare
 * endDate with the current clock, one returning a boolean and one a countdown string.
 */
package com.velrono.data.server.goodsdetail.entity;

public class GroupPurchaseInfo {
    private long activityId;// 活动id
    private long buyOrderId;// 订单id
    private int count;
    private long endDate;// 结束时间
    private int id;// 分组id
    private int needCount;
    private long openDate;// 开团时间
    private int schId;
    private int state;
    private String stateMsg;
    private long successDate; //拼团成功时间
    private int uid;
    private String userNikeName;
    private String userPhoto;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getBuyOrderId() {
        return buyOrderId;
    }

    /**
     * Accepts an int that is widened into the long field, so only values within int range can be
     * set through this method.
     */
    public void setBuyOrderId(int buyOrderId) {
        this.buyOrderId = buyOrderId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNeedCount() {
        return needCount;
    }

    public void setNeedCount(int needCount) {
        this.needCount = needCount;
    }

    public long getOpenDate() {
        return openDate;
    }

    public void setOpenDate(long openDate) {
        this.openDate = openDate;
    }

    public int getSchId() {
        return schId;
    }

    public void setSchId(int schId) {
        this.schId = schId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateMsg() {
        return stateMsg;
    }

    public void setStateMsg(String stateMsg) {
        this.stateMsg = stateMsg;
    }

    public long getSuccessDate() {
        return successDate;
    }

    public void setSuccessDate(long successDate) {
        this.successDate = successDate;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserNikeName() {
        return userNikeName;
    }

    public void setUserNikeName(String userNikeName) {
        this.userNikeName = userNikeName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }


    /**
     * Matches on id and activityId alone: two entries with id 7 and activity 3 match even if their
     * states or dates differ, and a null argument gives false.
     */
    public boolean isSamePurchaseInfo(GroupPurchaseInfo element){
        if (element != null && element.getId() == this.id && element.getActivityId() == this.activityId){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Treats endDate as epoch milliseconds, like System.currentTimeMillis; a group already counts
     * as expired at the exact millisecond of endDate.
     */
    public boolean isExpired(){
        long remainTime = endDate - System.currentTimeMillis();
        return  remainTime <=0;
    }

    /**
     * Any state other than 2, including unknown values, reports not finished.
     */
    public boolean isFinishPurchaseInfo(){
        return state == 2; //2是拼团成功
    }

    /**
     * Builds the countdown with days folded into hours: 90061000 ms left becomes 90061 s, which
     * splits into 1 s, 1 min, 1 h and 1 day, so the result reads 剩余 25:01:01.
     */
    public String getLeastTime(){
        long remainTime = endDate - System.currentTimeMillis();
        // Clamping stops a past endDate from producing negative parts, so an expired group shows
        // 00:00:00.
        remainTime = remainTime < 0 ? 0 : remainTime;
        remainTime = remainTime/1000;
        int seconds = (int) (remainTime % 60);
        remainTime = remainTime/60;
        int minute = (int) (remainTime % 60);
        remainTime = remainTime/60;
        int hour = (int) (remainTime % 24);
        int day = (int) (remainTime/24);
        String timeStr;
        StringBuffer sb = new StringBuffer();
        sb.append("剩余 ");
        if(day > 0){
            // No day field is printed, so hours can run past two digits, for example 100 for four
            // days and four hours.
            hour = day * 24 + hour;
        }
        String hourStr = String.valueOf(hour);
        // Pads to two digits only; values of ten or more are used as they are.
        if (hour < 10){
            hourStr = "0" + hourStr;
        }
        String minuteStr = String.valueOf(minute);
        if (minute < 10){
            minuteStr = "0" + minuteStr;
        }
        String secondStr = String.valueOf(seconds);
        if (seconds < 10){
            secondStr = "0" + secondStr;
        }
        timeStr = sb.append(hourStr).append(":").append(minuteStr).append(":").append(secondStr).toString();
        return timeStr;
    }
}
