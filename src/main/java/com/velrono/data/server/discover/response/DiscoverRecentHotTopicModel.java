/*
 * Pairs a recent-topic list with a hot-topic list; both start null until set, and each setter
 * stores the passed list reference as is, so the caller and this model share it.
 */
package com.velrono.data.server.discover.response;

import com.velrono.data.server.discover.entity.DiscoverTopic;

import java.util.List;

public class DiscoverRecentHotTopicModel {
    private List<DiscoverTopic> recentTopicList;
    private List<DiscoverTopic> hotTopicList;

    public List<DiscoverTopic> getRecentTopicList() {
        return recentTopicList;
    }

    public void setRecentTopicList(List<DiscoverTopic> recentTopicList) {
        this.recentTopicList = recentTopicList;
    }

    public List<DiscoverTopic> getHotTopicList() {
        return hotTopicList;
    }

    public void setHotTopicList(List<DiscoverTopic> hotTopicList) {
        this.hotTopicList = hotTopicList;
    }
}
