package com.zaltenex.newclass.cspro.model;

import com.velrono.data.server.cspro.entity.CSProStudyResourceBean;
import com.zaltenex.newclass.cspro.model.mapper.ItemTypeMapper;
import com.lorlanex.android.platform.model.Visitable;

/**
 * List item wrapping one study resource; type() asks ItemTypeMapper, whose overload for this class
 * returns the learn pattern layout.
 */
public class LearnPatternItem implements Visitable {
    public CSProStudyResourceBean studyResource;

    @Override
    public int type() {
        return ItemTypeMapper.getInstance().getLayoutRes(this);
    }
}
