/*
 * List item wrapping one evaluation record; type() asks the shared ItemTypeMapper, whose overload
 * for this class returns the evaluate test layout.
 */
package com.zaltenex.newclass.cspro.model;

import com.velrono.data.server.cspro.entity.CSProEvaluateRecordBean;
import com.zaltenex.newclass.cspro.model.mapper.ItemTypeMapper;
import com.lorlanex.android.platform.model.Visitable;

public class EvaluateItem implements Visitable {
    public CSProEvaluateRecordBean evaluateRecord;

    @Override
    public int type() {
        return ItemTypeMapper.getInstance().getLayoutRes(this);
    }
}
