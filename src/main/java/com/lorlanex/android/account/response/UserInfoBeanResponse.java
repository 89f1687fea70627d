/*
 * Gson target for the user-info call: the base fields plus data. The nested fields of data map by
 * name to the JSON keys, including the third-party add-on info.
 */
package com.lorlanex.android.account.response;

import com.lorlanex.android.account.entity.ThirdAddInfoBean;

public class UserInfoBeanResponse extends UserBaseRes {
    public UserInfoBean data;

    public static class UserInfoBean {
        public long uid;
        public String uName;
        public String nickName;
        public String faceUrl;
        public String phone;
        public ThirdAddInfoBean thirdAddInfo;
    }
}
