/*
 * Drives the points-goods detail screen. It loads the combined course detail, the spec options and
 * the user's points balance, and it redeems goods, reporting each result to the
 * IntegrationCourseView it was built with. The detail load chains a points-API call with three
 * more server-API calls and assembles everything into one IntegrationGoodsDetailInfoModel before
 * the view sees it. All four methods do their network work on an IO thread, deliver results on the
 * main thread, and register their subscriptions with the composite the view returns from
 * getCompositeSubscription, so the view's composite controls cancellation.
 */
package com.zaltenex.newclass.integration.presenter;

import android.text.TextUtils;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.GoodsGroupDetailBean;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.entity.GoodsGroupProductList;
import com.velrono.data.server.goodsdetail.response.GoodsRelativeRes;
import com.velrono.data.server.integration.IntegrationApi;
import com.velrono.data.server.integration.entity.IntegrationGoodsMultiSpecBean;
import com.velrono.data.server.integration.entity.UserIntegration;
import com.velrono.data.server.integration.response.IntegrationCourseDetailBeanRes;
import com.velrono.data.server.integration.response.IntegrationGoodsMultiSpecRes;
import com.velrono.data.server.integration.response.IntegrationUserCreditRes;
import com.velrono.data.server.response.GoodsEvaluateListRes;
import com.velrono.data.server.response.GoodsGroupProductListRes;
import com.zaltenex.newclass.discover.base.IBassDataUI;
import com.zaltenex.newclass.integration.entity.IntegrationGoodsDetailInfoModel;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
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

public class IntegrationGoodsDetailPresenter {
    /**
     * The only receiver of results. Every method also takes its composite from this view, so the
     * view must be set before any load starts.
     */
    public IntegrationCourseView view;

    public IntegrationGoodsDetailPresenter(IntegrationCourseView view) {
        this.view = view;
    }

