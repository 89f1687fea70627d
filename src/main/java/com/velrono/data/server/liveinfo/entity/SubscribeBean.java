/*
 * Collects teacher, category, lesson, room and timing data for a live subscription in public
 * fields; unlike the goods beans, the free, summit and subscribe flags here are real booleans.
 */
package com.velrono.data.server.liveinfo.entity;

public class SubscribeBean {
    public int teacherId;
    public String teacherName;
    public int secondCategoryId;
    public String secondCategoryName;
    public int categoryId;
    public String categoryName;
    public long sid;
    public long topId;
    public String cname;
    public long liveLessonId;
    public int liveId;
    public long mRoomId;
    public boolean isFree;
    public boolean isSummit;
    public String liveLessonName;
    public String belongPage;
    public long startTime;
    public long endTime;
    public String lessonName;
    public boolean isSubscribe;
    public long lastLessonId;
}
