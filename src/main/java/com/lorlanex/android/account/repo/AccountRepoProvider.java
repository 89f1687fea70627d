/*
 * Eagerly created singleton that holds one UserRepository. All three getters return that same
 * instance, so every caller shares its HTTP client and Gson.
 */
package com.lorlanex.android.account.repo;

/**
 * 提供账号接口（同一个 UserRepository）。
 */
public final class AccountRepoProvider {

    private static final AccountRepoProvider INSTANCE = new AccountRepoProvider();

    private final IUserApi userApi = new UserRepository();

    private AccountRepoProvider() {
    }

    public static AccountRepoProvider getInstance() {
        return INSTANCE;
    }

    public IUserApi getAccountRepo() {
        return userApi;
    }

    public IUserApi getAccountApi() {
        return userApi;
    }

    public IUserApi getUserApi() {
        return userApi;
    }
}
