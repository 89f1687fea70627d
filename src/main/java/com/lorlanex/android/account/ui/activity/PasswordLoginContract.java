/*
 * Connects a password login screen to its presenter. The presenter's login takes the username and
 * password, and the view receives either the parsed UserResponseRes or the failure's Throwable.
 */
package com.lorlanex.android.account.ui.activity;

import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;

/**
 * 账号密码登录。
 */
public interface PasswordLoginContract {
    interface View extends BaseMVPProgressView<Presenter> {
        void onLoginSuccess(UserResponseRes res);

        void onLoginFailure(Throwable throwable);
    }

    interface Presenter extends BasePresenter {
        void login(String username, String password);
    }
}
