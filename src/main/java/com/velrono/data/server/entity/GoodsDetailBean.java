/*
 * Holds one goods detail and turns it into a DBUserGoods record. GoodsDetailInfo mirrors the
 * record's fields one to one. Its static convertGoodsDetailInfo copies every field across through
 * the record's setters. A new field has to be added both here and in the copy to survive the
 * conversion.
 */
package com.velrono.data.server.entity;

import com.velrono.data.db.entity.DBUserGoods;

import java.io.Serializable;

public class GoodsDetailBean implements Serializable {

    /** The bought goods of one order, under the field names of the user-goods list. */
    public GoodsDetailInfo goodsInfo;

    public static class GoodsDetailInfo implements Serializable {
        /**
         * All fields are boxed, so any of them may be null, and each is handed to the matching
         * setter as it is.
         */
        public Integer goodsId;
        public String goodsName;
        public Integer firstCategory;
        public Integer secondCategory;
        public Integer buyType;
        public Long buyOrderId;
        public Long startTime;
        public Long endTime;
        public Integer status;
        public String resource;
        public Long createTime;
        public Integer goodsGroupId;
        public Integer signStatus;
        public Integer isGoodsUp;
        public String agreementName;

        /** The goods as the local user-goods record; null for null. */
        public static DBUserGoods convertGoodsDetailInfo(GoodsDetailInfo info) {
            // A null input gives no record at all, so callers must check the result before using
            // it.
            if (info == null) {
                return null;
            }
            // A fresh record is built on each call, and any record field not set below is left as
            // the constructor leaves it.
            DBUserGoods goods = new DBUserGoods();
            goods.setGoodsId(info.goodsId);
            goods.setGoodsName(info.goodsName);
            goods.setFirstCategory(info.firstCategory);
            goods.setSecondCategory(info.secondCategory);
            goods.setBuyType(info.buyType);
            goods.setBuyOrderId(info.buyOrderId);
            goods.setStartTime(info.startTime);
            goods.setEndTime(info.endTime);
            goods.setStatus(info.status);
            goods.setResource(info.resource);
            goods.setCreateTime(info.createTime);
            goods.setGoodsGroupId(info.goodsGroupId);
            goods.setSignStatus(info.signStatus);
            goods.setIsGoodsUp(info.isGoodsUp);
            goods.setAgreementName(info.agreementName);
            return goods;
        }
    }
}
