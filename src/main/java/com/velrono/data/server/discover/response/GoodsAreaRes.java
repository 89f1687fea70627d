/*
 * BaseRes wrapper whose private data is a list of GoodsArea entries, exposed through a plain
 * getter and setter.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.GoodsArea;
import java.util.List;

public class GoodsAreaRes extends BaseRes {
    private List<GoodsArea> data;

    public List<GoodsArea> getData() {
        return data;
    }

    public void setData(List<GoodsArea> data) {
        this.data = data;
    }
}
