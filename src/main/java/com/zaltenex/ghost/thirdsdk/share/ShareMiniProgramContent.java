/*
 * A mini program to share. The three values are fixed at construction, and getType returns
 * Type.MiniProgram so a sender picks the mini program path for it.
 */
package com.zaltenex.ghost.thirdsdk.share;

/**
 * 微信小程序：userName 为小程序原始 id，path 为页面路径，webpageUrl 为低版本微信打开的网页。
 */
public class ShareMiniProgramContent extends ShareMedia {
    private final String userName;
    private final String path;
    private final String webpageUrl;

    public ShareMiniProgramContent(String userName, String path, String webpageUrl) {
        this.userName = userName;
        this.path = path;
        this.webpageUrl = webpageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    @Override
    public Type getType() {
        return Type.MiniProgram;
    }
}
