/*
 * Serializable bean holding an image URL and a URL, each behind a getter and setter, both null
 * until set.
 */
package com.velrono.data.server.xinrenlibao.entity;

import java.io.Serializable;

public class GiftEntranceInfo implements Serializable {
    private String imgUrl;
    private String url;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
