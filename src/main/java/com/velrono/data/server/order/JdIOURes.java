/*
 * Response whose data holds a double discount and a maxPeriod, both reached through the JdIOUData
 * getters and setters.
 */
package com.velrono.data.server.order;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;

public class JdIOURes extends BaseRes {
    private JdIOUData data;

    public JdIOUData getData() {
        return data;
    }

    public void setData(JdIOUData data) {
        this.data = data;
    }

    public static class JdIOUData implements Serializable {
        /**
         * A double that defaults to 0.0 when never set.
         */
        private double discount;
        /**
         * Held as text, not as a number, so any arithmetic on it needs parsing first.
         */
        private String maxPeriod;

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public String getMaxPeriod() {
            return maxPeriod;
        }

        public void setMaxPeriod(String maxPeriod) {
            this.maxPeriod = maxPeriod;
        }
    }
}
