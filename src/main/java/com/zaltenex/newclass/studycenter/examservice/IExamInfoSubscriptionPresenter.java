/*
 * Defines the contract between an exam-subscription presenter and its screen: the presenter takes
 * subscribe, cancel, area and subscribed-list requests keyed by exam, area and second-category
 * ids, and reports back through IView's loading, data, success and failure callbacks.
 */
package com.zaltenex.newclass.studycenter.examservice;

import com.velrono.data.server.entity.ExamSubscriptionInfo;
import com.velrono.data.server.entity.SubscribeExamInfo;

public interface IExamInfoSubscriptionPresenter {
    //订阅考试
    void subscribeExam(long examId, int areaId);
    //取消订阅
    void cancelSubscribeExam(int subscribedExamId);
    //获取考试分类下的区域
    void getAreaData(long secondCategoryId);
    //获取该二级分类下用户已经订阅的考试
    void getUserSubscribeExamList(long secondCategoryId);

    /**
     * Callbacks the presenter invokes on the screen.
     */
    interface IView {
        //用户已经订阅考试列表
        void userHaveSubscribeExam(SubscribeExamInfo subscribeExamInfo);
        //显示加载
        void showLoading();
        //隐藏加载
        void dismissLoading();
        //显示错误提示
        void onError();
        //获取区域数据成功
        void onGetAreaData(ExamSubscriptionInfo examSubscriptionInfo);
        //订阅成功
        void  onSubscribeSuccess(int goodsId);
        //订阅失败
        void onSubscribeFailed();
        //取消订阅成功
        void onCancelSubscriptionSuccess();
        //取消订阅失败
        void onCancelSubscriptionFailed();
    }
}
