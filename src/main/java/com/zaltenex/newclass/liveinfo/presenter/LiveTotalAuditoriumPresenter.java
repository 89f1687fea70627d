/*
 * Loads paged groups of live items for the stored exam id, plus the banner list, and reports them
 * to the view, adding each request to the CompositeSubscription passed to the constructor. Paging
 * works through pageIndex and offset: reset() goes back to the first page, getNextLiveItemList()
 * advances and requests the next one, and a load-more that fails or returns an unsuccessful
 * response undoes the advance. getLiveTotalGroupItemBeans sends the current offset unchanged, so a
 * refresh from the top needs reset() first.
 */
package com.zaltenex.newclass.liveinfo.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.liveinfo.ILiveInfoApi;
import com.velrono.data.server.liveinfo.response.AllLiveListItemRes;
import com.velrono.data.server.response.NewBannerRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LiveTotalAuditoriumPresenter implements ILiveTotalAuditoriumFrgPresenter {

    private CompositeSubscription subscription;
    private ILiveTotalAuditoriumFrgView view;
    private int pageIndex = 1;
    /**
     * Groups per page; a page with fewer than 4 groups ends paging.
     */
    private int pageSize = 4;
    private int offset = 0;  //进行分页加载
    /**
     * Sent with every request alongside offset and pageSize; the presenter never changes it.
     */
    private int groupCount = 3;

    public LiveTotalAuditoriumPresenter(CompositeSubscription subscription, ILiveTotalAuditoriumFrgView view) {
        this.subscription = subscription;
        this.view = view;
    }

    @Override
    public void getLiveTotalGroupItemBeans(final boolean isShowLoading, final boolean isRefresh) {
        ILiveInfoApi withContext = DataManager.getInstance().getLiveInfoApi();
        // Read on each call, so a changed preference applies to the next request.
        String exanIds = CommonPreferences.getInstance().getFirstIntentExamId();
        subscription.add(withContext.getAllLive(exanIds, offset, pageSize, groupCount, UserUtils.getUserPassport())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the main thread at subscription time because of the second
                        // subscribeOn, while the api call itself is subscribed on the io
                        // scheduler.
                        if (isShowLoading) {
                            view.showLoadingView();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AllLiveListItemRes>() {
                    @Override
                    public void onCompleted() {
                        if (isShowLoading) {
                            view.dissLoadingView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        if (isShowLoading) {
                            view.dissLoadingView();
                        }
                        // Undo the advance made by getNextLiveItemList; a refresh did not touch
                        // the counters.
                        if (!isRefresh) {
                            pageIndex--;
                        }
                        view.onGetLiveItemListError(isRefresh);
                    }

                    @Override
                    public void onNext(AllLiveListItemRes allLiveListItemRes) {
                        handleTotalGroupList(allLiveListItemRes);
                    }

                    public void handleTotalGroupList(AllLiveListItemRes res) {
                        if (res.isSuccessful()) {
                            if (isRefresh) {
                                // Example with pageSize 4: no groups gives onNoData; 3 groups
                                // gives onRefreshTotalGroupListSuccess then onNoMoreData(true); 4
                                // groups gives only the success call.
                                if (res.data == null || res.data.size() <= 0) {
                                    view.onNoData();
                                } else {
                                    view.onRefreshTotalGroupListSuccess(res.data);
                                    // 不足一页说明没有更多数据
                                    if (res.data.size() < pageSize) {
                                        view.onNoMoreData(true);
                                    }
                                }
                            } else { //加载更多
                                // On load-more the data is passed as received, even when null, and
                                // a null or short page, such as 2 groups, then ends paging with
                                // onNoMoreData(false).
                                view.onGetMoreTotalGroupListSuccess(res.data);
                                if (res.data == null || res.data.size() < pageSize) {
                                    view.onNoMoreData(false);
                                }
                            }
                        } else if (!isRefresh) {
                            // Unlike a successful empty page, an unsuccessful load-more response
                            // is treated like a failure for paging, so the next
                            // getNextLiveItemList recomputes the same offset; no error callback is
                            // sent.
                            pageIndex--;
                        }
                    }
                }));
    }

    @Override
    public void getNextLiveItemList() {
        // After reset(), successive calls send offsets 4, 8 and 12. If a request fails, pageIndex
        // is rolled back so the next call asks for the same page again.
        offset = pageIndex * pageSize;
        pageIndex ++;
        getLiveTotalGroupItemBeans(false, false);
    }

    @Override
    public void reset() {
        this.pageIndex = 1;
        this.offset = 0;
    }

    @Override
    public void getTotalTypeBannerLiveList() {
        ILiveInfoApi serverApi = DataManager.getInstance().getLiveInfoApi();
        // Requests banners with 0 for both arguments and no loading view; only a successful,
        // non-empty list reaches the view, and errors are only logged.
        subscription.add(serverApi.getLiveBannerList(0, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewBannerRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(NewBannerRes newBannerRes) {
                        handleBannerList(newBannerRes);
                    }

                    public void handleBannerList(NewBannerRes res) {
                        if (res.isSuccessful() && res.data != null && res.data.size() > 0) {
                            view.onGetBannerListSuccess(res.data);
                        }
                    }
                }));
    }
}
