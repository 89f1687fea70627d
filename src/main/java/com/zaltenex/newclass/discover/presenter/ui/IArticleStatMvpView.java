package com.zaltenex.newclass.discover.presenter.ui;

import com.lorlanex.android.platform.mvp.MvpView;

/**
 * The view of the article statistics presenter, which only reports and never calls back.
 */
public interface IArticleStatMvpView extends MvpView {
}
