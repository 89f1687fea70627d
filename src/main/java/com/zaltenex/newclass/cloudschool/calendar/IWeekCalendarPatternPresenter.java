package com.zaltenex.newclass.cloudschool.calendar;

/**
 * Loads a week of cloud-school tasks, the tutor's name and the tutor's messages.
 */
public interface IWeekCalendarPatternPresenter {
    void getWeekCalendarTaskInfo(int id, String dateType, long startDate, long endDate);

    void getTeacherInfo(String teacherId);

    void getTeacherMessage(String teacherId);
}
