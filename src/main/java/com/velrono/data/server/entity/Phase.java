package com.velrono.data.server.entity;

import java.io.Serializable;

public class Phase implements Serializable {
    public Integer allCount;
    public Integer categoryId;
    public String categoryName;
    public Integer completeCount;
    public Object mTutorPhases;

    public static class TutorPhase implements Serializable {
        public int endTime;
        public int id;
        public int mTutorStudentTaskCount;
        public String name;
        public int startTime;
    }
}
