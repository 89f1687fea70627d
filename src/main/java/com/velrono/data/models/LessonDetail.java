/*
 * Serializable pair of a DBLesson and a string-keyed map of Long lists.
 */
package com.velrono.data.models;

import java.util.Map;
import com.velrono.data.db.entity.DBLesson;
import java.io.Serializable;
import java.util.List;

public class LessonDetail implements Serializable {
    public DBLesson detail;
    public Map<String, List<Long>> paragraphQuestionMap;
}
