package com.velrono.data.server.entity;

import java.io.Serializable;

public class StudyReportBean implements Serializable {
    public String homeworkStudyReportBean;
    public String liveStudyReportBean;
    public String paperStudyReportBean;
    public String videoStudyReportBean;
}
