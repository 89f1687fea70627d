/*
 * Serializable tree of three levels: a category holds its phases, and each phase holds its units.
 * Every field is public and there is no logic, so the tree is read by walking phaseList and then
 * each phase's unitList.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class CSCategoryPhaseListBean implements Serializable {
    /**
     * categoryId, progress, uncomplete, planId and sort are boxed Integer, so they can be null;
     * unboxing them without a check throws NullPointerException.
     */
    public Integer categoryId;
    public String classId;
    public int isSubmitQuestion;
    public List<CSCategoryPhaseListBean.CSCategoryPhaseBean> phaseList;

    public static class CSCategoryPhaseBean implements Serializable {
        public int complete;
        public int count;
        public String description;
        public long endTime;
        public int id;
        public int isFinished;
        public String name;
        public Integer progress;
        public long startTime;
        public Integer uncomplete;
        public List<CSCategoryPhaseListBean.CSCategoryPhaseUnitBean> unitList;
    }

    public static class CSCategoryPhaseUnitBean implements Serializable {
        public long endTime;
        public int isFinished;
        public boolean isOpen;
        public int lock;
        public String name;
        public int phaseId;
        public Integer planId;
        public String shortName;
        public Integer sort;
        public long startTime;
        public int unitId;
        public String unitType;
        public int weikeId;
    }
}
