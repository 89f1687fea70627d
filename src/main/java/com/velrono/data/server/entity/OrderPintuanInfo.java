/*
 * Group-buy state attached to an order, read from the JSON keys pintuan_id, activity and
 * remain_num. getMsg turns the status into display text.
 */
package com.velrono.data.server.entity;

import android.text.Html;

import com.google.gson.annotations.SerializedName;

public class OrderPintuanInfo {
    @SerializedName("pintuan_id")
    private int id;

    private int status; // 拼团状态 0-未进团，1-拼团中，2-拼团成功 3-拼团失败
    @SerializedName("activity")
    private GoodsActivity.InfoBean mActivityInfo;

    @SerializedName("remain_num")
    private int remainNum; // 还差多少人

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Status 1 builds an HTML string with the remaining head count inside a colored font tag and
     * parses it with Html.fromHtml, so the result is styled. Statuses 2 and 3 return plain
     * strings. Status 0 or any other value returns null, so callers must handle null.
     */
    public CharSequence getMsg() {
        String statusMsg;
        switch (status) {
            case 1:
                statusMsg = "拼团中 还差<font color=\"#f54030\">" + remainNum + "</font>人";
                return Html.fromHtml(statusMsg);
            case 2:
                return "拼团成功";
            case 3:
                return "拼团失败";
            case 0:
            default:
                return null;
        }
    }

    public GoodsActivity.InfoBean getActivityInfo() {
        return mActivityInfo;
    }

    public void setActivityInfo(GoodsActivity.InfoBean activityInfo) {
        mActivityInfo = activityInfo;
    }
}
