/*
 * BaseRes wrapper whose data is a LogisticsListBean holding a list of UserBuyDelivery entries.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.UserBuyDelivery;
import java.io.Serializable;
import java.util.List;

public class LogisticsListRes extends BaseRes {
    private LogisticsListBean data;

    public LogisticsListBean getData() {
        return data;
    }

    public void setData(LogisticsListBean data) {
        this.data = data;
    }

    /** One page of the user's deliveries. */
    public static class LogisticsListBean implements Serializable {
        private List<UserBuyDelivery> list;

        public List<UserBuyDelivery> getList() {
            return list;
        }

        public void setList(List<UserBuyDelivery> list) {
            this.list = list;
        }
    }
}
