/*
 * Loads pages of CSPro FAQ questions filtered by keyword, subject, class, category and a source
 * id, and reports them to the inherited refreshListener. loadData sends one request using the
 * inherited pageStart and pageSize. The request runs on an io thread and its result is handled on
 * the main thread. handleResult appends each non-empty page to the inherited dataList and tells
 * the listener whether it was a refresh or a further page, and whether paging has ended. Each
 * request is added to the caller's CompositeSubscription, so unsubscribing it cancels a pending
 * load.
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
 * 按数据来源id获取CSPro问答列表，来源id无效时不加载
 */

public class CSProFAQSourcePresenter extends FAQBaseListDataPresenter {

    private long sourceId;//判断条件id
    private String keyword;
    private int subjectId;
    /**
     * Owned by the caller; every request is added here so the caller can cancel them together.
     */
    private CompositeSubscription subscriptions;
    private int classId;
    private int categoryId;

    public CSProFAQSourcePresenter(Context context, CompositeSubscription subscriptions, String keyword, int subjectId, int classId, int categoryId, long sourceId) {
        super(context);
        this.subscriptions = subscriptions;
        this.keyword = keyword;
        this.subjectId = subjectId;
        this.sourceId = sourceId;
        this.classId = classId;
        this.categoryId = categoryId;
    }

    @Override
    protected void loadData(final boolean showLoading, final boolean refresh) {
        // With no positive source id nothing is requested and no callback fires, not even
        // onNoData, so the view keeps whatever state it had.
        if (sourceId <= 0)
            return;

        // The io scheduler set first governs the network call; the later main-thread subscribeOn
        // only moves the doOnSubscribe action, so showLoadingDialog runs on the main thread.
        subscriptions.add(DataManager.getInstance().getServerApi().getCSProFAQListBySource(keyword, subjectId, classId, categoryId, sourceId, pageStart, pageSize, UserUtils.getUserToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (refreshListener != null && showLoading) refreshListener.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FAQListRes>() {
                    @Override
                    public void onCompleted() {
                        if(refreshListener != null && showLoading) refreshListener.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava ends a failed stream with onError and never calls onCompleted, so
                        // the dialog must be dismissed here too or it would stay open.
                        if(refreshListener != null && showLoading) refreshListener.dismissLoadingDialog();
                        if(refreshListener != null) refreshListener.onError(e);
                    }

                    @Override
                    public void onNext(FAQListRes faqListRes) {
                        handleResult(faqListRes);
                    }

                    public void handleResult(FAQListRes res) {
                        // Non-empty pages are appended to dataList. A page shorter than pageSize
                        // means there is no more data.
                        if (res != null && res.data != null && res.data.list != null && res.data.list.size() > 0) {
                            dataList.addAll(res.data.list);
                            if(refreshListener != null){
                                if(refresh){
                                    refreshListener.onRefreshListData(res.data.list, res.data.total);
                                }else{
                                    refreshListener.onGetMoreListData(res.data.list);
                                }
                                if(res.data.list.size() < pageSize) refreshListener.onNoMoreData();
                            }
                        } else {
                            if(refreshListener != null){
                                // For an empty or missing page, with at least 12 items already
                                // held (e.g. 24) the list ends with onNoMoreData; with fewer (e.g.
                                // 5 or 0) onNoData is reported.
                                if(dataList.size() >= 12){
                                    refreshListener.onNoMoreData();
                                }else {
                                    refreshListener.onNoData();
                                }
                            }
                        }
                    }
                })
        );
    }
}
