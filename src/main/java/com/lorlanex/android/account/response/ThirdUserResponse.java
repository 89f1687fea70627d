/*
 * Base response plus one bound account in data, parsed by Gson from the bind call.
 */
package com.lorlanex.android.account.response;

import com.lorlanex.android.account.entity.ThirdUserInfoArrayBean;

/**
 * 绑定第三方账号的结果，data 为绑定后的第三方账号。
 */
public class ThirdUserResponse extends UserBaseRes {
    public ThirdUserInfoArrayBean.ThirdUserInfoBean data;
}
