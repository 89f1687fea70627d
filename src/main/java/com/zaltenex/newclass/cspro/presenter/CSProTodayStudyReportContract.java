/*
 * Pairs a view that receives today's study report, or the error, with a presenter that requests it
 * by signed token and package id.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.entity.CSProTodayStudyReportBean;
import com.lorlanex.android.platform.mvp.MvpView;

public interface CSProTodayStudyReportContract {
    interface View extends MvpView {
        void onGetStudyReportSuccess(CSProTodayStudyReportBean data);
        void onGetStudyReportFailed(Throwable e);
    }
    interface Presenter {
        void getTodayStudyReport(String signedToken, int packageId);
    }
}
