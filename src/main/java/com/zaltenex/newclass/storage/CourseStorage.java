/*
 * Keeps each user's course list in the courses table, one row per course and user, and maps rows
 * back to Course objects. saveCourses replaces a user's whole list inside one transaction by
 * deleting that user's rows and calling saveCourse for each course. Reads pick a single course by
 * course and user, or list a user's courses by priority.
 */
package com.zaltenex.newclass.storage;

import android.database.Cursor;

import com.velrono.data.server.entity.Course;

import java.util.List;

/** The user's courses (table courses), one row per course and user. */
public class CourseStorage extends ContextStorage {

    /**
     * Columns are looked up by name, so a query using this mapper must return every one of them,
     * as SELECT * does.
     */
    private static final RowMapper MAPPER = new RowMapper() {
        @Override
        public Object mapRow(Cursor c) throws Exception {
            Course course = new Course();
            course.course_id = c.getInt(c.getColumnIndex("courseId"));
            course.name = c.getString(c.getColumnIndex("name"));
            course.first_category = c.getInt(c.getColumnIndex("first_category"));
            course.second_category = c.getInt(c.getColumnIndex("second_category"));
            course.category_id = c.getInt(c.getColumnIndex("category_id"));
            course.class_type = c.getInt(c.getColumnIndex("class_type"));
            course.category_name = c.getString(c.getColumnIndex("category_name"));
            course.second_category_name = c.getString(c.getColumnIndex("second_category_name"));
            course.start_time = c.getLong(c.getColumnIndex("start_time"));
            course.end_time = c.getLong(c.getColumnIndex("end_time"));
            course.is_expired = c.getInt(c.getColumnIndex("is_expired"));
            course.sign_status = c.getInt(c.getColumnIndex("sign_status"));
            // The course_type column fills Course.type.
            course.type = c.getInt(c.getColumnIndex("course_type"));
            course.resource = c.getInt(c.getColumnIndex("resource"));
            course.show_priority = c.getDouble(c.getColumnIndex("show_priority"));
            course.teacher_name = c.getString(c.getColumnIndex("teacher_name"));
            return course;
        }
    };

    public Course getCourse(int courseId, long userId) {
        // Both courseId and userId are matched, since the same course is stored once per user.
        return queryForObject("SELECT * FROM courses WHERE courseId = ? AND userId = ?", MAPPER,
                new Object[]{courseId, userId});
    }

    public List<Course> getCoursesByUserId(long userId) {
        // Highest show_priority first.
        return queryForList("SELECT * FROM courses WHERE userId = ? ORDER BY show_priority DESC", MAPPER,
                new Object[]{userId});
    }

    public void saveCourse(Course course, long userId) {
        // REPLACE deletes any row clashing on a unique key before inserting; the values must stay
        // in the same order as the column list, with course.type going to course_type.
        execute("REPLACE INTO courses (courseId,userId,name,first_category,second_category,category_id,"
                        + "class_type,category_name,second_category_name,start_time,end_time,is_expired,"
                        + "sign_status,course_type,resource,show_priority,teacher_name) "
                        + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{course.course_id, userId, course.name, course.first_category,
                        course.second_category, course.category_id, course.class_type, course.category_name,
                        course.second_category_name, course.start_time, course.end_time, course.is_expired,
                        course.sign_status, course.type, course.resource, course.show_priority,
                        course.teacher_name});
    }

    /** Replaces the user's stored courses with these. */
    public void saveCourses(List<Course> courses, long userId) {
        // The delete and the inserts commit together; if saveCourse throws, the transaction ends
        // unmarked and the user's old courses stay.
        getDatabase().beginTransaction();
        try {
            execute("DELETE FROM courses WHERE userId = ?", new Object[]{userId});
            // A null list, like an empty one, leaves the user with no stored courses.
            if (courses != null) {
                for (Course course : courses) {
                    saveCourse(course, userId);
                }
            }
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
    }
}
