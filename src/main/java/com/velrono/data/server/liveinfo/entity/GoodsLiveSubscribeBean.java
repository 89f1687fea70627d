/*
 * Serializable subscribe result: an int type plus description, jump link, app id, download address
 * and contact fields.
 */
package com.velrono.data.server.liveinfo.entity;

import java.io.Serializable;

public class GoodsLiveSubscribeBean implements Serializable {
    public String androidDownloadUrl;
    public String appid;
    public String description;
    public String jumpLink;
    public String qq;
    public int type;
    public String weixin;
}
