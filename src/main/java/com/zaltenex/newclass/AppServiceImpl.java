/*
 * Serves two platform service interfaces by delegation: intent exam ids and preference listeners
 * go through the CommonPreferences singleton, category names come from PrivateSchoolTaskUtil, and
 * redirect hands URLs to AppUrlRouter. The app id and secret come from class constants and do not
 * depend on the Context passed in. getIntentIdString is the comma-joined form of the same set
 * getIntentIds returns.
 */
package com.zaltenex.newclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.AppUrlRouter;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.lorlanex.android.service.IAppConfigService;
import com.lorlanex.android.service.IAppService;

import java.util.Set;

/**
 * 应用向平台模块提供的服务：意向考试、类别名、微信参数、页面跳转。HqApp 启动时登记到 ServiceLocator。
 */
public class AppServiceImpl implements IAppService, IAppConfigService {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    @Override
    public Set<String> getIntentIds(Context context) {
        return CommonPreferences.getInstance().getIntentExamIds();
    }

    @Override
    public String getIntentIdString() {
        Set<String> ids = CommonPreferences.getInstance().getIntentExamIds();
        // Returning "" for a null or empty set keeps callers from receiving null or the text
        // "null".
        if (ids == null || ids.isEmpty()) {
            return "";
        }
        // For example, ids {"12","35"} give "12,35"; the order is whatever the set iterates in.
        return TextUtils.join(",", ids);
    }

    @Override
    public String getCategoryName(int categoryId) {
        return PrivateSchoolTaskUtil.getCategoryName(categoryId);
    }

    @Override
    public String getWeChatAppId(Context context) {
        return WECHAT_APP_ID;
    }

    @Override
    public String getWeChatAppSecret(Context context) {
        return WECHAT_APP_SECRET;
    }

    @Override
    public boolean isEnableWechatShare(Context context) {
        // Sharing is enabled exactly when getWeChatAppId returns a non-null, non-empty string.
        return !TextUtils.isEmpty(getWeChatAppId(context));
    }

    @Override
    public void redirect(Context context, String url) {
        AppUrlRouter.openUrl(context, url);
    }

    @Override
    public void registerPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // The listener is held by CommonPreferences until unregisterPreferenceChangeListener is
        // called with the same instance.
        CommonPreferences.getInstance().registerPreferenceListener(listener);
    }

    @Override
    public void unregisterPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        CommonPreferences.getInstance().unregisterPreferenceListener(listener);
    }
}
