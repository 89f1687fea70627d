/*
 * Holds one live session's detail, filled from JSON, and derives display text from its flag and
 * category fields. Integer flags mean true only when they equal 1. getTag and getCategoryAliasName
 * read fields without changing them.
 */
package com.velrono.data.server.liveinfo.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class GoodsLiveDetailBean {
    public int id;
    public int isSummit;
    public int isFree;
    public int isSubscribe;
    public String categoryName;
    public String cname;
    public long liveLessonId;
    public String liveLessonName;
    public long startTime;
    public long endTime;
    public int total;
    public int teacherId;
    public String teacherName;
    public String teacherPic;
    public String teacherIntro;
    public String introduce;
    public String liveTheme;
    public int hasDetail;
    public int secondCategoryId;
    public String secondCategoryName;
    public long sid;
    public long topId;
    public int categoryId;
    public long lessonId;
    @SerializedName("cls_id")
    public int classId;
    public String categoryAliasName;

    public GoodsLiveDetailBean() {
    }

    /**
     * isSummit 1 wins even when isFree is also 1. Otherwise isFree 0 gives the premium label, and
     * any other isFree value, 2 included, gives the free label.
     */
    public String getTag() {
        if (isSummit == 1) {
            return "峰会";
        } else if (isFree == 0) {
            return "精品";
        }
        return "免费";
    }

    public boolean isSummit() {
        return this.isSummit == 1;
    }

    public boolean isFree() {
        return this.isFree == 1;
    }

    public boolean isSubscribe() {
        return this.isSubscribe == 1;
    }

    public String getTitle() {
        return liveTheme;
    }

    /**
     * Uses the alias, else categoryName, skipping null or empty ones, or returns null. The chosen
     * text is cut to four chars, so a 6-char alias keeps chars 0 to 3.
     */
    @Nullable
    public String getCategoryAliasName() {
        String categoryStr;
        if (!TextUtils.isEmpty(categoryAliasName)) {
            categoryStr = categoryAliasName;
        } else if (!TextUtils.isEmpty(categoryName)) {
            categoryStr = categoryName;
        } else {
            return null;
        }
        if (categoryStr.length() > 4) {
            categoryStr = categoryStr.substring(0, 4);
        }
        return categoryStr;
    }
}
