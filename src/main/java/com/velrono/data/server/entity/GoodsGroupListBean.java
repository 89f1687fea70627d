/*
 * Models one entry of a goods group list read from JSON, with prices, sale counts, teachers and an
 * optional nested activity. Sale status, totals and remaining stock are computed from limit,
 * bought_count and buyer_count, where a limit of 0 means unlimited. The sale-price and
 * activity-time getters prefer the nested activity info and otherwise fall back to the fields read
 * from JSON.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoodsGroupListBean implements Serializable {
    public int id;
    public String name;
    public float origin_price;
    public float min_price;
    public float max_price;
    private float min_sale_price;
    private float max_sale_price;
    public String content;
    public int limit;//销售上限，0不限制
    public int buyer_count;//购买数
    public int bought_count;//已购买（购买权限）数
    public String promotion;//促销描述，可能为空
    public List<TeachersBean> teachers;
    public String del_flag;
    public boolean is_new_record;
    public int hours;//课时数
    public List<String> sellPoint;//卖点
    public int lesson_count;//课节数
    public int lesson_type;//课程类型，0=直播课，1=录播课
    public long activity_start_time;//活动开始时间
    private long activity_end_time; //活动结束时间
    public int sort; //排序规则 从大到小
    public int suggest_type; //推荐等级 0:A, 1:B, 2:C, 3:D, 4:E
    public int first_category; // 一级分类
    @SerializedName("second_category_name")
    private String secondCategoryName;
    public int second_category; // 二级分类

    @SerializedName("activity")
    private GoodsActivity mGoodsActivity;

    /**
     * Only origin_price is checked; the min, max and sale prices play no part here.
     */
    public boolean isFree() {
        return origin_price == 0;
    }

    public static final int LESSON_TYPE_LIVE = 0;//直播课
    public static final int LESSON_TYPE_RECORD = 1;//录播课

    public boolean isSaledFinish() {
        if (limit == 0) {
            return false;
        }
        return bought_count + buyer_count >= limit;
    }

    /**
     * Caps the shown total at limit when one is set, e.g. limit 50 with counts 30 and 25 gives 50
     * rather than 55; with limit 0 the raw sum is returned.
     */
    public int getTotalBoughtCount() {
        if (limit == 0) {
            return bought_count + buyer_count;
        } else {
            return bought_count + buyer_count > limit ? limit : bought_count + buyer_count;
        }
    }

    /**
     * The result is not clamped at zero: limit 50 with counts 30 and 25 gives -5. It returns 0
     * when limit is 0, the same value as a limit that is exactly used up.
     */
    public int getRemainingCount() {
        if (limit > 0) {
            return limit - (bought_count + buyer_count);
        } else {
            return 0;
        }
    }

    /**
     * Reads the private activity_end_time directly, not getActivityEndTime, so the nested activity
     * does not affect this check; 0 means there is no limited-time discount.
     */
    public boolean isDiscountedLimit() {
        return activity_end_time != 0 && activity_end_time > System.currentTimeMillis();
    }

    public static class TeachersBean implements Serializable {
        public String name;
        public String pic;
        public String list; // 辅导老师头衔
        public int id; // 老师id
        public boolean is_new_record;
        public String del_flag;
    }

    /**
     * 推荐等级 0:A, 1:B, 2:C, 3:D, 4:E, 其他:Z
     */
    public String getSuggestType() {
        switch (suggest_type) {
            case 0:
                return "A";
            case 1:
                return "B";
            case 2:
                return "C";
            case 3:
                return "D";
            case 4:
                return "E";
            default:
                return "Z";
        }
    }

    public GoodsActivity getGoodsActivity() {
        return mGoodsActivity;
    }

    public void setGoodsActivity(GoodsActivity goodsActivity) {
        this.mGoodsActivity = goodsActivity;
    }

    public float getOriginPrice() {
        return origin_price;
    }

    public float getMinPrice() {
        return min_price;
    }

    public float getMaxPrice() {
        return max_price;
    }

    /**
     * Sale prices come from the nested activity info when present, otherwise from the private
     * min_sale_price and max_sale_price read from JSON.
     */
    public float getMinSalePrice() {
        if (mGoodsActivity != null && mGoodsActivity.getInfo() != null) {
            return mGoodsActivity.getInfo().getMinPrice();
        }
        return min_sale_price;
    }

    public float getMaxSalePrice() {
        if (mGoodsActivity != null && mGoodsActivity.getInfo() != null) {
            return mGoodsActivity.getInfo().getMaxPrice();
        }
        return max_sale_price;
    }

    public long getActivityEndTime() {
        if (mGoodsActivity != null && mGoodsActivity.getInfo() != null) {
            return mGoodsActivity.getInfo().getEndTime();
        }
        return activity_end_time;
    }

    public long getActivityStartTime() {
        if (mGoodsActivity != null && mGoodsActivity.getInfo() != null) {
            return mGoodsActivity.getInfo().getStartTime();
        }
        return activity_start_time;
    }

    public String getSecondCategoryName() {
        return secondCategoryName;
    }

    public void setSecondCategoryName(String secondCategoryName) {
        this.secondCategoryName = secondCategoryName;
    }
}
