/*
 * Offers one-tap login with the device's own phone number. onCreate prepares a LoginResultHandler;
 * startOneKeyLogin configures OneKeyLogin, styles its authorization page, registers listeners and
 * starts it, falling back to the phone-number login screen when the environment is unavailable. A
 * token from the auth page is exchanged with the account API on an IO thread, and the response
 * returns on the main thread to the handler. The failure paths and the switch-account link close
 * the auth page and open phone login.
 */
package com.zaltenex.newclass.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.lorlanex.android.account.OneKeyLogin;
import com.lorlanex.android.account.repo.AccountRepoProvider;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.account.ui.activity.LoginResultHandler;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.service.AppRouter;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 一键登录
 */
public class OneKeyLoginActivity extends AppBaseActivity {
  /**
   * Set in onCreate and used when the login response arrives.
   */
  private LoginResultHandler loginHelper;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here because the token callback in startOneKeyLogin() hands the server response to this
    // helper, so onCreate must have run first.
    loginHelper = LoginResultHandler.create(this, false);
    loginHelper.showMessageDialog();
  }

  public void startOneKeyLogin() {
    final OneKeyLogin oneKeyLogin = new OneKeyLogin();
    oneKeyLogin.init(this);
    // When one-tap login is unavailable, go straight to phone login; no progress dialog has been
    // shown yet.
    if (!oneKeyLogin.isEnvAvailable()) {
      AppRouter.openPhoneLogin(getApplicationContext());
      return;
    }
    // The dialog stays up until the auth page shows, fails to show, or the flow is cancelled or
    // fails.
    ProgressDialogUtils.showProgressDialog(this);
    int orientation;
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      // Android 8.0: SCREEN_ORIENTATION_BEHIND
      orientation = 3;
    } else {
      // SCREEN_ORIENTATION_SENSOR_PORTRAIT
      orientation = 7;
    }
    // Builds the auth page's look: two agreement links with their URLs and the sentence around
    // them, the checkbox shown with privacy state true, logo, button and checkbox images named by
    // resource, transparent status bars, a white nav bar, push animations and the orientation
    // chosen above.
    AuthUIConfig config = new AuthUIConfig.Builder().setAppPrivacyOne("《用户服务协议》",
        getString(R.string.user_protocol_url))
        .setAppPrivacyTwo("《隐私政策》", getString(R.string.private_protocol_url))
        .setAppPrivacyColor(Color.parseColor("#FF000022"),
            getResources().getColor(R.color.primary_blue))
        .setPrivacyEnd("并使用本机号码登录")
        .setPrivacyBefore("登录代表您同意")
        .setPrivacyState(true)
        .setCheckboxHidden(false)
        .setSwitchAccTextColor(getResources().getColor(R.color.primary_blue))
        .setLogBtnText("本机号码一键登录")
        .setStatusBarColor(Color.TRANSPARENT)
        .setStatusBarUIFlag(1)
        .setNavColor(Color.WHITE)
        .setNavReturnImgPath("h5_close_icon")
        .setNavText(null)
        .setWebViewStatusBarColor(Color.TRANSPARENT)
        .setWebNavColor(Color.WHITE)
        .setLightColor(true)
        .setAuthPageActIn("push_up_in", "push_down_out")
        .setAuthPageActOut("push_up_in", "push_down_out")
        .setVendorPrivacyPrefix("《")
        .setVendorPrivacySuffix("》")
        .setSwitchAccText("其他登录方式")
        .setLogoHeight(116)
        .setLogoWidth(239)
        .setSloganHidden(true)
        .setLogoImgPath("logo_one_key_login")
        .setLogBtnBackgroundPath("btn_bg_one_key_login")
        .setCheckBoxHeight(14)
        .setCheckBoxWidth(14)
        .setUncheckedImgPath("account_checkbox_unchecked")
        .setCheckedImgPath("account_checkbox_checked")
        .setScreenOrientation(orientation)
        .create();
    oneKeyLogin.setAuthUIConfig(config);

    oneKeyLogin.setLoginListener(new OneKeyLogin.OneKeyLoginListener() {
      // Cancelling only closes the progress dialog; no fallback screen is opened.
      @Override public void onCancel() {
        ProgressDialogUtils.dismissProgressDialog();
      }

      // Close the auth page and fall back to phone login.
      @Override public void onFailure() {
        ProgressDialogUtils.dismissProgressDialog();
        oneKeyLogin.quitLoginPage();
        AppRouter.openPhoneLogin(getApplicationContext());
      }

      @Override public void onGetTokenSuccess(String accessToken) {
        // Sends the token with the stored first exam id; the request runs on Schedulers.io and is
        // observed on the main thread, so the handler may touch the UI.
        AccountRepoProvider.getInstance()
            .getAccountApi()
            .mobileLogin(accessToken,
                CommonPreferences.getInstance().getFirstIntentExamId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<UserResponseRes>() {
              @Override public void onNext(UserResponseRes userResponseRes) {
                onLoginResult(userResponseRes);
              }

              @Override public void onError(Throwable e) {
                Logger.error(this, "onError: ", e);
                // Hide the auth page's loading state before closing it, then open phone login.
                oneKeyLogin.hideLoginLoading();
                oneKeyLogin.quitLoginPage();
                AppRouter.openPhoneLogin(getApplicationContext());
              }

              @Override public void onCompleted() {

              }

              public void onLoginResult(UserResponseRes userResponseRes) {
                // The response goes to loginHelper first; only then is the auth page's loading
                // hidden and the page closed.
                loginHelper.handleLoginResult(userResponseRes);
                oneKeyLogin.hideLoginLoading();
                oneKeyLogin.quitLoginPage();
              }
            });
      }

      // No token was obtained, so leave the auth page for phone login.
      @Override public void onGetTokenFailure() {
        oneKeyLogin.quitLoginPage();
        AppRouter.openPhoneLogin(getApplicationContext());
      }

      // The auth page is now showing, so the progress dialog shown before it can go.
      @Override public void onShowAuthPageSuccess() {
        ProgressDialogUtils.dismissProgressDialog();
      }

      @Override public void onShowAuthPageFailure() {
        ProgressDialogUtils.dismissProgressDialog();
        oneKeyLogin.quitLoginPage();
        AppRouter.openPhoneLogin(getApplicationContext());
      }
    });

    oneKeyLogin.setViewClickListener(new OneKeyLogin.OneKeyLoginViewClickListener() {
      // The switch-account link leaves the auth page and opens phone login.
      @Override public void onSwitchLoginClicked() {
        oneKeyLogin.quitLoginPage();
        AppRouter.openPhoneLogin(getApplicationContext());
      }

      @Override public void onLoginClicked(String agreementStatus) {
      }
    });

    // Starts the flow; outcomes arrive through the listeners set above, so they must be registered
    // before this call.
    oneKeyLogin.login(this);
  }
}
