/*
 * Response carrying apply form options: data wraps an ApplyBean whose applyData list holds
 * ApplyDataBean nodes, and each node may hold child nodes of the same type.
 */
package com.velrono.data.server.order;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.order.entity.ApplyDataBean;
import java.io.Serializable;
import java.util.List;

public class ApplyRes extends BaseRes {
    private ApplyBean data;

    public ApplyBean getData() {
        return data;
    }

    public void setData(ApplyBean data) {
        this.data = data;
    }

    /** The proxy-sign forms one goods of the cart asks to be filled. */
    public static class ApplyBean implements Serializable {
        /**
         * Stays null until set, so an absent list reads as null rather than as an empty list.
         */
        private List<ApplyDataBean> applyData;

        public List<ApplyDataBean> getApplyData() {
            return applyData;
        }

        public void setApplyData(List<ApplyDataBean> applyData) {
            this.applyData = applyData;
        }
    }
}
