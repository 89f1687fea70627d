/*
 * Extends BaseRes with a data payload of four values: a stage count, a result string, a total fee
 * and a per-stage amount.
 */
package com.velrono.data.server.order;

import com.lorlanex.android.platform.server.BaseRes;

public class HBFQMoneyDescRes extends BaseRes {

    private DataBean data;

    /**
     * Returns null when no data has been set or parsed, so callers must check before reading
     * DataBean fields.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int stageCount;
        private String result;
        /**
         * Fee amounts are doubles, so decimal values such as 0.1 are held only approximately.
         */
        private double totalFee;
        private double eachMoney;

        public int getStageCount() {
            return stageCount;
        }

        public void setStageCount(int stageCount) {
            this.stageCount = stageCount;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public double getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(double totalFee) {
            this.totalFee = totalFee;
        }

        public double getEachMoney() {
            return eachMoney;
        }

        public void setEachMoney(double eachMoney) {
            this.eachMoney = eachMoney;
        }
    }
}
