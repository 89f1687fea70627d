/*
 * Holds share content parsed by ShareComponent.fetchShareInfo. The type, title and description are
 * fixed by the constructor. command, url, the wx-prefixed fields and webPageUrl are set afterwards
 * only when the response contains them, so their getters may return null.
 */
package com.zaltenex.edu.component.share;

public class ShareInfo2 {
    private ShareType shareType;
    private String title;
    private String desc;
    private String command;
    private String url;
    private String wxCodeUrl;
    /**
     * Holds the local cache file path that downloadToCache returned for wxCodeUrl; the two are
     * always set together.
     */
    private String wxCodeImagePath;
    private String wxUserName;
    private String wxTitle;
    private String wxDesc;
    private String wxPath;
    private String webPageUrl;

    /**
     * Takes only the fields the response must contain; the rest are filled in through setters.
     */
    public ShareInfo2(ShareType shareType, String title, String desc) {
        this.shareType = shareType;
        this.title = title;
        this.desc = desc;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWxCodeUrl() {
        return wxCodeUrl;
    }

    public void setWxCodeUrl(String wxCodeUrl) {
        this.wxCodeUrl = wxCodeUrl;
    }

    public String getWxCodeImagePath() {
        return wxCodeImagePath;
    }

    public void setWxCodeImagePath(String wxCodeImagePath) {
        this.wxCodeImagePath = wxCodeImagePath;
    }

    public String getWxUserName() {
        return wxUserName;
    }

    public void setWxUserName(String wxUserName) {
        this.wxUserName = wxUserName;
    }

    public String getWxTitle() {
        return wxTitle;
    }

    public void setWxTitle(String wxTitle) {
        this.wxTitle = wxTitle;
    }

    public String getWxDesc() {
        return wxDesc;
    }

    public void setWxDesc(String wxDesc) {
        this.wxDesc = wxDesc;
    }

    public String getWxPath() {
        return wxPath;
    }

    public void setWxPath(String wxPath) {
        this.wxPath = wxPath;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }
}
