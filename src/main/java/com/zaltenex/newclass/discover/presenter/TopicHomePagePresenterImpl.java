/*
 * Loads a topic's detail info for a topic home page, on top of the follow and unfollow actions
 * inherited from TopicFollowActionPresenterImpl. The same view is passed to the superclass and
 * kept here with its ITopicHomePageUI type so detail results can be reported, and the request's
 * subscription goes into that view's CompositeSubscription. Success hands res.getData() to
 * onGetTopicInfoSuccess; network errors and responses the server marks as failed both reach
 * onGetTopicInfoError, the latter wrapped in a CodedException.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.response.TopicDetailRes;
import com.zaltenex.newclass.discover.presenter.ui.ITopicHomePageUI;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.exception.CodedException;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class TopicHomePagePresenterImpl extends TopicFollowActionPresenterImpl implements ITopicHomePagePresenter {

    /**
     * Same object the superclass holds as followView, kept with the wider type for the detail
     * callbacks.
     */
    private ITopicHomePageUI homePageView;

    public TopicHomePagePresenterImpl(ITopicHomePageUI homePageView) {
        super(homePageView);
        this.homePageView = homePageView;
    }

    @Override
    public void getTopicDetailInfo(long topicId) {
        if (homePageView == null || homePageView.getCompositeSubscription() == null) {
            return;
        }
        // The user token from UserUtils is sent as the userId argument of the detail request.
        String userId = UserUtils.getToken();
        homePageView.getCompositeSubscription()
                .add(DataManager.getInstance().getDiscoverjApi()
                        .getTopicDetailInfo(userId, topicId)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<TopicDetailRes>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The error is logged only when the view is still present, unlike
                                // the follow actions, which log regardless.
                                if (homePageView != null) {
                                    homePageView.onGetTopicInfoError(e);
                                    Logger.log("", e);
                                }
                            }

                            @Override
                            public void onNext(TopicDetailRes baseRes) {
                                handleTopicDetailResponse(baseRes);
                            }

                            private void handleTopicDetailResponse(TopicDetailRes res) {
                                if (homePageView == null) {
                                    return;
                                }
                                // The server's success flag decides the branch; a failed response
                                // becomes a CodedException with the server message.
                                if (res.isSuccessful()) {
                                    homePageView.onGetTopicInfoSuccess(res.getData());
                                } else {
                                    homePageView.onGetTopicInfoError(new CodedException(res.getMessage()));
                                }
                            }
                        }));
    }
}
