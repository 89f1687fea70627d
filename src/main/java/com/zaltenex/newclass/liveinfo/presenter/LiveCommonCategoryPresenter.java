/*
 * Loads paged live items and banners for one second category and reports them to the view, adding
 * each request to the view's CompositeSubscription. Paging state lives in pageIndex and offset:
 * reset() returns to the first page, getNextLiveItemList() advances and requests the next page,
 * and a failed load-more undoes the advance. getLiveItemList sends whatever offset is current, so
 * a refresh that should start from the top needs reset() first. Page results pick among the
 * refresh, load-more, no-data and no-more-data callbacks by comparing the list size with pageSize.
 */
package com.zaltenex.newclass.liveinfo.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.liveinfo.ILiveInfoApi;
import com.velrono.data.server.liveinfo.response.CategoryLiveListItemRes;
import com.velrono.data.server.response.NewBannerRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class LiveCommonCategoryPresenter implements ILiveCommonCategoryFrgPresenter {

    private ILiveCommonCategoryFrgView view;
    /**
     * Number of pages requested so far, starting at 1; the offset for the next page is derived
     * from it.
     */
    private int pageIndex = 1;
    /**
     * Also the threshold for no-more-data: a page shorter than 12 items ends paging.
     */
    private int pageSize = 12;
    private int offset = 0;  //进行分页加载

    public LiveCommonCategoryPresenter(ILiveCommonCategoryFrgView view) {
        this.view = view;
    }

    @Override
    public void reset() {
        this.pageIndex = 1;
        this.offset = 0;
    }

    @Override
    public void getLiveItemList(final boolean isShowLoading, final boolean isRefresh, int secondCategoryId) {
        ILiveInfoApi api = DataManager.getInstance().getLiveInfoApi();
        // The api call is subscribed on the io scheduler, while the loading callback placed after
        // it runs on the main thread because of the second subscribeOn.
        view.getDetailCompositeSubscription().add(api.getLiveBySecondCategory(secondCategoryId, offset, pageSize, UserUtils.getUserPassport())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (isShowLoading) {
                            view.showLoading();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CategoryLiveListItemRes>() {
                    @Override
                    public void onCompleted() {
                        if (isShowLoading) {
                            view.dissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        if (isShowLoading) {
                            view.dissLoading();
                        }
                        // Only a load-more advanced pageIndex, so only then is it decremented; a
                        // refresh leaves the counters unchanged.
                        if (!isRefresh) {
                            pageIndex--;
                        }
                        view.onGetLiveItemListError(isRefresh);
                    }

                    @Override
                    public void onNext(CategoryLiveListItemRes ServerRes) {
                        handleLiveItemList(ServerRes);
                    }

                    public void handleLiveItemList(CategoryLiveListItemRes res) {
                        // A response that is not successful triggers no view callback, and for a
                        // load-more it leaves pageIndex advanced; loading is still hidden through
                        // onCompleted when isShowLoading.
                        if (res.isSuccessful()) {
                            if (isRefresh) {
                                // Example with pageSize 12: no items or missing data gives
                                // onNoData; 7 items gives onRefreshLiveItemListSuccess then
                                // onNoMoreData(true); 12 items gives only the success call.
                                if (res.data == null || res.data.list == null || res.data.list.size() <= 0) {
                                    view.onNoData();
                                } else {
                                    view.onRefreshLiveItemListSuccess(res.data.list);
                                    // 不足一页说明没有更多数据
                                    if (res.data.list.size() < pageSize) {
                                        view.onNoMoreData(true);
                                    }
                                }
                            } else { //加载更多
                                // On load-more, missing data skips the success call but still ends
                                // paging; for example 5 items are delivered and then
                                // onNoMoreData(false) follows.
                                if (res.data != null && res.data.list != null) {
                                    view.onGetMoreLiveItemListSuccess(res.data.list);
                                }
                                if (res.data == null || res.data.list == null || res.data.list.size() < pageSize) {
                                    view.onNoMoreData(false);
                                }
                            }
                        }
                    }
                }));

    }

    @Override
    public void getNextLiveItemList(int secondCategoryId) {
        // The counters advance before the request; if it fails, pageIndex is rolled back so the
        // next call asks for the same page again. After reset(), successive calls send offsets
        // 12, 24 and 36, with pageIndex becoming 2, 3 and 4.
        offset = pageIndex * pageSize;
        pageIndex ++;
        getLiveItemList(false, false, secondCategoryId);
    }

    @Override
    public void getLiveBannerList(int secondCategoryId) {
        ILiveInfoApi serverApi = DataManager.getInstance().getLiveInfoApi();
        // Banners are fetched without any loading view, and only a successful, non-empty list
        // reaches the view; an empty list or an error leaves the view untouched, with errors only
        // logged.
        view.getDetailCompositeSubscription().add(serverApi.getLiveBannerList(secondCategoryId, 0)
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
