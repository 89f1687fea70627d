/*
 * An immutable image payload set once in the constructor. getThumbnailUrl falls back to path when
 * no thumbnail is given, so callers always get something to load. toString returns a fixed label
 * instead of a path for text previews.
 */
package com.zaltenex.im.content;

/**
 * 图片消息：path 为图片地址（本地路径或 http 地址），thumbnailUrl 为缩略图地址。
 */
public class ImageMessageContent extends MessageContent {
    private final String path;
    private final String thumbnailUrl;
    /**
     * Stored as given; MessageParser passes 0 when the JSON omits them.
     */
    private final int width;
    private final int height;

    public ImageMessageContent(String path, String thumbnailUrl, int width, int height) {
        this.path = path;
        this.thumbnailUrl = thumbnailUrl;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailUrl() {
        // For example, thumbnailUrl "" with path "/a.jpg" returns "/a.jpg".
        return thumbnailUrl == null || thumbnailUrl.isEmpty() ? path : thumbnailUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public ContentType getType() {
        return ContentType.IMAGE;
    }

    @Override
    public String toString() {
        return "[图片]";
    }
}
