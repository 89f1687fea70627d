/*
 * Placeholder list item for a section that is empty, failed to load, or has not loaded yet. type
 * holds one of the three TYPE constants, and marginTop, iconResourceId and tips configure how the
 * placeholder looks. The view type comes from the detail layout mapper.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.typefactory.GoodsDetailLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class ItemDataExceptionModel implements Visitable {

    public final static int TYPE_EMPTY = 1;
    public final static int TYPE_ERROR = 2;
    public final static int TYPE_LOADING = 3; // 数据未加载

    public int type; // 类型
    public int marginTop; //距离父View顶部的距离
    public int iconResourceId;
    public String tips; //文案

    @Override
    public int type() {
        return GoodsDetailLayoutMapper.getInstance().getNoDataLayoutId(this);
    }

    /**
     * Pairs a default icon with default tip text for the empty and error cases. There is no
     * default entry for the loading type.
     */
    public enum DefaultItemExceptionResource {
        EMPTY(R.mipmap.platform_empty, "暂无相关内容"),
        ERROR(R.mipmap.platform_icon_warn_error, "获取失败，点击重试");

        private int resourceId;
        private String tipsStr;

        DefaultItemExceptionResource(int resourceId, String tipsStr) {
            this.resourceId = resourceId;
            this.tipsStr = tipsStr;
        }

        public int getResourceId() {
            return resourceId;
        }

        /**
         * Each enum constant exists once per process, so these setters change the icon or text
         * that every later reader of EMPTY or ERROR sees.
         */
        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }

        public String getTipsStr() {
            return tipsStr;
        }

        public void setTipsStr(String tipsStr) {
            this.tipsStr = tipsStr;
        }
    }
}
