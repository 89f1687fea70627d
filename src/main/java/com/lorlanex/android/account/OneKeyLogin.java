/*
 * 本机号码一键登录。它要靠运营商网关认证 SDK 取得本机号码的令牌；本构建中没有这个 SDK，
 * 因此 isEnvAvailable() 报告环境不可用，login() 回调 onFailure（调用方随即改走手机号登录）。
 */
package com.lorlanex.android.account;

import android.app.Activity;
import android.content.Context;

import com.mobile.auth.gatewayauth.AuthUIConfig;

public class OneKeyLogin {

    /**
     * In this class, login is the only caller of these callbacks, and the only one it calls is
     * onFailure.
     */
    public interface OneKeyLoginListener {
        void onCancel();

        void onFailure();

        void onGetTokenSuccess(String accessToken);

        void onGetTokenFailure();

        void onShowAuthPageSuccess();

        void onShowAuthPageFailure();
    }

    public interface OneKeyLoginViewClickListener {
        void onSwitchLoginClicked();

        void onLoginClicked(String agreementStatus);
    }

    private Context context;
    private AuthUIConfig authUIConfig;
    private OneKeyLoginListener loginListener;
    private OneKeyLoginViewClickListener viewClickListener;

    public void init(Context context) {
        // Keeps the application context rather than the caller's context, so this object does not
        // hold on to the screen that created it.
        this.context = context.getApplicationContext();
    }

    /** 运营商网关认证不可用（没有认证 SDK）。 */
    public boolean isEnvAvailable() {
        return false;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void setLoginListener(OneKeyLoginListener listener) {
        this.loginListener = listener;
    }

    public void setViewClickListener(OneKeyLoginViewClickListener listener) {
        this.viewClickListener = listener;
    }

    /** 无法打开授权页：回调 onFailure。 */
    public void login(Activity activity) {
        // Without a listener the call does nothing. With a listener, the failure is reported
        // synchronously on the calling thread.
        if (loginListener != null) {
            loginListener.onFailure();
        }
    }

    /**
     * Empty bodies: there is no authorization page to hide or close, so callers can invoke these
     * without checking anything.
     */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
