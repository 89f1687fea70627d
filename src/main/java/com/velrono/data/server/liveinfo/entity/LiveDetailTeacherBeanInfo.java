/*
 * Serializable teacher record of a live: name, description and picture, all as strings.
 */
package com.velrono.data.server.liveinfo.entity;

import java.io.Serializable;

public class LiveDetailTeacherBeanInfo implements Serializable {
    public String teacherDesc;
    public String teacherName;
    public String teacherPic;
}
