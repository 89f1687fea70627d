/*
 * Loads one goods item's live detail and, when it arrives, a list of recommended goods from the
 * same second category, then hands a single GoodsLiveDetailModel to the view. The request is added
 * to the CompositeSubscription supplied by the caller, so unsubscribing that composite cancels it.
 * Mapping in flatMap and HTML rewriting in doOnNext happen before results are switched to the main
 * thread, where the view gets its loading callbacks and the model. A failed request still gives
 * the view an empty model through the same success callback.
 */
package com.zaltenex.newclass.liveinfo.presenter;

import android.text.TextUtils;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.liveinfo.ILiveInfoApi;
import com.velrono.data.server.liveinfo.entity.GoodsLiveDetailModel;
import com.velrono.data.server.liveinfo.response.GoodsLiveDetailRes;
import com.velrono.data.server.response.GoodsGroupRes;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.HtmlUtils;
import com.yy.android.educommon.log.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GoodsLiveDetailPresenter implements IGoodsLiveDetailActPresenter {

    private CompositeSubscription subscription;
    private IGoodsLiveDetailActView view;

    public GoodsLiveDetailPresenter(CompositeSubscription subscription, IGoodsLiveDetailActView view) {
        this.subscription = subscription;
        this.view = view;
    }

    @Override
    public void getGoodsLiveDetailInfo(int goodsId) {
        ILiveInfoApi api = DataManager.getInstance().getLiveInfoApi();
        subscription.add(api.getGoodsLiveDetailInfo(goodsId, UserUtils.getUserPassport())
                .flatMap(new Func1<GoodsLiveDetailRes, Observable<GoodsLiveDetailModel>>() {
                    @Override
                    public Observable<GoodsLiveDetailModel> call(GoodsLiveDetailRes goodsLiveDetailRes) {
                        return toDetailModel(goodsLiveDetailRes);
                    }

                    // Builds a model even for an unsuccessful response or null data; in that case
                    // both fields stay unset and the empty model still flows on to the view.
                    public Observable<GoodsLiveDetailModel> toDetailModel(GoodsLiveDetailRes res) {
                        GoodsLiveDetailModel info = new GoodsLiveDetailModel();
                        if (res.isSuccessful() && res.data != null) {
                            info.mGoodsLiveDetailBean = res.data;
                            int copyCategoryId = res.data.secondCategoryId;
                            // The recommendation request is a direct call, so it runs
                            // synchronously on the thread that delivers the detail response; if it
                            // throws, the chain ends in onError and the detail just fetched is
                            // dropped.
                            GoodsGroupRes recommend = DataManager.getInstance().getServerApi().getGoodsGroupDataRes(UserUtils.getUserPassport(), copyCategoryId, -1, 0, 3);
                            // A null response or null data leaves mRecommendGoodsList unset, so
                            // the view can receive a model with no recommendation list.
                            if (recommend != null && recommend.data != null) {
                                for (GoodsGroupListBean bean : recommend.data) {
                                    // Each bean gets a display name looked up from its
                                    // second_category before the list is stored.
                                    bean.setSecondCategoryName(PrivateSchoolTaskUtil.getCategoryName(bean.second_category));
                                }
                                info.mRecommendGoodsList = recommend.data;
                            }
                        }
                        return Observable.just(info);
                    }
                })
                .doOnNext(new Action1<GoodsLiveDetailModel>() {
                    @Override
                    public void call(GoodsLiveDetailModel goodsLiveDetailModel) {
                        showDetail(goodsLiveDetailModel);
                    }

                    public void showDetail(GoodsLiveDetailModel goodsLiveDetailModel) {
                        // Only a present, non-empty introduce is rewritten; the model is changed
                        // in place before it reaches the subscriber, so the view sees the
                        // rewritten HTML.
                        if (goodsLiveDetailModel.mGoodsLiveDetailBean != null
                                && !TextUtils.isEmpty(goodsLiveDetailModel.mGoodsLiveDetailBean.introduce)) {
                            // The extracted content is prefixed with the fixed style string for
                            // img elements, and the result is passed through
                            // NetSpeedFormatter.formatHtml, replacing the original introduce.
                            String content = HtmlUtils.fetchContent(goodsLiveDetailModel.mGoodsLiveDetailBean.introduce);
                            StringBuilder builder = new StringBuilder();
                            builder.append("&lt;head&gt;&lt;style&gt;img{width:100%;height:auto !important;}&lt;/style&gt;&lt;/head&gt;");
                            builder.append(content);
                            goodsLiveDetailModel.mGoodsLiveDetailBean.introduce = NetSpeedFormatter.formatHtml(builder.toString());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs at subscription time on the main thread, because the later
                        // subscribeOn(AndroidSchedulers.mainThread()) governs this step while the
                        // earlier io one governs the api call.
                        view.showLoadingView();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GoodsLiveDetailModel>() {
                    @Override
                    public void onCompleted() {
                        // Loading is hidden here and in onError, not in onNext.
                        view.dissLoadingView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.dissLoadingView();
                        // On failure the view still gets the success callback, with a fresh model
                        // whose fields are both null, the same shape as for an unsuccessful
                        // response.
                        showDetail(new GoodsLiveDetailModel());
                    }

                    @Override
                    public void onNext(GoodsLiveDetailModel goodsLiveDetailModel) {
                        showDetail(goodsLiveDetailModel);
                    }

                    public void showDetail(GoodsLiveDetailModel goodsLiveDetailModel) {
                        view.getGoodsLiveDetailSuccess(goodsLiveDetailModel);
                    }
                }));
    }
}
