/*
 * Every getter re-reads UserStore, so a user saved there, whether by login or by autoLogin's
 * callback, takes effect at the next call; nothing is cached in this class. autoLogin sends the
 * stored uid and token to the account API on an io thread. The two notify methods only post events
 * for listeners elsewhere.
 */
package com.lorlanex.android.service.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.repo.AccountRepoProvider;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.account.util.LoginEvents;
import com.lorlanex.android.account.util.UserStore;
import com.lorlanex.android.platform.NamedValue;

import de.greenrobot.event.EventBus;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 账号服务：当前用户取自 UserStore（登录结果保存在那里），令牌为用户的 passport。
 */
public class AccountService implements IAccountService {

    private static final String TAG = "AccountService";
    static final String EVENT_ACCOUNT_LOGIN_CANCEL = "account_login_cancel";

    private User user() {
        return UserStore.getInstance().getUser();
    }

    @Override
    public String getHqToken() {
        User u = user();
        // Never returns null: no user, or a user with a null passport, gives "", which isLogin
        // treats as logged out.
        return u == null || u.getPassport() == null ? "" : u.getPassport();
    }

    @Override
    public long getUid() {
        User u = user();
        return u == null ? 0 : u.getId();
    }

    @Override
    public boolean isLogin() {
        // Both checks are needed: a user whose id is 0 or negative, or whose passport is empty,
        // does not count as logged in.
        return getUid() > 0 && !TextUtils.isEmpty(getHqToken());
    }

    /** 已登录时用保存的 id 与令牌重新登录，成功后保存服务端返回的用户。 */
    @Override
    public void autoLogin(final Context context) {
        if (!isLogin()) {
            return;
        }
        // The application context is kept because the callback may run after the caller's Activity
        // is gone.
        final Context app = context.getApplicationContext();
        AccountRepoProvider.getInstance().getAccountApi()
                .tokenLogin(getUid(), getHqToken())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<UserResponseRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "autoLogin failed", e);
                    }

                    @Override
                    public void onNext(UserResponseRes res) {
                        // Only a successful response that carries a user replaces the stored one;
                        // a null response is dropped without a log, and a refusal only logs its
                        // message.
                        if (res != null && res.isSuccessful() && res.getUser() != null) {
                            UserStore.getInstance().saveUser(app, res.getUser());
                        } else if (res != null) {
                            Log.w(TAG, "autoLogin refused: " + res.getMessage());
                        }
                    }
                });
    }

    @Override
    public void notifyLoginSuccess() {
        LoginEvents.postLoginSuccess();
    }

    @Override
    public void notifyLoginCancel() {
        EventBus.getDefault().post(NamedValue.of(EVENT_ACCOUNT_LOGIN_CANCEL, null));
    }
}
