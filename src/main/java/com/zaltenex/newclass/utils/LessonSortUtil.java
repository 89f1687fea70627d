/*
 * Sorts a list of download items in place by lesson order, then by lesson id, with missing values
 * placed last.
 */
package com.zaltenex.newclass.utils;

import com.velrono.data.db.entity.DBLesson;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts downloaded lessons in course order: by the lesson's order, then by lesson id; lessons
 * without an order go last.
 */
public class LessonSortUtil {

    public static void sort(List<LessonDownloadItem> lessons) {
        // A null list, or one with fewer than two items, is left as it is.
        if (lessons == null || lessons.size() < 2) {
            return;
        }
        // Collections.sort is stable, so items equal on both keys keep their existing list order.
        Collections.sort(lessons, new Comparator<LessonDownloadItem>() {
            @Override
            public int compare(LessonDownloadItem a, LessonDownloadItem b) {
                // An item with no lesson yields null for both keys and so sorts among the last.
                int result = compareNullLast(order(a.lesson), order(b.lesson));
                if (result != 0) {
                    return result;
                }
                return compareNullLast(lessonId(a.lesson), lessonId(b.lesson));
            }
        });
    }

    private static Integer order(DBLesson lesson) {
        return lesson == null ? null : lesson.getOrder();
    }

    private static Integer lessonId(DBLesson lesson) {
        return lesson == null ? null : lesson.getLesson_id();
    }

    /**
     * Nulls go after numbers; e.g. orders 2, null, 1 sort as 1, 2, null.
     */
    private static int compareNullLast(Integer a, Integer b) {
        if (a == null) {
            return b == null ? 0 : 1;
        }
        if (b == null) {
            return -1;
        }
        return a.compareTo(b);
    }
}
