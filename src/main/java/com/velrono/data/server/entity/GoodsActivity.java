/*
 * Wraps one activity's info for a goods item behind a getter and a setter, and getInfo returns
 * null until setInfo is called. The nested info bean keeps the activity id, its start and end
 * times as longs, its min and max prices as floats, the pintuanNum count and a valid flag, each
 * behind its own accessor pair.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class GoodsActivity implements Serializable {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean implements Serializable {
        private long endTime;
        private int id;
        /**
         * Prices are floats, so a value such as 0.1 is held only approximately; take care when
         * comparing or summing prices.
         */
        private float maxPrice;
        private float minPrice;
        private int pintuanNum;
        private long startTime;
        /**
         * valid defaults to false, so an info bean that was never filled in reads as not valid.
         */
        private boolean valid;

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public float getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(float maxPrice) {
            this.maxPrice = maxPrice;
        }

        public float getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(float minPrice) {
            this.minPrice = minPrice;
        }

        public int getPintuanNum() {
            return pintuanNum;
        }

        public void setPintuanNum(int pintuanNum) {
            this.pintuanNum = pintuanNum;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }
    }
}
