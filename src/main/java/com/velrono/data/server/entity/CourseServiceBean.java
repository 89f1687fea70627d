/*
 * Holds exam info and exam start time as ints, plus a string field named qq.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class CourseServiceBean implements Serializable {
    public int examInfo;
    public int examStartTime;
    public String qq;
}
