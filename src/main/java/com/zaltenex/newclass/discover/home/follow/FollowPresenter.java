/*
 * Loads data for the follow list with RxJava: article pages of 10 from the follow-list endpoint,
 * up to three followed topics, and a new-content check. Requests run on the IO scheduler, deliver
 * on the main thread, and are added to the subscriptions held by BasePresenter2. Paging state
 * lives in page and offset: reset puts them at page 1 and offset 0, and
 * getNextFollowArticleItemList advances them before calling getFollowArticleList, which steps page
 * back on failure. getFollowArticleListAndTopic merges articles and topics into one result so the
 * view can tell "no articles and no topics" apart from either being present.
 */
package com.zaltenex.newclass.discover.home.follow;

import android.util.Pair;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.DiscoverApiHolder;
import com.velrono.data.server.discover.response.DiscoverAttentionNewRes;
import com.velrono.data.server.discover.response.DiscoverAttentionTopicListRes;
import com.velrono.data.server.discover.response.HomeDiscoverFollowListResponse;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.mvp.BasePresenter2;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowPresenter<V extends IFollowMvpView> extends BasePresenter2<V> implements IFollowMvpPresenter<V> {
    /**
     * Start index sent to the article endpoint; it changes only in reset and
     * getNextFollowArticleItemList.
     */
    private int offset = 0;
    /**
     * Index of the next page to request; offset is derived from it as 10 × page.
     */
    private int page = 1;

    @Override
    public void getFollowArticleListAndTopic(boolean isFirstPage, String examIds) {
        // A failure here becomes a default-constructed response instead of an error, so zip still
        // emits and the topics are not lost.
        Observable<HomeDiscoverFollowListResponse> articleObservable = DiscoverApiHolder.getInstance()
                .getDiscoverApi()
                .getHomeArticleAttentionList(examIds, ServiceLocator.getAccountService().getHqToken(), offset, 10)
                .onErrorResumeNext(FollowPresenter::emptyArticleListOnError);
        // Handled the same way as the articles, so one failed source does not cancel the other.
        Observable<DiscoverAttentionTopicListRes> topicObservable = DataManager.getInstance()
                .getDiscoverjApi()
                .getAttentionTopicList(ServiceLocator.getAccountService().getHqToken(), ServiceLocator.getAccountService().getUid(), 0, 3)
                .onErrorResumeNext(FollowPresenter::emptyTopicListOnError);
        // zip waits for one item from each source and hands both over as a Pair, so the empty
        // check below sees both at once.
        getSubscriptions().add(
                Observable.zip(articleObservable, topicObservable, Pair::new)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Pair<HomeDiscoverFollowListResponse, DiscoverAttentionTopicListRes>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Pair<HomeDiscoverFollowListResponse, DiscoverAttentionTopicListRes> response) {
                                handleResult(response);
                            }

                            public void handleResult(Pair<HomeDiscoverFollowListResponse, DiscoverAttentionTopicListRes> response) {
                                // Skips the result if the view detached while the requests were in
                                // flight.
                                if (!isViewAttached()) return;

                                // Both the article list and the topic list empty or missing leads
                                // to the no-data screen; the success flags are not consulted on
                                // this path.
                                if ((response.first.data == null || (response.first.data.list == null || response.first.data.list.isEmpty()))
                                        && (response.second.getData() == null || response.second.getData().isEmpty())) {
                                    getView().onNoData();
                                } else {
                                    if (response.first.data != null && response.first.data.list != null && response.first.data.list.size() > 0) {
                                        getView().onRefreshFollowArticleListSuccess(response.first.data.list);
                                        // A count under 10 means this first page is also the last,
                                        // so load more is switched off without a toast.
                                        if (response.first.data.count < 10) {
                                            getView().onNoMoreData(true);
                                        }
                                    }

                                    // Topics are delivered after the articles so the view can end
                                    // the refresh even when only topics came back.
                                    if (response.second.getData() != null && response.second.getData().size() > 0) {
                                        getView().onGetAttentionTopicsSuccessful(response.second.getData());
                                    }
                                }
                            }
                        }));
    }

    /**
     * Used by onErrorResumeNext to turn any error into a single default response.
     */
    private static Observable emptyArticleListOnError(Throwable throwable) {
        return Observable.just(new HomeDiscoverFollowListResponse());
    }

    private static Observable emptyTopicListOnError(Throwable throwable) {
        return Observable.just(new DiscoverAttentionTopicListRes());
    }

    /**
     * Fetches one article page at the current offset. isRefresh selects whether the result
     * replaces the list or is appended to it.
     */
    @Override
    public void getFollowArticleList(boolean isRefresh, String examIds) {
        getSubscriptions().add(DiscoverApiHolder.getInstance()
                .getDiscoverApi()
                .getHomeArticleAttentionList(examIds, ServiceLocator.getAccountService().getHqToken(),offset, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeDiscoverFollowListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // Undoes the page increment from getNextFollowArticleItemList, so retrying
                        // requests the same offset. Example: page 2 gives offset 20 and page
                        // becomes 3; an error sets page back to 2, and the next load-more asks for
                        // offset 20 again.
                        if (!isRefresh) page--;
                        getView().onGetFollowArticleItemListError(isRefresh);
                    }

                    @Override
                    public void onNext(HomeDiscoverFollowListResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(HomeDiscoverFollowListResponse response) {
                        // A refresh with an empty list shows the no-data state; a refresh that is
                        // not successful leaves the view unchanged.
                        if (response.isSuccessful()) {
                            if (isRefresh) {
                                if (response.data != null && response.data.list != null && response.data.list.size() > 0) {
                                    getView().onRefreshFollowArticleListSuccess(response.data.list);
                                    if (response.data.count < 10) {
                                        getView().onNoMoreData(true);
                                    }
                                } else {
                                    getView().onNoData();
                                }
                            } else {
                                // Passes null when there is no data, which makes the view disable
                                // load more.
                                getView().onGetMoreFollowArticleListSuccess(response.data != null ? response.data.list : null);

                                // Fewer than 10 items, or none, marks the end, and the view then
                                // shows the "no more" toast.
                                if (response.data == null || response.data.list == null || response.data.list.size() < 10) {
                                    getView().onNoMoreData(false);
                                }
                            }
                        } else if (!isRefresh) {
                            // The same page rollback as onError, applied when the server replies
                            // but reports failure.
                            page--;
                        }
                    }
                }));
    }

    /**
     * Only a successful reply reaches the view; errors are only logged.
     */
    @Override
    public void checkNew(long uid) {
        getSubscriptions().add(DiscoverApiHolder.getInstance()
                .getDiscoverApi()
                .getAttentionHasNew(uid, ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscoverAttentionNewRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(DiscoverAttentionNewRes response) {
                        handleResult(response);
                    }

                    public void handleResult(DiscoverAttentionNewRes response) {
                        if (isViewAttached() && response.isSuccessful()) {
                            getView().onGetAttentionHasNewResult(response.getData().isHas());
                        }
                    }
                }));
    }

    @Override
    public void getNextFollowArticleItemList(String examIds) {
        // Uses page before incrementing it: after reset the first call gives offset 10 and page 2,
        // and the next gives offset 20 and page 3.
        offset = 10 * (page++);
        getFollowArticleList(false, examIds);
    }

    /**
     * Must be called before a first-page request so the offset is back at 0.
     */
    @Override
    public void reset() {
        page = 1;
        offset = 0;
    }

    /**
     * Topics-only request with the same 0, 3 arguments as the combined load, matching the
     * adapter's three topic slots.
     */
    @Override
    public void getAttentionTopics() {
        getSubscriptions().add(
                DataManager.getInstance()
                .getDiscoverjApi()
                .getAttentionTopicList(ServiceLocator.getAccountService().getHqToken(), ServiceLocator.getAccountService().getUid(), 0, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscoverAttentionTopicListRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().onGetAttentionTopicsFailure(e);
                        }
                    }

                    @Override
                    public void onNext(DiscoverAttentionTopicListRes response) {
                        handleResult(response);
                    }

                    public void handleResult(DiscoverAttentionTopicListRes response) {
                        if (!isViewAttached()) return;

                        if (response.isSuccessful()) {
                            getView().onGetAttentionTopicsSuccessful(response.getData());
                        } else {
                            // A non-successful reply is passed on as a CodedException carrying the
                            // server message, the same way network errors reach
                            // onGetAttentionTopicsFailure.
                            getView().onGetAttentionTopicsFailure(new CodedException(response.getMessage()));
                        }
                    }
                })
        );
    }
}
