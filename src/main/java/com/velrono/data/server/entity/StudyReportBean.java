/*
 * Collects four study summaries, one each for recorded lessons, live lessons, homework and papers.
 * Each summary is a nested bean holding a single figure. Any of the four is null when it was not
 * set.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class StudyReportBean implements Serializable {
    public HomeworkStudyReportBean homeworkStudyReportBean;
    public LiveStudyReportBean liveStudyReportBean;
    public PaperStudyReportBean paperStudyReportBean;
    public VideoStudyReportBean videoStudyReportBean;

    /** Recorded lessons: total study length in hours. */
    public static class VideoStudyReportBean implements Serializable {
        /**
         * Kept as a String rather than a number, so no arithmetic is done on it here.
         */
        public String totalStudyLength;
    }

    public static class LiveStudyReportBean implements Serializable {
        /**
         * Counts finished live lessons, while the homework summary counts finished questions
         * instead.
         */
        public int finishLessonCount;
    }

    public static class HomeworkStudyReportBean implements Serializable {
        public int finishQuestionCount;
    }

    /** Papers: finished share in percent. */
    public static class PaperStudyReportBean implements Serializable {
        public int finishPercentCount;
    }
}
