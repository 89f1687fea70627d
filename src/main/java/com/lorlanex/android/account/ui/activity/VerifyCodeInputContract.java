/*
 * Builds on the verify-code contract. The presenter that requests the SMS code also logs in with
 * the phone, the code and intentIds, and the view receives either the login result or the error.
 */
package com.lorlanex.android.account.ui.activity;

import com.lorlanex.android.account.presenter.GetVerifyCodeContract;
import com.lorlanex.android.account.response.UserResponseRes;

/**
 * 输入短信验证码登录。
 */
public interface VerifyCodeInputContract {
    interface View extends GetVerifyCodeContract.View {
        void onLoginSuccess(UserResponseRes res);

        void onLoginFailure(Throwable throwable);
    }

    interface Presenter extends GetVerifyCodeContract.Presenter {
        void login(String phone, String verifyCode, String intentIds);
    }
}
