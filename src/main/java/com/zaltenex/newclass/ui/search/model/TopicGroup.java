/*
 * Wraps the list of topics found by a discover search so they can travel as a single search item.
 */
package com.zaltenex.newclass.ui.search.model;

import java.util.List;

public class TopicGroup {

    private List<TopicItem> topics;

    public List<TopicItem> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicItem> topics) {
        this.topics = topics;
    }

}
