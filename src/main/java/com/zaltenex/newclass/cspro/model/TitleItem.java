package com.zaltenex.newclass.cspro.model;

import com.zaltenex.newclass.cspro.model.mapper.ItemTypeMapper;
import com.lorlanex.android.platform.model.Visitable;

/**
 * List item holding only a title; type() gets the title layout id from ItemTypeMapper.
 */
public class TitleItem implements Visitable {
    public String title;

    @Override
    public int type() {
        return ItemTypeMapper.getInstance().getLayoutRes(this);
    }
}
