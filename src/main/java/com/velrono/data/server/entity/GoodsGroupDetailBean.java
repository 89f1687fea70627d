/*
 * Models a goods group detail read from JSON through Gson, with price ranges, sale limits,
 * teachers, media URLs and an optional nested activity. Derived checks combine these fields:
 * sell-out compares counts against limit, discount and group-buy visibility compare time windows
 * with System.currentTimeMillis(), and media type depends on which URL is set. The activity
 * getters prefer the nested activity info when it is present, and otherwise fall back to the
 * top-level fields or to zero.
 */
package com.velrono.data.server.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsGroupDetailBean implements Serializable {

    public static final int GOODS_COMMON_TYPE = 0;
    public static final int GOODS_PIC_TYPE = 1;
    public static final int GOODS_VIDEO_TYPE = 2;

    public int id;
    public String name;
    @SerializedName("origin_price")
    public float originPrice;//最高原价
    @SerializedName("min_price")
    public float minPrice;//商品组的最低售价
    @SerializedName("max_price")
    public float maxPrice;//商品组的最高售价
    @SerializedName("min_sale_price")
    public float minSalePrice; // 最低售价 或 限时折扣价
    @SerializedName("max_sale_price")
    public float maxSalePrice; // 最高售价 或 限时折扣价
    public String summary;
    public int limit;//销售上限，0表示不限制
    @SerializedName("buyer_count")
    public int buyerCount;//购买人数
    public int realNum;//销售下限，默认0
    public int hours;//课时数
    @SerializedName("activity_start_time")
    public long activityStartTime;//活动开始时间
    @SerializedName("activity_end_time")
    public long activityEndTime;//活动结束时间
    public int sort;
    public String content;
    public String contentHtml;

    /**
     * Kept private and reached through getters so that price and time lookups can prefer its info
     * block; the JSON key is activity.
     */
    @SerializedName("activity")
    private GoodsActivity mGoodsActivity;

    //detail的字段
    @SerializedName("lesson_type")
    public int lessonType;
    @SerializedName("show_time")
    public String showTime;
    @SerializedName("lesson_count")
    public int lessonCount;
    @SerializedName("first_category")
    public int firstCategory;
    @SerializedName("second_category")
    public int secondCategory;
    @SerializedName("bought_count")
    public int boughtCount; // 已购买量/并发量
    @SerializedName("bought_status")
    public int boughtStatus;//是否购买过

    @SerializedName("goods_list")
    public List<Integer> goodsList;
    public List<GoodsGroupTeacher> teachers;
    @SerializedName("goods_group_content_list")
    public List<GoodsGroupContentBean> goodsGroupContentBeanList;

    @SerializedName("big_pic")
    public String goodsPic;
    @SerializedName("videoUrl")
    public String goodsVideo;

    /**
     * A limit of 0 means unlimited, so the group never sells out; otherwise both counts are added,
     * e.g. limit 100, boughtCount 60 and buyerCount 40 give 100 >= 100, which reports sold out.
     */
    public boolean isSellOut() {
        if (limit == 0) {
            return false;
        }
        return boughtCount + buyerCount >= limit;
    }

    /**
     * Returns null, not an empty list, when there are no teachers, so callers must null-check; ids
     * follow the order of the teachers list.
     */
    public List<Integer> getTeacherIds() {
        if (teachers != null && teachers.size() > 0) {
            List<Integer> teachersIds = new ArrayList<>(teachers.size());
            for (GoodsGroupTeacher teacher : teachers) {
                teachersIds.add(teacher.id);
            }
            return teachersIds;
        }
        return null;
    }

    /**
     * Same null-on-empty rule as getTeacherIds, with names collected in list order.
     */
    public List<String> getTeacherNames() {
        if (teachers != null && teachers.size() > 0) {
            List<String> teacherName = new ArrayList<>(teachers.size());
            for (GoodsGroupTeacher teacher : teachers) {
                teacherName.add(teacher.name);
            }
            return teacherName;
        }
        return null;
    }

    /**
     * When originPrice is 0 only the window is checked, so with both activity times left at 0 the
     * result is false because the clock is past 0. Otherwise both times must be positive and the
     * clock inside the window, e.g. start 1000, end 2000, now 1500 gives true. Uses the raw
     * fields, not the activity-preferring getters.
     */
    public boolean isShowDisCountInfo() {
        long currentTime = System.currentTimeMillis();
        if (originPrice == 0) {
            return activityStartTime <= currentTime && currentTime <= activityEndTime;
        } else if (activityStartTime > 0 && activityEndTime > 0
                && activityStartTime <= currentTime && currentTime <= activityEndTime) {
            return true;
        }
        return false;
    }

    /**
     * Video wins over picture when both URLs are set; null or empty strings are skipped by
     * TextUtils.isEmpty.
     */
    public int getGoodsMediaType() {
        if (!TextUtils.isEmpty(goodsVideo)) {
            return GOODS_VIDEO_TYPE;
        }

        if (!TextUtils.isEmpty(goodsPic)) {
            return GOODS_PIC_TYPE;
        }

        return GOODS_COMMON_TYPE;
    }

    public GoodsActivity getGoodsActivity() {
        return mGoodsActivity;
    }

    public void setGoodsActivity(GoodsActivity goodsActivity) {
        this.mGoodsActivity = goodsActivity;
    }

    public float getOriginPrice() {
        return originPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public float getMinSalePrice() {
        return minSalePrice;
    }

    public float getMaxSalePrice() {
        return maxSalePrice;
    }

    /**
     * Returns 0f when there is no activity info, unlike the time getters below, which fall back to
     * the top-level fields.
     */
    public float getActivityMinPrice() {
        if (mGoodsActivity != null && mGoodsActivity.getInfo() != null) {
            return mGoodsActivity.getInfo().getMinPrice();
        }
        return 0f;
    }

    public float getActivityMaxPrice() {
        if (mGoodsActivity != null && mGoodsActivity.getInfo() != null) {
            return mGoodsActivity.getInfo().getMaxPrice();
        }
        return 0f;
    }

    /**
     * The nested activity info takes precedence over activityEndTime whenever both the activity
     * and its info are non-null.
     */
    public long getActivityEndTime() {
        if (mGoodsActivity != null && mGoodsActivity.getInfo() != null) {
            return mGoodsActivity.getInfo().getEndTime();
        }
        return activityEndTime;
    }

    public long getActivityStartTime() {
        if (mGoodsActivity != null && mGoodsActivity.getInfo() != null) {
            return mGoodsActivity.getInfo().getStartTime();
        }
        return activityStartTime;
    }

    /**
     * Treats the group as free only when the five prices sum to exactly 0f, as when all are left
     * at their default 0.
     */
    public boolean isFree() {
        return (originPrice + minPrice + maxPrice + minSalePrice + maxSalePrice) == 0f;
    }

    /**
     * 商品组是否有可拼团的商品
     *
     * @return true: 有 false: 无
     */
    public boolean isPinTuanActivity() {
        // The window comes only from the nested activity info; without it the answer is false even
        // if the top-level activity times cover the current time.
        if (mGoodsActivity != null && mGoodsActivity.getInfo() != null) {
            long now = System.currentTimeMillis();
            return mGoodsActivity.getInfo().getStartTime() <= now &&
                    now <= mGoodsActivity.getInfo().getEndTime();
        }

        return false;
    }

    /**
     * 是否只有一个售价
     *
     * @return true: 只有一个售价 false: 有不同的售价
     */
    public boolean isOnlyOnePrice() {
        // Uses exact float equality across all five prices, so 99 in every field gives true, while
        // any field that differs gives false.
        return originPrice == maxPrice && originPrice == minPrice
                && originPrice == maxSalePrice && originPrice == minSalePrice;
    }

    public boolean hasTeachers() {
        return teachers != null && teachers.size() > 0;
    }

    public static class GoodsGroupContentBean implements Serializable {
        @SerializedName("group_id")
        public int groupId;
        @SerializedName("goods_id")
        public int goodsId;
        @SerializedName("start_time")
        public long startTime; // 开始时间
        @SerializedName("end_time")
        public long endTime; // 结束时间


        /**
         * An endTime of 0 means no end, so only a positive endTime that has already passed marks
         * the content as out of effect.
         */
        public boolean isGoodsNotEffect() {
            return endTime > 0 && endTime < System.currentTimeMillis();
        }
    }

    public static class GoodsGroupTeacher implements Serializable {
        public int id;
        public String name;
        public String pic;
        public String list;
    }

}