    /**
     * Uses the user token from UserUtils rather than a user id passed in. The flatMap below runs
     * on the IO thread chosen by subscribeOn, so its blocking server calls stay off the main
     * thread.
     */
    public void loadCourseDetail(long courseId) {
        final IServerApi serverApi = DataManager.getInstance().getServerApi();
        final IntegrationApi integrationApi = DataManager.getInstance().getIntegrationApi();
        Subscription subscription = integrationApi
                .getIntegrationCourseDetail(UserUtils.getToken(), courseId)
                .flatMap(new Func1<IntegrationCourseDetailBeanRes, Observable<IntegrationGoodsDetailInfoModel>>() {
                    @Override
                    public Observable<IntegrationGoodsDetailInfoModel> call(
                            IntegrationCourseDetailBeanRes courseDetailBeanRes) {
                        // The model is built and emitted even when the detail has no data, which
                        // leaves its other fields unset. handleDetailModel then treats a null
                        // integrationGoodsDetail as failure.
                        IntegrationGoodsDetailInfoModel infoModel = new IntegrationGoodsDetailInfoModel();
                        infoModel.integrationGoodsDetail = courseDetailBeanRes.data;
                        if (courseDetailBeanRes != null && courseDetailBeanRes.data != null) {
                            GoodsGroupDetailBean groupBean = courseDetailBeanRes.data.goodsGroup;
                            // This group id is the key for all three follow-up requests.
                            int groupId = groupBean.id;

                            // The three calls below return their results directly and run one
                            // after another on the same IO thread, so the view gets the detail
                            // only after all of them have returned. An exception thrown by any of
                            // them ends the chain in onError.
                            GoodsGroupProductListRes groupProductListRes = serverApi.getGoodsSchedule(groupId, UserUtils.getToken());

                            // 评价
                            GoodsEvaluateListRes evaluateListRes = serverApi.getGoodsCommentList(groupId, 0, 6);

                            GoodsRelativeRes relativeRes = serverApi.getGoodsRelative(UserUtils.getToken(), groupId);

                            // 对商品详情格式化处理
                            if (!TextUtils.isEmpty(groupBean.content)) {
                                // Only non-empty content is converted; otherwise contentHtml is
                                // left untouched.
                                groupBean.contentHtml = NetSpeedFormatter.toHtml(groupBean.content);
                            }

                            // 商品排课
                            if (groupProductListRes != null) {
                                infoModel.goodsScheduleList = groupProductListRes.data;
                                // 添加科目到商品排课列表
                                if (infoModel.goodsScheduleList != null && infoModel.goodsScheduleList.size() > 0) {
                                    for (int i = 0; i < infoModel.goodsScheduleList.size(); ++i) {
                                        GoodsGroupProductList groupProductList = infoModel.goodsScheduleList.get(i);
                                        // Each schedule entry gets its subject name from the local
                                        // category store, looked up by categoryId. An id not found
                                        // there leaves categoryName unchanged.
                                        Category category = StorageManager.getInstance().getCategoryStorage()
                                                .getCategoryById(groupProductList.categoryId);
                                        if (category != null) {
                                            groupProductList.categoryName = category.name;
                                        }
                                    }
                                }
                            }

                            // 商品评论
                            if (evaluateListRes != null) {
                                // Only the response itself is checked, so a null data field is
                                // stored as null.
                                infoModel.commentListBean = evaluateListRes.data;
                            }

                            // 附带商品
                            if (relativeRes != null && relativeRes.data != null) {
                                // The service, gift, recommend and coupon lists all come from the
                                // same related-goods response. Recommendations get their
                                // second-level category names before being stored, and a null
                                // recommend list is stored as null.
                                infoModel.serviceList = relativeRes.data.serviceList;
                                infoModel.giftList = relativeRes.data.giftList;
                                //二级科目处理
                                if (relativeRes.data.recommendList != null) {
                                    for (GoodsGroupListBean vo : relativeRes.data.recommendList) {
                                        vo.setSecondCategoryName(PrivateSchoolTaskUtil
                                                .getCategoryName(vo.second_category));
                                    }
                                }
                                infoModel.recommendGoodsList = relativeRes.data.recommendList;
                                infoModel.couponList = relativeRes.data.couponList;
                            }
                        }

                        return Observable.just(infoModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view != null) {
                            view.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IntegrationGoodsDetailInfoModel>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logged with an empty tag. The view both dismisses its dialog and
                        // receives the failure callback, so an exception in any of the four
                        // chained requests looks the same to the view.
                        Logger.logError("", e);
                        if (view != null) {
                            view.dismissLoadingDialog();
                            view.onGetGoodsInfoFailed();
                        }
                    }

                    @Override
                    public void onNext(IntegrationGoodsDetailInfoModel detailInfoModel) {
                        handleDetailModel(detailInfoModel);
                    }

                    public void handleDetailModel(IntegrationGoodsDetailInfoModel detailInfoModel) {
                        // Success requires only the course detail itself; the schedule, comments
                        // and related goods may still be missing from the model.
                        if (view != null) {
                            if (detailInfoModel.integrationGoodsDetail != null) {
                                view.onGetGoodsInfoSuccess(detailInfoModel);
                            } else {
                                view.onGetGoodsInfoFailed();
                            }
                        }
                    }
                });
        // Because the composite comes from the view, cancelling it also cancels this chained
        // detail load.
        view.getCompositeSubscription().add(subscription);

    }

    /**
     * 获取商品规格列表
     *
     * @param courseId
     */
    public void loadMultiSpecs(long courseId) {
        // Runs without a loading dialog. Failures are only logged and a response that is not
        // successful is dropped, so the view hears only about a successful spec list.
        final IntegrationApi integrationApi = DataManager.getInstance().getIntegrationApi();
        Subscription subscription = integrationApi
                .getIntegrationMultiSpecList(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IntegrationGoodsMultiSpecRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError(this, e);
                    }

                    @Override
                    public void onNext(IntegrationGoodsMultiSpecRes res) {
                        handleMultiSpecs(res);
                    }

                    public void handleMultiSpecs(IntegrationGoodsMultiSpecRes res) {
                        if (res.isSuccessful()) {
                            view.getGoodsMultiIntegrationSuccess(res.data);
                        }
                    }
                });
        view.getCompositeSubscription().add(subscription);
    }

    /**
     * 获取当前学生积分
     */
    public void loadUserIntegration() {
        // Follows the same pattern as loadMultiSpecs for the current user's points balance, with
        // the user identified by the token from UserUtils: no dialog, errors logged, and the view
        // called only on a successful response.
        final IntegrationApi integrationApi = DataManager.getInstance().getIntegrationApi();
        Subscription subscription = integrationApi
                .getUserIntegration(UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IntegrationUserCreditRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError(this, e);
                    }

                    @Override
                    public void onNext(IntegrationUserCreditRes res) {
                        handleUserIntegration(res);
                    }

                    public void handleUserIntegration(IntegrationUserCreditRes res) {
                        if (res.isSuccessful()) {
                            view.getUserIntegrationSuccess(res.data);
                        }
                    }
                });
        view.getCompositeSubscription().add(subscription);
    }
    /**
     * 兑换积分商品
     * @param goodsId
     */
    public void exchangeGoods(long goodsId) {
        // Redeems goodsId for the current user, identified by token. The dialog is shown from the
        // main thread on subscribe and dismissed by onCompleted or onError. On a transport error
        // the view gets no failure callback, only the dismissed dialog.
        final IntegrationApi integrationApi = DataManager.getInstance().getIntegrationApi();
        Subscription subscription = integrationApi.exchangeIntegrationGoods(UserUtils.getToken(), goodsId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError(this, e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseRes res) {
                        handleExchange(res);
                    }

                    public void handleExchange(BaseRes res) {
                        if (res.isSuccessful()) {
                            view.exchangeIntegrationSuccess();
                        } else {
                            // Prefers the server status message and falls back to
                            // BaseRes.getMessage when the response has no status object.
                            if(res.mStatus != null) {
                                view.exchangeIntegrationFailure(res.mStatus.msg);
                            } else {
                                view.exchangeIntegrationFailure(res.getMessage());
                            }
                        }
                    }
                });
        view.getCompositeSubscription().add(subscription);
    }

    /**
     * The dialog methods and getCompositeSubscription used above are not declared here, so they
     * come through IBassDataUI.
     */
    public interface IntegrationCourseView extends IBassDataUI {
        void onGetGoodsInfoSuccess(IntegrationGoodsDetailInfoModel infoModel);

        void onGetGoodsInfoFailed();

        /**
         * Called only after a successful response in loadMultiSpecs.
         */
        void getGoodsMultiIntegrationSuccess(List<IntegrationGoodsMultiSpecBean> multiSpecBeans);

        void getUserIntegrationSuccess(UserIntegration integration);

        void exchangeIntegrationSuccess();

        void exchangeIntegrationFailure(String msg);

    }
}
