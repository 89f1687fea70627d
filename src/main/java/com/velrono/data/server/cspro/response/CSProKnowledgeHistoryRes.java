/*
 * Wraps a list of history points on top of BaseRes, where each HistoryBean pairs an int count with
 * three date strings. The getters and setters store and return values as given, and the list
 * setter keeps the caller's reference.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;
import java.util.List;

public class CSProKnowledgeHistoryRes extends BaseRes {
    private List<HistoryBean> data;

    public List<HistoryBean> getData() {
        return data;
    }

    public void setData(List<HistoryBean> data) {
        this.data = data;
    }

    /**
     * Static nested and serializable, so points can be held or passed without the enclosing
     * response.
     */
    public static class HistoryBean implements Serializable {
        private int count;
        /**
         * date, dateForChart and dateForMarkerView are set independently; nothing here derives one
         * from another, so whoever builds a point must fill each string.
         */
        private String date;
        private String dateForChart;
        private String dateForMarkerView;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDateForChart() {
            return dateForChart;
        }

        public void setDateForChart(String dateForChart) {
            this.dateForChart = dateForChart;
        }

        public String getDateForMarkerView() {
            return dateForMarkerView;
        }

        public void setDateForMarkerView(String dateForMarkerView) {
            this.dateForMarkerView = dateForMarkerView;
        }
    }
}
