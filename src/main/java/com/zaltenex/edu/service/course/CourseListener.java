package com.zaltenex.edu.service.course;

/**
 * Changes of the course data held by CourseManager.
 */
public interface CourseListener {
    void onMyUidUpdate(int uid);

    void onTeacherUidUpdate(int uid);

    void onMyNameUpdate(String name);

    void onCourseNameUpdate(String name);

    void onOnlineCountUpdate(int count);

    void onLocalChatEnableUpdate(boolean enable);
}
