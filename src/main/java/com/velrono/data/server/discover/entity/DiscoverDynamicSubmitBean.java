/*
 * Collects what is sent when publishing a post: the text, photos as DiscoverDynamicPhoto objects,
 * @-mentioned users, topics and second-category ids. It has the shape of DiscoverDynamicRecordBean
 * except for the photo type and the missing forwarding fields. Getters return the stored lists
 * themselves, so a caller's edits to them show through.
 */
package com.velrono.data.server.discover.entity;

import java.util.List;

/**
 * 发布动态提交
 */
public class DiscoverDynamicSubmitBean {
    private String content;// 动态（资讯）的文字
    private List<DiscoverDynamicPhoto> imageList;// 动态（中）的图片
    private List<DiscoverUser> userList;//用户@列表
    private List<DiscoverSimpleTopic> topicList;//话题列表
    private List<Integer> secondCategory;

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

    public List<DiscoverDynamicPhoto> getImageList() {
        return imageList;
    }

    public void setImageList(List<DiscoverDynamicPhoto> imageList) {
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
}
