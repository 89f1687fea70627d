/*
 * App-side contract that platform modules reach through ServiceLocator.getAppService: intent exam
 * ids, category names, WeChat keys and share flag, in-app redirects and preference listeners.
 */
package com.lorlanex.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 应用提供给平台模块的信息与动作：意向考试、类别名、微信参数、页面跳转。
 */
public interface IAppService {

    /** 用户选择的意向考试 id。 */
    Set<String> getIntentIds(Context context);

    /** 意向考试 id 以逗号连接。 */
    String getIntentIdString();

    String getCategoryName(int categoryId);

    String getWeChatAppId(Context context);

    String getWeChatAppSecret(Context context);

    boolean isEnableWechatShare(Context context);

    /** 按应用内地址打开对应页面。 */
    void redirect(Context context, String url);

    void registerPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    void unregisterPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);
}
