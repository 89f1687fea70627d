/*
 * Fetches pages of FAQ items for a class id and subject and passes them to the inherited
 * refreshListener, appending each non-empty page to dataList. loadData returns with onNoData when
 * the class id is not positive. Otherwise it requests the page at pageStart of size pageSize on an
 * io thread and handles the result on the main thread. The request joins the caller's
 * CompositeSubscription, so the caller controls its lifetime.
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
 * 按classId获取答疑列表数据
 */

public class FAQListDataPresenter extends FAQBaseListDataPresenter{

    /**
     * Held as a long, but setClassId accepts an int, so ids beyond the int range can only come
     * through the constructor.
     */
    private long classId;
    private int subjectId;
    private CompositeSubscription subscriptions;

    public FAQListDataPresenter(Context context, CompositeSubscription subscriptions, long classId, int subjectId) {
        super(context);
        this.subscriptions = subscriptions;
        this.classId = classId;
        this.subjectId = subjectId;
    }

    /**
     * Changes only the id used by later loads; items already in dataList stay.
     */
    public void setClassId(int classId){
        this.classId = classId;
    }

    @Override
    protected void loadData(final boolean showLoading, final boolean refresh) {
        // With no positive class id onNoData is sent at once; no loading dialog is shown or
        // dismissed on this path.
        if(classId <= 0){
            if(refreshListener != null) refreshListener.onNoData();
            return;
        }

        // The io scheduler set first governs the request; the later main-thread subscribeOn only
        // moves the doOnSubscribe action, which shows the dialog.
        subscriptions.add(DataManager.getInstance().getServerApi().getFAQListData(UserUtils.getUserToken(), classId, subjectId, pageStart, pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(refreshListener != null && showLoading) refreshListener.showLoadingDialog();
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
                        // The dialog is dismissed here as well because a failed stream ends with
                        // onError and never reaches onCompleted.
                        if(refreshListener != null && showLoading) refreshListener.dismissLoadingDialog();
                        if(refreshListener != null) refreshListener.onError(e);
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
                            if(refreshListener != null){
                                if(refresh){
                                    // On a refresh the view gets the page together with
                                    // res.data.total; a load-more gets only the page.
                                    refreshListener.onRefreshListData(res.data.list, res.data.total);
                                }else{
                                    refreshListener.onGetMoreListData(res.data.list);
                                }
                                if(res.data.list.size() < pageSize) refreshListener.onNoMoreData();
                            }
                        } else {
                            if(refreshListener != null){
                                // 12 is the threshold: an empty response with 12 items already
                                // loaded ends paging, while one with 0 loaded reports no data.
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
