/*
 * Loads pages of points goods and the list of goods categories for an optional listener. Both
 * requests run on an IO thread, deliver results on the main thread, and add their subscriptions to
 * the caller's CompositeSubscription. The goods request shows and dismisses a loading dialog and
 * sorts the outcome three ways: failure, an empty page, or a non-empty list. The category request
 * shows no dialog and ignores errors, and it calls back only when a category list arrives.
 */
package com.zaltenex.newclass.integration.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.integration.entity.IntegrationCategoryEntity;
import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.velrono.data.server.integration.response.IntegrationCategoryListRes;
import com.velrono.data.server.integration.response.IntegrationGoodsListRes;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class IntegrationCoursePresenter {

    CompositeSubscription subscriptions;

    public IntegrationCoursePresenter(CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * page and size are sent to the server unchanged. The loading dialog is shown from the main
     * thread on subscribe and dismissed by either onCompleted or onError; onError also forwards
     * the throwable.
     */
    public void loadGoodsList(String userId, int page, int size) {
        Subscription subscription = DataManager
                .getInstance()
                .getIntegrationApi()
                .getIntegrationGoodsList(userId, page, size)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (dataListener != null) {
                            dataListener.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IntegrationGoodsListRes>() {
                    @Override
                    public void onCompleted() {
                        if (dataListener != null) {
                            dataListener.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dataListener != null) {
                            dataListener.dismissLoadingDialog();
                        }
                        if (dataListener != null) {
                            dataListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(IntegrationGoodsListRes res) {
                        handleGoodsList(res);
                    }

                    public void handleGoodsList(IntegrationGoodsListRes res) {
                        // A missing response or missing data counts as failure, reported with the
                        // server status text when a response exists and with null otherwise.
                        if (res == null || res.data == null) {
                            if (dataListener != null) {
                                dataListener.onGetGoodsListFailed(res == null ? null : res.mStatus.msg);
                            }
                        } else {
                            // A non-null but empty list goes to onNoData instead of
                            // onGetGoodsListSuccess, so the success callback only ever sees at
                            // least one item. For example, a page holding 0 goods triggers
                            // onNoData.
                            if (res.data.size() == 0) {
                                if (dataListener != null) {
                                    dataListener.onNoData();
                                }
                            } else {
                                if (dataListener != null) {
                                    dataListener.onGetGoodsListSuccess(res.data);
                                }
                            }
                        }
                    }

                });
        subscriptions.add(subscription);

    }

    /**
     * Fetches all goods categories, with no paging and no user arguments. A failed request, or a
     * response without data, leaves the listener uncalled, so callers get no signal in those
     * cases.
     */
    public void loadCategoryList() {
        Subscription subscription = DataManager
                .getInstance()
                .getIntegrationApi()
                .getIntegrationCategoryList()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // Left empty, so no loading dialog appears for the category request.
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IntegrationCategoryListRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(IntegrationCategoryListRes res) {
                        handleCategoryList(res);
                    }

                    public void handleCategoryList(IntegrationCategoryListRes res) {
                        if (res != null && res.data != null) {
                            if (dataListener != null) {
                                dataListener.onGetCategoryList(res.data);
                            }
                        }
                    }

                });
        subscriptions.add(subscription);

    }

    /**
     * Shared by both requests and read at each callback; when it is null, all callbacks are
     * skipped.
     */
    private OnGetDataEventListener dataListener;

    public void setDataListener(OnGetDataEventListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * onNoData and onGetCategoryList exist only here; the other callbacks match those of the plain
     * goods list presenter.
     */
    public interface OnGetDataEventListener {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void onError(Throwable throwable);

        void onGetGoodsListSuccess(List<IntegrationGoods> integrationGoodsList);

        void onGetGoodsListFailed(String msg);

        void onNoData();

        void onGetCategoryList(List<IntegrationCategoryEntity> categoryEntityList);
    }

}
