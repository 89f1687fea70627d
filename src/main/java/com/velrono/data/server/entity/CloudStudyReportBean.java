package com.velrono.data.server.entity;

import java.util.List;
import java.io.Serializable;

public class CloudStudyReportBean implements Serializable {
    public int categoryId;
    public List<CloudCategoryReportBean> reports;

    /** One figure of a category's report: its title, count with unit and a notice line. */
    public static class CloudCategoryReportBean implements Serializable {
        public String title;
        public String count;
        public String unit;
        public String notice;
    }
}
