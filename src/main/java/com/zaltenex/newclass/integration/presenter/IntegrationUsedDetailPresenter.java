/*
 * Pages the user's credit-spending history into coastInfoList, whose size also tracks how far
 * paging has gone. refresh asks for the next 12 rows starting after those already held. loadMore
 * clears the list and fetches all rows again from 0 in one larger request. Responses are appended
 * to the list and sent to OnRefreshViewEvent on the main thread. Empty pages become onNoData or
 * onNoMoreData depending on how many rows are held. Requests are added to the
 * CompositeSubscription given to the constructor, and their results are dropped while no view
 * listener is set.
 */
package com.zaltenex.newclass.integration.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.integration.entity.IntegrationCoastInfo;
import com.velrono.data.server.integration.response.IntegrationCoastListRes;
import com.zaltenex.newclass.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 积分历史
 */

public class IntegrationUsedDetailPresenter {

    /**
     * Holds every row received since the last loadMore. Rows are only appended here, and its size
     * feeds offset, getPageCount and the empty-page check.
     */
    protected List<IntegrationCoastInfo> coastInfoList = new ArrayList<>();
    protected OnRefreshViewEvent refreshViewEvent;
    /**
     * Owned by the caller; each request made here is added to it.
     */
    CompositeSubscription subscription;
    /**
     * Sent as the start index of the next request; it is reset from the list size before every
     * load.
     */
    protected int offset = 0;                   // 分页参数
    /**
     * Page size. 12 is also hard-coded in getPageCount, refresh, loadMore and the empty-response
     * check.
     */
    protected int pageSize = 12;                // 每次拉取数据大小,默认为12

    public IntegrationUsedDetailPresenter(CompositeSubscription subscription) {
        this.subscription = subscription;
    }

    /**
     * Integer division plus one: 0 rows give 1, 12 give 2, 25 give 3.
     */
    public int getPageCount() {
        return coastInfoList.size() / 12 + 1;
    }

    public void setOnRefreshViewEvent(OnRefreshViewEvent l) {
        this.refreshViewEvent = l;
    }

    /**
     * Continues from the rows already held, for example 24 held gives a request for offset 24 and
     * size 12. pageSize goes back to 12 after a loadMore enlarged it. The dialog is shown only
     * when nothing is held yet. Because refresh is passed as false, results arrive through
     * onGetMoreListData.
     */
    public void refresh() {
        offset = coastInfoList.size();
        pageSize = 12;
        loadCoastInfoList(coastInfoList.size() == 0, false);
    }

    /**
     * Drops held rows and requests everything again from offset 0 in one call, sized to the old
     * offset plus 12. For example, offset 24 becomes a request for 36 rows from 0. Rows arrive
     * through onRefreshListData. A second call in a row keeps that size.
     */
    public void loadMore() {
        pageSize = Math.max(pageSize, offset + 12);
        coastInfoList.clear();
        offset = coastInfoList.size();
        loadCoastInfoList(false, true);
    }

    /**
     * offset and pageSize are read from the fields when the request is built. showLoading decides
     * whether the dialog is shown and dismissed, and refresh picks which data callback receives a
     * non-empty page.
     */
    protected void loadCoastInfoList(final boolean showLoading, final boolean refresh) {
        subscription.add(DataManager.getInstance().getIntegrationApi()
                .getIntegrationCoastInfoList(UserUtils.getToken(), offset, pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (refreshViewEvent != null) {
                            if (showLoading) {
                                refreshViewEvent.showLoadingDialog();
                            }
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        if (refreshViewEvent != null) {
                            if (showLoading) {
                                refreshViewEvent.dismissLoadingDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed only if this load showed it; the error is
                        // forwarded either way.
                        if (refreshViewEvent != null) {
                            if (showLoading) {
                                refreshViewEvent.dismissLoadingDialog();
                            }
                        }
                        if (refreshViewEvent != null) {
                            refreshViewEvent.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        IntegrationCoastListRes res = (IntegrationCoastListRes) o;

                        handleCoastInfoList(res);
                    }

                    public void handleCoastInfoList(IntegrationCoastListRes result) {
                        // A non-empty page is appended to the list before any callback runs, so a
                        // listener reading getPageCount sees the new count.
                        if (result != null && result.data != null && result.data.size() > 0) {
                            coastInfoList.addAll(result.data);

                            if (refreshViewEvent != null) {
                                if (refresh) {
                                    refreshViewEvent.onRefreshListData(result.data);
                                } else {
                                    refreshViewEvent.onGetMoreListData(result.data);
                                }

                                // A page shorter than the requested size means nothing follows
                                // it. It is reported after the rows are delivered.
                                if (result.data.size() < pageSize) {
                                    refreshViewEvent.onNoMoreData();
                                }
                            }
                        } else {
                            if (refreshViewEvent != null) {
                                // An empty or missing page with 12 or more rows already held means
                                // paging has run out. For example, refresh with 24 rows held that
                                // gets an empty page gives onNoMoreData. After loadMore cleared
                                // the list, an empty page gives onNoData.
                                if (coastInfoList.size() >= 12) {
                                    refreshViewEvent.onNoMoreData();
                                } else {
                                    refreshViewEvent.onNoData();
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Callbacks for the history list, all made on the main thread.
     */
    public interface OnRefreshViewEvent {
        void onRefreshListData(final List<IntegrationCoastInfo> coastInfoList);

        void onGetMoreListData(final List<IntegrationCoastInfo> coastInfoList);

        void onNoData();

        void onNoMoreData();

        void onError(final Throwable e);

        void showLoadingDialog();

        void dismissLoadingDialog();
    }
}
