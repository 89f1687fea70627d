/*
 * Response whose data is a list of Agreement entries.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.Agreement;
import java.util.List;

public class AgreementListRes extends BaseRes {
    public List<Agreement> data;
}
