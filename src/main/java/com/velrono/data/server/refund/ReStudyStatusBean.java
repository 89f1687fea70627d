/*
 * Holds restudy and refund status flags for a purchase plus an optional nested application record,
 * all as public fields filled by deserialization.
 */
package com.velrono.data.server.refund;

import java.io.Serializable;

public class ReStudyStatusBean implements Serializable {

    public boolean serviceFlag;  //是否有重学服务
    public boolean refundApplyFlag; //是否有退款申请
    public boolean applyFlag; //是否可申请重学服务
    public boolean limitedFlag; //是否为限时重学等优惠课程
    /**
     * The nested type also implements Serializable, which Java serialization of the outer bean
     * needs whenever this field is non-null.
     */
    public ReStudyApplyBean restudyApply;  //重学申请信息

    // 重学申请信息
    public static class ReStudyApplyBean implements Serializable {

        public int status; //状态
        public long createDate;
        public long goodsId;
        public long id;
        public long orderId;
        public String remark;
        public String description;
        public String scoreImageUrl;
        public long uid;
        public long updateDate;
    }
}
