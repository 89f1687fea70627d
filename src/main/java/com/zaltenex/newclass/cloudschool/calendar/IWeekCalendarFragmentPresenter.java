package com.zaltenex.newclass.cloudschool.calendar;

/**
 * Loads the tasks of one day, marks a task done and enters a live task's class room.
 */
public interface IWeekCalendarFragmentPresenter {
    void getTaskByDate(int id, String dateType, String date);

    void saveTaskStatus(int taskId);

    void enterLiveClassRoom(int taskId);
}
