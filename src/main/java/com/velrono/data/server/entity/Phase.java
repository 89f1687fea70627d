/*
 * Holds a category's tutor phases with overall and completed counts. Each phase has an id, a name,
 * start and end times, and its own complete and count pair.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class Phase implements Serializable {
    /**
     * allCount and completeCount are boxed and can be null, unlike the int counts of each phase.
     */
    public Integer allCount;
    public Integer categoryId;
    public String categoryName;
    public Integer completeCount;
    public java.util.List<TutorPhase> mTutorPhases;

    public static class TutorPhase implements Serializable {
        public long endTime;
        public int id;
        public TutorStudentTaskCount mTutorStudentTaskCount;
        public String name;
        public long startTime;
    }

    public static class TutorStudentTaskCount implements Serializable {
        public int complete;
        public int count;
    }
}
