/*
 * Gives empty bodies to the CourseListener callbacks for uid, name, course name, online count and
 * chat-enable updates, so a subclass overrides only the ones it needs.
 */
package com.zaltenex.edu.service.course;

/**
 * 课程Listener适配类.
 */
public class CourseListenerAdapter implements CourseListener{
    @Override
    public void onMyUidUpdate(int uid) {

    }

    @Override
    public void onTeacherUidUpdate(int uid) {

    }

    @Override
    public void onMyNameUpdate(String name) {

    }

    @Override
    public void onCourseNameUpdate(String name) {

    }

    @Override
    public void onOnlineCountUpdate(int count) {

    }

    @Override
    public void onLocalChatEnableUpdate(boolean enable) {

    }
}
