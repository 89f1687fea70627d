/*
 * Fetches hot keywords and product search results for the mall section and passes them to the MVP
 * view. Each call chains the API observable through an anonymous Func1 that converts the response
 * into plain lists, then moves delivery to the main thread, where a subscriber calls the view only
 * while it is active. Search results come back as (section title, items) pairs: exam categories
 * first, then course groups. Unlike the discover presenter, search has no paging, and every result
 * goes to onSearchSuccess.
 */
package com.zaltenex.newclass.ui.search;

import androidx.core.util.Pair;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.entity.HotKeyword;
import com.velrono.data.server.response.SearchGoodsCategoryRes;
import com.velrono.data.server.response.SearchHotKeywordRes;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.lorlanex.android.platform.mvp.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 商城搜索
 *
 * @see IServerApi for api.
 */
public class MallSearchPresenter<V extends SearchContract.ISearchMvpView> extends BasePresenter2<V>
        implements SearchContract.IMallSearchPresenter<V> {

    private final IServerApi api;

    public MallSearchPresenter(IServerApi api) {
        this.api = api;
    }

    @Override
    public void getHotWord() {
        // The conversion lives in the anonymous Func1 and runs before observeOn, so it does not
        // touch the view; only the subscriber below does.
        Subscription subscription = api.getSearchHotKeywords().flatMap(new Func1<SearchHotKeywordRes, Observable<List<String>>>() {
            @Override
            public Observable<List<String>> call(SearchHotKeywordRes searchHotKeywordRes) {
                return toHotWordList(searchHotKeywordRes);
            }

            // Bad payloads do not become errors: an unsuccessful response, null data or an empty
            // list produce one empty list, delivered through onGetHotWordSuccess.
            private Observable<List<String>> toHotWordList(SearchHotKeywordRes searchHotKeywordRes) {
                List<String> hotKeywordList = new ArrayList<>();
                if (searchHotKeywordRes.isSuccessful()
                        && searchHotKeywordRes.data != null
                        && searchHotKeywordRes.data.size() > 0) {
                    for (HotKeyword hotKeyword : searchHotKeywordRes.data) {
                        hotKeywordList.add(hotKeyword.keyword);
                    }
                }
                return Observable.just(hotKeywordList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Guards against a view that has already finished.
                        if (getView().isActive()) {
                            getView().onGetHotWordFailure(e);
                        }
                    }

                    @Override
                    public void onNext(List<String> strings) {
                        showHotWords(strings);
                    }

                    public void showHotWords(List<String> hotWords) {
                        if (getView().isActive()) {
                            getView().onGetHotWordSuccess(hotWords);
                        }
                    }
                });
        // Tracked in the base presenter's subscription set alongside the presenter's other
        // requests.
        getSubscriptions().add(subscription);
    }

    @Override
    public void search(String key) {
        // The whole response arrives in one request; there is no offset or page state here.
        Subscription subscription = api.search(key).flatMap(new Func1<SearchGoodsCategoryRes, Observable<List<Pair<String, List<SearchItem>>>>>() {
            @Override
            public Observable<List<Pair<String, List<SearchItem>>>> call(SearchGoodsCategoryRes searchGoodsCategoryRes) {
                return toSearchResults(searchGoodsCategoryRes);
            }

            // Returns an empty list for an unsuccessful response or null data; otherwise up to two
            // sections, each added only when its source list is non-empty.
            private Observable<List<Pair<String, List<SearchItem>>>> toSearchResults(SearchGoodsCategoryRes searchGoodsCategoryRes) {
                List<Pair<String, List<SearchItem>>> searchResultList = new ArrayList<>(0);
                if (searchGoodsCategoryRes.isSuccessful() && searchGoodsCategoryRes.data != null) {
                    if (searchGoodsCategoryRes.data.categoryList != null && searchGoodsCategoryRes.data.categoryList.size() > 0) {
                        List<SearchItem> categoryCatalogData = new ArrayList<>(searchGoodsCategoryRes.data.categoryList.size());
                        // Each category becomes its own type-1 item under this fixed section
                        // title, in server order.
                        Pair<String, List<SearchItem>> categoryCatalog = new Pair<>("考试频道", categoryCatalogData);

                        for (SearchGoodsCategoryRes.DataBean.CategoryBean categoryBean : searchGoodsCategoryRes.data.categoryList) {
                            SearchItem<SearchGoodsCategoryRes.DataBean.CategoryBean> categoryItem = new SearchItem<>(categoryBean, 1);
                            categoryCatalogData.add(categoryItem);
                        }

                        searchResultList.add(categoryCatalog);
                    }

                    if (searchGoodsCategoryRes.data.goodsGroupList != null &&
                            searchGoodsCategoryRes.data.goodsGroupList.size() > 0) {
                        List<SearchItem> goodsGroupCatalogData = new ArrayList<>(searchGoodsCategoryRes.data.goodsGroupList.size());
                        Pair<String, List<SearchItem>> goodsGroupCatalog = new Pair<>("课程", goodsGroupCatalogData);

                        for (GoodsGroupListBean goodsGroupListBean : searchGoodsCategoryRes.data.goodsGroupList) {
                            // Resolves a display name from the second_category field and stores it
                            // on the response bean itself, so the type-2 item handed to the view
                            // already carries the name.
                            String categoryName = PrivateSchoolTaskUtil.getCategoryName(goodsGroupListBean.second_category);
                            goodsGroupListBean.setSecondCategoryName(categoryName);
                            SearchItem<GoodsGroupListBean> goodsGroupItem = new SearchItem<>(goodsGroupListBean, 2);
                            goodsGroupCatalogData.add(goodsGroupItem);
                        }

                        searchResultList.add(goodsGroupCatalog);

                    }
                }
                return Observable.just(searchResultList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Pair<String, List<SearchItem>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView().isActive()) {
                            getView().onSearchFailure(e);
                        }
                    }

                    @Override
                    public void onNext(List<Pair<String, List<SearchItem>>> searchItemList) {
                        showSearchResults(searchItemList);
                    }

                    public void showSearchResults(List<Pair<String, List<SearchItem>>> searchItemList) {
                        if (getView().isActive()) {
                            // Every response, including an empty list, replaces the view's
                            // results.
                            getView().onSearchSuccess(searchItemList);
                        }
                    }
                });
        getSubscriptions().add(subscription);
    }

}
