/*
 * Response whose data maps Integer keys to lists of PrivateSchoolTask, unlike the flat list in
 * PhaseDetailRes.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.PrivateSchoolTask;
import java.util.List;
import java.util.Map;

public class PrivateSchoolTaskRes extends BaseRes {
    public Map<Integer, List<PrivateSchoolTask>> data;
}
