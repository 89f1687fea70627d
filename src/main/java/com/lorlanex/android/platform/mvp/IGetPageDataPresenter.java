/*
 * Contract for presenters that reset, refresh and page through list data.
 */
package com.lorlanex.android.platform.mvp;

public interface IGetPageDataPresenter {

    /** 下拉刷新 */
    void resetPage();

    /** 刷新数据导致的加载数据 */
    void getRefreshFAQList();

    /** 加载更多 */
    void getNextPageFAQList();
}
