/*
 * BaseRes wrapper whose private data is one DiscoverTopic, exposed through a plain getter and
 * setter.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.DiscoverTopic;

public class TopicDetailRes extends BaseRes {
    private DiscoverTopic data;

    public DiscoverTopic getData() {
        return data;
    }

    public void setData(DiscoverTopic data) {
        this.data = data;
    }
}
