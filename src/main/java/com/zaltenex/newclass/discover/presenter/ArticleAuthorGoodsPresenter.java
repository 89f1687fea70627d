/*
 * Pages through the goods an author offers, keeping every loaded group in goods together with the
 * offset and pageSize of the latest request. getNextGoodsList asks for ten more after what is
 * held. getRefreshGoodsList clears the list and fetches again from zero, in one request sized to
 * cover what was shown. loadGoods runs the request, and fillCategoryNames sets each returned
 * group's second category name before the result is delivered. The subscriber then appends the
 * page and tells the view whether it got a first page, a further page, no data or the end.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.server.discover.DiscoverApiHolder;
import com.velrono.data.server.discover.response.ArticleAuthorGoodsRes;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.discover.presenter.ui.IArticleAuthorGoodsUI;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 作者商品列表
 */
public class ArticleAuthorGoodsPresenter implements IArticleAuthorGoodsPresenter {
    private IArticleAuthorGoodsUI view;

    /**
     * All goods groups received so far; its size is the next page's offset.
     */
    protected List<GoodsGroupListBean> goods = new ArrayList<>();
    protected int offset = 0;
    protected int pageSize = 10;

    public ArticleAuthorGoodsPresenter(IArticleAuthorGoodsUI view) {
        this.view = view;
    }

    @Override
    public void getNextGoodsList(long authorId) {
        // Continues after the groups already held, with a standard page of ten.
        offset = goods.size();
        pageSize = 10;
        loadGoods(goods.size() == 0, false, authorId);
    }

    @Override
    public void getRefreshGoodsList(long authorId) {
        // Three next pages leave offset at 20, the third page's start, so pageSize becomes max(10,
        // 30) = 30 and one request from offset 0 restores all thirty groups.
        pageSize = Math.max(pageSize, offset + 10);
        goods.clear();
        // The list was just emptied, so offset becomes 0.
        offset = goods.size();
        loadGoods(false,true, authorId);
    }

    protected void loadGoods(boolean alterFirst, boolean isRefresh, long authorId) {
        if (view != null && view.getCompositeSubscription()!=null){
            // fillCategoryNames sits upstream of observeOn, so every item has its name before the
            // main-thread subscriber sees the page.
            Subscription s = DiscoverApiHolder.getInstance().getDiscoverApi().getAuthorGoodsList(authorId, offset, pageSize)
                    .map(ArticleAuthorGoodsPresenter::fillCategoryNames)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ArticleAuthorGoodsRes>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.logThrowable("", e);
                            view.onError(e);
                        }

                        @Override
                        public void onNext(ArticleAuthorGoodsRes res) {
                            handleGoods(res);
                        }

                        private void handleGoods(ArticleAuthorGoodsRes res) {
                        // When no groups come back, ten or more held means the list has ended and
                        // fewer means it is empty; a refresh clears goods first, so an empty
                        // refresh always lands on onNoListData.
                        if (res == null || res.data == null || res.data.size() <= 0){
                            //没有更多内容无数据
                            if (goods.size() >= 10) {
                                view.onNoMoreListData();
                            }else{
                                view.onNoListData();
                            }
                            return;
                        }
                        // Appended before the view callback, so goods.size() already counts this
                        // page.
                        goods.addAll(res.data);
                        if (isRefresh){
                            view.onGetFirstListData(res.data);
                        }else{
                            view.onGetMoreListData(res.data);
                        }
                        // A page under the requested pageSize items ends paging.
                        if (res.data.size() < pageSize) {
                            view.onNoMoreListData();
                        }

                        }

                    });
            view.getCompositeSubscription().add(s);
        }
    }

    private static ArticleAuthorGoodsRes fillCategoryNames(ArticleAuthorGoodsRes res) {
        // Only successful replies with data are changed; each group takes its name from its
        // second_category through PrivateSchoolTaskUtil, and the same response object is returned.
        if (res.isSuccessful() && res.data != null) {
            for (GoodsGroupListBean goodsGroupListBean : res.data) {
                goodsGroupListBean.setSecondCategoryName(PrivateSchoolTaskUtil.getCategoryName(goodsGroupListBean.second_category));
            }
        }

        return res;
    }
}
