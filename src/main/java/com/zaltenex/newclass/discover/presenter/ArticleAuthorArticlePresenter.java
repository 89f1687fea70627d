/*
 * Pages through one author's articles, keeping every loaded item in articles and tracking offset
 * and pageSize for the next request. getNextArticleList asks for ten more after what is already
 * held. getRefreshArticleList clears the list and reloads from zero in one request large enough to
 * cover what was shown. loadArticles sends the request with the user token. Its subscriber appends
 * each returned page to articles and tells the view whether it got new items, nothing at all, or
 * the end of the list.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.server.discover.DiscoverApiHolder;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.velrono.data.server.discover.response.AriticleAuthorArticleListResponse;
import com.zaltenex.newclass.discover.presenter.ui.IArticleAuthorArticleListUI;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 作者文章列表
 */
public class ArticleAuthorArticlePresenter implements IArticleAuthorArticleListPresenter {
    private IArticleAuthorArticleListUI view;

    /**
     * Every article received so far, in order; its size becomes the offset of the next page.
     */
    protected List<HomeDiscoverArticleItemBean> articles = new ArrayList<>();
    protected int offset = 0;
    protected int pageSize = 10;

    public ArticleAuthorArticlePresenter(IArticleAuthorArticleListUI view) {
        this.view = view;
    }

    @Override
    public void getNextArticleList(long authorId) {
        // The next page starts after the items already held; pageSize goes back to ten because a
        // refresh may have widened it.
        offset = articles.size();
        pageSize = 10;
        loadArticles(articles.size() == 0, false, authorId);
    }

    @Override
    public void getRefreshArticleList(long authorId) {
        // Widens the single refresh request to cover what was loaded. After two next pages offset
        // is 10, the second page's start, so pageSize becomes max(20, 10) = 20 and one call from
        // offset 0 fetches both pages again.
        pageSize = Math.max(offset + 10, pageSize);
        articles.clear();
        // The list was just emptied, so offset becomes 0.
        offset = articles.size();
        loadArticles(false,true, authorId);
    }

    protected void loadArticles(boolean alterFirst, boolean isRefresh, long authorId) {
        // No request is made without a view and its composite subscription; adding the call to
        // that composite lets the view cancel it by unsubscribing.
        if (view != null && view.getCompositeSubscription()!=null){
            // The io subscribeOn nearest the source decides where the request runs, and observeOn
            // moves every callback to the main thread, where the view is touched.
            view.getCompositeSubscription().add(DiscoverApiHolder.getInstance().getDiscoverApi().getAuthorArticleList(authorId, offset, pageSize,UserUtils.getUserToken())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AriticleAuthorArticleListResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.logThrowable("",e);
                            view.onError(e);
                        }

                        @Override
                        public void onNext(AriticleAuthorArticleListResponse response) {
                            handleArticleList(response);
                        }

                        private void handleArticleList(AriticleAuthorArticleListResponse response){
                            // When a page is empty or missing, ten or more held items means the
                            // end was reached and fewer means there are no articles; a refresh
                            // clears articles first, so an empty refresh always ends in
                            // onNoArticle.
                            if (response == null || response.data==null || response.data.list==null ||  response.data.list.size() <= 0){
                                //没有更多内容无数据
                                if (articles.size() >= 10) {
                                    view.onNoMoreArticle();
                                }else{
                                    view.onNoArticle();
                                }
                                return;
                            }
                            // Stored before the view is told, so articles.size() already counts
                            // this page for the next getNextArticleList.
                            articles.addAll(response.data.list);
                            // A refresh hands the view the whole new first page; otherwise the
                            // page is passed on to be appended.
                            if (isRefresh){
                                view.onGetArticleData(response.data.list);
                            }else{
                                view.onGetMoreArticleData(response.data.list);
                            }
                            // A page under the requested pageSize items ends paging after its items
                            // are delivered.
                            if (response.data.list.size() < pageSize) {
                                view.onNoMoreArticle();
                            }
                        }
                    }));
        }
    }
}
