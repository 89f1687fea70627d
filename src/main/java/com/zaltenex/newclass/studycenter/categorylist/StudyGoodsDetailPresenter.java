/*
 * Fetches a user's bought-service info through the study API and reports it to the paired view.
 * The constructor registers itself with the view. getUserBuyServiceInfo runs the request on the IO
 * scheduler and delivers results on the Android main thread. Both the success and error paths
 * check view.isActive() first, so results are dropped once the view is no longer active.
 */
package com.zaltenex.newclass.studycenter.categorylist;

import com.velrono.data.server.study.IStudyApi;
import com.velrono.data.server.study.response.UserBuyServiceInfoRes;
import com.lorlanex.android.platform.exception.CodedException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudyGoodsDetailPresenter implements StudyGoodsDetailContract.Presenter {

    private final IStudyApi studyApi;
    private final StudyGoodsDetailContract.View view;

    public StudyGoodsDetailPresenter(IStudyApi studyApi,
                                     StudyGoodsDetailContract.View view) {
        this.studyApi = studyApi;
        this.view = view;
        // Registers with the view inside the constructor, so the view holds this presenter as soon
        // as it is built.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getUserBuyServiceInfo(String studyCourseId, long userId, int goodsId) {
        studyApi.getUserBuyServiceInfo(studyCourseId, userId, goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserBuyServiceInfoRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetUserBuyServiceInfoFailure(e);
                        }
                    }

                    @Override
                    public void onNext(UserBuyServiceInfoRes res) {
                        handleResponse(res);
                    }

                    public void handleResponse(UserBuyServiceInfoRes res) {
                        if (view.isActive()) {
                            // A response that is not successful becomes a CodedException carrying
                            // the server message, so the view gets the same failure callback for
                            // server rejections and network errors.
                            if (res.isSuccessful()) {
                                view.onGetUserBuyServiceInfoSuccess(res.data);
                            } else {
                                view.onGetUserBuyServiceInfoFailure(new CodedException(res.getMessage()));
                            }
                        }
                    }
                });
    }
}
