package com.velrono.data.server.entity;

import java.io.Serializable;

public class CloudStudyReportBean implements Serializable {
    public int categoryId;
    public Object reports;

    public static class CloudCategoryReportBean implements Serializable {
    }
}
