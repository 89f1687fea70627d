/*
 * Response whose data holds one UserBuyServiceInfo, the result type
 * IStudyApi.getUserBuyServiceInfo emits.
 */
package com.velrono.data.server.study.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.study.entity.UserBuyServiceInfo;

public class UserBuyServiceInfoRes extends BaseRes {
    public UserBuyServiceInfo data;
}
