/*
 * Likes, unlikes and deletes articles in discover lists. The view gets the like result with the
 * row position, and a delete's success or failure with the article id. This lets it tell which row
 * or article each result belongs to.
 */
package com.zaltenex.newclass.discover.presenter;

import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import rx.subscriptions.CompositeSubscription;

/**
 * 文章列表中的点赞和删除
 */
public interface IDiscoverArticlePresenter extends BasePresenter {
    void handleArticleLikeState(boolean isLike, long articleId, int position);

    void deleteArticle(String token, long articleId);

    interface IDiscoverArticleView extends BaseView {
        CompositeSubscription getCompositeSubscription();

        void onHandlerArticleLikeStateSuccess(boolean isLikeArticle, int position);

        void onDeleteArticleSuccess(long articleId);

        void onDeleteArticleFailure(Throwable throwable, long articleId);
    }
}
