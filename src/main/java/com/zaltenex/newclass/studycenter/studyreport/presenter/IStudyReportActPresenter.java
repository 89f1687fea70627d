/*
 * Declares the contract between a study report screen and its presenter: the presenter fetches a
 * course's ordinary report and reports success or failure to the view.
 */
package com.zaltenex.newclass.studycenter.studyreport.presenter;

import com.velrono.data.server.entity.StudyReportBean;

public interface IStudyReportActPresenter {

    interface IStudyReportActView {

        void onLoadOrdinaryReportSuccess(StudyReportBean studyReportBean);

        void onLoadOrdinaryReportFailure(String error);
    }

    /**
     * 获取普通学情诊断
     */
    void getOrdinaryReport(int courseId, boolean showProgress);
}
