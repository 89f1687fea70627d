/*
 * Loads pages of 20 coupons of one type from the server API, using the account token, and tracks
 * page and offset for paging. Every request uses the current offset; getNextUserCouponList
 * advances the page first, and reset returns both to zero. Results arrive on the main thread and
 * go to the view as refresh or load-more results, empty results, or an end-of-list signal when a
 * page has fewer than 20 items. Each subscription is added to the composite subscription given by
 * the caller.
 */
package com.zaltenex.newclass.coupon;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.response.UserCouponBeanListRes;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * @description : 用于根据优惠券的类型获取优惠券列表信息
 */
public class CouponTypePresenter implements IUserCouponTypeFrgPresenter {
    private CompositeSubscription subscriptions;
    private IUserCouponTypeFrgView view;

    private int couponType;
    /**
     * offset is page * 20, and both start at 0.
     */
    private int offset = 0;
    private int page = 0;

    public CouponTypePresenter(CompositeSubscription compositeSubscription, IUserCouponTypeFrgView view) {
        this.subscriptions = compositeSubscription;
        this.view = view;
    }

    @Override
    public void getUserCouponGroupByType(final int type, final boolean isRefresh) {
        IServerApi dataApi = DataManager.getInstance().getServerApi();
        final String hqToken = ServiceLocator.getAccountService().getHqToken();
        // The page size of 20 appears here and in both end-of-list checks below, so the three must
        // change together.
        Subscription subscription = dataApi.getUserCouponList(type, offset, 20, hqToken)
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
                .subscribe(new Subscriber<UserCouponBeanListRes>() {
                    @Override
                    public void onCompleted() {
                        if (isRefresh) {
                            view.dismissRefreshLoadingData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        if (isRefresh) {
                            view.dismissRefreshLoadingData();
                            view.onLoadCouponListFailureWithCode("网络加载数据异常！");
                        } else {
                            // Stepping the page back means the next getNextUserCouponList asks for
                            // the same page again. For example, if page 2 fails, page becomes 1,
                            // and the next call goes back to 2 with offset 40.
                            page--;
                            view.onLoadMoreDataFailure();
                            view.onLoadCouponListFailureWithCode("加载更多数据异常！");
                        }
                    }

                    @Override
                    public void onNext(UserCouponBeanListRes res) {
                        if (res.data != null) {
                            if (isRefresh) {
                                view.onRefreshUserCouponListSuccess(res.data);
                                // Fewer than 20 items marks the last page; for example, 7 items
                                // ends the list. Exactly 20 allows one more load, which may come
                                // back empty. A non-null data whose list is null triggers neither
                                // signal.
                                if (res.data.couponInsts != null && res.data.couponInsts.size() < 20) {
                                    view.onNoMoreCouponListWithOutRefresh(false);
                                }
                            } else {
                                view.onGetUserCouponListSuccess(res.data);
                                if (res.data.couponInsts != null && res.data.couponInsts.size() < 20) {
                                    view.onNoMoreCouponListWithOutRefresh(true);
                                }
                            }
                        } else {
                            if (isRefresh) {
                                view.onNoCouponListData();
                            } else {
                                view.onNoMoreCouponListData();
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void getNextUserCouponList() {
        this.page++;
        // For example, page 1 gives offset 20 and page 3 gives offset 60.
        offset = page == 0 ? 0 : page * 20;
        // This uses the stored couponType from setCouponType, while refresh calls pass the type
        // explicitly.
        getUserCouponGroupByType(this.couponType, false);
    }

    @Override
    public void reset() {
        // This does not cancel a request already in flight. That request still completes with the
        // older offset.
        this.offset = 0;
        this.page = 0;
    }

    @Override
    public void setCouponType(int type) {
        this.couponType = type;
    }
}
