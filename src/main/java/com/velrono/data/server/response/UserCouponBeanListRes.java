/*
 * Response whose data holds one TypeUserCouponBeanList object rather than a List type.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.TypeUserCouponBeanList;
import com.velrono.data.server.entity.UserCouponBean;
import java.util.List;

public class UserCouponBeanListRes extends BaseRes {
    public TypeUserCouponBeanList data;
}
