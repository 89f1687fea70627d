/*
 * Response returned by IKjApi.getGoodsRelative for a token and an int goods id. Its payload sits
 * in data as a GoodsRelativeBean, and callers read the bean's four public lists directly, with no
 * accessors in between.
 */
package com.velrono.data.server.goodsdetail.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.entity.UserCouponBean;
import com.velrono.data.server.goodsdetail.entity.GoodsGiftInfo;
import com.velrono.data.server.goodsdetail.entity.GoodsServiceInfo;
import java.io.Serializable;
import java.util.List;

public class GoodsRelativeRes extends BaseRes {
    public GoodsRelativeBean data;

    /** What a goods detail page shows beside the goods: services, gifts, recommended goods, coupons. */
    public static class GoodsRelativeBean implements Serializable {
        /**
         * Java serialization writes each list along with its elements, so every element type must
         * also be serializable at run time, or a NotSerializableException is thrown.
         */
        public List<GoodsServiceInfo> serviceList;
        public List<GoodsGiftInfo> giftList;
        public List<GoodsGroupListBean> recommendList;
        public List<UserCouponBean> couponList;
    }
}
