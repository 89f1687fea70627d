/*
 * Drives the home screen's network work: each public method starts an RxJava request on a
 * background scheduler, switches to the main thread, and reports the result to the IHomeView
 * callbacks or, for sign status, to CommonPreferences. Every subscription is added to the view's
 * CompositeSubscription, so the view can cancel all in-flight requests at once. Two of the chains
 * are sequential: the gift check fetches entrance info only after the draw check succeeds, and the
 * home activity request downloads the banner image before the view hears of it.
 */
package com.zaltenex.newclass.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.bumptech.glide.Glide;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.NewBanner;
import com.velrono.data.server.impl.IOtherjApi;
import com.velrono.data.server.response.HomePageActivityRes;
import com.velrono.data.server.response.UserSignStatusRes;
import com.velrono.data.server.xinrenlibao.response.GiftEntranceInfoRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.account.repo.IUserApi;
import com.lorlanex.android.platform.exception.BusinessException;
import com.lorlanex.android.platform.server.BaseRes;
import com.yy.android.educommon.log.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeActPresenter implements IHomeActPresenter {

    private final IHomeView homeView;
    private final IServerApi serverApi;
    private final IUserApi userApi;
    private final IOtherjApi otherApi;

    public HomeActPresenter(IHomeView homeView, IServerApi serverApi, IUserApi userApi, IOtherjApi otherApi) {
        this.homeView = homeView;
        this.serverApi = serverApi;
        this.userApi = userApi;
        this.otherApi = otherApi;
    }

    @Override
    public void getUserSignStatus(String uid) {
        // The result goes only to CommonPreferences, never to the view; failures are logged and
        // otherwise dropped, so the stored sign flag keeps its previous value.
        Subscription subscription = serverApi.getUserSignStatus(uid) // 获取签到状态
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        final UserSignStatusRes signStatusRes = (UserSignStatusRes) o;
                        handleSignStatus(signStatusRes);
                    }

                    public void handleSignStatus(UserSignStatusRes signStatusRes) {
                        // A null response or null data is skipped rather than written, leaving the
                        // stored flag as it was.
                        if (signStatusRes != null && signStatusRes.data != null) {
                            CommonPreferences.getInstance().setSignStatus(signStatusRes.data.is_sign);
                        }
                    }
                });
        // Registering with the view's composite lets the view cancel this request together with
        // the others; every method here ends the same way.
        homeView.getCompositeSubscription().add(subscription);
    }

    @Override
    public void getXinRenGift() {
        Subscription subscription = otherApi.getGiftEntranceInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (homeView != null) {
                            homeView.onGetGiftEntranceInfoFailure(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        final GiftEntranceInfoRes res = (GiftEntranceInfoRes) o;
                        handleGiftEntranceInfo(res);
                    }

                    public void handleGiftEntranceInfo(GiftEntranceInfoRes res) {
                        // A response can arrive without a transport error yet be unsuccessful or
                        // carry no data; both cases go to the same failure callback as real
                        // errors, with the server message wrapped in an Exception.
                        if (!res.isSuccessful() || res.getData() == null) {
                            homeView.onGetGiftEntranceInfoFailure(new Exception(res.getMessage()));
                            return;
                        }

                        homeView.onGetGiftEntranceInfoSuccess(res.getData());
                    }
                });
        homeView.getCompositeSubscription().add(subscription);
    }

    @Override
    public void checkXinRenGift(String uid) {
        // Runs two requests in order: canDraw first, and only if its BaseRes reports success does
        // flatMap switch to getGiftEntranceInfo; otherwise a BusinessException ends the chain
        // before the second request is made.
        Subscription subscription = otherApi.canDraw(uid)
                .flatMap(new Func1<BaseRes, Observable<GiftEntranceInfoRes>>() {
                    @Override
                    public Observable<GiftEntranceInfoRes> call(BaseRes baseRes) {
                        if (otherApi != null && baseRes != null && baseRes.isSuccessful()) {
                            return otherApi.getGiftEntranceInfo();
                        } else {
                            return Observable.error(new BusinessException("checkXinRenGift failed"));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors from either step, including that BusinessException, end here with no
                    // callback, so the view hears only of a successful check.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        GiftEntranceInfoRes res = (GiftEntranceInfoRes) o;
                        handleGiftEntranceInfo(res);
                    }

                    public void handleGiftEntranceInfo(GiftEntranceInfoRes res) {
                        // Success is reported whenever the response and its data exist; unlike
                        // getXinRenGift, isSuccessful() is not checked at this point.
                        if (res != null && res.getData() != null && homeView != null) {
                            homeView.onCheckXinRenGiftSuccess(res.getData());
                        }
                    }
                });
        homeView.getCompositeSubscription().add(subscription);
    }

    @Override
    public void getHomePageActivity(Context context, int kindId) {
        // flatMap turns the activity response into a (banner, bitmap) pair, so the view receives
        // the banner only once its picture is already in memory; a failure in either the request
        // or the image load goes to onGetHomePageActivityFailure.
        Subscription subscription = serverApi.getHomePageActivity(UserUtils.getPassport(), kindId)// 获取活动信息
                .flatMap(res -> loadHomeBanner(context, res))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        homeView.onGetHomePageActivityFailure(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The unchecked cast holds because loadHomeBanner emits only
                        // Pair<NewBanner, Bitmap> values.
                        handleHomeBanner((Pair<NewBanner, Bitmap>) o);
                    }

                    public void handleHomeBanner(Pair<NewBanner, Bitmap> pair) {
                        homeView.onGetHomePageActivitySuccess(pair);
                    }
                });
        homeView.getCompositeSubscription().add(subscription);
    }

    /**
     * Returns a one-item Observable holding the banner and its decoded bitmap, or an error
     * Observable when the response is unsuccessful, has no data, or the image load throws. The
     * Glide get() call blocks until the image is ready, which is why it sits inside the flatMap
     * before observeOn(mainThread) rather than in the main-thread subscriber.
     */
    private static Observable loadHomeBanner(Context context, HomePageActivityRes homePageActivityRes) {
        if (homePageActivityRes.isSuccessful() && homePageActivityRes.data != null) {
            NewBanner newBanner = homePageActivityRes.data;
            try {
                // 以原始尺寸同步加载活动图片
                Bitmap bitmap = (Bitmap) Glide.with(context).load(newBanner.pic).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                Pair<NewBanner,Bitmap> pair = new Pair<>(newBanner, bitmap);
                return Observable.just(pair);
            } catch (Exception e) {
                // Exceptions from the blocking load, such as interruption or a failed download,
                // become an error item instead of escaping flatMap.
                return Observable.error(e);
            }
        }
        return Observable.error(new Exception("home activity is empty!"));
    }

}
