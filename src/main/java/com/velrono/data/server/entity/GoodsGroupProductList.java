/*
 * Groups products under one category id and name. Each product carries its own category id, object
 * id, name, type and a pre-listen flag.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsGroupProductList implements Serializable {
    public int categoryId;
    public String categoryName;
    public List<GoodsGroupProductBean> goodsProductBean;

    public static class GoodsGroupProductBean implements Serializable {
        public int categoryId;
        public int objId;
        public String productName;
        public int type;
        /**
         * supportPreListen is private, is reached through its accessors and stays false until set.
         */
        private boolean supportPreListen;

        public boolean isSupportPreListen() {
            return supportPreListen;
        }

        public void setSupportPreListen(boolean supportPreListen) {
            this.supportPreListen = supportPreListen;
        }
    }
}
