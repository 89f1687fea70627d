package com.velrono.data.server.liveinfo.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.util.List;

public class AllLiveListItemRes extends BaseRes {
    public List<Object> data;
}
