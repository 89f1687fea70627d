/*
 * Holds one category of downloaded cloud-school tasks with its phases; the phase list starts
 * empty, so callers can append to it without a null check.
 */
package com.zaltenex.newclass.download.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of downloaded cloud-school tasks with the phases that hold them.
 */
public class DownloadCategoryBean {
    public int categoryId;
    public String categoryName;
    public List<Phase> phaseList = new ArrayList<>();

    public static class Phase {
        public int phaseId;
        public String phaseName;
        /**
         * Boxed Long, so a phase's start or end time may be null.
         */
        public Long startTime;
        public Long endTime;

        public Phase(int phaseId, String phaseName, Long startTime, Long endTime) {
            this.phaseId = phaseId;
            this.phaseName = phaseName;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }
}
