/*
 * Carries one checkpoint task: its ids, title, type, status, score, star and time window, plus one
 * slot for each kind of detail (course lesson, live, material, paper). end_time, category_id and
 * second_category are boxed and can be null, while start_time defaults to zero.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class CheckPointTypeTaskDetail implements Serializable {

    /** A material task: patten 0 offline, 1 online (content is then its url). */
    public static class CheckPointTypeMaterialDetail implements Serializable {
        public int patten;
        public String content;
    }

    public Integer category_id;
    public String classes;
    public CheckPointTypeLessonDetail course;
    public Long end_time;
    public int group_id;
    public CheckPointTypeLiveDetail live;
    public CheckPointTypeMaterialDetail material;
    public CheckPointTypePaperDetail paper;
    public int score;
    public Integer second_category;
    public int star;
    public long start_time;
    public int status;
    public int task_id;
    public String title;
    public int type;
}
