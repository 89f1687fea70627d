/*
 * Response whose data is a list of PrivateSchoolTask, the element type PrivateSchoolTaskRes groups
 * by key.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.PrivateSchoolTask;
import java.util.List;

public class PhaseDetailRes extends BaseRes {
    public List<PrivateSchoolTask> data;
}
