/*
 * Bundles one share to a WeChat chat or the timeline. The channel, title, description and shared
 * media are fixed at construction, while the thumbnail can be replaced later, and extra and appId
 * stay null until set.
 */
package com.zaltenex.ghost.thirdsdk.share;

/**
 * 一次微信分享：渠道（好友或朋友圈）、标题、描述、缩略图字节与被分享的内容。
 */
public class ShareContent {

    public enum ShareChannel {
        WxSession,
        WxTimeline
    }

    private final ShareChannel channel;
    private final String title;
    private final String description;
    /**
     * Not final, so the thumbnail bytes can be supplied or replaced after the content is built.
     */
    private byte[] thumb;
    private final ShareMedia content;
    private String extra;
    private String appId;

    public ShareContent(ShareChannel channel, String title, String description, byte[] thumb, ShareMedia content) {
        this.channel = channel;
        this.title = title;
        this.description = description;
        this.thumb = thumb;
        this.content = content;
    }

    public ShareChannel getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getThumb() {
        return thumb;
    }

    public void setThumb(byte[] thumb) {
        this.thumb = thumb;
    }

    public ShareMedia getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** 分享所用的微信应用 id。 */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
