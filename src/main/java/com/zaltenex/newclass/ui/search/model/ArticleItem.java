/*
 * Holds one article search result as flat fields, filled by the discover search conversion from
 * the server's article data and wrapped in a type-4 search item.
 */
package com.zaltenex.newclass.ui.search.model;

/**
 * 文章实体
 */
public class ArticleItem {

    private long id;

    /**
     * May hold the article's content text when the source title is empty, since the conversion
     * falls back to it.
     */
    private String title;

    private String author;

    private long publishTime;

    private int contentType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String authorName) {
        this.author = authorName;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
