/*
 * Declares view and presenter contracts for search screens. Presenters fetch hot words and run
 * searches, and views receive either the failure or the results as ordered pairs of section title
 * and items. The discover variant adds a tab argument and paging.
 */
package com.zaltenex.newclass.ui.search;

import androidx.core.util.Pair;

import com.lorlanex.android.platform.mvp.MvpPresenter;
import com.lorlanex.android.platform.mvp.MvpView;

import java.util.List;

public interface SearchContract {
    interface ISearchMvpView extends MvpView {
        void onSearchSuccess(List<Pair<String, List<SearchItem>>> blocks);

        void onSearchFailure(Throwable e);

        void onGetHotWordSuccess(List<String> hotWords);

        void onGetHotWordFailure(Throwable e);
    }

    /**
     * Shared base of both presenter variants, which differ only in how search is called.
     */
    interface ISearchPresenter<V extends MvpView> extends MvpPresenter<V> {
        void getHotWord();
    }

    interface IMallSearchPresenter<V extends MvpView> extends ISearchPresenter<V> {
        void search(String word);
    }

    interface IDiscoverSearchMvpView extends ISearchMvpView {
        void onHasMore();
        void onNoMore();
        void onSearchMore(List<Pair<String, List<SearchItem>>> blocks);
    }

    interface IDiscoverSearchPresenter<V extends MvpView> extends ISearchPresenter<V> {
        void search(String word, String tab);
        void searchMore(String word, String tab);
    }
}
