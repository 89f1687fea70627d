/*
 * Detail record for one downloadable material: its category, file format, size and status, plus a
 * useType flag named by the two constants below.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

public class MaterialDetailBean {
    public long id;
    public int firstCategory;
    public int secondCategory;
    public int categoryId;

    /**
     * The JSON key url fills this field, so name holds that value.
     */
    @SerializedName("url")
    public String name;
    public String fileFormat;
    public long size;
    public int status;

    public String encriptDownloadUrl;
    // 资料使用类型
    public int useType;

    public static final int USE_TYPE_OFFLINE = 1; // 只能下载离线使用

    public static final int USE_TYPE_ONLINE = 2; // 可以直接下载在线使用
}
