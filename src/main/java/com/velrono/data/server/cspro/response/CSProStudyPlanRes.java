package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;

public class CSProStudyPlanRes extends BaseRes {
    private StudyPlan data;

    public StudyPlan getData() {
        return data;
    }

    public void setData(StudyPlan data) {
        this.data = data;
    }

    public static class StudyPlan implements Serializable {
        private String date;
        private String stage;
        private String stageName;
        private boolean unCompleteStatus;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getStage() {
            return stage;
        }

        public void setStage(String stage) {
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
