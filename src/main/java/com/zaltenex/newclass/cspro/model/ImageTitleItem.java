package com.zaltenex.newclass.cspro.model;

import com.zaltenex.newclass.cspro.model.mapper.ItemTypeMapper;
import com.lorlanex.android.platform.model.Visitable;

/**
 * List item with an index and title whose type() resolves through ItemTypeMapper to the image
 * title layout.
 */
public class ImageTitleItem implements Visitable {
    public int index;
    public String title;

    @Override
    public int type() {
        return ItemTypeMapper.getInstance().getLayoutRes(this);
    }
}
