/*
 * Lesson download item whose download id prefers the one stored on the lesson relation over the
 * lesson's own.
 */
package com.zaltenex.newclass.download.bean;

import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonRelation;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;

public class LessonDownloadBean extends LessonDownloadItem {

    public LessonDownloadBean(DBLesson lesson, com.halzhang.android.download.DownloadManager manager, DBLessonRelation lessonRelation) {
        super(lesson, manager, lessonRelation);
    }

    @Override
    public long getDownloadId() {
        // A relation id of 0 or less falls through: with relation id 0 and lesson id 42 the result
        // is 42, and with neither object present it is 0.
        if (lessonRelation != null && lessonRelation.getSafeLessonDownloadId() > 0) {
            return lessonRelation.getSafeLessonDownloadId();
        }

        if (lesson != null) {
            return lesson.getSafeDownloadId();
        }

        return 0;
    }
}
