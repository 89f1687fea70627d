/*
 * Response whose data holds one object with a single shareKey string.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class ShareKeyRes extends BaseRes {
    public DataBean data;

    public static class DataBean {
        public String shareKey;
    }
}
