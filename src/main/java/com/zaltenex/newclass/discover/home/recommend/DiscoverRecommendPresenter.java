/*
 * Loads the discover recommend feed and reports the results to an IDiscoverRecommendView.
 * getFirstRecommendArticleList fetches the stick list and the first page in parallel and records
 * the server systime. Later requests send that systime back: lastSystime moves on with every
 * refresh, while firstPageSystime stays fixed for load-more. Refreshes use refreshCount to switch
 * between a recommend-only request and a zipped request that also reloads the stick list. Each
 * request subscribes on the io scheduler, delivers on the Android main thread and is added to the
 * view's composite subscription.
 */
package com.zaltenex.newclass.discover.home.recommend;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.DiscoverApiHolder;
import com.velrono.data.server.discover.entity.RecommendListModel;
import com.velrono.data.server.discover.response.DiscoverRecommendActivityRes;
import com.velrono.data.server.discover.response.HomeDiscoverArticleResponse;
import com.zaltenex.newclass.discover.presenter.AuthorFollowPresenter;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Author-follow handling comes from AuthorFollowPresenter, which is handed the same view in the
 * constructor.
 */
public class DiscoverRecommendPresenter extends AuthorFollowPresenter implements IDiscoverRecommendPresenter {

    private IDiscoverRecommendView view;
    /**
     * Start index sent with a load-more request; it is recomputed from pageIndex before each one
     * and reset to 0 when the first page is built.
     */
    private int offset = 0;
    /**
     * Pages already loaded, 10 items each; it starts at 1 for the first page and grows only when a
     * load-more response reports success.
     */
    private int pageIndex = 1;

    /**
     * systime from the first-page response; it is sent unchanged with every load-more until the
     * next first-page load.
     */
    private long firstPageSystime;
    /**
     * systime from the latest first-page or refresh response; it is sent with the next refresh
     * request.
     */
    private long lastSystime;
    //刷新计数，满两次后刷新时连同置顶列表一起重新获取
    private int refreshCount = 0;

    /**
     * Used only as the threshold for refreshCount: two plain refreshes must deliver a response
     * before a refresh also reloads the stick list.
     */
    private final int pageSize = 2;

    public DiscoverRecommendPresenter(IDiscoverRecommendView iView) {
        super(iView);
        this.view = iView;
    }

