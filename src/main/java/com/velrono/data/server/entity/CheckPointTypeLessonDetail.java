/*
 * Class, course and lesson ids of a lesson checkpoint with its pak url; course_id is boxed and may
 * be null.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class CheckPointTypeLessonDetail implements Serializable {
    public int classes_id;
    public Integer course_id;
    public int lesson_id;
    public String pak_url;
}
