package com.zaltenex.newclass.discover.presenter.ui;

import com.velrono.data.server.discover.entity.DiscoverTopic;

/**
 * The topic page: the topic's detail plus the follow callbacks.
 */
public interface ITopicHomePageUI extends ITopicFollowUI {
    void onGetTopicInfoSuccess(DiscoverTopic topic);

    void onGetTopicInfoError(Throwable e);
}
