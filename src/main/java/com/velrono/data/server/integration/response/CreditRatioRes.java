/*
 * Wraps a credit ratio in a BaseRes; callers reach the number through data.getRatio(), so they
 * need data to be non-null first.
 */
package com.velrono.data.server.integration.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;

public class CreditRatioRes extends BaseRes {
    public CreditRatioBean data;

    /** Credits earned per unit of money paid. */
    public static class CreditRatioBean implements Serializable {
        /**
         * A double that defaults to 0.0 until it is set.
         */
        private double ratio;

        public double getRatio() {
            return ratio;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }
    }
}
