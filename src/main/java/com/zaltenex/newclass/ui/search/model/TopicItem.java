/*
 * Holds one topic search result; the discover search conversion fills id, name and discussion
 * count from the server topic.
 */
package com.zaltenex.newclass.ui.search.model;

/**
 * 话题实体
 */
public class TopicItem {

    private long id;

    private String topicName;

    /**
     * Kept as text, copied unchanged from the topic's talk count.
     */
    private String discussCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(String discussCount) {
        this.discussCount = discussCount;
    }

}
