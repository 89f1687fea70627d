/*
 * Loads the discover square's article feed in three ways (first load, refresh and load-more), plus
 * a recommended topic list, and reports each result to the view. Every request runs on the io
 * scheduler and calls back on the Android main thread. Each request is also added to the view's
 * CompositeSubscription, so unsubscribing that set cancels requests still in flight. A successful
 * first load resets page and replaces both time anchors with the server's systime. Load-more then
 * pages forward from page * pageSize against startTime, and refresh asks from offset 0 against
 * lastSysTime. Until a first load succeeds, startTime holds the device clock from construction and
 * lastSysTime is 0.
 */
package com.zaltenex.newclass.discover.home.square;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.IDiscoverApi;
import com.velrono.data.server.discover.response.DiscoverTopicListRes;
import com.velrono.data.server.discover.response.HomeDiscoverArticleResponse;
import com.zaltenex.newclass.discover.presenter.AuthorFollowPresenter;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoverSquarePresenter extends AuthorFollowPresenter implements IDiscoverSquarePresenter {
    private final IDiscoverSquareView view;
    private final IDiscoverApi discoverApi;

    /**
     * Offset of the latest refresh or load-more request; each of them sets it before use, and
     * nothing else reads it.
     */
    private int offset = 0;
    /**
     * Pages loaded since the last first load; load-more multiplies it by pageSize for its offset
     * and takes the increment back when its request fails.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Time argument for refresh, taken from the systime of the last first load or refresh whose
     * response carried data; 0 before that.
     */
    private long lastSysTime;
    /**
     * Time argument for first load and load-more; it holds the device time from construction until
     * a first load's response with data replaces it with the server's systime.
     */
    private long startTime;

    public DiscoverSquarePresenter(IDiscoverSquareView view, IDiscoverApi discoverApi) {
        super(view);
        this.view = view;
        this.discoverApi = discoverApi;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void getRefreshRecommendArticleList() {
        // Refresh asks from offset 0 for what is newer than lastSysTime; page stays, so the next
        // load-more goes on after the pages already shown.
        offset = 0;
        view.getCompositeSubscription().add(discoverApi
                .getSquareArticle(offset, pageSize, lastSysTime, 0, ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeDiscoverArticleResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.onGetRecommendArticleItemListError(true);
                    }

                    @Override
                    public void onNext(HomeDiscoverArticleResponse res) {
                        handleRecommendResponse(res);
                    }

                    private void handleRecommendResponse(HomeDiscoverArticleResponse res) {
                        // Any response with data moves the refresh anchor, even one whose list is
                        // empty; an unsuccessful response takes the same error path as a stream
                        // error.
                        if (res.isSuccessful()) {
                            if (res.data != null) {
                                lastSysTime = res.data.systime;
                            }
                            if (res.data != null && res.data.list != null && res.data.list.size() > 0) {
                                view.onRefreshRecommendArticleListSuccess(res.data.list);
                            } else {
                                view.onRefreshNoData();
                            }
                        } else {
                            view.onGetRecommendArticleItemListError(true);
                        }
                    }
                }));
    }

    @Override
    public void getNextRecommendArticleItemList() {
        // The offset follows the pages already loaded: with page 1 and pageSize 10 this asks from
        // offset 10 and sets page to 2, and the next call asks from 20.
        offset = page * pageSize;
        page += 1;
        // Sends startTime and the same fourth argument, 1, as the first load, so load-more pages
        // share the first load's anchor.
        view.getCompositeSubscription().add(discoverApi.getSquareArticle(offset, pageSize, startTime, 1, ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeDiscoverArticleResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // Undo this call's increment so the next load-more asks for the same
                        // offset again.
                        page -= 1;
                        view.onGetRecommendArticleItemListError(false);
                    }

                    @Override
                    public void onNext(HomeDiscoverArticleResponse res) {
                        handleRecommendResponse(res);
                    }

                    private void handleRecommendResponse(HomeDiscoverArticleResponse res) {
                        if (res.isSuccessful()) {
                            if (res.data != null && res.data.list != null && res.data.list.size() > 0) {
                                view.onGetMoreRecommendArticleListSuccess(res.data.list);
                                // A short page is the last one: 7 rows for pageSize 10 are shown
                                // first, then onNoMoreData follows.
                                if (res.data.list.size() < pageSize) {
                                    view.onNoMoreData(false);
                                }
                            } else {
                                // An empty successful page also ends the list, but page stays
                                // advanced.
                                view.onNoMoreData(false);
                            }
                        } else {
                            page -= 1;
                            view.onGetRecommendArticleItemListError(false);
                        }
                    }
                }));
    }

    @Override
    public void getFirstRecommendArticleList() {
        // Always asks from offset 0 and leaves offset untouched; the list starts again, so page does
        // too.
        page = 1;
        // Always sends offset 0 and startTime, so a repeated first load asks against the anchor
        // set by the previous successful one.
        view.getCompositeSubscription().add(discoverApi
                .getSquareArticle(0, pageSize, startTime, 1, ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeDiscoverArticleResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.onGetFirstArticleListError();
                    }

                    @Override
                    public void onNext(HomeDiscoverArticleResponse res) {
                        handleRecommendResponse(res);
                    }

                    private void handleRecommendResponse(HomeDiscoverArticleResponse res) {
                        if (res.isSuccessful()) {
                            // Re-anchors both refresh and load-more to this server time, even when
                            // the list is empty.
                            if (res.data != null) {
                                lastSysTime = res.data.systime;
                                startTime = res.data.systime;
                            }
                            if (res.data != null && res.data.list != null && res.data.list.size() > 0) {
                                view.onGetFirstArticleListSuccess(res.data.list);
                            } else {
                                view.onNoData();
                            }
                        } else {
                            // An unsuccessful response shows the empty state, whereas a stream
                            // error calls onGetFirstArticleListError.
                            view.onNoData();
                        }
                    }
                }));
    }

    @Override
    public void getRecommendTopicList(String keyWord) {
        // Uses DataManager's api rather than the injected discoverApi. Only a successful response
        // with a non-empty list reaches the view, and onError does nothing, so a failure leaves
        // the view as it was.
        view.getCompositeSubscription().add(
                DataManager.getInstance().getDiscoverjApi()
                        .getRecommendTopicResult(1, keyWord)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<DiscoverTopicListRes>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(DiscoverTopicListRes res) {
                                handleTopicResponse(res);
                            }

                            private void handleTopicResponse(DiscoverTopicListRes res) {
                                if (res != null && res.isSuccessful()) {
                                    if (res.getData().size() > 0) {
                                        view.onGetRecommendTopicList(res.getData());
                                    }
                                }
                            }
                        })
        );
    }
}
