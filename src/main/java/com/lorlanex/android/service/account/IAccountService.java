/*
 * Account contract reached through ServiceLocator.getAccountService, which falls back to
 * AccountService.
 */
package com.lorlanex.android.service.account;

import android.content.Context;

/**
 * 账号服务：当前登录用户的令牌与 id，登录状态，登录结果的通知。
 */
public interface IAccountService {

    String getHqToken();

    long getUid();

    boolean isLogin();

    /** 用保存的账号信息重新登录（刷新令牌）。 */
    void autoLogin(Context context);

    void notifyLoginSuccess();

    void notifyLoginCancel();
}
