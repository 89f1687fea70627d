/*
 * Runs a discover search through the API and turns the response into labelled sections for the
 * search view. doSearch requests ten results at the inherited offset. On the io scheduler it
 * builds up to two sections, topics first and then articles, each paired with its group name from
 * the constructor, and it delivers them on the main thread. Paging reaches the view in two ways:
 * the topic count picks onNoMore or onHasMore, and the inherited page picks onSearchMore or
 * onSearchSuccess. Each request is added to the inherited subscriptions.
 */
package com.zaltenex.newclass.ui.search

import com.velrono.data.server.discover.response.DiscoverSearchRes
import com.velrono.data.server.impl.IDiscoverjApi
import com.zaltenex.newclass.ui.search.model.ArticleItem
import com.zaltenex.newclass.ui.search.model.TopicItem
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class SearchPresenter<V: SearchContract.IDiscoverSearchMvpView>: DiscoverSearchPresenter<V> {

    /**
     * Passes the names that label the topic section and the article section built in doSearch, in
     * that order.
     */
    constructor(api: IDiscoverjApi): super(api, "相关话题", "文章动态")

    override fun doSearch(keyword: String?, type: String?) {
        // The page size is 10, the same number the topic count is compared with to decide whether
        // more pages exist.
        subscriptions.add(api.search(keyword, type, offset, 10)
                .flatMap(Func1<DiscoverSearchRes, Observable<*>> {
                    val listResult = mutableListOf<androidx.core.util.Pair<String?, MutableList<SearchItem<*>>>>()
                    val freshSearch: DiscoverSearchRes = it
                    // A section is built only when the response succeeded and its list is non-null
                    // and non-empty. A failed or empty response gives an empty list, not an error.
                    val hasTopic = freshSearch.isSuccessful && freshSearch.data != null
                            && freshSearch.data.topicInfoList != null && freshSearch.data.topicInfoList.size > 0
                    val hasArticle = freshSearch.isSuccessful && freshSearch.data != null
                            && freshSearch.data.contentArticleList != null && freshSearch.data.contentArticleList.size > 0
                    if (hasTopic) {
                        val topicSize: Int = freshSearch.data.topicInfoList.size
                        val itemList: MutableList<SearchItem<*>> = ArrayList(topicSize)
                        // The paging decision is posted to the main thread because this mapping
                        // runs on io, and it checks attachment first because the view may detach
                        // before the post runs. For example, 7 topics is less than a full page, so
                        // onNoMore is called, while 10 gives onHasMore. A response without topics
                        // posts nothing.
                        AndroidSchedulers.mainThread().createWorker().schedule {
                            if (!isViewAttached()) return@schedule
                            if (topicSize < 10) {
                                view.onNoMore()
                            } else {
                                view.onHasMore()
                            }
                        }
                        for (i in 0 until topicSize) {
                            val topicInfo = freshSearch.data.topicInfoList[i]
                            // a TopicItem, the row model the adapter's topic row (type 5) reads
                            val resultItem = TopicItem().apply {
                                setId(topicInfo.id)
                                setTopicName(topicInfo.topicName)
                                setDiscussCount(topicInfo.talkNum)
                            }
                            // 5 is the item type of a topic result
                            itemList.add(SearchItem(resultItem, 5))
                        }
                        listResult.add(androidx.core.util.Pair(topicGroupName, itemList))
                    }
                    if (hasArticle) {
                        val articleSize: Int = freshSearch.data.contentArticleList.size
                        val itemList: MutableList<SearchItem<*>> = ArrayList(articleSize)
                        val article = androidx.core.util.Pair(articleGroupName, itemList)
                        // Items are added after itemList is wrapped in the pair, so the pair's
                        // list ends up holding all of them.
                        freshSearch.data.contentArticleList.forEach { info ->
                            val item = ArticleItem().apply {
                                setId(info.id)
                                setTitle(info.title)
                                setAuthor(info.author.name)
                                setPublishTime(info.publishTime)
                            }
                            // 4 is the item type of an article result
                            itemList.add(SearchItem(item, 4))
                        }
                        listResult.add(article)
                    }
                    // Emitted as an untyped Observable, so the subscriber has to cast it back to
                    // the view's list type.
                    Observable.just(listResult)
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe{
                    // This action runs on the main thread because of the subscribeOn that follows
                    // it. The earlier subscribeOn, nearer the source, keeps the request and the
                    // mapping on io.
                    view.isActive()
                    view.showLoading()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Casts the result back, and drops it when the view is no longer active.
                    val list = it as MutableList<androidx.core.util.Pair<String?, MutableList<SearchItem<Any>>>>?
                    if (!view.isActive()) return@subscribe
                    view.hideLoading()
                    // When the inherited page is above 1, the result is appended as more results;
                    // otherwise it replaces the list.
                    if (page > 1) {
                        view.onSearchMore(list)
                    } else {
                        view.onSearchSuccess(list)
                    }
                }, {
                    // Errors from the request or from the mapping land here. An inactive view
                    // ignores them, and a null throwable only hides loading.
                    if (!view.isActive()) return@subscribe
                    view.hideLoading()
                    if (null != it) {
                        view.onSearchFailure(it)
                    }
                }))
    }
}
