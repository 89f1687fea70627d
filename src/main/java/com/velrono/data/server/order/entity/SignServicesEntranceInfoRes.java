/*
 * Models a server reply that says whether a signing-services entry should be offered; Gson fills
 * the nested payload from the "data" key, and callers read it through the getters and the two
 * boolean helpers.
 */
package com.velrono.data.server.order.entity;

import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.platform.server.BaseRes;

/**
 * 签署服务入口信息
 */
public class SignServicesEntranceInfoRes extends BaseRes {

    // 数据体
    @SerializedName("data")
    private SignServicesEntranceInfo data;

    public SignServicesEntranceInfo getData() {
        return data;
    }

    public void setData(SignServicesEntranceInfo data) {
        this.data = data;
    }

    /**
     * Payload of the reply; any key the server omits leaves its field at the Java default of 0 or
     * null.
     */
    public static class SignServicesEntranceInfo {

        //是否有入口 1有
        @SerializedName("isEntrance")
        private int isEntrance;

        @SerializedName("sheetType")
        private int sheetType;

        @SerializedName("signState")
        private int signState;

        // 提示语
        @SerializedName("tipMessage")
        private String tipMessage;

        public int getIsEntrance() {
            return isEntrance;
        }

        /**
         * Only the exact value 1 counts as an entry; 0, negative numbers and every other code give
         * false.
         */
        public boolean isCanEntrance() {
            return isEntrance == 1;
        }

        public void setIsEntrance(int isEntrance) {
            this.isEntrance = isEntrance;
        }

        public int getSheetType() {
            return sheetType;
        }

        /**
         * True only when sheetType is 1; any other value, including an absent field, gives false.
         */
        public boolean isFormType() {
            return sheetType == 1;
        }

        public void setSheetType(int sheetType) {
            this.sheetType = sheetType;
        }

        public int getSignState() {
            return signState;
        }

        public void setSignState(int signState) {
            this.signState = signState;
        }

        public String getTipMessage() {
            return tipMessage;
        }

        public void setTipMessage(String tipMessage) {
            this.tipMessage = tipMessage;
        }
    }
}
