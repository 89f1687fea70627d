/*
 * Paged list presenter: subclasses load pageSize items starting at offset and must append the
 * results to items, because the paging methods derive offset from its size.
 */
package com.lorlanex.android.platform.mvp;

import com.zaltenex.newclass.base.IGetPageDataMvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面内容的 Presenter，支持刷新和翻页
 */

public abstract class PageDataPresenter<T , V extends IGetPageDataMvpView<T>> extends BasePresenter2<V> {

    /*数据项*/
    protected List<T> items = new ArrayList<>();

    /*一页取值游标*/
    protected int offset = 0;

    /*页面一次请求获取的数据量*/
    protected int pageSize = 12 ;

    protected abstract void loadData(boolean showLoading, boolean refresh);

    /**
     * 翻页逻辑
     */
    public void loadNextPage() {
        offset = items.size();
        pageSize = 12;
        loadData(items.size() == 0, false);
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // Example: with 24 items loaded after an offset of 12, refresh requests 24 items from 0,
        // so the reloaded list is as long as before.
        pageSize = offset + 12; //获取 0-pageSize的数据, 注意当前页面的数据量大于12的情况
        items.clear();
        offset = items.size();
        loadData(false, true);
    }

}
