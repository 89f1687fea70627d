/*
 * Holds one entry of a live-session list as public fields filled from JSON; integer flags count as
 * true only when equal to 1, as the three boolean accessors show.
 */
package com.velrono.data.server.liveinfo.entity;

import com.google.gson.annotations.SerializedName;

public class GoodsLiveItemBean {
    public int id;
    public int isSummit;
    public int isFree;
    public int isSubscribe;
    public String categoryName;
    public long sid;
    public String cname;
    public long startTime;
    public long endTime;
    public int total;
    public int teacherId;
    public String teacherName;
    public long topId;
    public String liveLessonName;
    public long liveLessonId;
    public String liveTheme;
    public String teacherPic;
    public int hasDetail;
    public int secondCategoryId;
    public String secondCategoryName;
    public int lessonId;
    /**
     * Gson reads this from the cls_id key; unlike the detail bean, classId is long here and
     * lessonId is int.
     */
    @SerializedName("cls_id")
    public long classId;
    public int categoryId;

    public GoodsLiveItemBean() {
    }

    public boolean isSummit() {
        return this.isSummit == 1;
    }

    public boolean isFree() {
        return this.isFree == 1;
    }

    public boolean isSubscribe() {
        return this.isSubscribe == 1;
    }
}
