/*
 * Loads a themed goods list from the server API page by page and reports results to an
 * ISpecialGoodsListView. getGroupListBeans sends the request off the main thread and calls back on
 * it, with isRefresh choosing between replacing the list and appending to it. Paging state is
 * shared across calls: getNextGoodsList advances it, reset rewinds it, and a failed load-more
 * steps it back.
 */
package com.zaltenex.newclass.mall.specialgoodslist.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.SpecialGoodsListTotalBean;
import com.velrono.data.server.response.SpecialGoodsListRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SpecialGoodsListPresenterImpl implements ISpecialGoodsListPresenter {
    private CompositeSubscription subscriptions;
    private ISpecialGoodsListView view;
    private int listId;
    private int offset = 0;
    /**
     * Pages already requested, counted from 1; the next offset is derived from it.
     */
    private int pageIndex = 1;
    /**
     * Also the end-of-data threshold: a page shorter than this is taken as the last one.
     */
    private int pageSize = 5;

    public SpecialGoodsListPresenterImpl(CompositeSubscription subscriptions, ISpecialGoodsListView view, int listId) {
        this.listId = listId;
        this.subscriptions = subscriptions;
        this.view = view;
    }

    /**
     * Sends the current offset unchanged, so a refresh should come after reset to start at item 0.
     */
    @Override
    public void getGroupListBeans(boolean showLoading, final boolean isRefresh) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        // 请求专题商品列表（返回Observable对象）
        Observable<SpecialGoodsListRes> modelObservable = serverApi.getSpecialGoodsList(listId, UserUtils.getToken(), offset, pageSize)
                // 请求数据在IO线程
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> {
                    if (showLoading) {
                        view.showLoadingView();
                    }
                })
                // doOnSubscribe在主线程执行
                .subscribeOn(AndroidSchedulers.mainThread())
                // 刷新UI的操作在主线程
                .observeOn(AndroidSchedulers.mainThread());

        Subscription subscription = modelObservable.subscribe(new Subscriber<SpecialGoodsListRes>() {
            @Override
            public void onCompleted() {
                if (showLoading) {
                    view.dissLoadingView();
                }

            }

            @Override
            public void onError(Throwable e) {
                // RxJava delivers onError or onCompleted but not both, so each of them dismisses
                // the loading view.
                if (showLoading) {
                    view.dissLoadingView();
                }
                // Undoes the step taken by getNextGoodsList so a retry asks for the same page:
                // pageIndex 2 drops back to 1 and the next call again sends offset 5.
                if (!isRefresh) {
                    pageIndex--;
                }
                view.onGetSpecialGoodsListError(isRefresh);
                Logger.error(this, e);
            }

            @Override
            public void onNext(SpecialGoodsListRes res) {
                handleResult(res);
            }

            public void handleResult(SpecialGoodsListRes res) {
                if (res.isSuccessful() && res.data != null) {
                    SpecialGoodsListTotalBean specialGoodsListTotalBean = res.data;
                    if(isRefresh){
                        view.onGetSpecialGoodsTitle(specialGoodsListTotalBean.title);
                        if(specialGoodsListTotalBean.list != null && specialGoodsListTotalBean.list.size() > 0){
                            view.onRefreshTotalGroupListSuccess(specialGoodsListTotalBean.list);
                            // With pageSize 5, a refresh returning 3 items shows them and also
                            // reports that there is no more data.
                            if(specialGoodsListTotalBean.list.size() < pageSize){
                                view.onNoMoreData(true);
                            }
                        }else {
                            view.onNoData();
                        }
                    }else {
                        view.onGetMoreTotalGroupListSuccess(specialGoodsListTotalBean.list);
                        // A null list or any list under pageSize, an empty one included, ends
                        // paging; the list reaches the view first even when it is null.
                        if((specialGoodsListTotalBean.list == null) || (specialGoodsListTotalBean!=null && specialGoodsListTotalBean.list!=null && specialGoodsListTotalBean.list.size() < pageSize)){
                            view.onNoMoreData(false);
                        }
                    }
                }else {
                    // A failed response or missing data shows the empty state whether refreshing
                    // or loading more.
                    view.onNoData();
                }
            }

        });

        subscriptions.add(subscription);
    }

    /**
     * From the start, pageIndex 1 yields offset 5 and pageIndex 2; the next call yields offset 10
     * and pageIndex 3.
     */
    @Override
    public void getNextGoodsList() {
        offset = pageIndex * pageSize;
        pageIndex++;
        getGroupListBeans(false,false);
    }

    @Override
    public void reset() {
        pageIndex = 1;
        offset = 0;
    }
}
