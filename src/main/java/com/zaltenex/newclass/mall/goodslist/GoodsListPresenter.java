/*
 * Pages goods lists from the server, either for a category with a sort order or for a discount,
 * and reports the results to an OnRefreshViewEvent view. The public load and reload methods first
 * set the shared offset, limit and pageIndex fields, then build an RxJava chain that reads those
 * fields, so each call must set them before subscribing. Each chain tries the network first,
 * writes a non-empty page to a per-user disk cache, and falls back to that cache when the network
 * returns nothing or fails. Subscriptions go into the caller's CompositeSubscription, which owns
 * their cancellation.
 */
package com.zaltenex.newclass.mall.goodslist;

import android.content.Context;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.response.GoodsGroupRes;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.cache.SimpleDiskLruCache;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Des:商品列表
 */
public class GoodsListPresenter {

    /**
     * Server offset of the next request, derived from pageIndex and pageSize by the load methods.
     */
    private int offset = 0;
    /**
     * Number of pages requested so far. It stays 0 until the first load, which is how a first page
     * is recognised for showing the loading dialog.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Item count of the next request: pageSize for one page, or a multiple of it when
     * reloadFirstPage covers several pages.
     */
    private int limit = pageSize;
    /**
     * Used only to open the disk cache.
     */
    private Context context;
    private OnRefreshViewEvent view;

