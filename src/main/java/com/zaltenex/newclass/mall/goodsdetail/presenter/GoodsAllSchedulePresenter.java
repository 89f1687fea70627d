/*
 * Loads every schedule group for a class and hands the result to the bound view. loadAllSchedules
 * calls the server API and fills in each product group's category name from local category
 * storage. It shows a loading dialog when subscribed and delivers results on the main thread. The
 * subscription is added to the view's composite subscription. Success goes to
 * onGetScheduleSuccess. Errors are logged, the dialog is dismissed, and onGetScheduleFailed is
 * called with a null message.
 */
package com.zaltenex.newclass.mall.goodsdetail.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.GoodsGroupProductList;
import com.velrono.data.server.goodsdetail.entity.GoodsSchedules;
import com.velrono.data.server.goodsdetail.response.GoodsAllScheduleRes;
import com.zaltenex.newclass.storage.StorageManager;
import com.yy.android.educommon.log.Logger;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * ClassName GoodsAllSchedulePresenter
 *
 */

public class GoodsAllSchedulePresenter {

    /**
     * Receives the callbacks. Each callback inside the stream checks it for null before use.
     */
    private IGoodsAllScheduleView view;

    public GoodsAllSchedulePresenter(IGoodsAllScheduleView view) {
        this.view = view;
    }

    /**
     * 获取商品对应的全部课表信息
     * @param classId
     */
    public void loadAllSchedules(int classId) {
        IServerApi api = DataManager.getInstance().getServerApi();
        // Adding the subscription to the view's composite subscription lets the view cancel this
        // request by clearing or unsubscribing that composite.
        view.getCompositeSubscription().add(
                api.getAllScheduleSortByGoods(classId)
                        .flatMap(new Func1<GoodsAllScheduleRes, Observable<GoodsAllScheduleRes>>() {
                            @Override
                            public Observable<GoodsAllScheduleRes> call(GoodsAllScheduleRes goodsAllScheduleRes) {
                                return fillCategoryNames(goodsAllScheduleRes);
                            }

                            // Mutates the response in place. In every schedule group, each product
                            // list whose categoryId is found in category storage gets that
                            // category's name. Unknown ids keep their existing categoryName. A
                            // null or empty response passes through unchanged via Observable.just.
                            public Observable<GoodsAllScheduleRes> fillCategoryNames(GoodsAllScheduleRes goodsLiveScheduleRes) {
                                // 填充 category name
                                if (goodsLiveScheduleRes != null
                                        && goodsLiveScheduleRes.data != null
                                        && goodsLiveScheduleRes.data.size() > 0) {
                                    for (int i = 0; i < goodsLiveScheduleRes.data.size(); i++) {
                                        GoodsSchedules goodsSchedules = goodsLiveScheduleRes.data.get(i);
                                        if (goodsSchedules.getScheduleInfo() != null
                                                && goodsSchedules.getScheduleInfo().size() > 0) {
                                            List<GoodsGroupProductList> list = goodsSchedules.getScheduleInfo();
                                            for (GoodsGroupProductList groupProductList : list) {
                                                // Runs upstream of observeOn(mainThread), on
                                                // whatever thread the request emits on. It does one
                                                // storage lookup per product list.
                                                Category category = StorageManager.getInstance().getCategoryStorage().getCategory(groupProductList.categoryId);
                                                if (category != null) {
                                                    groupProductList.categoryName = category.name;
                                                }
                                            }
                                        }
                                    }
                                }

                                return Observable.just(goodsLiveScheduleRes);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // doOnSubscribe runs on the thread chosen by the subscribeOn that
                                // follows it, here the main thread, so the dialog is shown from
                                // the UI thread. The earlier subscribeOn(io) still decides where
                                // the request itself is subscribed.
                                if (view != null) {
                                    view.showLoadingDialog();
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<GoodsAllScheduleRes>() {
                            @Override
                            public void onCompleted() {
                                // The dialog is dismissed on completion, which comes after onNext
                                // for a successful response. onNext itself leaves the dialog
                                // showing.
                                if (view != null) {
                                    view.dismissLoadingDialog();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The throwable is only logged, with an empty message. The view
                                // gets a null failure message after the dialog is dismissed.
                                Logger.error("", e);
                                if (view != null) {
                                    view.dismissLoadingDialog();
                                    view.onGetScheduleFailed(null);
                                }
                            }

                            @Override
                            public void onNext(GoodsAllScheduleRes goodsLiveScheduleRes) {
                                deliverSchedules(goodsLiveScheduleRes);
                            }

                            // 将排课信息投递到UI层进行展示
                            public void deliverSchedules(GoodsAllScheduleRes goodsLiveScheduleRes) {
                                // A null response or null data still counts as success and
                                // delivers null, so the view must handle a null list. An empty
                                // list is delivered as it is.
                                if (goodsLiveScheduleRes == null || goodsLiveScheduleRes.data == null) {
                                    if (view != null) {
                                        view.onGetScheduleSuccess(null);
                                    }
                                    return;
                                }

                                if (view != null) {
                                    view.onGetScheduleSuccess(goodsLiveScheduleRes.data);
                                }
                            }
                        })
        );
    }
}
