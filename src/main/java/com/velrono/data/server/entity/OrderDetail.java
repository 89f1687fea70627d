/*
 * Order detail as parsed from JSON by Gson. It holds the order's totals and payments, one
 * BuyOrderDetailListBean per purchased line, the shipping address, the delivery records and the
 * group-buy info. Small helpers derive display values from these fields: isCancel from state,
 * getInvoiceMoney from money and studyCardPayed, and each delivery's status text from its code.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetail {
    public int categoryId;
    public int firstCategory;
    public int secondCategory;
    public List<Integer> catgIdList;
    public long createDate;
    public double discMoney;
    public double freight;
    public String buyOrderCode;
    public UserOrderBean.OrderInvoiceInfo invoiceInfo;
    public int id;
    public int uid;
    public double money;
    public double payed;
    public double studyCardPayed;
    public double studyCardBalancePayed;
    public double studyCardLimit;
    public String name;
    public String stateMsg;
    public long updateDate;
    public double oriMoney;
    public int lastState;
    public int state;
    public List<?> studyCards;
    public List<BuyOrderDetailListBean> buyOrderDetailList;
    public AddressBean address;
    public List<DeliveryListBean> deliveryList;
    public List<String> giftList;
    public int needExpress;
    public int recommendMoney;
    @SerializedName("pintuan")
    public OrderPintuanInfo mOrderPintuanInfo;

    public boolean isCancel() {
        return state == 50;
    }

    /**
     * Invoice amount is money less the amount paid by study card; for example, money 300.0 with
     * studyCardPayed 100.0 gives 200.0.
     */
    public double getInvoiceMoney() {
        return money - studyCardPayed;
    }

    public OrderPintuanInfo getOrderPintuanInfo() {
        return mOrderPintuanInfo;
    }

    public static class BuyOrderDetailListBean {
        public long endTime;
        public long startTime;
        public int goodsType;
        public double amount;
        public double price;
        public double totalPrice;
        public int id;
        public int buyOrderId;
        public int goodsId;
        public String goodsName;
        public int parentGoodsId;
        public int state;
        public String stateMsg;
        public int firstCategory;
        public int secondCategory;
        public int categoryId;
        public double discPrice;
        public double oriPrice;
        public String alias;
        public boolean isRootPaperBook;//父类如果是纸质书暂时不显示
        public int parentDetailId;
        public int goodsGroupId;

        /**
         * The display name is the alias field, not goodsName.
         */
        public String getShowName() {
            return alias;
        }
    }

    public static class AddressBean {
        public String name;
        public String mobile;
        public String address;
        public String addressDetail;
        public String email;

        /**
         * Puts addressDetail in front of address with no separator; a null part appears as the
         * text null.
         */
        public String getFullAddress() {
            return addressDetail + address;
        }
    }

    public static class DeliveryListBean {
        /**
         * buyType : 2
         * deliveryNo : 211212
         * deliveryType : 退货物流
         * id : 15
         * name : 充值卡
         * parentId : 14
         * rootId : 6
         * status : 100
         * isGift:(true=赠品 false=非赠品)
         */

        public int buyType;
        public String deliveryNo;
        public String deliveryType;
        /**
         * Gson maps the JSON keys objId, parentObjId and rootObjId onto id, parentId and rootId.
         */
        @SerializedName("objId")
        public int id;
        public String name;
        @SerializedName("parentObjId")
        public int parentId;
        @SerializedName("rootObjId")
        public int rootId;
        public int status;
        public boolean isGift;

        /**
         * Maps the status code to display text. Codes 200 and 100 get their own labels, while 0
         * and every other code share one label.
         */
        public String getStatus() {
            switch (status) {
                case 0:
                    return "未发货";
                case 200:
                    return "已发货";
                case 100:
                    return "待发货";
                default:
                    return "未发货";
            }
        }
    }
}
