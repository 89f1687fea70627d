/*
 * Static registry with no instances: four volatile slots, each written by its register method and
 * read through require. Any module that calls a getter before the app has registered that service
 * gets an exception, so registration belongs at app start. A later register replaces the slot for
 * every caller at once; registering null empties it, and after that even the account getter
 * throws.
 */
package com.lorlanex.android.service;

import com.lorlanex.android.service.account.AccountService;
import com.lorlanex.android.service.account.IAccountService;

/**
 * 平台模块取得应用所提供服务的地方。应用启动时用 register* 登记各服务的实现；
 * 账号服务未登记时使用账号模块的 AccountService，其余服务未登记就取用时抛出 IllegalStateException。
 */
public final class ServiceLocator {

    /**
     * volatile so that an implementation registered on one thread is seen by getters on other
     * threads without locking.
     */
    private static volatile IAccountService accountService = new AccountService();
    private static volatile IAppService appService;
    private static volatile IAppConfigService appConfigService;
    private static volatile IPrefService prefService;

    private ServiceLocator() {
    }

    public static void registerAccountService(IAccountService service) {
        accountService = service;
    }

    public static void registerAppService(IAppService service) {
        appService = service;
    }

    public static void registerAppConfigService(IAppConfigService service) {
        appConfigService = service;
    }

    public static void registerPrefService(IPrefService service) {
        prefService = service;
    }

    /**
     * Null check shared by every getter; name only feeds the message, for example "IPrefService is
     * not registered".
     */
    private static <T> T require(T service, String name) {
        if (service == null) {
            throw new IllegalStateException(name + " is not registered");
        }
        return service;
    }

    public static IAccountService getAccountService() {
        return require(accountService, "IAccountService");
    }

    public static IAppService getAppService() {
        return require(appService, "IAppService");
    }

    public static IAppConfigService getAppConfigService() {
        return require(appConfigService, "IAppConfigService");
    }

    public static IPrefService getPrefService() {
        return require(prefService, "IPrefService");
    }
}
