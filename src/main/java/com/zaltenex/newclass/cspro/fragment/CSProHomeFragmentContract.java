/*
 * Declares the MVP contract for the CSPro home screen. It has five presenter requests, and each
 * one is answered on the View by its own success or failure callback. The View is typed on this
 * Presenter through BaseMVPProgressView, which ties the two halves together. A caller issues a
 * request on Presenter and waits for exactly one of the matching pair, such as getStudyLog
 * followed by onGetStudyLogSuccess or onGetStudyLogFailure.
 */
package com.zaltenex.newclass.cspro.fragment;

import com.velrono.data.server.cspro.response.CSProKnowledgeHistoryRes;
import com.velrono.data.server.cspro.response.CSProStudyLogRes;
import com.velrono.data.server.cspro.response.CSProTargetRes;
import com.zaltenex.newclass.cspro.entity.StudyData;
import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;

import java.util.List;

/**
 * CSPro模块 - 首页 Fragment Contract
 */
public interface CSProHomeFragmentContract {

    interface Presenter extends BasePresenter {
        /**
         * 获取学习数据Model
         */
        void getCSProHomeModel(String orderNo, long classId, String subjectName, String categoryName, String subCategoryId,
                               int cspro_user_source, long productNumId, int type);

        /**
         * Answered by onGetKnowledgeHistorySuccess with a list of history beans, or by
         * onGetKnowledgeHistoryFailure.
         */
        void getKnowledgeHistory(String orderNo, long classId, String subjectName, String categoryName);

        void getStudyLog(String orderNo, long classId, String studyLogDate);

        void getTarget(String orderId, long classId);

        /**
         * The result comes back as a plain list of Long values through onGetReviewQuestionSuccess.
         */
        void getReviewQuestion(String orderId, long classId);
    }

    interface View extends BaseMVPProgressView<Presenter> {

        void onGetCSProHomeModelSuccess(StudyData studyData);

        void onGetCSProHomeModelFailure(Throwable e);

        void onGetKnowledgeHistorySuccess(List<CSProKnowledgeHistoryRes.HistoryBean> studyKnowledges);

        void onGetKnowledgeHistoryFailure(Throwable e);

        void onGetStudyLogSuccess(CSProStudyLogRes.StudyLogDataBean studyLogBeen);

        void onGetStudyLogFailure(Throwable e);

        void onGetTargetSuccess(CSProTargetRes.TargetBean cspro_target);

        void onGetTargetFailure(Throwable e);

        void onGetReviewQuestionSuccess(List<Long> List);

        void onGetReviewQuestionFailure(Throwable e);
    }

}
