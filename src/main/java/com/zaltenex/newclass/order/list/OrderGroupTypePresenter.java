/*
 * Loads one order group type in pages of 20 and reports each outcome through the view callbacks.
 * offset always equals pageIndex times 20. getNextOrderGroupList advances both before a load-more
 * request, a failed load-more rolls them back, and reset returns both to 0 before a first-page
 * reload. Refresh requests replace the list and drive the spinner, while load-more requests
 * append.
 */
package com.zaltenex.newclass.order.list;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.response.UserOrderBeanListRes;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class OrderGroupTypePresenter implements IOrderGroupTypeFrgPresenter {

    /**
     * Used only by getNextOrderGroupList; first-page loads take the type as an argument instead.
     */
    private int orderGroupType;
    private int offset = 0;
    private int pageIndex = 0;

    private IOrderGroupTypeFrgView view;

    public OrderGroupTypePresenter(IOrderGroupTypeFrgView view) {
        this.view = view;
    }

    @Override
    public void getOrderGroupListByType(int orderGroupType, final boolean isRefresh) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        // Requests the current offset with limit 20 and the account token. The network call runs
        // on io, while the later subscribeOn puts doOnSubscribe, and so startRefreshLoadingData,
        // on the main thread; results also arrive on the main thread.
        view.getCompositeSubscription().add(serverApi.getUserOrderBeanListByType(orderGroupType, offset, 20, ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (isRefresh) {
                            view.startRefreshLoadingData();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserOrderBeanListRes>() {
                    @Override
                    public void onCompleted() {
                        if (isRefresh) {
                            view.dismissRefreshLoadingData();
                        }
                    }

                    @Override
                    public void onNext(UserOrderBeanListRes userOrderBeanListRes) {
                        // Null data means no rows: it shows the empty state on a refresh and ends
                        // paging on a load-more. A page under 20 rows, for example 13, also ends
                        // paging.
                        if (userOrderBeanListRes.data != null) {
                            if (isRefresh) {
                                view.onRefreshOrderGroupSuccess(userOrderBeanListRes.data);
                                if (userOrderBeanListRes.data.size() < 20) {
                                    view.onNoMoreOrderGroupDataWithOutRefresh(false);
                                }
                            } else {
                                view.onGetOrderGroupSuccess(userOrderBeanListRes.data);
                                if (userOrderBeanListRes.data.size() < 20) {
                                    view.onNoMoreOrderGroupDataWithOutRefresh(true);
                                }
                            }
                        } else {
                            if (isRefresh) {
                                view.onNoOrderGroupData();
                            } else {
                                view.onNoMoreOrderGroupData();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // onCompleted does not run after onError, so the spinner must be stopped
                        // here as well.
                        if (isRefresh) {
                            view.dismissRefreshLoadingData();
                            view.onLoadOrderGroupFailureWithCode("网络加载异常！");
                        } else {
                            // Rolls back so that a retry asks for the same page: pageIndex 3
                            // becomes 2, giving offset 40.
                            if (pageIndex > 0) {
                                pageIndex--;
                                offset = pageIndex * 20;
                            }
                            view.onLoadMoreDataFailure();
                        }
                    }
                }));
    }

    @Override
    public void getNextOrderGroupList() {
        // Advances before the request: pageIndex 0 becomes 1, giving offset 20.
        pageIndex++;
        offset = pageIndex * 20;
        getOrderGroupListByType(orderGroupType, false);
    }

    @Override
    public void reset() {
        offset = 0;
        pageIndex = 0;
    }

    @Override
    public void setOrderGroupType(int orderGroupType) {
        this.orderGroupType = orderGroupType;
    }
}
