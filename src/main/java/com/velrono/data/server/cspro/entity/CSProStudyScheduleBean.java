/*
 * Holds a user's study schedule as sent by the server, where the notice settings and the
 * per-category daily study lengths arrive as JSON strings. The two parsing getters turn those
 * strings into objects with Gson on first use and cache the result. A later setNoticeSetting or
 * setDailyStudySetting call does not refresh an object that is already cached. isHasSchedule reads
 * the parsed daily list.
 */
package com.velrono.data.server.cspro.entity;

import android.text.TextUtils;

import com.velrono.data.server.cspro.response.CSProCategoryRes;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class CSProStudyScheduleBean implements Serializable {

    @SerializedName("canModify")
    private boolean canModify;
    @SerializedName("dailyStudySetting")
    private String dailyStudySetting;
    /**
     * Holds whole CSProCategory objects read from the JSON key allCategorys.
     */
    @SerializedName("allCategorys")
    private List<CSProCategoryRes.CSProCategory> allCategoryIds;
    @SerializedName("goodsId")
    private int goodsId;
    @SerializedName("id")
    private int id;
    @SerializedName("noticeSetting")
    private String noticeSetting;
    /**
     * Cache of the parsed noticeSetting string; it is null until getNoticeSettingBean parses it or
     * a caller sets it.
     */
    private NoticeSettingBean mNoticeSettingBean;
    @SerializedName("uid")
    private int uid;
    /**
     * Cache of the parsed dailyStudySetting string, filled the same way.
     */
    private List<DailyStudySettingBean> dailyStudySettingBeanList;

    public List<CSProCategoryRes.CSProCategory> getAllCategoryIds() {
        return allCategoryIds;
    }

    public void setAllCategoryIds(List<CSProCategoryRes.CSProCategory> allCategoryIds) {
        this.allCategoryIds = allCategoryIds;
    }

    public String getNoticeSetting() {
        return noticeSetting;
    }

    public void setNoticeSetting(String noticeSetting) {
        this.noticeSetting = noticeSetting;
    }

    public NoticeSettingBean getNoticeSettingBean() {
        // Parses only when nothing is cached and the string is not empty; a null or empty string
        // leaves the result null. The parsed bean takes this schedule's goodsId, which replaces
        // any goodsId in the JSON. If parsing throws, the trace is printed, null is returned, and
        // the next call tries again.
        try {
            if (mNoticeSettingBean == null && !TextUtils.isEmpty(getNoticeSetting())) {
                mNoticeSettingBean = new Gson().fromJson(getNoticeSetting(), NoticeSettingBean.class);
                mNoticeSettingBean.setGoodsId(goodsId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mNoticeSettingBean;
    }

    public void setNoticeSettingBean(NoticeSettingBean noticeSettingBean) {
        this.mNoticeSettingBean = noticeSettingBean;
    }

    public List<DailyStudySettingBean> getDailyStudySettingBeanList() {
        // Uses the same caching as getNoticeSettingBean: it parses once when the list is null and
        // the string is not empty, and it returns null for an empty string or a failed parse.
        try {
            if (dailyStudySettingBeanList == null && !TextUtils.isEmpty(getDailyStudySetting())) {
                Gson gson = new Gson();
                // The TypeToken keeps the element type, so Gson builds DailyStudySettingBean
                // objects rather than generic maps.
                Type type = new TypeToken<List<DailyStudySettingBean>>() {
                }.getType();
                dailyStudySettingBeanList = gson.fromJson(getDailyStudySetting(), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dailyStudySettingBeanList;
    }

    public void setDailyStudySettingBeanList(List<DailyStudySettingBean> dailyStudySettingBeanList) {
        this.dailyStudySettingBeanList = dailyStudySettingBeanList;
    }

    public boolean isCanModify() {
        return canModify;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    public String getDailyStudySetting() {
        return dailyStudySetting;
    }

    public void setDailyStudySetting(String dailyStudySetting) {
        this.dailyStudySetting = dailyStudySetting;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isHasSchedule(int catId) {
        // A missing or empty list counts as a schedule for every category.
        if (getDailyStudySettingBeanList() == null || getDailyStudySettingBeanList().size() <= 0) {
            return true;
        }
        boolean isHasSchedule = true;
        // Scans every entry without stopping. Any entry for catId with a length of 0 makes the
        // answer false, and a category with no entry stays true. Example: entries {5, 0} and {7,
        // 30} give false for 5, true for 7 and true for 9.
        for (DailyStudySettingBean dailyStudySettingBean : getDailyStudySettingBeanList()) {
            if (dailyStudySettingBean != null) {
                if (dailyStudySettingBean.getCategoryId() == catId) {
                    if (dailyStudySettingBean.getDailyStudyLength() == 0) {
                        isHasSchedule = false;
                    }
                }
            }
        }
        return isHasSchedule;
    }

    @Override
    public String toString() {
        return "CSProStudyScheduleBean{" +
                "canModify=" + canModify +
                ", dailyStudySetting='" + dailyStudySetting + '\'' +
                ", allCategoryIds=" + allCategoryIds +
                ", goodsId=" + goodsId +
                ", id=" + id +
                ", noticeSetting='" + noticeSetting + '\'' +
                ", mNoticeSettingBean=" + mNoticeSettingBean +
                ", uid=" + uid +
                '}';
    }
}
