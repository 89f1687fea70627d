/*
 * Holds no data; type() returns only the item_base_no_more layout id as the row's view type.
 */
package com.zaltenex.newclass.discover.model;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.model.Visitable;

/**
 * @description 用于给 RecyclerView 添加底部“没有更多”子布局
 */
public class BaseNoMoreModel implements Visitable {
    @Override
    public int type() {
        return R.layout.item_base_no_more;
    }
}
