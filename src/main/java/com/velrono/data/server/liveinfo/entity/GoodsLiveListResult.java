/*
 * Carries a count alongside a list of live-session item beans.
 */
package com.velrono.data.server.liveinfo.entity;

import java.util.List;

public class GoodsLiveListResult {
    public int count;
    public List<GoodsLiveItemBean> list;
}