    public GoodsListPresenter(Context context) {
        this.context = context;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setView(OnRefreshViewEvent view) {
        this.view = view;
    }

    /**
     * Advances one page. With pageIndex 0 it requests offset 0 and limit 20, sets pageIndex to 1
     * and shows the loading dialog. Called again, it requests offset 20 and sets pageIndex to 2,
     * with no dialog, and the items are appended through onGetMoreListData.
     */
    public void loadNextPage(
            CompositeSubscription subscriptions,
            int categoryID,
            int sort
    ) {
        offset = pageIndex * pageSize;
        limit = pageSize;
        pageIndex += 1;
        subscribeGoodsList(
                subscriptions,
                categoryID,
                sort,
                pageIndex == 1,
                false
        );
    }

    /**
     * Replaces the list from offset 0 with enough items to cover the pages requested so far plus
     * one. For example, with pageIndex 2 the limit becomes 60 and pageIndex becomes 3. From a
     * fresh presenter the limit is 20 and pageIndex becomes 1. Results go to refreshListData, with
     * the loading dialog shown.
     */
    public void reloadFirstPage(
            CompositeSubscription subscriptions,
            int categoryID,
            int sort
    ) {
        limit = (pageIndex + 1) * pageSize;
        pageIndex = limit / pageSize;
        offset = 0;
        subscribeGoodsList(
                subscriptions,
                categoryID,
                sort,
                true,
                true
        );
    }

    /**
     * 加载更多优惠活动
     *
     * @param subscriptions
     * @param discountId
     */
    public void loadNextDiscountPage(CompositeSubscription subscriptions, int discountId) {
        // Same page arithmetic as loadNextPage, applied to the discount request.
        offset = pageIndex * pageSize;
        limit = pageSize;
        pageIndex += 1;
        subscribeDiscountList(subscriptions, discountId, pageIndex == 1, false);
    }

    /**
     * 刷新优惠活动
     *
     * @param subscriptions
     * @param discountId
     */
    public void reloadDiscountPage(CompositeSubscription subscriptions, int discountId) {
        // Unlike reloadFirstPage, this resets pageIndex to 1 and requests a single page of
        // pageSize items.
        limit = pageSize;
        pageIndex = 1;
        offset = 0;
        subscribeDiscountList(subscriptions, discountId, true, true);
    }

    private Observable<List<GoodsGroupListBean>> fetchDiscountList(
            int limit, int discountId) {
        // Captured now because the offset field can change before the server responds. Only a
        // response for offset 0 is cached.
        final int pageOffset = offset;
        return DataManager.getInstance()
                .getServerApi()
                .getGoodsGroupData(null, discountId, 0, null, offset, limit)
                .flatMap(new Func1<GoodsGroupRes, Observable<List<GoodsGroupListBean>>>() {
                    @Override
                    public Observable<List<GoodsGroupListBean>> call(GoodsGroupRes groupRes) {
                        if (groupRes != null) {
                            if (groupRes.data != null && groupRes.data.size() > 0 && pageOffset == 0) {
                                // Copied into an ArrayList because readDiscountCache casts the
                                // cached value back to ArrayList.
                                ArrayList list = new ArrayList();
                                list.addAll(groupRes.data);
                                //本地缓存一页
                                SimpleDiskLruCache cache = SimpleDiskLruCache.getInstance(context);
                                // This key holds no offset or limit, so only the first page of one
                                // discount is stored. readDiscountCache must build the identical string.
                                cache.put("Cache_Goods_List_" + UserUtils.getUserId() + "_" + "discountList_" + discountId, list);
                                cache.close();
                            }
                            return Observable.just(groupRes.data);
                        } else {
                            // A null response emits null, which the first filter in
                            // subscribeDiscountList skips, so the cache is tried next.
                            return Observable.just(null);
                        }
                    }
                });
    }

    private Observable<List<GoodsGroupListBean>> readDiscountCache(int discountId) {
        // Captured when the chain is built, as in fetchDiscountList, so the cache lookup matches
        // the request this chain was made for.
        final int pageOffset = offset;
        return Observable.create(new Observable.OnSubscribe<List<GoodsGroupListBean>>() {
            @Override
            public void call(Subscriber<? super List<GoodsGroupListBean>> subscriber) {
                SimpleDiskLruCache cache = SimpleDiskLruCache.getInstance(
                        context);
                // The key holds only the first page, so later pages find nothing here.
                ArrayList<GoodsGroupListBean> goodsList = pageOffset != 0 ? null :
                        (ArrayList<GoodsGroupListBean>) cache.get("Cache_Goods_List_" + UserUtils.getUserId() + "_" + "discountList_" + discountId);
                cache.close();
                // Emits null when nothing is cached, and the downstream filter then finds no
                // non-empty list.
                subscriber.onNext(goodsList);
                subscriber.onCompleted();
            }
        });
    }

    private void subscribeDiscountList(CompositeSubscription subscriptions, int discountId,
                                       boolean showLoading, boolean isRefresh) {
        // concat subscribes to the cache read only after the network observable completes. first
        // unsubscribes at the first non-empty list, so the cache is read only when the server
        // returned null or an empty list. A network error switches to a fresh cache read through
        // onErrorResumeNext. If no source yields a non-empty list, first ends with an error that
        // reaches onError.
        subscriptions.add(Observable
                .concat(
                        fetchDiscountList(limit, discountId),
                        readDiscountCache(discountId)
                )
                .onErrorResumeNext(readDiscountCache(discountId))
                .first(new Func1<List<GoodsGroupListBean>, Boolean>() {
                    @Override
                    public Boolean call(List<GoodsGroupListBean> goodsGroupListBeen) {
                        return (goodsGroupListBeen != null && goodsGroupListBeen.size() > 0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Only first-page loads and refreshes pass showLoading as true, and the
                        // same flag decides whether onCompleted or onError dismisses the dialog.
                        if (view != null && showLoading) {
                            view.showLoadingDialog();
                        }

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<GoodsGroupListBean>>() {
                    @Override
                    public void onCompleted() {
                        if (view != null && showLoading) {
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && showLoading) {
                            view.dismissLoadingDialog();
                        }
                        if (view != null) {
                            view.onError(e);
                        }
                    }

                    @Override
                    public void onNext(List<GoodsGroupListBean> groupBeen) {
                        if (groupBeen != null && groupBeen.size() > 0) {
                            if (view != null) {
                                if (isRefresh) {
                                    view.refreshListData(groupBeen);
                                } else {
                                    view.onGetMoreListData(groupBeen);
                                }
                                // A page shorter than pageSize is treated as the last one.
                                if (groupBeen.size() < pageSize) {
                                    view.onNoMoreData();
                                }
                            }
                        } else {
                            if (view != null) {
                                if (pageIndex > 0) {
                                    view.onNoMoreData();
                                } else {
                                    view.onNoData();
                                }
                            }
                        }
                    }
                })
        );
    }

    /**
     * Looks up the page stored by fetchGoodsGroups under exactly the same user, offset, limit,
     * category and sort. A reload with limit 60 does not find pages that were cached with limit
     * 20.
     */
    private Observable<List<GoodsGroupListBean>> readGoodsCache(int offset, int limit, int categoryId, int sort) {
        return Observable.create(new Observable.OnSubscribe<List<GoodsGroupListBean>>() {
            @Override
            public void call(Subscriber<? super List<GoodsGroupListBean>> subscriber) {
                // The cache is opened and closed around each single access rather than kept open
                // between requests.
                SimpleDiskLruCache cache = SimpleDiskLruCache.getInstance(
                        context);
                // the key uses the offset this request was made with
                ArrayList<GoodsGroupListBean> goodsList =
                        (ArrayList<GoodsGroupListBean>) cache.get("Cache_Goods_List_" + UserUtils.getUserId() + "_" + offset + "_" + limit + "_"+ categoryId + "_" + sort);
                cache.close();
                subscriber.onNext(goodsList);
                subscriber.onCompleted();
            }
        });
    }


    private Observable<List<GoodsGroupListBean>> fetchGoodsGroups(
            int offset, int limit, int categoryId, int sort) {
        return DataManager.getInstance()
                .getServerApi()
                .getGoodsGroupData(UserUtils.getToken(), categoryId, sort, offset, limit)
                .flatMap(new Func1<GoodsGroupRes, Observable<List<GoodsGroupListBean>>>() {
                    @Override
                    public Observable<List<GoodsGroupListBean>> call(GoodsGroupRes groupRes) {
                        if (groupRes != null) {
                            if (groupRes.data != null && groupRes.data.size() > 0) {
                                for (GoodsGroupListBean bean : groupRes.data) {
                                    // Category names are filled in before caching, so cached
                                    // entries carry them as well.
                                    bean.setSecondCategoryName(
                                            PrivateSchoolTaskUtil.getCategoryName(
                                                    bean.second_category));
                                }
                                // Copied into an ArrayList because readGoodsCache casts the cached
                                // value back to ArrayList.
                                ArrayList list = new ArrayList();
                                list.addAll(groupRes.data);
                                //本地缓存一页
                                SimpleDiskLruCache cache = SimpleDiskLruCache.getInstance(context);
                                // Only non-empty pages are written, so an empty response leaves
                                // any earlier cached page for the same key in place.
                                cache.put("Cache_Goods_List_" + UserUtils.getUserId() + "_" + offset + "_" + limit+ "_"+ categoryId + "_" + sort, list);
                                cache.close();
                            }
                            return Observable.just(groupRes.data);
                        } else {
                            return Observable.just(null);
                        }
                    }
                });
    }

    private void subscribeGoodsList(CompositeSubscription subscriptions, int categoryID,
                                    int sort, boolean showLoading, boolean isRefresh) {
        // Captured because a later load may change the limit field before this response arrives.
        // onNext must compare against the limit of this request.
        final int requestLimit = limit;
        // Same source order, fallback and threading as subscribeDiscountList. offset and limit are
        // read from the fields once, here, as arguments.
        subscriptions.add(Observable
                .concat(
                        fetchGoodsGroups(offset, limit, categoryID, sort),
                        readGoodsCache(offset, limit, categoryID, sort)
                )
                .onErrorResumeNext(readGoodsCache(offset, limit, categoryID, sort))
                .first(new Func1<List<GoodsGroupListBean>, Boolean>() {
                    @Override
                    public Boolean call(List<GoodsGroupListBean> goodsGroupListBeen) {
                        return (goodsGroupListBeen != null && goodsGroupListBeen.size() > 0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view != null && showLoading) {
                            view.showLoadingDialog();
                        }

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<GoodsGroupListBean>>() {
                    @Override
                    public void onCompleted() {
                        if (view != null && showLoading) {
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && showLoading) {
                            view.dismissLoadingDialog();
                        }
                        if (view != null) {
                            view.onError(e);
                        }
                    }

                    @Override
                    public void onNext(List<GoodsGroupListBean> groupBeen) {
                        if (groupBeen != null && groupBeen.size() > 0) {
                            if (view != null) {
                                if (isRefresh) {
                                    view.refreshListData(groupBeen);
                                } else {
                                    view.onGetMoreListData(groupBeen);
                                }
                                // Compared with requestLimit rather than pageSize, so a multi-page
                                // reload that returns 45 items for a limit of 60 also ends paging.
                                if (groupBeen.size() < requestLimit) {
                                    view.onNoMoreData();
                                }
                            }
                        } else {
                            if (view != null) {
                                if (pageIndex > 0) {
                                    view.onNoMoreData();
                                } else {
                                    view.onNoData();
                                }
                            }
                        }
                    }
                })
        );
    }


    public void start() {
    }

    /**
     * Callbacks the presenter delivers on the main thread. showLoadingDialog and
     * dismissLoadingDialog come in pairs, and only for requests started with showLoading.
     */
    public interface OnRefreshViewEvent {
        void refreshListData(List<GoodsGroupListBean> groupBeen);

        void refreshListData(GoodsListData data);

        void onGetMoreListData(List<GoodsGroupListBean> groupBeen);

        void onError(Throwable e);

        void onNoMoreData();

        void onNoData();

        void showLoadingDialog();

        void dismissLoadingDialog();
    }
}
