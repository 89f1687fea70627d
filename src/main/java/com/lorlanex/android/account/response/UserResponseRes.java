/*
 * Response for login, bind and SMS calls, whose data block is converted into a User by toUser.
 */
package com.lorlanex.android.account.response;

import com.lorlanex.android.account.entity.MsgInfo;
import com.lorlanex.android.account.entity.User;

public class UserResponseRes extends UserBaseRes {
    public UserResponseData data;

    /**
     * Null-safe: missing data counts as not verified, and only the value 1 counts as verified.
     */
    public boolean isMobileVerified() {
        return data != null && data.isMobileVerified == 1;
    }

    public User getUser() {
        return data == null ? null : data.toUser();
    }

    public static class UserResponseData {

        public MsgInfo msginfo;
        public String sec;
        public String token;
        public String secInfo;
        public String secToken;
        public String phone;
        public String devToken;
        public long tokenETime;
        public long uid;
        public String uName;
        public String nickName;
        public int doKick;
        public int isMobileVerified;
        public int userRole;
        public int orgId;
        public int sex;
        public String faceUrl;
        public int topOrg;
        public boolean loginReg;

        public boolean isMobileVerified() {
            return isMobileVerified == 1;
        }

        /**
         * The server token becomes the User's passport and isMobileVerified becomes a boolean.
         * sec, secToken, msginfo and the other fields are not copied, so they stay at User's
         * defaults.
         */
        public User toUser() {
            User user = new User();
            user.setMob(this.phone);
            user.setId(this.uid);
            user.setName(this.uName);
            user.setFace(this.faceUrl);
            user.setPassport(this.token);
            user.setSecInfo(this.secInfo);
            user.setMobileVerified(this.isMobileVerified());
            user.setNickName(this.nickName);
            return user;
        }
    }
}
