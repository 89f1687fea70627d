/*
 * Holds the detail of one resource as a serializable bean: an int id and name, an int position,
 * five separate URL strings (hdurl, mdurl, sdurl, pakurl and url) and a list of Long question ids.
 * Each accessor stores or returns its field with no checks, so nulls and any int value pass
 * through unchanged.
 */
package com.velrono.data.server.cspro.entity;

import java.io.Serializable;
import java.util.List;

public class CSProResourceDetailBean implements Serializable {
    private String hdurl;
    private String mdurl;
    private String pakurl;
    private int position;
    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list show through getQuestionList; the field is null until set.
     */
    private List<Long> questionList;
    private int resourceId;
    private String resourceName;
    private String sdurl;
    private String url;

    public String getHdurl() {
        return hdurl;
    }

    public void setHdurl(String hdurl) {
        this.hdurl = hdurl;
    }

    public String getMdurl() {
        return mdurl;
    }

    public void setMdurl(String mdurl) {
        this.mdurl = mdurl;
    }

    public String getPakurl() {
        return pakurl;
    }

    public void setPakurl(String pakurl) {
        this.pakurl = pakurl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<Long> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Long> questionList) {
        this.questionList = questionList;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getSdurl() {
        return sdurl;
    }

    public void setSdurl(String sdurl) {
        this.sdurl = sdurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
