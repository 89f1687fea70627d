/*
 * Course name with its category id, second category and resource code.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class LessonListHeaderCourseInfo implements Serializable {
    public int category_id;
    public String name;
    public int resource;
    public int second_category;
}
