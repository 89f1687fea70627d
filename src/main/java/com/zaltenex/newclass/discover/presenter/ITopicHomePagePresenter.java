/*
 * Loads a topic's details by id, beside following and unfollowing it.
 */
package com.zaltenex.newclass.discover.presenter;

/**
 * 话题主页：话题信息及关注操作
 */
public interface ITopicHomePagePresenter extends ITopicFollowActionPresenter {
    void getTopicDetailInfo(long topicId);
}
