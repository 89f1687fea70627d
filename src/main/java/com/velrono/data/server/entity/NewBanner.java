/*
 * A banner with its picture, title, url, type codes and a separate picOrNewPic string.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class NewBanner implements Serializable {
    public int adBannerType;
    public int direct_type;
    public String pic;
    public String title;
    public int type;
    public String url;
    /**
     * picOrNewPic is private, is reached through its accessors and is independent of pic.
     */
    private String picOrNewPic;

    public String getPicOrNewPic() {
        return picOrNewPic;
    }

    public void setPicOrNewPic(String picOrNewPic) {
        this.picOrNewPic = picOrNewPic;
    }
}
