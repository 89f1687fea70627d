/*
 * Fetches hot keywords and paged search results for the discover section and hands them to the MVP
 * view. Each request builds an RxJava chain: the API observable is converted into plain lists,
 * switched onto the main thread, and delivered through a subscriber that calls the view only while
 * it reports itself active. Search results are grouped as (section title, items) pairs, topics
 * first and articles second, with section titles taken from the constructor. The paging fields
 * offset and page are shared by search, searchMore and doSearch, so search must run first to reset
 * them before searchMore advances them.
 */
package com.zaltenex.newclass.ui.search;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.velrono.data.server.discover.response.DiscoverSearchRes;
import com.velrono.data.server.entity.HotKeyword;
import com.velrono.data.server.impl.IDiscoverjApi;
import com.velrono.data.server.response.SearchHotKeywordRes;
import com.zaltenex.newclass.ui.search.model.ArticleItem;
import com.zaltenex.newclass.ui.search.model.TopicGroup;
import com.zaltenex.newclass.ui.search.model.TopicItem;
import com.lorlanex.android.platform.mvp.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Discover 搜索
 *
 * @see IDiscoverjApi for api.
 */
public class DiscoverSearchPresenter<V extends SearchContract.IDiscoverSearchMvpView> extends BasePresenter2<V>
        implements SearchContract.IDiscoverSearchPresenter<V> {
    private final IDiscoverjApi api;
    /**
     * Section titles for the topic and article groups; each becomes the first element of its
     * result pair.
     */
    private final String topicGroupName;
    private final String articleGroupName;

    public DiscoverSearchPresenter(IDiscoverjApi api, String topicGroupName, String articleGroupName) {
        this.api = api;
        this.topicGroupName = topicGroupName;
        this.articleGroupName = articleGroupName;
    }

    public IDiscoverjApi getApi() {
        return api;
    }

    public String getTopicGroupName() {
        return this.topicGroupName;
    }

    public String getArticleGroupName() {
        return this.articleGroupName;
    }

    @Override
    public void getHotWord() {
        // The response is flattened to keyword strings by toHotWordList, then observed on the main
        // thread so the subscriber can call the view directly.
        Subscription subscription = api.getSearchHotKeyword("1,2").flatMap(DiscoverSearchPresenter::toHotWordList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reach the view only while it is active, so a finished screen is
                        // not updated.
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
        // Registered with the base presenter's subscription set so it is tracked with the
        // presenter's other requests.
        getSubscriptions().add(subscription);
    }

    /**
     * A bad payload never becomes an error: an unsuccessful response, null data or an empty list
     * all yield one empty list, which reaches onGetHotWordSuccess rather than the failure
     * callback. Keywords keep the server's order.
     */
    private static Observable<List<String>> toHotWordList(SearchHotKeywordRes searchHotKeywordRes) {
        List<String> hotKeywordList = new ArrayList<>();
        if (searchHotKeywordRes.isSuccessful() && searchHotKeywordRes.data != null && searchHotKeywordRes.data.size() > 0) {
            for (HotKeyword hotKeyword : searchHotKeywordRes.data) {
                hotKeywordList.add(hotKeyword.keyword);
            }
        }
        return Observable.just(hotKeywordList);
    }

    /**
     * Paging state shared by search, searchMore and doSearch: offset is the start index sent to
     * the API and page counts pages loaded, with a fixed page size of 10.
     */
    private int offset = 0;
    private int page = 1;

    @Override
    public void search(String key, String searchScope) {
        // A fresh search restarts at the first page, which also makes showSearchResults choose
        // onSearchSuccess instead of onSearchMore.
        offset = 0;
        page = 1;
        doSearch(key, searchScope);
    }

    public int getOffset() {
        return offset;
    }

    public int getPage() {
        return page;
    }

    @Override
    public void searchMore(String key, String searchScope) {
        // offset is computed from the page count before incrementing it. Trace: after search page
        // is 1, so the first searchMore requests offset 10 and sets page 2; the next requests
        // offset 20 and sets page 3.
        offset = 0 + page * 10;
        page++;
        doSearch(key, searchScope);
    }

    protected void doSearch(String key, String searchScope) {
        // Requests 10 items from the current offset. observeOn comes before flatMap, so
        // toSearchResults runs on the main thread; that matters because it calls onNoMore or
        // onHasMore on the view.
        Subscription subscription = api.search(key, searchScope, offset, 10).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(DiscoverSearchPresenter.this::toSearchResults)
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
                    public void onNext(List<Pair<String, List<SearchItem>>> searchResultList) {
                        showSearchResults(searchResultList);
                    }

                    public void showSearchResults(List<Pair<String, List<SearchItem>>> searchResultList) {
                        if (getView().isActive()) {
                            // A page above 1 means this response came from searchMore, so the view
                            // appends instead of replacing.
                            if (page > 1) {
                                getView().onSearchMore(searchResultList);
                            } else {
                                getView().onSearchSuccess(searchResultList);
                            }
                        }
                    }
                });
        getSubscriptions().add(subscription);
    }

    /**
     * Builds at most two sections in a fixed order: a topic section holding a single type-3 item
     * that wraps every topic, then an article section with one type-4 item per article. An
     * unsuccessful response or null data yields an empty list, which is still delivered as a
     * result, not an error.
     */
    private Observable<List<Pair<String, List<SearchItem>>>> toSearchResults(DiscoverSearchRes searchRes) {
        List<Pair<String, List<SearchItem>>> searchResultList = new ArrayList<>(0);
        if (searchRes.isSuccessful() && searchRes.getData() != null) {
            if (searchRes.getData().getTopicInfoList() != null && searchRes.getData().getTopicInfoList().size() > 0) {
                int count = searchRes.getData().getTopicInfoList().size();
                TopicGroup topicGroup = new TopicGroup();
                SearchItem<TopicGroup> searchItem = new SearchItem<>(topicGroup, 3);

                List<TopicItem> topicItems = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    TopicItem topicItem = new TopicItem();
                    DiscoverTopic topic = searchRes.getData().getTopicInfoList().get(i);
                    topicItem.setId(topic.getId());
                    topicItem.setTopicName(topic.getTopicName());
                    topicItem.setDiscussCount(topic.getTalkNum());
                    topicItems.add(topicItem);
                }
                topicGroup.setTopics(topicItems);

                List<SearchItem> searchItemList = new ArrayList<>(1);
                Pair<String, List<SearchItem>> topicGroupList = new Pair<>(topicGroupName, searchItemList);
                searchItemList.add(searchItem);

                searchResultList.add(topicGroupList);
            }

            // If the article list is null or empty, neither onNoMore nor onHasMore is called.
            if (searchRes.getData().getContentArticleList() != null && searchRes.getData().getContentArticleList().size() > 0) {
                int count = searchRes.getData().getContentArticleList().size();
                if (getView().isActive()) {
                    // The has-more signal comes only from the article count: fewer than the page
                    // size of 10 means this was the last page, so exactly 10 reports more even if
                    // the next page turns out empty.
                    if (count < 10) {
                        getView().onNoMore();
                    } else {
                        getView().onHasMore();
                    }
                }
                List<SearchItem> searchItemList = new ArrayList<>(count);
                Pair<String, List<SearchItem>> topicGroupList = new Pair<>(articleGroupName, searchItemList);

                for (ArticleInfo articleInfo : searchRes.getData().getContentArticleList()) {
                    ArticleItem articleItem = new ArticleItem();
                    articleItem.setId(articleInfo.id);
                    // TextUtils.isEmpty treats null and an empty string alike, so an article
                    // without a title shows its content text as the title instead.
                    if (!TextUtils.isEmpty(articleInfo.title)) {
                        articleItem.setTitle(articleInfo.title);
                    } else {
                        articleItem.setTitle(articleInfo.content);
                    }
                    articleItem.setAuthor(articleInfo.author.name);
                    articleItem.setPublishTime(articleInfo.publishTime);
                    articleItem.setContentType(articleInfo.contentType);
                    SearchItem<ArticleItem> item = new SearchItem<>(articleItem, 4);
                    searchItemList.add(item);
                }
                searchResultList.add(topicGroupList);
            }
        }
        return Observable.just(searchResultList);
    }
}
