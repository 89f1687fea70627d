/*
 * Follows or unfollows a topic on behalf of the given user id.
 */
package com.zaltenex.newclass.discover.presenter;

/**
 * 关注和取消关注话题
 */
public interface ITopicFollowActionPresenter {
    void attentionTopic(String userId, long topicId);

    void unAttentionTopic(String userId, long topicId);
}
