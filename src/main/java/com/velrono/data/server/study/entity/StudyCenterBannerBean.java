/*
 * Serializable bean of five private fields, each read and written only through its getter and
 * setter.
 */
package com.velrono.data.server.study.entity;

import java.io.Serializable;

public class StudyCenterBannerBean implements Serializable {
    /**
     * Plain long with no unit fixed by this class; the setter stores any value as given, and it
     * reads zero until set.
     */
    private long createDate;
    private String pic;
    private int tag;
    private String title;
    private String url;

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
