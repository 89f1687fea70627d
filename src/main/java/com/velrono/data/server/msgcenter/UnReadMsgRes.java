/*
 * Unread response holding an int total and an unread map from Integer keys to Integer counts.
 */
package com.velrono.data.server.msgcenter;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;
import java.util.Map;

public class UnReadMsgRes extends BaseRes {
    public DataBean data;

    public static class DataBean implements Serializable {
        public int total;
        public Map<Integer, Integer> unread;
    }
}
