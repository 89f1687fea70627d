/*
 * An entry with paper and pro ids, finished and unlock flags, start and end times, sid, topid, a
 * last lesson id and a string type.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class StageMoKao implements Serializable {
    public long end_time;
    public int id;
    public int is_finished;
    public int is_unlock;
    public long lastLessonId;
    public String name;
    public int paper_id;
    public int pro_id;
    public long sid;
    public long start_time;
    public long topid;
    public String type;
}
