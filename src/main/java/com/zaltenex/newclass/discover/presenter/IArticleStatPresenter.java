/*
 * Reports article statistics: a share carries one article id and an exposure a batch of ids, each
 * tagged with a share type.
 */
package com.zaltenex.newclass.discover.presenter;

import com.lorlanex.android.platform.mvp.MvpPresenter;
import com.zaltenex.newclass.discover.presenter.ui.IArticleStatMvpView;

/**
 * 文章分享与曝光统计
 */
public interface IArticleStatPresenter<V extends IArticleStatMvpView> extends MvpPresenter<V> {
    void statArticleShare(long articleId, String shareType);

    void statArticleExposure(Long[] articleIds, String shareType);
}
