/*
 * Wraps one StudyStatusBean on top of BaseRes, holding finish and total counts, a percent string,
 * a finished flag and two "more" fields, plus two checks computed from the counts.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;

public class CSProStudyStatusRes extends BaseRes {
    private StudyStatusBean data;

    public StudyStatusBean getData() {
        return data;
    }

    public void setData(StudyStatusBean data) {
        this.data = data;
    }

    public static class StudyStatusBean implements Serializable {
        private int finishCount;
        private boolean finished;
        /**
         * isMore is a String and more a boolean, two separate fields: getIsMore() returns the
         * string and isMore() the boolean, and neither setter touches the other.
         */
        private String isMore;
        private boolean more;
        private String percent;
        private int totalCount;

        public int getFinishCount() {
            return finishCount;
        }

        public void setFinishCount(int finishCount) {
            this.finishCount = finishCount;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public String getIsMore() {
            return isMore;
        }

        public void setIsMore(String isMore) {
            this.isMore = isMore;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        // Some of the tasks are already done.
        public boolean hasStartStudy() {
            // Only counts above zero pass: finishCount 0 gives false, 3 gives true, and a negative
            // value also gives false.
            return finishCount > 0;
        }

        // There are tasks to study.
        public boolean canStudy() {
            // Looks at totalCount alone, so with totalCount 5 and finishCount 5 it still returns
            // true, even when finished is set.
            return totalCount > 0;
        }
    }
}
