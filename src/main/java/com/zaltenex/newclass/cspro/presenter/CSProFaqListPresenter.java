/*
 * Loads pages of FAQ entries for one target id and type through the FAQ API, for the paging list
 * kept by FAQBaseListDataPresenter. Each loadData call requests one page of pageSize entries
 * starting at pageStart and appends any non-empty result to the shared dataList. It then tells
 * refreshListener whether the page is a refresh or a further page, and whether paging has ended.
 * The loading dialog is shown and dismissed only when showLoading is true. Requests are added to
 * the CompositeSubscription passed in.
 */
package com.zaltenex.newclass.cspro.presenter;

import android.content.Context;

import com.velrono.data.DataManager;
import com.velrono.data.server.faq.response.FAQListRes;
import com.zaltenex.newclass.faq.presenter.FAQBaseListDataPresenter;
import com.zaltenex.newclass.utils.UserUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CSProFaqListPresenter extends FAQBaseListDataPresenter {
    /**
     * Owned by the caller; each page request is added to it, so unsubscribing it stops any load
     * still running.
     */
    private CompositeSubscription subscription;
    /**
     * Only positive ids lead to a request; see the check at the start of loadData.
     */
    private long targetId;
    private int targetType;

    public CSProFaqListPresenter(Context context, CompositeSubscription subscription, long targetId, int targetType) {
        super(context);
        this.subscription = subscription;
        this.targetId = targetId;
        this.targetType = targetType;
    }

    @Override
    protected void loadData(final boolean showLoading, final boolean refresh) {
        // A non-positive target id is answered with onNoData, with no request and no loading
        // dialog.
        if (targetId <= 0) {
            if (refreshListener != null) {
                refreshListener.onNoData();
            }
            return;
        }

        subscription.add(
                DataManager.getInstance()
                        .getFaqApi()
                        .getCSProFAQListData(
                                UserUtils.getUserId(),
                                targetId,
                                targetType,
                                this.pageStart,
                                pageSize
                        )

                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (refreshListener != null && showLoading) {
                                    refreshListener.showLoadingDialog();
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<FAQListRes>() {
                            // On success the dialog is dismissed here, after onNext has delivered
                            // the page, rather than inside handleFaqList.
                            @Override
                            public void onCompleted() {
                                if (refreshListener != null && showLoading) {
                                    refreshListener.dismissLoadingDialog();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (refreshListener != null && showLoading) {
                                    refreshListener.dismissLoadingDialog();
                                }
                                if (refreshListener != null) {
                                    refreshListener.onError(e);
                                }
                            }

                            @Override
                            public void onNext(FAQListRes res) {
                                handleFaqList(res);
                            }

                            private void handleFaqList(FAQListRes faqListRes) {
                                // Only a page with at least one item counts as data. A null
                                // response, null data, a null list or an empty list all take the
                                // else branch.
                                if (faqListRes != null
                                        && faqListRes.data != null
                                        && faqListRes.data.list != null && faqListRes.data.list.size() > 0) {
                                    // Every non-empty page is appended to dataList, whether
                                    // refresh is true or not. The size of dataList then decides
                                    // which branch is taken when a later page comes back empty.
                                    CSProFaqListPresenter.this.dataList.addAll(faqListRes.data.list);
                                    if (refreshListener != null) {
                                        if (refresh) {
                                            refreshListener.onRefreshListData(faqListRes.data.list, faqListRes.data.total);
                                        } else {
                                            refreshListener.onGetMoreListData(faqListRes.data.list);
                                        }
                                        // A page with fewer than pageSize items ends paging;
                                        // for example, 7 items are delivered and then
                                        // onNoMoreData follows.
                                        if (faqListRes.data.list.size() < pageSize) {
                                            refreshListener.onNoMoreData();
                                        }
                                    }
                                } else {
                                    if (refreshListener != null) {
                                        // For example, 20 items already held plus an empty page
                                        // gives onNoMoreData, while 5 held items plus an empty
                                        // page gives onNoData.
                                        if (CSProFaqListPresenter.this.dataList.size() >= 12) {
                                            // 当有数据情况获取不到时，直接展示没有更多数据了
                                            refreshListener.onNoMoreData();
                                        } else {
                                            // 当无任何数据的情况下获取不到时，展示无数据UI
                                            refreshListener.onNoData();
                                        }
                                    }
                                }
                            }
                        })
        );
    }
}
