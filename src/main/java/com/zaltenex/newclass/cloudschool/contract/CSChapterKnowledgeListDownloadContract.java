/*
 * Pairs a presenter and a view for a phase's chapter and knowledge task list: the presenter
 * requests the list by phaseId and the downloaded items for a given list, and results return
 * through the matching view callbacks.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.server.entity.CSChapterKnowledgeListDownloadListBean;
import com.zaltenex.newclass.cloudschool.offline.ChapterKnowledgeHolder.KnowledgeChapterItem;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

public interface CSChapterKnowledgeListDownloadContract {
    interface View extends BaseView<Presenter> {

        void showLoadingDialog();

        void dismissLoadingDialog();

        //获取任务课的目录列表成功
        void getChapterKnowledgeSuccess(List<CSChapterKnowledgeListDownloadListBean> dataList, int selectItem);

        //获取已缓存的任务列表成功
        void getAlreadyDownloadKnowledgeSuccess(List<KnowledgeChapterItem> dataList);
    }

    interface Presenter extends BasePresenter {

        //获取课程的任务列表
        void getChapterKnowledgeTaskList(boolean showLoading, int phaseId );

        //查询已下载的任务列表
        void getAlreadyDownloadKnowledgeTaskList(List<KnowledgeChapterItem> dataList);
    }
}
