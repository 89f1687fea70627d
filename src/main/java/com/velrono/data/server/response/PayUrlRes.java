/*
 * Response whose data holds one bean with a payUrl string and a merchant string.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;

public class PayUrlRes extends BaseRes {
    public PayUrlBean data;

    public static class PayUrlBean implements Serializable {
        public String payUrl;
        private String merchant;

        /**
         * merchant is private and reached only through this getter and its setter, while payUrl is
         * a public field.
         */
        public String getMerchant() {
            return merchant;
        }

        public void setMerchant(String merchant) {
            this.merchant = merchant;
        }
    }
}
