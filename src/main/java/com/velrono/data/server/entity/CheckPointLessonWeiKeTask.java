/*
 * Groups a lesson's homework items with two lists of weike entries, direct and related, which
 * share one item type.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class CheckPointLessonWeiKeTask implements Serializable {
    public List<CheckPointLessonTaskHomeWork> homeWork;
    public List<CheckPointLessonTaskWeiKe> relatedWeiCourse;
    public List<CheckPointLessonTaskWeiKe> weiCourse;

    public static class CheckPointLessonTaskHomeWork implements Serializable {
        public int course_id;
        public int group_id;
        public int lesson_id;
        /**
         * question_ids has boxed Long elements, so a list entry can be null.
         */
        public List<Long> question_ids;
        public int task_id;
        public String title;
    }

    /**
     * Each weike entry names its knowledge id alongside its course, lesson and task ids.
     */
    public static class CheckPointLessonTaskWeiKe implements Serializable {
        public int course_id;
        public int knowledge_id;
        public int lesson_id;
        public int task_id;
        public String title;
    }
}
