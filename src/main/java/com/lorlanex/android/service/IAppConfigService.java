/*
 * One feature flag the app answers, read on each call with a Context.
 */
package com.lorlanex.android.service;

import android.content.Context;

/**
 * 应用的功能开关。
 */
public interface IAppConfigService {
    boolean isEnableWechatShare(Context context);
}
