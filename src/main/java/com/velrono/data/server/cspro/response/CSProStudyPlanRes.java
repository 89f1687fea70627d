/*
 * Wraps a list of plan days on top of BaseRes; each StudyPlan holds a date string, an int stage
 * with a separate stageName string, and an unCompleteStatus flag. Accessors store and return
 * fields unchanged, and the list setter keeps the caller's reference.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.util.List;
import java.io.Serializable;

public class CSProStudyPlanRes extends BaseRes {
    private List<StudyPlan> data;

    public List<StudyPlan> getData() {
        return data;
    }

    public void setData(List<StudyPlan> data) {
        this.data = data;
    }

    public static class StudyPlan implements Serializable {
        /**
         * Kept as a string, so any date arithmetic on it needs parsing first.
         */
        private String date;
        private int stage;
        private String stageName;
        /**
         * Read through isUnCompleteStatus; false until set.
         */
        private boolean unCompleteStatus;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

        public String getStageName() {
            return stageName;
        }

        public void setStageName(String stageName) {
            this.stageName = stageName;
        }

        public boolean isUnCompleteStatus() {
            return unCompleteStatus;
        }

        public void setUnCompleteStatus(boolean unCompleteStatus) {
            this.unCompleteStatus = unCompleteStatus;
        }
    }
}
