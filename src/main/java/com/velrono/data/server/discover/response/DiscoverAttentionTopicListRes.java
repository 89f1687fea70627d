/*
 * BaseRes wrapper whose private data is a list of DiscoverTopic, with a getter and setter; data is
 * null until set.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.DiscoverTopic;
import java.util.List;

public class DiscoverAttentionTopicListRes extends BaseRes {
    private List<DiscoverTopic> data;

    public List<DiscoverTopic> getData() {
        return data;
    }

    public void setData(List<DiscoverTopic> data) {
        this.data = data;
    }
}
