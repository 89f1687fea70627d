/*
 * Groups live-session items under one second-level category id and name.
 */
package com.velrono.data.server.liveinfo.entity;

import java.util.List;

public class TotalAuditoriumTypeLiveList {
    public int secondCategoryId;
    public String secondCategoryName;
    public List<GoodsLiveItemBean> list;
    public TotalAuditoriumTypeLiveList() {}
}
