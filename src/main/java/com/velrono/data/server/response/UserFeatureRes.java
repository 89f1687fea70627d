/*
 * Response whose data field holds one UserFeature object.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.UserFeature;

public class UserFeatureRes extends BaseRes {
    public UserFeature data;
}
