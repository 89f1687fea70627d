/*
 * Fetches topic article lists for the discover feed in two ways: a refresh request keyed by a
 * server timestamp, and first and next pages keyed by an offset. getFirstTopicList resets
 * pageOffset to 0 and getMoreTopicList reuses it; both go through requestTopicList, whose success
 * handler advances pageOffset by the number of items received. lastSystime is stored from each
 * successful refresh or first-page response and sent with the next refresh, so a refresh sends 0
 * until one of those has returned. Every subscription is added to the view's
 * CompositeSubscription, and all results go to the view given to the constructor, which is also
 * passed to AuthorFollowPresenter.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.velrono.data.server.discover.response.HomeDiscoverArticleResponse;
import com.velrono.data.server.impl.IRetrofitKjApi;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.service.ServiceLocator;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoverTopicListPresenterImpl extends AuthorFollowPresenter implements IDiscoverTopicListPresenter{
    /**
     * Server time taken from the last successful refresh or first-page response; starts at 0 and
     * is the final argument of the refresh request.
     */
    private long lastSystime;
    /**
     * Offset for the next paged request: reset to 0 by a first-page load and increased by the item
     * count of each successful paged response.
     */
    protected int pageOffset = 0;

    /**
     * The constructor's view kept with its list-view type so the list callbacks can be called
     * directly.
     */
    private IDiscoverTopicListView topicListView;

    public DiscoverTopicListPresenterImpl(IDiscoverTopicListView topicListView) {
        super(topicListView);
        this.topicListView = topicListView;
    }

    @Override
    public void getRefreshTopicList(String type, final boolean onlyFollow, long referTopicId) {
        // Without the view or its CompositeSubscription nothing would hold the subscription, so no
        // request is made.
        if (topicListView == null || topicListView.getCompositeSubscription() == null) {
            return;
        }
        final String token = ServiceLocator.getAccountService().getHqToken();
        // The refresh request sends 0 in this argument, while requestTopicList sends 1.
        int isLogin = 0;
        Subscription subscription = DataManager.getInstance().getKjApi()
                .getRefreshTopicListByType(token, referTopicId, type, onlyFollow ? 1: 0, isLogin, lastSystime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeDiscoverArticleResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (topicListView != null) {
                            topicListView.onGetRefreshTopicListFail(onlyFollow, e);
                        }
                    }

                    @Override
                    public void onNext(HomeDiscoverArticleResponse response) {
                        handleRefreshResponse(response);
                    }

                    private void handleRefreshResponse(HomeDiscoverArticleResponse response) {
                        if (topicListView == null) {
                            return;
                        }
                        // On success lastSystime is updated whenever data is present, even when
                        // its list is empty, so the next refresh uses the newer timestamp.
                        if (response.isSuccessful()) {
                            if (response.data != null) {
                                lastSystime = response.data.systime;
                            }
                            if (response.data != null && response.data.list != null && response.data.list.size() > 0) {
                                topicListView.onGetRefreshTopicListSuccess(onlyFollow, response.data.list);
                            } else {
                                topicListView.onRefreshNoData();
                            }
                        } else {
                            // A response the server marks as failed is wrapped in a CodedException
                            // carrying the server message, so the view gets the same fail callback
                            // as for a network error.
                            topicListView.onGetRefreshTopicListFail(onlyFollow, new CodedException(response.getMessage()));
                        }
                    }
                });
        topicListView.getCompositeSubscription().add(subscription);
    }

    @Override
    public void getFirstTopicList(String type, boolean onlyFollow, long referTopicId) {
        if (topicListView == null || topicListView.getCompositeSubscription() == null) {
            return;
        }
        // Resetting before the request makes the first page start at offset 0; later
        // getMoreTopicList calls continue from the offset its response leaves behind.
        pageOffset = 0;
        Subscription subscription = requestTopicList(true, type, onlyFollow, referTopicId, pageOffset, 15);
        if (subscription != null) {
            topicListView.getCompositeSubscription().add(subscription);
        }
    }

    @Override
    public void getMoreTopicList(String type, boolean onlyFollow, long referTopicId) {
        if (topicListView == null || topicListView.getCompositeSubscription() == null) {
            return;
        }
        // Uses pageOffset as advanced by earlier successful responses; a failed request leaves it
        // unchanged, so retrying asks for the same page again.
        Subscription subscription = requestTopicList(false, type, onlyFollow, referTopicId, pageOffset, 15);
        if (subscription != null) {
            topicListView.getCompositeSubscription().add(subscription);
        }
    }

    /**
     * Returns null when the API object is unavailable, and callers then add nothing; isFirst
     * selects the first-page or next-page callbacks and whether lastSystime and onNoData apply.
     */
    private Subscription requestTopicList(final boolean isFirst, String type, final boolean onlyFollow, final long referTopicId,
                                                int offset, int pageSize){
        IRetrofitKjApi kjApi = DataManager.getInstance().getKjApi();
        if(kjApi == null){
            return null;
        }
        final String token = ServiceLocator.getAccountService().getHqToken();
        int isLogin = 1;
        return kjApi.getMoreTopicListByType(token, referTopicId, type, onlyFollow ? 1: 0, isLogin, offset, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeDiscoverArticleResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (topicListView != null) {
                            if (isFirst) {
                                topicListView.onGetFirstTopicListFail(onlyFollow, e);
                            } else {
                                topicListView.onGetMoreTopicListFail(onlyFollow, e);
                            }
                        }
                    }

                    @Override
                    public void onNext(HomeDiscoverArticleResponse response) {
                        handleTopicListResponse(response);
                    }


                    public void handleTopicListResponse(HomeDiscoverArticleResponse response) {
                        if (topicListView == null) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            HomeDiscoverArticleResponse.HomeDiscoverArticleList articles = response.data;
                            List<HomeDiscoverArticleItemBean> data = articles != null ? articles.list : null;
                            // Only a first page updates lastSystime and reports an empty result
                            // through onNoData; a next page is passed to onGetMoreTopicListSuccess
                            // even when its list is null or empty.
                            if (isFirst) {
                                if(articles != null) {
                                    lastSystime = articles.systime;
                                }
                                if (data == null || data.size() == 0) {
                                    topicListView.onNoData();
                                } else {
                                    topicListView.onGetFirstTopicListSuccess(onlyFollow, data);
                                }
                            } else {
                                topicListView.onGetMoreTopicListSuccess(onlyFollow, data);
                            }
                            // The threshold 15 matches the page size both callers pass. Example: a
                            // first page of 15 sets pageOffset to 15; a next page of 9 then calls
                            // onNoMoreData(false) and moves pageOffset to 24. A null list triggers
                            // neither step.
                            if (data != null && data.size() < 15) {
                                topicListView.onNoMoreData(isFirst);
                            }
                            if(data != null) {
                                pageOffset += data.size();
                            }
                        } else {
                            if (isFirst) {
                                topicListView.onGetFirstTopicListFail(onlyFollow, new CodedException(response.getMessage()));
                            } else {
                                topicListView.onGetMoreTopicListFail(onlyFollow, new CodedException(response.getMessage()));
                            }
                        }
                    }
                });
    }
}
