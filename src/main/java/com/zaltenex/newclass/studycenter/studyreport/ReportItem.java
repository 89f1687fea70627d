package com.zaltenex.newclass.studycenter.studyreport;

/**
 * One figure of the shared study report. type: 1 video study length, 2 finished live lessons,
 * 3 finished homework questions, 4 paper finish percent.
 */
public class ReportItem {
    public int type;
    public String value;
}
