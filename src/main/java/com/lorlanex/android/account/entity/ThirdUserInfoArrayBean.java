/*
 * List wrapper that Gson fills from the data field of the third-party info response. Each entry
 * pairs a uid with a source, openId and srvName.
 */
package com.lorlanex.android.account.entity;

import java.util.List;

/**
 * 用户已绑定的第三方账号列表。
 */
public class ThirdUserInfoArrayBean {
    public List<ThirdUserInfoBean> userInfoArr;

    public static class ThirdUserInfoBean {
        public long uid;
        public int source;
        public String openId;
        public String srvName;
    }
}
