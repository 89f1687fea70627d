/*
 * Loads pages of FAQ questions for one category id and keyword within a subject, feeding the
 * inherited refreshListener and dataList. The category id starts at 0 and must be set with
 * setCategoryId before loadData fetches anything; until then each load reports onNoData at once. A
 * fetch runs on an io thread, is delivered on the main thread and is added to the caller's
 * CompositeSubscription. handleResult chooses between a refresh and an appended page, and it
 * signals the end of paging from the page size.
 */
package com.zaltenex.newclass.faq.presenter;

import android.content.Context;

import com.velrono.data.DataManager;
import com.velrono.data.server.faq.response.FAQListRes;
import com.zaltenex.newclass.utils.UserUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 按分类id获取问题列表，分类id无效时直接回调无数据
 */

public class FAQBySourcePresenter extends FAQBaseListDataPresenter {

    private String keyword;
    private int subjectId;
    private CompositeSubscription subscriptions;
    /**
     * Stays 0 until setCategoryId is called, which keeps loadData on its no-data path.
     */
    private int categoryId;

    public FAQBySourcePresenter(Context context, CompositeSubscription subscriptions, String keyword, int subjectId) {
        super(context);
        this.subscriptions = subscriptions;
        this.keyword = keyword;
        this.subjectId = subjectId;
    }

    /**
     * Affects only later loadData calls; it neither clears dataList nor starts a load itself.
     */
    public void setCategoryId(int categoryId){
        this.categoryId = categoryId;
    }

    @Override
    protected void loadData(final boolean showLoading, final boolean refresh) {
        // Unlike the source-id presenters, a non-positive category still answers the view: the
        // dialog is dismissed when showLoading is set and onNoData is sent, so the screen leaves
        // its loading state.
        if (categoryId <= 0) {
            if(refreshListener != null && showLoading) refreshListener.dismissLoadingDialog();
            if (refreshListener != null) refreshListener.onNoData();
            return;
        }

        // The 0 after categoryId fills the slot where FAQLongSourcePresenter puts its source id,
        // so this request filters by category rather than by source. Paging comes from the
        // inherited pageStart and pageSize.
        subscriptions.add(DataManager.getInstance().getServerApi().getFAQListBySource(subjectId, keyword, categoryId, 0, pageStart, pageSize, UserUtils.getUserToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (refreshListener != null && showLoading)
                            refreshListener.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FAQListRes>() {
                    @Override
                    public void onCompleted() {
                        if (refreshListener != null && showLoading)
                            refreshListener.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onCompleted does not follow onError, so the dialog is closed here as
                        // well before the error is passed on.
                        if (refreshListener != null && showLoading)
                            refreshListener.dismissLoadingDialog();
                        if (refreshListener != null) refreshListener.onError(e);
                    }

                    @Override
                    public void onNext(FAQListRes faqListRes) {
                        handleResult(faqListRes);
                    }

                    public void handleResult(FAQListRes res) {
                        // Non-empty pages are appended to dataList. A page under pageSize means
                        // the end.
                        if (res != null && res.data != null && res.data.list != null && res.data.list.size() > 0) {
                            dataList.addAll(res.data.list);
                            if (refreshListener != null) {
                                // The refresh flag chooses onRefreshListData, which also gets
                                // res.data.total, over onGetMoreListData; the page is appended to
                                // dataList either way.
                                if (refresh) {
                                    refreshListener.onRefreshListData(res.data.list, res.data.total);
                                } else {
                                    refreshListener.onGetMoreListData(res.data.list);
                                }
                                if (res.data.list.size() < pageSize)
                                    refreshListener.onNoMoreData();
                            }
                        } else {
                            if (refreshListener != null) {
                                // With an empty page, 12 or more items already loaded ends the
                                // list, and 11 or fewer makes the view show no data.
                                if (dataList.size() >= 12) {
                                    refreshListener.onNoMoreData();
                                } else {
                                    refreshListener.onNoData();
                                }
                            }
                        }
                    }
                }));
    }
}
