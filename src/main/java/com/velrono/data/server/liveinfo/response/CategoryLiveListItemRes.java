package com.velrono.data.server.liveinfo.response;

import com.lorlanex.android.platform.server.BaseRes;

public class CategoryLiveListItemRes extends BaseRes {
    public Object data;
}