    @Override
    public void getRefreshRecommendArticleList(String cids) {
        // refreshCount 0 or 1 takes this plain path, which fetches only recommend articles and
        // passes lastSystime.
        if (refreshCount < pageSize) {
            view.getCompositeSubscription().add(DiscoverApiHolder.getInstance().getDiscoverApi().getFirstRecommendPageArticleList(
                    cids,
                    ServiceLocator.getAccountService().getHqToken(),
                    lastSystime
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HomeDiscoverArticleResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(this, e);
                            // true marks this as a refresh failure, as opposed to the false sent
                            // by load-more.
                            view.onGetRecommendArticleItemListError(true);
                        }

                        @Override
                        public void onNext(HomeDiscoverArticleResponse response) {
                            handleResponse(response);
                        }

                        // The refresh is counted as soon as any response arrives, even an
                        // unsuccessful one; failures that reach onError are not counted.
                        public void handleResponse(HomeDiscoverArticleResponse response) {
                            refreshCount++;

                            RecommendListModel model = new RecommendListModel();
                            // The plain path never reloads stick articles, so the view gets null
                            // for them together with the false flag.
                            model.mStickArticleList = null;
                            if (response != null && response.isSuccessful()) {
                                if (response.data != null) {
                                    // Advancing lastSystime makes the next refresh request carry
                                    // the newest server time.
                                    lastSystime = response.data.systime;
                                    if (response.data.list != null && response.data.list.size() > 0) {
                                        model.mRecommendArticleList = response.data.list;
                                    }
                                }
                            }
                            // Reached for every delivered response, including unsuccessful ones,
                            // so the view gets whatever lists were filled in.
                            view.onRefreshRecommendArticleListSuccess(model.mStickArticleList, model.mRecommendArticleList, false);
                        }
                    }));
        } else {
            // The stick source turns its errors into an empty response, but the recommend request
            // has no such fallback, so its failure fails the whole zip and ends in onError.
            view.getCompositeSubscription().add(Observable.zip(
                    loadStickArticleList(cids, ServiceLocator.getAccountService().getHqToken()),
                    DiscoverApiHolder.getInstance().getDiscoverApi().getFirstRecommendPageArticleList(
                            cids,
                            ServiceLocator.getAccountService().getHqToken(),
                            lastSystime
                    ), new Func2<HomeDiscoverArticleResponse, HomeDiscoverArticleResponse, RecommendListModel>() {
                        @Override
                        public RecommendListModel call(HomeDiscoverArticleResponse stickResponse, HomeDiscoverArticleResponse recommendResponse) {
                            return combine(stickResponse, recommendResponse);
                        }

                        // mStickArticleList is taken only from a successful, non-empty stick
                        // response; lastSystime is updated here before the result reaches the main
                        // thread.
                        public RecommendListModel combine(HomeDiscoverArticleResponse stickResponse, HomeDiscoverArticleResponse recommendResponse) {
                            RecommendListModel model = new RecommendListModel();
                            if (stickResponse != null && stickResponse.isSuccessful() && stickResponse.data != null) {
                                //处理结果，有list字段
                                if (stickResponse.data.list != null && stickResponse.data.list.size() > 0) {
                                    model.mStickArticleList = stickResponse.data.list;
                                }
                            }

                            if (recommendResponse != null && recommendResponse.isSuccessful()) {

                                if (recommendResponse.data != null) {
                                    lastSystime = recommendResponse.data.systime;
                                    if (recommendResponse.data.list != null && recommendResponse.data.list.size() > 0) {
                                        model.mRecommendArticleList = recommendResponse.data.list;
                                    }
                                }
                            }
                            return model;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RecommendListModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(this, e);
                            view.onGetRecommendArticleItemListError(true);
                        }

                        @Override
                        public void onNext(RecommendListModel recommendListModel) {
                            handleModel(recommendListModel);
                        }

                        public void handleModel(RecommendListModel model) {
                            // The reset sends the next two refreshes down the plain path again,
                            // giving the cycle 0 → plain → 1 → plain → 2 → zipped → 0.
                            refreshCount = 0;
                            // The flag is true only on this path, which separates it from the
                            // plain refresh's false.
                            view.onRefreshRecommendArticleListSuccess(model.mStickArticleList, model.mRecommendArticleList, true);
                        }
                    })
            );
        }
    }

    @Override
    public void getNextRecommendArticleItemList(String cids) {
        // With pageIndex 1 after the first page, the request uses offset 10 and count 10; on
        // success pageIndex becomes 2, so the next offset is 20.
        offset = pageIndex * 10;

        // firstPageSystime, not lastSystime, is sent, so load-more stays tied to the first-page
        // response even after refreshes.
        view.getCompositeSubscription().add(
                DiscoverApiHolder.getInstance().getDiscoverApi().getHomeArticleUpRecommendList(
                        cids,
                        ServiceLocator.getAccountService().getHqToken(),
                        offset,
                        10,
                        firstPageSystime
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<HomeDiscoverArticleResponse>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.error(this, e);
                                view.onGetRecommendArticleItemListError(false);
                            }

                            @Override
                            public void onNext(HomeDiscoverArticleResponse response) {
                                handleResponse(response);
                            }

                            public void handleResponse(HomeDiscoverArticleResponse response) {
                                // pageIndex grows only here, so a failed or errored request
                                // repeats the same offset on the next call.
                                if (response.isSuccessful()) {
                                    pageIndex++;
                                    if (response.data != null && response.data.list != null && response.data.list.size() > 0) {
                                        view.onGetMoreRecommendArticleListSuccess(response.data.list);
                                        // A short page (fewer than 10 items) is shown and then
                                        // marks the end; an empty page only marks the end. Both
                                        // cases pass false.
                                        if (response.data.list.size() < 10) {
                                            view.onNoMoreData(false);
                                        }
                                    } else {
                                        view.onNoMoreData(false);
                                    }
                                } else {
                                    view.onGetRecommendArticleItemListError(false);
                                }
                            }
                        })
        );
    }


    /**
     * Stick-list request whose failure is logged and replaced by an empty response, so a zip that
     * includes it cannot be failed by the stick list alone.
     */
    private Observable<HomeDiscoverArticleResponse> loadStickArticleList(String cids, String hqToken) {
        return DiscoverApiHolder.getInstance().getDiscoverApi().getHomeArticleStickList(
                cids,
                hqToken
        ).onErrorResumeNext(new Func1<Throwable, Observable<? extends HomeDiscoverArticleResponse>>() {
            @Override
            public Observable<? extends HomeDiscoverArticleResponse> call(Throwable throwable) {
                return handleError(throwable);
            }

            public Observable<? extends HomeDiscoverArticleResponse> handleError(Throwable throwable) {
                Logger.error(this, "get StickArticleList error ", throwable);
                // The empty response carries no data, so combine takes no list from it.
                return Observable.just(new HomeDiscoverArticleResponse());
            }
        });
    }

    private Observable<HomeDiscoverArticleResponse> loadFirstPageArticleList(String cids, String hqToken) {
        // Paging state is reset when the observable is built, not when it is subscribed, so
        // calling getFirstRecommendArticleList resets paging at once.
        offset = 0;
        pageIndex = 1;
        //首次加载第一页，传systime: 0
        return DiscoverApiHolder.getInstance().getDiscoverApi().getHomeArticleUpRecommendList(
                cids,
                hqToken,
                offset,
                10,
                0
        ).onErrorResumeNext(new Func1<Throwable, Observable<? extends HomeDiscoverArticleResponse>>() {
            @Override
            public Observable<? extends HomeDiscoverArticleResponse> call(Throwable throwable) {
                return handleError(throwable);
            }

            public Observable<? extends HomeDiscoverArticleResponse> handleError(Throwable throwable) {
                Logger.error(this, "get getFirstPageArticleList error ", throwable);
                return Observable.just(new HomeDiscoverArticleResponse());
            }
        });
    }

    @Override
    public void getFirstRecommendArticleList(String cids) {
        // The token is read once and shared by both requests.
        String hqToken = ServiceLocator.getAccountService().getHqToken();
        view.getCompositeSubscription().add(Observable.zip(
                loadStickArticleList(cids, hqToken),
                loadFirstPageArticleList(cids, hqToken),
                new Func2<HomeDiscoverArticleResponse, HomeDiscoverArticleResponse, RecommendListModel>() {
                    @Override
                    public RecommendListModel call(HomeDiscoverArticleResponse stickResponse, HomeDiscoverArticleResponse recommendResponse) {
                        return combine(stickResponse, recommendResponse);
                    }

                    public RecommendListModel combine(HomeDiscoverArticleResponse stickResponse, HomeDiscoverArticleResponse recommendResponse) {
                        RecommendListModel model = new RecommendListModel();
                        // The responses are used without null checks; both sources substitute a
                        // new empty response on error.
                        if (stickResponse.isSuccessful() && stickResponse.data != null) {
                            //处理结果，有list字段
                            if (stickResponse.data.list != null && stickResponse.data.list.size() > 0) {
                                model.mStickArticleList = stickResponse.data.list;
                            }
                        }
                        if (recommendResponse.isSuccessful()) {
                            if (recommendResponse.data != null) {
                                lastSystime = recommendResponse.data.systime;
                                // Both systimes start from the first page: lastSystime moves on
                                // with later refreshes, while firstPageSystime stays for
                                // load-more.
                                firstPageSystime = recommendResponse.data.systime;
                                if (recommendResponse.data.list != null && recommendResponse.data.list.size() > 0) {
                                    model.mRecommendArticleList = recommendResponse.data.list;
                                }
                            }
                        }
                        return model;
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecommendListModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.onGetFirstArticleListError();
                    }

                    @Override
                    public void onNext(RecommendListModel recommendListModel) {
                        handleModel(recommendListModel);
                    }

                    public void handleModel(RecommendListModel model) {
                        if (model != null) {
                            // noData holds only when both lists are null or empty; one non-empty
                            // list is enough to show content.
                            boolean noData = ((model.mStickArticleList == null || model.mStickArticleList.size() <= 0)) && ((model.mRecommendArticleList == null || model.mRecommendArticleList.size() <= 0));
                            if (noData) {
                                view.onNoData();
                            } else {
                                view.onGetFirstArticleListSuccess(
                                        model.mStickArticleList,
                                        model.mRecommendArticleList);
                            }
                        } else {
                            view.onNoData();
                        }
                    }
                })
        );
    }

    @Override
    public void getFirstRecommendActivityList(String pkg) {
        // Results reach the view only when the response succeeds with data; failures are only
        // logged and the view is not told.
        view.getCompositeSubscription().add(DataManager.getInstance().getActivityApi().getRecommendActivityList(
                pkg,
                ServiceLocator.getAccountService().getHqToken(),
                "6",
                0,
                3
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscoverRecommendActivityRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(DiscoverRecommendActivityRes activityRes) {
                        handleActivityResponse(activityRes);
                    }

                    public void handleActivityResponse(DiscoverRecommendActivityRes activityRes) {
                        if (activityRes.isSuccessful() && activityRes.getData() != null) {
                            view.onGetRecommendActivityList(activityRes.getData());
                        }
                    }
                })

        );
    }
}
