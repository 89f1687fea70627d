/*
 * Response listing the nested PhaseUnitTask type of CheckPointPhaseUnitList rather than
 * CheckPointPhaseUnitList itself.
 */
package com.velrono.data.server.response;

import com.velrono.data.server.entity.CheckPointPhaseUnitList;
import com.lorlanex.android.platform.server.BaseRes;

import java.util.List;

public class CSUnitCheckPointListRes extends BaseRes {
    public List<CheckPointPhaseUnitList.PhaseUnitTask> data;
}
