/*
 * Gson target for the third-party info call. Its data field holds the bound-account list.
 */
package com.lorlanex.android.account.response;

import com.lorlanex.android.account.entity.ThirdUserInfoArrayBean;

public class ThirdUserInfoArrayRes extends UserBaseRes {
    public ThirdUserInfoArrayBean data;
}
