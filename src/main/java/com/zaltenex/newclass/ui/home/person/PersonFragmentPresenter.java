/*
 * Carries out the personal page's four requests. Each one builds an RxJava observable from the
 * server or points API, runs it on the io scheduler, and delivers it on the Android main thread.
 * The response goes to a handle method, which checks view.isActive() and then reports success or
 * failure to the view. Transport errors go straight to the matching failure callback, under the
 * same isActive guard. The constructor registers this presenter with the view. start and stop are
 * empty, and the Subscription returned by subscribe is discarded, so nothing here cancels a
 * request that is still running.
 */
package com.zaltenex.newclass.ui.home.person;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.integration.IntegrationApi;
import com.velrono.data.server.integration.response.IntegrationUserCreditRes;
import com.velrono.data.server.response.GiftCouponBeanRes;
import com.velrono.data.server.response.UserCouponBeanListRes;
import com.velrono.data.server.response.UserOrderBeanListRes;
import com.zaltenex.newclass.utils.UserUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的页
 *
 */
public class PersonFragmentPresenter implements PersonFragmentContract.Presenter {

    private final PersonFragmentContract.View view;

    /**
     * serverApi serves orders and coupons, while integrationApi serves only the user's points.
     */
    private final IServerApi serverApi;
    private final IntegrationApi integrationApi;

    public PersonFragmentPresenter(PersonFragmentContract.View view, IServerApi serverApi,
                                   IntegrationApi integrationApi) {
        this.view = view;
        this.serverApi = serverApi;
        this.integrationApi = integrationApi;
        // Registration happens after all three fields are assigned, so the view can call back into
        // the presenter straight away.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getUnPayOrderCount() {
        // The token is read from UserUtils at call time. The count the view receives is the size
        // of the returned list, not a separate total, so it can be no larger than what this one
        // response carries.
        serverApi.getUserOrderBeanListByType(1, 0, 99, UserUtils.getToken())
                          .subscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new Subscriber<UserOrderBeanListRes>() {
                              @Override
                              public void onCompleted() {

                              }

                              @Override
                              public void onError(Throwable e) {
                                  // The view may have gone inactive while the request ran, so the
                                  // callback is skipped rather than sent to it.
                                  if (view.isActive()) {
                                      view.onGetUnPayOrderCountFailure(e);
                                  }
                              }

                              @Override
                              public void onNext(UserOrderBeanListRes res) {
                                  // onNext does no isActive check itself; handleUnPayOrderCount
                                  // performs it.
                                  handleUnPayOrderCount(res);
                              }
                          });
    }

    @Override
    public void getUnusedCoupon() {
        serverApi.getUserCouponList(1, 0, 99, UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserCouponBeanListRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetUnusedCouponFailure(e);
                        }
                    }

                    @Override
                    public void onNext(UserCouponBeanListRes res) {
                        handleUnusedCoupon(res);
                    }
                });
    }

    @Override
    public void getUserIntegration(String token) {
        // Unlike the other three requests, the token comes from the caller instead of UserUtils.
        integrationApi.getUserIntegration(token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<IntegrationUserCreditRes>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (view.isActive()) {
                                    view.onGetUserIntegrationFailure(e);
                                }
                            }

                            @Override
                            public void onNext(IntegrationUserCreditRes res) {
                                handleUserIntegration(res);
                            }
                        });
    }

    @Override
    public void getInviteCoupon() {
        // This request sends no token, only the type argument.
        serverApi.getGiftCouponByType(2)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<GiftCouponBeanRes>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (view.isActive()) {
                                    view.onGetInviteCouponFailure(e);
                                }
                            }

                            @Override
                            public void onNext(GiftCouponBeanRes res) {
                                handleInviteCoupon(res);
                            }
                        });
    }

    /**
     * Success needs both isSuccessful() and non-null data. For example, a successful response
     * holding 3 orders reports 3, while a successful response with null data goes to the failure
     * branch.
     */
    void handleUnPayOrderCount(UserOrderBeanListRes listRes){
        if (view.isActive()) {
            if (listRes.isSuccessful() && listRes.data != null)
            {
                view.onGetUnPayOrderCountSuccess(listRes.data.size());
            }
            else {
                // The message is read from mStatus.msg, whereas the points and invite handlers use
                // getMessage().
                view.onGetUnPayOrderCountFailure(new Exception(listRes.mStatus.msg));
            }
        }
    }

    void handleUnusedCoupon(UserCouponBeanListRes userCouponBeanListRes) {
        if (view.isActive()) {
            // Only isSuccessful() is checked here, so a successful response with null data passes
            // null to onGetUnusedCouponSuccess.
            if (userCouponBeanListRes.isSuccessful()) {
                view.onGetUnusedCouponSuccess(userCouponBeanListRes.data);
            } else {
                view.onGetUnusedCouponFailure(
                        new Exception(userCouponBeanListRes.mStatus.msg));
            }
        }
    }

    void handleUserIntegration(IntegrationUserCreditRes integrationUserCreditRes) {
        if (view.isActive()) {
            // Like the order count, success requires non-null data as well as a successful status.
            if (integrationUserCreditRes.isSuccessful() && integrationUserCreditRes.data != null) {
                view.onGetUserIntegrationSuccess(integrationUserCreditRes.data);
            } else {
                view.onGetUserIntegrationFailure(
                        new Exception(integrationUserCreditRes.getMessage()));
            }
        }
    }

    void handleInviteCoupon(GiftCouponBeanRes giftCouponBeanRes) {
        if (view.isActive()) {
            // As with coupons, data is passed through without a null check once the status is
            // successful.
            if (giftCouponBeanRes.isSuccessful()) {
                view.onGetInviteCouponSuccess(giftCouponBeanRes.data);
            } else {
                view.onGetInviteCouponFailure(
                        new Exception(giftCouponBeanRes.getMessage()));
            }
        }
    }
}
