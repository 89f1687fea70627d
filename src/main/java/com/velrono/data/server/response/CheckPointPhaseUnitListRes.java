/*
 * Response listing whole CheckPointPhaseUnitList entries, unlike CSUnitCheckPointListRes, which
 * lists their nested PhaseUnitTask.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.CheckPointPhaseUnitList;
import java.util.List;

public class CheckPointPhaseUnitListRes extends BaseRes {
    public List<CheckPointPhaseUnitList> data;
}
