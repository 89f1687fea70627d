/*
 * Contract between the evaluation list screen and its presenter. The presenter side loads pages
 * and the own evaluation. The nested view interface receives the results and supplies the Context
 * for dialogs and the CompositeSubscription that holds requests.
 */
package com.zaltenex.newclass.studycenter.evaluate;

import android.content.Context;

import com.velrono.data.server.entity.EvaluateBean;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public interface ICourseEvaluateListActPresenter {
    /**
     * Advances the page before loading the next one; pair it with reset for full reloads.
     */
    void getNextEvaluateList(int handoutId, int productType, int type);

    /**
     * 获取评论列表
     *
     * @param handoutId 节id
     * @param productType 1:知识点 0:课程
     * @param type 1：获取自己的评论，2：获取评论列表
     * @param showLoadingDialog 是否显示进度对话框
     * @param isFirstIn 是否加载第一页
     */
    void getEvaluateList(int handoutId, int productType, int type, boolean showLoadingDialog, boolean isFirstIn);

    void reset();

    int getMorePageCount();


    interface ICourseEvaluateListActView {
        void onGetOwnEvaluateSuccess(EvaluateBean evaluateBean);

        void onGetEvaluateListSuccess(List<EvaluateBean> evaluateList);

        void onRefreshEvaluateListSuccess(List<EvaluateBean> dataList);

        void onGetEvaluateListError(boolean isFirstIn);

        void onNoData();

        void onNoMoreData(boolean fromRefresh);

        Context getMyContext();

        CompositeSubscription getCompositeSubscription();
    }

}
