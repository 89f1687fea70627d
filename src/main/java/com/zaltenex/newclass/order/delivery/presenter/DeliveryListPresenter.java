/*
 * Loads delivery records page by page for a paging view and appends them to the items list
 * inherited from PageDataPresenter. loadData requests one page using the account token, an
 * optional user filter and the inherited offset and pageSize. It sends the page to
 * onRefreshListData or onGetMoreListData, depending on whether this is a refresh. A page shorter
 * than 12 rows, or an empty page once 12 or more items are held, ends paging with onNoMoreData. An
 * empty result with fewer items held reports onNoData.
 */
package com.zaltenex.newclass.order.delivery.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.response.LogisticsListRes;
import com.velrono.data.server.entity.UserBuyDelivery;
import com.zaltenex.newclass.base.IGetPageDataMvpView;
import com.lorlanex.android.platform.mvp.PageDataPresenter;
import com.lorlanex.android.service.ServiceLocator;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class DeliveryListPresenter<V extends IGetPageDataMvpView<UserBuyDelivery>>
        extends PageDataPresenter<UserBuyDelivery, V> {

    /**
     * Zero or a negative value means the request is sent without a user filter.
     */
    private long userId;

    public DeliveryListPresenter(long userId) {
        this.userId = userId;
    }

    @Override
    protected void loadData(final boolean showLoading, final boolean refresh) {
        // userId > 0 ? userId : null sends null for a userId of 0, so no user filter is applied.
        getSubscriptions().add(DataManager.getInstance().getDiscoverjApi()
                .getLogisticsList(ServiceLocator.getAccountService().getHqToken(),
                        userId > 0 ? userId : null,
                        offset, pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Both showing and hiding the indicator check the same showLoading flag,
                        // so a silent load never touches the indicator.
                        if (getView() != null && showLoading) {
                            getView().showLoading();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LogisticsListRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null && showLoading) {
                            getView().hideLoading();
                        }
                        if (getView() != null) {
                            getView().onError(e);
                        }
                    }

                    @Override
                    public void onNext(LogisticsListRes res) {
                        handleListResult(res);
                    }

                    // Rows are added to items before the view callback, for refreshes and next
                    // pages alike.
                    void handleListResult(LogisticsListRes res) {
                        if (getView() != null && showLoading) {
                            getView().hideLoading();
                        }
                        if (res != null && null != res.getData() && res.getData().getList().size() > 0) {
                            items.addAll(res.getData().getList());

                            if (getView() != null) {
                                if (refresh) {
                                    getView().onRefreshListData(res.getData().getList());
                                } else {
                                    getView().onGetMoreListData(res.getData().getList());
                                }

                                // 当前返回没有一页件数据，无需继续翻页请求
                                if (res.getData().getList().size() < 12) {
                                    getView().onNoMoreData();
                                }
                            }
                        } else {
                            if (getView() != null) {
                                // Example: an empty page with 24 items already held means the
                                // previous page was the last one. With 0 to 11 held, the list is
                                // reported as having no data.
                                if (items.size() >= 12) {
                                    getView().onNoMoreData();
                                } else {
                                    getView().onNoData();
                                }
                            }
                        }
                    }
                }));
    }
}
