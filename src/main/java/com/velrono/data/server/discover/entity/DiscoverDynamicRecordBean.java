/*
 * Holds a published post: its text, images, @-mentioned users, topics and second-category ids.
 * When the post forwards an article, it also holds that root article and a forwarded article id.
 * Every field is a plain getter/setter pair with no checks, so any list may be null.
 */
package com.velrono.data.server.discover.entity;

import java.util.List;

/**
 * 发布的动态（资讯）对象
 */
public class DiscoverDynamicRecordBean {
    private String content;
    /**
     * Images are plain strings here, whereas DiscoverDynamicSubmitBean carries
     * DiscoverDynamicPhoto objects.
     */
    private List<String> imageList;
    private List<DiscoverUser> userList;//用户列表
    private List<DiscoverSimpleTopic> topicList;//话题列表
    private List<Integer> secondCategory;

    // 转发文章的接口字段
    private ArticleInfo forwardedRootArticleInfo;

    /**
     * Stored independently of forwardedRootArticleInfo; setting one never updates the other.
     */
    private long forwardedArticleId;

    public List<Integer> getSecondCategory() {
        return secondCategory;
    }

    public void setSecondCategory(List<Integer> secondCategory) {
        this.secondCategory = secondCategory;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public List<DiscoverUser> getUserList() {
        return userList;
    }

    public void setUserList(List<DiscoverUser> userList) {
        this.userList = userList;
    }

    public List<DiscoverSimpleTopic> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<DiscoverSimpleTopic> topicList) {
        this.topicList = topicList;
    }

    public ArticleInfo getForwardedRootArticleInfo() {
        return forwardedRootArticleInfo;
    }

    public void setForwardedRootArticleInfo(ArticleInfo forwardedRootArticleInfo) {
        this.forwardedRootArticleInfo = forwardedRootArticleInfo;
    }

    public long getForwardedArticleId() {
        return forwardedArticleId;
    }

    public void setForwardedArticleId(long forwardedArticleId) {
        this.forwardedArticleId = forwardedArticleId;
    }
}
