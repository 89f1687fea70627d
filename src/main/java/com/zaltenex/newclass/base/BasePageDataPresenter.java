/*
 * Holds the paged list state that subclasses' loadData reads: the loaded items, plus the offset
 * and size of the next request.
 */
package com.zaltenex.newclass.base;

import com.lorlanex.android.platform.mvp.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePageDataPresenter<T, V extends IGetPageDataMvpView<T>> 
    extends BasePresenter2<V>{

    // 列表数据
    protected List<T> dataList = new ArrayList<>();
    // 当前偏移容量
    protected int pageOffset = 0;
    // 当前最大容量
    protected int pageSize = 12;

    protected abstract void loadData(boolean loadMore, boolean showToast);

    public void loadNextPage() {
        // The next page starts after the items already held: with 24 loaded, offset is 24 and size
        // 12.
        pageOffset = dataList.size();
        pageSize = 12;
        loadData(dataList.size() == 0, false);
    }

    public void refreshList() {
        // Refresh refetches everything seen so far in one request: a last offset of 24 gives size
        // 36, and offset drops to 0 because the list is cleared first.
        pageSize = pageOffset + 12;
        dataList.clear();
        pageOffset = dataList.size();
        loadData(false, true);
    }
}
