/*
 * Response whose data is a list of HomeSpecialTopic, each a serializable pair of an int id and a
 * pic string.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;
import java.util.List;

public class HomeSpecialTopicRes extends BaseRes {
    public List<HomeSpecialTopic> data;

    public static class HomeSpecialTopic implements Serializable {
        public int id;
        public String pic;
    }
}
