/*
 * Loads a goods-group detail page for an IGoodsDetailView and sends cart and free-order requests
 * for it. Each public method builds an RxJava chain: the network work runs on the io scheduler,
 * the view's loading dialog is shown on the main thread when the chain is subscribed, and results
 * come back on the main thread, which also dismisses the dialog on completion or error.
 * getGoodGroupDetail and refreshGoodsDetail fetch the main detail first, then make further direct
 * calls inside flatMap to fill one GoodsDetailInfoModel, with refreshGoodsDetail filling fewer
 * parts. Every subscription is added to the view's CompositeSubscription, and the view given to
 * the constructor is the only state held.
 */
package com.zaltenex.newclass.mall.goodsdetail.presenter;

import android.text.TextUtils;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.discover.response.GoodsAreaRes;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.entity.GoodsGroupProductList;
import com.velrono.data.server.goodsdetail.response.GoodsPintuanChildGoodsRes;
import com.velrono.data.server.goodsdetail.response.GoodsPintuanGroupRes;
import com.velrono.data.server.goodsdetail.response.GoodsRelativeRes;
import com.velrono.data.server.response.FreeGoodsOrderBeanRes;
import com.velrono.data.server.response.GoodsEvaluateListRes;
import com.velrono.data.server.response.GoodsGroupDetailRes;
import com.velrono.data.server.response.GoodsGroupMultiSpecificationBeanRes;
import com.velrono.data.server.response.GoodsGroupProductListRes;
import com.zaltenex.newclass.mall.goodsdetail.entity.GoodsDetailInfoModel;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.server.BaseRes;
import com.yy.android.educommon.log.Logger;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GoodsDetailPresenter implements IGoodsDetailPresenter {

    /**
     * Fixed at construction; every method calls getCompositeSubscription on it right after
     * building its chain, so it must be non-null whenever a request is started.
     */
    private IGoodsDetailView mView;

    public GoodsDetailPresenter(IGoodsDetailView mView) {
        this.mView = mView;
    }

    @Override
    public void getGoodGroupDetail(final int goodsGroupId) {
        final IServerApi serverApi =
                DataManager.getInstance().getServerApi();

        Subscription subscription = serverApi.getGoodsGroupDetail(goodsGroupId, UserUtils.getToken())
                .flatMap(new Func1<GoodsGroupDetailRes, Observable<GoodsDetailInfoModel>>() {
            @Override
            public Observable<GoodsDetailInfoModel> call(final GoodsGroupDetailRes resData) {

                // These calls return their responses directly, so they run synchronously on the io
                // thread inside flatMap; an exception from any of them, or from the relative,
                // child-goods and area calls below, leaves the Func1 and reaches onError, which
                // reports the whole page as failed.
                GoodsGroupProductListRes goodsGroupProductListRes =
                        serverApi.getGoodsSchedule(goodsGroupId, UserUtils.getToken());
                // Unlike the schedule and relative calls, the comment list is requested without
                // the user token.
                GoodsEvaluateListRes goodsEvaluateListRes = serverApi.getGoodsCommentList(goodsGroupId, 0, 6);


                GoodsDetailInfoModel goodsDetailInfoModel = new GoodsDetailInfoModel();

                // 推荐商品列表，课程赠送等
                GoodsRelativeRes goodsRelativeRes = serverApi.getGoodsRelative(UserUtils.getToken(), goodsGroupId);
                // 请求组合商品的子商品列表
                GoodsGroupMultiSpecificationBeanRes goodsChildGoodsRes = serverApi.getCourseChildGoods(goodsGroupId, UserUtils.getToken());

                // 获取课程地区信息
                GoodsAreaRes goodsAreaRes = serverApi.getGoodsAreaList(goodsGroupId);
                // A null area response leaves goodsAreaList unset instead of failing the load.
                if (goodsAreaRes != null) {
                    goodsDetailInfoModel.goodsAreaList = goodsAreaRes.getData();
                }

                // Pintuan data is fetched only when the detail carries an activity, and each of
                // the two calls is wrapped so that its failure is logged and the page still loads
                // without that part.
                if (resData != null && resData.data != null) { // 是否有活动信息
                    if (resData.data.getGoodsActivity() != null) { // 获取拼团商品
                        GoodsPintuanChildGoodsRes goodsPintuanChildGoodsRes = null;
                        try {
                            goodsPintuanChildGoodsRes = serverApi.getGoodsPinTuanGroupGoods(UserUtils.getToken(), goodsGroupId);
                        } catch (Exception e) {
                            Logger.e("", e);
                            // Only this failure leaves a message for the view in
                            // pinTuanGoodsListErrorTips; a failed list call below just leaves
                            // mGoodsPintuanGroupInfo unset.
                            goodsDetailInfoModel.pinTuanGoodsListErrorTips = "发起拼团商品加载失败，请重新进入页面或者提交意见反馈";
                        }
                        if (goodsPintuanChildGoodsRes != null) {
                            goodsDetailInfoModel.mGoodsPintuanInfo = goodsPintuanChildGoodsRes.data;
                        }
                        // 获取更多组团商品列表
                        GoodsPintuanGroupRes goodsPintuanGroupRes = null;
                        try {
                            // Goes through the goods API rather than serverApi and runs the call
                            // synchronously with execute(), taking its body; a null body is
                            // skipped the same way as a thrown exception.
                            goodsPintuanGroupRes = DataManager.getInstance().getGoodsApi().
                                    getPintuanList(goodsGroupId, 0, 12).execute().body();
                        } catch (Exception e) {
                            Logger.e("", e);
                        }
                        if (goodsPintuanGroupRes != null) {
                            goodsDetailInfoModel.mGoodsPintuanGroupInfo =
                                    goodsPintuanGroupRes.getData();
                        }

                    }
                }


                // goodsDetail is set only here, and onNext uses it as the success marker, so a
                // null resData or null data makes the whole result a failure even if every other
                // call succeeded.
                if (resData != null && resData.data != null) {
                    String content = resData.data.content;
                    if (!TextUtils.isEmpty(content)) {
                        // The raw content is kept and the formatted HTML is stored beside it in
                        // contentHtml; empty or null content leaves contentHtml untouched.
                        content = NetSpeedFormatter.formatHtml(content);
                        resData.data.contentHtml = content;
                    }
                    goodsDetailInfoModel.goodsDetail = resData.data;
                }

                if (goodsGroupProductListRes != null) {
                    goodsDetailInfoModel.goodsScheduleList = goodsGroupProductListRes.data;
                    if (goodsDetailInfoModel.goodsScheduleList != null && goodsDetailInfoModel.goodsScheduleList.size() > 0) {
                        for (int i = 0; i < goodsDetailInfoModel.goodsScheduleList.size(); i++) {
                            GoodsGroupProductList bean = goodsDetailInfoModel.goodsScheduleList.get(i);
                            // Each schedule entry takes its categoryName from local category
                            // storage by categoryId; for entries with ids 5 and 9 where only 9 is
                            // stored, only the second entry gets a name and the first keeps
                            // whatever it had.
                            Category category = StorageManager.getInstance().getCategoryStorage().findCategory(bean.categoryId);
                            if (category != null) {
                                bean.categoryName = category.name;
                            }

                        }
                    }
                }

                if (goodsEvaluateListRes != null) {
                    goodsDetailInfoModel.commentListBean = goodsEvaluateListRes.data;
                }

                // The service, gift, recommend and coupon lists are copied only when both the
                // response and its data are present; each recommended item first has its
                // second-category name resolved from second_category.
                if (goodsRelativeRes != null && goodsRelativeRes.data != null) {
                    goodsDetailInfoModel.serviceList = goodsRelativeRes.data.serviceList;
                    goodsDetailInfoModel.giftList = goodsRelativeRes.data.giftList;
                    List<GoodsGroupListBean> recommendGoodsList = goodsRelativeRes.data.recommendList;
                    if (recommendGoodsList != null) {
                        for (GoodsGroupListBean goodsGroupListBean : recommendGoodsList) {
                            goodsGroupListBean.setSecondCategoryName(PrivateSchoolTaskUtil.getCategoryName(goodsGroupListBean.second_category));
                        }
                    }

                    goodsDetailInfoModel.recommendGoodsList = recommendGoodsList;
                    goodsDetailInfoModel.couponList = goodsRelativeRes.data.couponList;
                }

                if (goodsChildGoodsRes != null) {
                    goodsDetailInfoModel.courseChildGoods = goodsChildGoodsRes.data;
                }
                // Exactly one model is emitted, so onNext runs once and is followed by
                // onCompleted.
                return Observable.just(goodsDetailInfoModel);
            }
        }).subscribeOn(Schedulers.io())
        .doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // This runs on the main thread because of the later subscribeOn(mainThread), while
                // the earlier subscribeOn(io) still decides where the detail request and the
                // flatMap work run.
                if (mView != null) {
                    mView.showLoadingDialog();
                }
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<GoodsDetailInfoModel>() {
            @Override
            public void onCompleted() {
                if (mView != null) {
                    mView.dismissLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("", e);
                // Any exception from the chain ends here, including one thrown inside flatMap; the
                // dialog is closed before the failure is reported.
                if (mView != null) {
                    mView.dismissLoadingDialog();
                    mView.onGetGoodsInfoFailed();
                }
            }

            @Override
            public void onNext(GoodsDetailInfoModel goodsDetailInfoModel) {
                if (mView != null) {
                    // A model without goodsDetail is reported as a failure although the chain
                    // completed normally, so the view gets onGetGoodsInfoFailed and then the
                    // dialog dismissal from onCompleted.
                    if (goodsDetailInfoModel.goodsDetail != null) {
                        mView.onGetGoodsInfoSuccess(goodsDetailInfoModel);
                    } else {
                        mView.onGetGoodsInfoFailed();
                    }
                }
            }
        });

        // Adding it to the view's CompositeSubscription lets the view unsubscribe this request
        // together with its other ones.
        mView.getCompositeSubscription().add(subscription);
    }

    @Override
    public void createFreeOrder(String goodsGroupId, int 申请渠道) {
        final IServerApi serverApi =
                DataManager.getInstance().getServerApi();
        Subscription subscription = serverApi.createFreeGoodsOrder(goodsGroupId, "terminal_app_android",
                UserUtils.getToken(), 申请渠道).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mView.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FreeGoodsOrderBeanRes>() {
                    @Override
                    public void onCompleted() {
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissLoadingDialog();
                        // A transport error passes null here, while a server rejection in onNext
                        // passes the response, so createFreeGoodsFailure must handle both.
                        mView.createFreeGoodsFailure(null);
                        Logger.e(this, e);
                    }

                    @Override
                    public void onNext(FreeGoodsOrderBeanRes freeOrderRes) {
                        if (freeOrderRes.isSuccessful()) {
                            mView.createFreeGoodsSuccess();
                        } else {
                            mView.createFreeGoodsFailure(freeOrderRes);
                        }
                    }
                });
        mView.getCompositeSubscription().add(subscription);
    }

    @Override
    public void addToCart(final String goodsId, final String skuId) {
        IServerApi iServerApi = DataManager.getInstance().getServerApi();
        Subscription subscription = iServerApi.addToCart(goodsId, skuId,0, 0, 0L)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mView.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissLoadingDialog();
                        mView.onAddToCartFailure(e);
                    }

                    @Override
                    public void onNext(BaseRes res) {
                        if (res.isSuccessful()) {
                            mView.onAddToCartSuccess(skuId);
                        } else {
                            // A rejected response becomes an Exception carrying the server's
                            // status message, so network errors and rejections both reach
                            // onAddToCartFailure as a Throwable.
                            mView.onAddToCartFailure(
                                    new Exception(res.mStatus.msg));
                        }
                    }
                });
        mView.getCompositeSubscription().add(subscription);
    }

    @Override
    public void addToCart(final String goodsId, final String skuId, int sourceType, int tryListenId, long activityId) {
        IServerApi iServerApi = DataManager.getInstance().getServerApi();
        Subscription subscription = iServerApi.addToCart(goodsId, skuId, sourceType, tryListenId, activityId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> {
                    // Runs on the main thread through the subscribeOn that follows it, as in the
                    // other chains.
                    showLoading();
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissLoadingDialog();
                        mView.onAddToCartFailure(e);
                    }

                    @Override
                    public void onNext(BaseRes res) {
                        if (res.isSuccessful()) {
                            mView.onAddToCartSuccess(skuId, tryListenId, activityId);
                        } else {
                            mView.onAddToCartFailure(
                                    new Exception(res.mStatus.msg));
                        }
                    }
                });
        mView.getCompositeSubscription().add(subscription);
    }

    /**
     * Used by the lambda in the longer addToCart overload to show the view's loading dialog.
     */
    private void showLoading() {
        mView.showLoadingDialog();
    }

    @Override
    public void refreshGoodsDetail(final int goodsGroupId) {
        final IServerApi serverApi =
                DataManager.getInstance().getServerApi();

        Subscription subscription = serverApi.getGoodsGroupDetail(goodsGroupId, UserUtils.getToken())
                .flatMap(new Func1<GoodsGroupDetailRes, Observable<GoodsDetailInfoModel>>() {
            @Override
            public Observable<GoodsDetailInfoModel> call(final GoodsGroupDetailRes resData) {

                GoodsDetailInfoModel goodsDetailInfoModel = new GoodsDetailInfoModel();
                // 请求组合商品的子商品列表
                GoodsGroupMultiSpecificationBeanRes goodsChildGoodsRes = serverApi.getCourseChildGoods(goodsGroupId, UserUtils.getToken());

                if (resData != null && resData.data != null) { // 是否有活动信息
                    if (resData.data.getGoodsActivity() != null) { // 获取拼团商品
                        GoodsPintuanChildGoodsRes goodsPintuanChildGoodsRes = null;
                        try {
                            goodsPintuanChildGoodsRes = serverApi.getGoodsPinTuanGroupGoods(UserUtils.getToken(), goodsGroupId);
                        } catch (Exception e) {
                            Logger.e("", e);
                            goodsDetailInfoModel.pinTuanGoodsListErrorTips = "发起拼团商品加载失败，请重新进入页面或者提交意见反馈";
                        }
                        if (goodsPintuanChildGoodsRes != null) {
                            goodsDetailInfoModel.mGoodsPintuanInfo = goodsPintuanChildGoodsRes.data;
                        }
                        // 获取更多组团商品列表
                        GoodsPintuanGroupRes goodsPintuanGroupRes = null;
                        try {
                            goodsPintuanGroupRes = DataManager.getInstance().getGoodsApi().
                                    getPintuanList(goodsGroupId, 0, 12).execute().body();
                        } catch (Exception e) {
                            Logger.e("", e);
                        }
                        if (goodsPintuanGroupRes != null) {
                            goodsDetailInfoModel.mGoodsPintuanGroupInfo =
                                    goodsPintuanGroupRes.getData();
                        }

                    }
                }


                if (resData != null) {
                    String content = resData.data.content;
                    // As in getGoodGroupDetail, the formatted HTML goes into contentHtml only for
                    // non-empty content, and the goodsDetail set below is what onNext tests for
                    // success.
                    if (!TextUtils.isEmpty(content)) {
                        content = NetSpeedFormatter.formatHtml(content);
                        resData.data.contentHtml = content;
                    }
                    goodsDetailInfoModel.goodsDetail = resData.data;
                }

                if (goodsChildGoodsRes != null) {
                    goodsDetailInfoModel.courseChildGoods = goodsChildGoodsRes.data;
                }
                return Observable.just(goodsDetailInfoModel);
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mView != null) {
                            mView.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GoodsDetailInfoModel>() {
                    @Override
                    public void onCompleted() {
                        if (mView != null) {
                            mView.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("", e);
                        if (mView != null) {
                            mView.dismissLoadingDialog();
                            mView.onGetGoodsInfoFailed();
                        }
                    }

                    @Override
                    public void onNext(GoodsDetailInfoModel goodsDetailInfoModel) {
                        if (mView != null) {
                            if (goodsDetailInfoModel.goodsDetail != null) {
                                mView.onGetGoodsInfoSuccess(goodsDetailInfoModel);
                            } else {
                                mView.onGetGoodsInfoFailed();
                            }
                        }
                    }
                });

        mView.getCompositeSubscription().add(subscription);
    }

}
