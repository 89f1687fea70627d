/*
 * Pairs the evaluation report view, which receives either the report bean or the error, with a
 * presenter that loads the report by signed token, evaluation id and union id.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.entity.CSProEvaluateReportBean;
import com.lorlanex.android.platform.mvp.MvpPresenter;
import com.lorlanex.android.platform.mvp.MvpView;

/**
 * The evaluation report: the view receives the report bean or the failure.
 */
public interface CSProEvaluateReportContract {
    interface View extends MvpView {
        void onGetEvaluateReportSuccess(CSProEvaluateReportBean cspEvaluateReportBean);

        void onGetEvaluateReportFailed(Throwable e);
    }

    interface Presenter extends MvpPresenter<View> {
        void getEvaluateReport(String signedToken, int evaluateId, String unionId);
    }
}
