/*
 * Parses the full lesson list reply (course header, last-learned lesson, and new and old lesson
 * lists) and offers helpers that join the lesson ids and test whether either list has entries.
 */
package com.velrono.data.server.response;

import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.server.entity.LastLearnLesson;
import com.velrono.data.server.entity.LessonListHeaderCourseInfo;
import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.platform.server.BaseRes;

import java.util.ArrayList;
import java.util.List;

public class LessonAllListRes extends BaseRes {

    public AllListData data;

    public static class AllListData {

        @SerializedName("course")
        public LessonListHeaderCourseInfo course;

        @SerializedName("log")
        public LastLearnLesson.LastLesson lastLearnLesson;

        @SerializedName("new")
        public List<DBLesson> newLessons;

        @SerializedName("old")
        public List<DBLesson> oldLessons;

    }

    /**
     * Joins the ids of new lessons first and then old ones with commas; new [12, 15] and old [3]
     * give "12,15,3", and duplicate ids are kept.
     */
    public String getLessonIds() {
        StringBuilder ids = new StringBuilder();
        List<DBLesson> lessons;
        if (data != null) {
            lessons = new ArrayList<>();
            if (data.newLessons != null && data.newLessons.size() > 0) {
                lessons.addAll(data.newLessons);
            }
            if (data.oldLessons != null && data.oldLessons.size() > 0) {
                lessons.addAll(data.oldLessons);
            }
            if (lessons.size() > 0) {
                for (DBLesson lesson : lessons) {
                    ids.append(lesson.getLesson_id());
                    ids.append(",");
                }
                // Drops the trailing comma; the list is non-empty here, so the builder holds at
                // least one comma.
                ids.deleteCharAt(ids.length() - 1);
                return ids.toString();
            } else {
                // Returns null rather than an empty string when both lists are null or empty; the
                // outer else does the same when data is absent.
                return null;
            }
        } else {
            return null;
        }
    }

    public boolean hasNewLesson() {
        return data != null && data.newLessons != null && data.newLessons.size() > 0;
    }

    public boolean hasOldLesson() {
        return data != null && data.oldLessons != null && data.oldLessons.size() > 0;
    }

}
