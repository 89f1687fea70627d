/*
 * Loads and changes a user's exam subscriptions for a category and reports every outcome to a
 * view. Each public method gets the server API from DataManager, runs the request on the io
 * scheduler and delivers the result on the Android main thread. Each request's Rx subscription is
 * added to the shared CompositeSubscription, so the caller that owns it can cancel all pending
 * requests at once. getUserSubscribeExamList is the entry point for checking status: if no
 * existing subscription matches the category, it chains into getAreaData to load the options for a
 * new one.
 */
package com.zaltenex.newclass.studycenter.examservice;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.SubscribeExamInfo;
import com.velrono.data.server.response.ExamSubscriptionInfoRes;
import com.velrono.data.server.response.SubmitSubscribeExamRes;
import com.velrono.data.server.response.SubscribeExamInfoRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.server.BaseRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ExamSubscriptionPresenter implements IExamInfoSubscriptionPresenter {
    /**
     * Receives every result callback, and all calls on it happen on the main thread.
     */
    IExamInfoSubscriptionPresenter.IView view;
    /**
     * Owned by the caller; each request made here is added to it, and this class never
     * unsubscribes it.
     */
    CompositeSubscription subscriptions;

    public ExamSubscriptionPresenter(IExamInfoSubscriptionPresenter.IView view, CompositeSubscription compositeSubscription) {
        this.view = view;
        this.subscriptions = compositeSubscription;
    }

    @Override
    public void getAreaData(long encategoryId) {
        IServerApi api = DataManager.getInstance().getServerApi();
        subscriptions.add(api.getExamSubscriptionInfo(encategoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExamSubscriptionInfoRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }

                    @Override
                    public void onNext(ExamSubscriptionInfoRes AreaDataRes) {
                        handleAreaData(AreaDataRes);
                    }

                    private void handleAreaData(ExamSubscriptionInfoRes res) {
                        // A null response or null data produces no view callback at all, unlike a
                        // failed request, which calls onError.
                        if (res != null && res.data != null) {
                            view.onGetAreaData(res.data);
                        }
                    }
                }));
    }

    @Override
    public void subscribeExam(long categoryId, int environmentId ) {
        IServerApi api = DataManager.getInstance().getServerApi();
        subscriptions.add(
                api.subscribeExam(UserUtils.getPassport(), UserUtils.getUserId(),categoryId,environmentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SubmitSubscribeExamRes>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request only dismisses the loading indicator;
                            // onSubscribeFailed is reserved for responses the server does not
                            // accept.
                            view.dismissLoading();
                        }

                        @Override
                        public void onNext(SubmitSubscribeExamRes submitSubscribeExamRes) {
                            handleSubscribeResult(submitSubscribeExamRes);

                        }

                        private void handleSubscribeResult(SubmitSubscribeExamRes res) {
                            // A successful response must carry data here, since res.data.id is
                            // read without a null check.
                            if (res != null && res.isSuccessful()) {
                                view.onSubscribeSuccess(res.data.id);
                            } else {
                                view.onSubscribeFailed();
                            }
                        }

                    })
        );
    }

    @Override
    public void getUserSubscribeExamList(long categoryId) {
        IServerApi api = DataManager.getInstance().getServerApi();
        // The server returns all of the user's subscriptions for the passport; categoryId is not
        // sent and is applied as a filter when the response arrives.
        subscriptions.add(api.getUserSubscribeExamInfo(UserUtils.getPassport())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubscribeExamInfoRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }

                    @Override
                    public void onNext(SubscribeExamInfoRes res) {
                        handleSubscribeExamInfo(res);
                    }

                    private void handleSubscribeExamInfo(SubscribeExamInfoRes res) {
                        SubscribeExamInfo subscribeExamInfo = null;
                        // Takes the first entry whose second_category equals categoryId; for
                        // example, with entries for categories 12 and 15 and categoryId 15, the
                        // second is picked and the loop stops.
                        if (res != null && res.data != null) {
                            for ( SubscribeExamInfo item:res.data){
                                if (item.second_category == categoryId){
                                    subscribeExamInfo = item;
                                    break;
                                }
                            }
                        }
                        if (subscribeExamInfo != null){
                            view.userHaveSubscribeExam(subscribeExamInfo);
                        }else {
                            // A null response, null data or no matching entry all fall through to
                            // getAreaData(categoryId), which starts a second request tracked in
                            // the same CompositeSubscription.
                            getAreaData(categoryId);
                        }
                    }
                })
        );
    }

    @Override
    public void cancelSubscribeExam(int examMark) {
        IServerApi api = DataManager.getInstance().getServerApi();

        subscriptions.add(
                api.cancelSubscribeExam(UserUtils.getPassport(), examMark)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseRes>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.dismissLoading();
                            }

                            @Override
                            public void onNext(BaseRes baseRes) {
                                handleCancelResult(baseRes);

                            }

                            private void handleCancelResult(BaseRes res) {
                                if (res != null && res.isSuccessful()) {
                                    view.onCancelSubscriptionSuccess();
                                } else {
                                    view.onCancelSubscriptionFailed();
                                }

                            }
                        })
        );
    }
}
