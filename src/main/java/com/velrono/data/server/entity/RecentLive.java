/*
 * Recently watched live course as returned by the server. Two accessors expose the lesson id and
 * the lesson name under live-lesson names.
 */
package com.velrono.data.server.entity;

import java.util.List;

/**
 * 最近观看的直播课程
 */
public class RecentLive {

    public int id;
    public long sid;
    public long topid;
    public String title;
    public String cname;
    public int category;
    public String type;
    public String goodsName;
    public String teacherName;
    public int teacherId;
    public int task_id;
    public long start_time;
    public long end_time;
    public int lastLessonId;
    public int video_id;
    public String secondCategoryName;
    public String categoryName;
    public int is_course_unlock;
    public int is_unlock;
    public int serverTime;
    public List<?> lesson_id;

    /**
     * The lesson id is task_id widened from int to long.
     */
    public long getLiveLessonId() {
        return task_id;
    }

    /**
     * The lesson name is the title field.
     */
    public String getLiveLessonName() {
        return title;
    }
}
