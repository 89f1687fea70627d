/*
 * Pairs the view and the presenter for the today's-study screen: the presenter checks for a study
 * report and loads the path model for a date and goods id, and the view receives each result or
 * failure.
 */
package com.zaltenex.newclass.cspro.activity;

import com.zaltenex.newclass.cspro.entity.StudyPathData;
import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;

public interface CSProTodayStudyActivityContract {

  interface View extends BaseMVPProgressView<Presenter> {

    void onGetIsHaveStudyReportSuccess(Boolean hasReport);

    void onGetIsHaveStudyReportFailure(Throwable e);

    /**
     * 今日学习路径模型获取成功
     */
    void onGetTodayStudyPathModeSuccess(StudyPathData studyPathDataWrapper);

    void onGetTodayStudyPathModeFailure(Throwable e);

  }

  interface Presenter extends BasePresenter {

    /**
     * 查询是否有学习报告
     */
    void isHaveStudyReport(String aDate, int goodsId);

    /**
     * 获取今日学习计划的路径模型
     */
    void getTodayStudyPathMode(String aDate, int goodsId, boolean hasLock);

  }

}
