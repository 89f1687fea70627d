package com.velrono.data.server.entity;

import java.io.Serializable;

public class CheckPointTypeTaskDetail implements Serializable {
    public Integer category_id;
    public String classes;
    public CheckPointTypeLessonDetail course;
    public Long end_time;
    public int group_id;
    public CheckPointTypeLiveDetail live;
    public String material;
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
