package com.velrono.data.server.entity;

import java.util.List;
import java.io.Serializable;

public class CloudStudyReportBean implements Serializable {
    public int categoryId;
    public List<CloudCategoryReportBean> reports;

    public static class CloudCategoryReportBean implements Serializable {
    }
}
