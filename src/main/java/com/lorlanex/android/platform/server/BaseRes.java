/*
 * Gson-mapped envelope whose status object decides success; subclasses add their own data fields.
 */
package com.lorlanex.android.platform.server;

import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.platform.server.entity.Status;

/**
 * 所有接口返回的外层：{"status":{"code":0,"msg":"","tips":""},"data":...}，
 * 子类加上各自的 data 字段。
 */
public class BaseRes {

    @SerializedName("status")
    public Status mStatus;

    /** 状态码为 0 表示成功；没有状态视为失败。 */
    public boolean isSuccessful() {
        // For example, code 0 gives true, and any other code or a missing status gives false.
        return mStatus != null && mStatus.code == 0;
    }

    public String getMessage() {
        if (mStatus != null) {
            return mStatus.msg;
        }
        // Fallback text used only when status is missing; a present status may still give a null
        // msg.
        return "status is null!";
    }
}
