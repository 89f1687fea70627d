/*
 * Success callbacks carry the topic id, so the view knows which topic to update; failures carry
 * only the error.
 */
package com.zaltenex.newclass.discover.presenter.ui;

import com.zaltenex.newclass.discover.base.IBassDataUI;

/**
 * Results of following and unfollowing a topic.
 */
public interface ITopicFollowUI extends IBassDataUI {
    void onFollowTopicSuccess(long topicId);

    void onFollowTopicFail(Throwable error);

    void onUnFollowTopicSuccess(long topicId);

    void onUnFollowTopicFail(Throwable error);
}
