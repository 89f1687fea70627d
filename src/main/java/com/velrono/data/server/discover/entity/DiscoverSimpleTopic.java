/*
 * A DiscoverDynamicElement for a topic, holding an id and a topicName; its insert text wraps the
 * name in # signs.
 */
package com.velrono.data.server.discover.entity;

public class DiscoverSimpleTopic extends DiscoverDynamicElement {
    private long id;
    private String topicName;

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

    @Override
    public String getInsertText() {
        // With topicName "exam" this gives "#exam#"; a null name gives "#null#" through string
        // concatenation.
        return "#" + topicName + "#";
    }

    @Override
    public String getBeginPatternSign() {
        return "#";
    }
}
