/*
 * Response whose data is one object holding two lists, categories and goods groups, rather than a
 * list itself. Each category has a name string and a second_category typed Object, so that value's
 * shape is not fixed here.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.GoodsGroupListBean;
import java.io.Serializable;
import java.util.List;

public class SearchGoodsCategoryRes extends BaseRes {
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<CategoryBean> categoryList;
        public List<GoodsGroupListBean> goodsGroupList;

        public static class CategoryBean implements Serializable {
            public Object second_category;
            public String second_category_name;
        }
    }
}
