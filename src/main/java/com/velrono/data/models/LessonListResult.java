/*
 * Serializable result for a course's lesson list, with plain public fields and no logic. lessons
 * is typed Object, so its shape is not fixed here and readers must cast it.
 */
package com.velrono.data.models;

import com.velrono.data.server.entity.LastLearnLesson;
import com.velrono.data.server.entity.LessonListHeaderCourseInfo;
import java.io.Serializable;
import java.util.List;

public class LessonListResult implements Serializable {
    public int courseId;
    public LessonListHeaderCourseInfo courseInfo;
    public int groupId;
    public List<LessonGroup> groups;
    public LessonListHeaderCourseInfo headerCourseInfo;
    public LastLearnLesson.LastLesson lastLearnLesson;
    public LastLearnLesson.LastLesson lastLesson;
    public List<LessonGroup> lessonGroups;
    public Object lessons;
}
