package com.zaltenex.newclass.faq.presenter;

import android.content.Context;

import com.velrono.data.server.faq.entity.FAQQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ列表数据加载基类
 */
public abstract class FAQBaseListDataPresenter {
    protected List<FAQQuestion> dataList = new ArrayList<>();
    protected int pageStart = 0;
    protected int pageSize = 12;
    /**
     * 加载完当前数据总共有页数
     */
    public int getPageCount() {
        // This uses a fixed page size of 12, not pageSize. For example, 25 loaded items give 25 /
        // 12 + 1 = 3.
        return dataList.size() / 12 + 1;
    }

    public FAQBaseListDataPresenter(Context context) {
    }

    protected OnRefreshViewEvent refreshListener;

    public void setRefreshListener(OnRefreshViewEvent listener) {
        refreshListener = listener;
    }

    /**
     * Continues from the current list size. The loading dialog shows only when nothing has been
     * loaded yet.
     */
    public void refresh() {
        pageStart = dataList.size();
        pageSize = 12;
        loadData(dataList.size() == 0, false);
    }

    /**
     * The list is cleared and pageSize grows by 12 past the old pageStart. For example, pageStart
     * 12 becomes pageSize 24 and pageStart 0, so loading restarts from the first item. A second
     * call in a row keeps that pageSize.
     */
    public void loadMore() {
        pageSize = Math.max(pageSize, pageStart + 12);
        dataList.clear();
        pageStart = dataList.size();
        loadData(false, true);
    }

    /**
     * Subclasses fetch using pageStart and pageSize and report the results through
     * refreshListener.
     */
    protected abstract void loadData(boolean showLoading, final boolean loadMore);

    public interface OnRefreshViewEvent {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void onRefreshListData(List<FAQQuestion> list, int limitCount);

        void onGetMoreListData(List<FAQQuestion> list);

        void onNoData();

        void onNoMoreData();

        void onError(Throwable e);
    }
}
