/*
 * Runs keyword searches over FAQ questions for one class, with subject, subject name and time
 * range filters, and reports pages to an OnRefreshViewEvent listener. Callers set the filters and
 * the listener and then call one of two methods. refresh fetches the page after what results
 * already holds. loadMore clears results and refetches everything loaded so far in one request.
 * reset returns offset, results and pageSize to their start values. loadData sends the request on
 * an io thread, handles it on the main thread and adds it to the caller's CompositeSubscription.
 */
package com.zaltenex.newclass.faq.presenter;

import android.content.Context;

import com.velrono.data.DataManager;
import com.velrono.data.server.faq.entity.FAQQuestion;
import com.velrono.data.server.faq.response.FAQListRes;
import com.zaltenex.newclass.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 搜索数据实现类
 */

public class FAQQuestionSearchPresenter{

    protected OnRefreshViewEvent viewListener;
    /**
     * Accumulates every item received; its size sets the next offset in refresh.
     */
    protected List<FAQQuestion> results = new ArrayList<>();

    private String keyword;
    private String subjectName;
    private int subjectId;
    private long startTime;
    private long endTime;

    /**
     * Start index sent to the server; only refresh, reset and loadMore change it.
     */
    protected int offset = 0;
    /**
     * Starts at 12; loadMore can raise it so that one request covers everything loaded so far.
     */
    protected int pageSize = 12;

    private CompositeSubscription subscriptions;
    private int classId;

    public FAQQuestionSearchPresenter(Context context, CompositeSubscription subscriptions, int classId) {
        this.subscriptions = subscriptions;
        this.classId = classId;
    }

    public void setSubjectId(int subjectId){
        this.subjectId = subjectId;
    }

    public void setKeyword(String keyword) {//搜索关键词
        this.keyword = keyword;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setViewListener(OnRefreshViewEvent viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * 从已加载的数量处接着加载下一页
     */
    public void refresh(){
        // Example: with 24 items held, offset becomes 24 and the next 12 are requested; the dialog
        // shows only when nothing is held yet, and the page arrives through onGetMoreListData.
        offset = results.size();
        pageSize = 12;
        loadData(results.size() == 0, false);
    }

    /**
     * Returns to the first page and empties results without loading; the next refresh then starts
     * at offset 0 with the dialog shown.
     */
    public void reset(){
        offset = 0;
        results.clear();
        pageSize = 12;
    }

    /**
     * 清空后从头重新加载已加载过的数据
     */
    public void loadMore(){
        // Example: after a refresh at offset 24 left 36 items, pageSize becomes max(12, 36) = 36
        // and the request starts at 0, so all 36 come back as one refresh page.
        pageSize = Math.max(pageSize, offset + 12);
        results.clear();
        // results was just cleared, so offset is 0 here.
        offset = results.size();
        loadData(false, true);
    }


    protected void loadData(final boolean showLoading, final boolean refresh){
        // Without a positive class id onNoData is sent and no request is made.
        if(classId <= 0){
            if(viewListener != null) viewListener.onNoData();
            return;
        }
        // These copies let the callbacks below compare against, and report, the keyword and page
        // size of this request even if the fields change before it returns.
        final String keyword = this.keyword;
        final int pageSize = this.pageSize;
        subscriptions.add(DataManager.getInstance().getServerApi().getFAQListBySearchWord(keyword, classId,
                subjectId, subjectName, startTime, endTime, offset, pageSize, UserUtils.getUserToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(viewListener != null && showLoading) viewListener.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FAQListRes>() {
                    @Override
                    public void onCompleted() {
                        if(viewListener != null && showLoading) viewListener.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(viewListener != null && showLoading) viewListener.dismissLoadingDialog();
                        if(viewListener != null) viewListener.onError(e);
                    }

                    @Override
                    public void onNext(FAQListRes faqListRes) {
                        handleResult(faqListRes);
                    }

                    public void handleResult(FAQListRes res) {
                        // A non-empty page is appended. A page under the requested pageSize also
                        // triggers onNoMoreData.
                        if (res != null && res.data != null && res.data.list != null && res.data.list.size() > 0) {
                            results.addAll(res.data.list);
                            if(viewListener != null){
                                if(refresh){
                                    // The view gets the keyword of this request along with the
                                    // refresh page.
                                    viewListener.onRefreshListData(res.data.list, res.data.total, keyword);
                                }else{
                                    viewListener.onGetMoreListData(res.data.list);
                                }
                                if(res.data.list.size() < pageSize) viewListener.onNoMoreData();
                            }
                        } else {
                            if(viewListener != null){
                                // An empty result after 12 or more items ends paging; with fewer,
                                // such as a first search with no hits, onNoData is sent.
                                if(results.size() >= 12){
                                    viewListener.onNoMoreData();
                                }else {
                                    viewListener.onNoData();
                                }
                            }
                        }
                    }
                })
        );
    }

    /**
     * Callbacks the view implements; observeOn makes each of them run on the main thread.
     */
    public interface OnRefreshViewEvent {
        void dismissLoadingDialog();

        void onError(Throwable throwable);

        //获取更多界面数据
        void onGetMoreListData(final List<FAQQuestion> list);

        void onNoData();//加载完毕，但是没有数据

        void onNoMoreData();//没有更多数据了

        //刷新界面数据
        void onRefreshListData(final List<FAQQuestion> list, int total, String keyword);

        void showLoadingDialog();
    }

}
