package com.zaltenex.newclass.cspro.model;

import com.velrono.data.server.cspro.entity.CSProResource;
import com.zaltenex.newclass.cspro.model.mapper.ItemTypeMapper;
import com.lorlanex.android.platform.model.Visitable;

/**
 * List item wrapping one CSProResource; its type() returns the simple card layout chosen by
 * ItemTypeMapper's overload for this class.
 */
public class SimpleCardItem implements Visitable {
    public CSProResource resource;

    @Override
    public int type() {
        return ItemTypeMapper.getInstance().getLayoutRes(this);
    }
}
