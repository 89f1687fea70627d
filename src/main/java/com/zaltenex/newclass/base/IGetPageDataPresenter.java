/*
 * Presenter contract for refreshing, paging and resetting a FAQ list.
 */
package com.zaltenex.newclass.base;

public interface IGetPageDataPresenter {

    void getRefreshFAQList();

    void getNextPageFAQList();

    void resetPage();

}
