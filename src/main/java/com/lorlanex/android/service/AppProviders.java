/*
 * Gives static access to the app config service by delegating each call to ServiceLocator.
 */
package com.lorlanex.android.service;

/**
 * 取应用提供的配置服务（与 ServiceLocator.getAppConfigService 相同）。
 */
public final class AppProviders {

    private AppProviders() {
    }

    /**
     * Returns whatever ServiceLocator supplies on each call; nothing is cached here.
     */
    public static IAppConfigService getAppProivderImpl() {
        return ServiceLocator.getAppConfigService();
    }
}
