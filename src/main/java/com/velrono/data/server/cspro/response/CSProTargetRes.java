/*
 * Wraps one TargetBean on top of BaseRes that pairs study-length figures with knowledge counts,
 * split into current, target and total values. Some figures are ints, others are strings, and one
 * is typed as Object, so callers must handle each type as declared. Accessors store and return
 * fields unchanged.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;

public class CSProTargetRes extends BaseRes {
    private TargetBean data;

    public TargetBean getData() {
        return data;
    }

    public void setData(TargetBean data) {
        this.data = data;
    }

    public static class TargetBean implements Serializable {
        private String avgStudyLength;
        /**
         * Typed as Object, so it holds whatever was set; callers must check its runtime type
         * before casting, and it is null until set.
         */
        private Object continuousStudyDays;
        private int finishKnowledgeCount;
        /**
         * A string, not a number, so any comparison or arithmetic on it needs parsing first.
         */
        private String passRate;
        /**
         * studyLength is an int while targetStudyLength and avgStudyLength are strings, so
         * comparing progress with the target needs the strings parsed first.
         */
        private int studyLength;
        private int targetKnowledgeCount;
        private String targetStudyLength;
        /**
         * Nothing here derives or checks one count against another. A ratio such as 3 finished out
         * of 10 total is left to the caller, who must guard against a zero totalKnowledgeCount
         * before dividing.
         */
        private int totalFinishKnowledgeCount;
        private int totalKnowledgeCount;
        private int totalStudyLength;

        public String getAvgStudyLength() {
            return avgStudyLength;
        }

        public void setAvgStudyLength(String avgStudyLength) {
            this.avgStudyLength = avgStudyLength;
        }

        public Object getContinuousStudyDays() {
            return continuousStudyDays;
        }

        public void setContinuousStudyDays(Object continuousStudyDays) {
            this.continuousStudyDays = continuousStudyDays;
        }

        public int getFinishKnowledgeCount() {
            return finishKnowledgeCount;
        }

        public void setFinishKnowledgeCount(int finishKnowledgeCount) {
            this.finishKnowledgeCount = finishKnowledgeCount;
        }

        public String getPassRate() {
            return passRate;
        }

        public void setPassRate(String passRate) {
            this.passRate = passRate;
        }

        public int getStudyLength() {
            return studyLength;
        }

        public void setStudyLength(int studyLength) {
            this.studyLength = studyLength;
        }

        public int getTargetKnowledgeCount() {
            return targetKnowledgeCount;
        }

        public void setTargetKnowledgeCount(int targetKnowledgeCount) {
            this.targetKnowledgeCount = targetKnowledgeCount;
        }

        public String getTargetStudyLength() {
            return targetStudyLength;
        }

        public void setTargetStudyLength(String targetStudyLength) {
            this.targetStudyLength = targetStudyLength;
        }

        public int getTotalFinishKnowledgeCount() {
            return totalFinishKnowledgeCount;
        }

        public void setTotalFinishKnowledgeCount(int totalFinishKnowledgeCount) {
            this.totalFinishKnowledgeCount = totalFinishKnowledgeCount;
        }

        public int getTotalKnowledgeCount() {
            return totalKnowledgeCount;
        }

        public void setTotalKnowledgeCount(int totalKnowledgeCount) {
            this.totalKnowledgeCount = totalKnowledgeCount;
        }

        public int getTotalStudyLength() {
            return totalStudyLength;
        }

        public void setTotalStudyLength(int totalStudyLength) {
            this.totalStudyLength = totalStudyLength;
        }
    }
}
