/*
 * Response whose data is a list of TotalAuditoriumTypeLiveList groups, the type getAllLive emits.
 */
package com.velrono.data.server.liveinfo.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.liveinfo.entity.TotalAuditoriumTypeLiveList;
import java.util.List;

public class AllLiveListItemRes extends BaseRes {
    public List<TotalAuditoriumTypeLiveList> data;
}
