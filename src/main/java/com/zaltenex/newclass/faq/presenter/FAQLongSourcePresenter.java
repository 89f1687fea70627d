/*
 * Loads pages of FAQ questions for a source id, keyword and subject, reporting them through the
 * inherited refreshListener and keeping them in dataList. loadData skips the request entirely when
 * the source id is not positive. Otherwise it makes the same server call as FAQBySourcePresenter,
 * with the category argument 0 and the source id in the next slot. Work runs on an io thread,
 * results arrive on the main thread, and the subscription is added to the caller's
 * CompositeSubscription.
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
 * 按数据来源id获取问题列表，来源id无效时不加载
 */

public class FAQLongSourcePresenter extends FAQBaseListDataPresenter {

    /**
     * Set only in the constructor, since there is no setter; another source needs another
     * presenter.
     */
    private long sourceId;//判断条件id
    private String keyword;
    private int subjectId;
    private CompositeSubscription subscriptions;

    public FAQLongSourcePresenter(Context context, CompositeSubscription subscriptions, String keyword, int subjectId, long sourceId) {
        super(context);
        this.subscriptions = subscriptions;
        this.keyword = keyword;
        this.subjectId = subjectId;
        this.sourceId = sourceId;
    }

    @Override
    protected void loadData(final boolean showLoading, final boolean refresh) {
        // Returns silently: no dialog, no onNoData and no error, so a view waiting on this
        // presenter gets no callback.
        if (sourceId <= 0)
            return;

        // Category is passed as 0 so only the source id filters; pageStart and pageSize come from
        // the base class.
        subscriptions.add(DataManager.getInstance().getServerApi().getFAQListBySource(subjectId, keyword, 0, sourceId, pageStart, pageSize, UserUtils.getUserToken())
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
                        // After a failure RxJava skips onCompleted, so the dialog closes here
                        // before the error is forwarded.
                        if(refreshListener != null && showLoading) refreshListener.dismissLoadingDialog();
                        if(refreshListener != null) refreshListener.onError(e);
                    }

                    @Override
                    public void onNext(FAQListRes faqListRes) {
                        handleResult(faqListRes);
                    }

                    public void handleResult(FAQListRes res) {
                        // Non-empty pages are appended to dataList. A page under pageSize
                        // triggers onNoMoreData.
                        if (res != null && res.data != null && res.data.list != null && res.data.list.size() > 0) {
                            dataList.addAll(res.data.list);
                            if(refreshListener != null){
                                // The caller's refresh flag chooses only the callback; the page is
                                // appended to dataList in both cases.
                                if(refresh){
                                    refreshListener.onRefreshListData(res.data.list, res.data.total);
                                }else{
                                    refreshListener.onGetMoreListData(res.data.list);
                                }
                                if(res.data.list.size() < pageSize) refreshListener.onNoMoreData();
                            }
                        } else {
                            if(refreshListener != null){
                                // For example, with 30 items held an empty page gives
                                // onNoMoreData, and with 3 held it gives onNoData.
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
