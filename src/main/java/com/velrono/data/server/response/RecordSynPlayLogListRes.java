/*
 * Response whose data field holds a list of RecordSynPlayLogBean entries.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.RecordSynPlayLogBean;
import java.util.List;

public class RecordSynPlayLogListRes extends BaseRes {
    public List<RecordSynPlayLogBean> data;
}
