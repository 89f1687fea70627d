/*
 * Screen where the user enters an 11-digit phone number and a 6-digit SMS code. By default these
 * bind the phone to the logged-in account; when started with jump type 1, they log in with that
 * phone and code instead. Results come back through the view callbacks here: code requests start
 * or reset a 60-second countdown, a bind success updates the stored User and posts an event, and a
 * login success may be followed by a WeChat third-party bind before the response reaches the login
 * handler inherited from BaseLoginActivity. The text watcher, the timer and the code callbacks
 * share countingDown to keep the get-code button disabled during the countdown.
 */
package com.lorlanex.android.account.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlanex.android.account.R;
import com.lorlanex.android.account.entity.ThirdAddInfoBean;
import com.lorlanex.android.account.entity.ThirdLoginBindBean;
import com.lorlanex.android.account.entity.ThirdOpenIdBean;
import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.presenter.GetVerifyCodeContract;
import com.lorlanex.android.account.repo.UserRepository;
import com.lorlanex.android.account.response.ThirdUserResponse;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.account.util.UserStore;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.service.IAppService;
import com.lorlanex.android.service.ServiceLocator;
import com.lorlanex.android.service.account.IAccountService;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Registered with the router under "/bindPhone", so it can be opened by path as well as by the
 * static starters.
 */
@RouterUri(path = "/bindPhone")
public class BindPhoneNumActivity extends BaseLoginActivity implements View.OnClickListener, BindPhoneNumContract.View {
    /**
     * Intent extra keys written by startForResult and read back in onCreate.
     */
    private static final String EXTRA_JUMP_TYPE = "extra_jump_type";
    private static final String EXTRA_JUMP_THIRD_BIND = "extra_jump_third_bind_bean";
    private EditText etPhone;
    private EditText etVerifyCode;
    private TextView tvGetVerifyCode;
    private Button btnFinish;
    /**
     * Login response saved by onLoginSuccess, so onBindThirdUserSuccess can finish the login once
     * the third-party bind succeeds.
     */
    private UserResponseRes loginResponse;

    private BindPhoneNumPresenter presenter;
    /**
     * Defaults to 0 when the extra is absent; 1 switches the finish button to login and stops the
     * back icon from setting RESULT_OK.
     */
    private int jumpType;
    private ThirdLoginBindBean thirdLoginBind;
    /**
     * True from a successful code request until the timer finishes or a failure resets it; while
     * true, phone edits cannot re-enable the get-code button.
     */
    private boolean countingDown;
    @Override
    public void setPresenter(GetVerifyCodeContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Starts without extras, so jumpType is 0 (bind mode) and thirdLoginBind is null.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BindPhoneNumActivity.class);
        context.startActivity(starter);
    }
    /**
     * The bind bean travels as an extra and is read back with getSerializableExtra, so the caller
     * gets the outcome through onActivityResult with requestCode.
     */
    public static void startForResult(Activity activity, int jumpType, ThirdLoginBindBean thirdLoginBind, int requestCode) {
        Intent starter = new Intent(activity, BindPhoneNumActivity.class);
        starter.putExtra(EXTRA_JUMP_TYPE, jumpType);
        starter.putExtra(EXTRA_JUMP_THIRD_BIND, thirdLoginBind);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_num);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Outside login mode, skipping still returns RESULT_OK so the caller can carry on,
                // and the skip is tracked.
                if (jumpType != 1) {
                    setResult(Activity.RESULT_OK);
                    // 明确跳过
                    EventTracker.trackEvent(BindPhoneNumActivity.this, "My_Login_Related_MobilePhone_Ignore");
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etPhone = findViewById(R.id.et_phone);
        etVerifyCode = findViewById(R.id.et_verify_code);
        tvGetVerifyCode = findViewById(R.id.tv_get_verify_code);
        // Stays disabled until the phone watcher sees 11 characters.
        tvGetVerifyCode.setEnabled(false);
        btnFinish = findViewById(R.id.btn_finish);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
                // Uses the untrimmed length, unlike refreshSubmitButton, so 11 characters
                // including spaces also enable it; during a countdown it is always disabled.
                if (!countingDown && etPhone.getText().toString().length() == 11) {
                    tvGetVerifyCode.setEnabled(true);
                } else {
                    tvGetVerifyCode.setEnabled(false);
                }

            }

        });
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
            }
        });
        tvGetVerifyCode.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        // The extras are read before the presenter is created; everything the click handlers need
        // is set up by the end of onCreate.
        EventTracker.trackEvent(this, "My_Login_Related_MobilePhone");        jumpType = getIntent().getIntExtra(EXTRA_JUMP_TYPE, 0);
        thirdLoginBind = (ThirdLoginBindBean) getIntent().getSerializableExtra(EXTRA_JUMP_THIRD_BIND);
        presenter = new BindPhoneNumPresenter(new UserRepository(),this);
    }

    private void requestVerifyCode(String phoneNumber) {
        // Sends hqId 0 and type "bindphone" with the phone number.
        presenter.getVerifyCode(phoneNumber,0,"bindphone");
    }

    /**
     * Binds to the account that is currently logged in, using its uid and token from the account
     * service.
     */
    private void bindPhone(String phoneNumber, String verifyCode) {
        IAccountService accountService = ServiceLocator.getAccountService();
        String hqToken = accountService.getHqToken();
        long uid = accountService.getUid();
        presenter.bindPhone(uid, phoneNumber,verifyCode,hqToken);

    }
    /**
     * Runs for 60001 ms with a tick every 1000 ms; the first tick shows 60001 / 1000 = 60 seconds
     * and each later tick one second fewer, until onFinish restores the button.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000 + 1, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvGetVerifyCode.setText(getString(R.string.get_verity_code_again, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            resetVerifyCodeButton();
        }
    };

    /**
     * Clears countingDown before re-enabling, so later phone edits follow the length rule again.
     */
    private void resetVerifyCodeButton() {
        countingDown = false;
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setText(R.string.get_verify_code);
    }

    /**
     * Enables submit only for an 11-character phone and a 6-character code after trimming, e.g.
     * "13800000000" with "123456" enables it, while a 5-digit code disables it.
     */
    private void refreshSubmitButton() {
        String phoneNumber = etPhone.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();
        if (phoneNumber.length() == 11 && verifyCode.length() == 6) {
            btnFinish.setEnabled(true);
        } else {
            btnFinish.setEnabled(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_get_verify_code) {
            requestVerifyCode(etPhone.getText().toString().trim());
            // Disabled at once so repeated taps do not send more requests; onGetVerifyCodeFailure
            // or the timer's onFinish re-enables it.
            tvGetVerifyCode.setEnabled(false);
        } else if (viewId == R.id.btn_finish) {
            String phoneNumber = etPhone.getText().toString().trim();
            String verifyCode = etVerifyCode.getText().toString().trim();
            // In login mode the phone and code log in; otherwise they bind the phone to the
            // current account.
            if (jumpType == 1) {
                loginWithIntentIds(phoneNumber,verifyCode);
            } else {
                bindPhone(phoneNumber, verifyCode);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives the phone number and the code. Intent IDs are joined with commas in the set's
     * iteration order, e.g. {"3","7"} gives "3,7"; a null or empty set sends "".
     */
    private void loginWithIntentIds(String username, String password) {
        Set<String> intentIds = ServiceLocator.getAppService().getIntentIds(this);
        String ids = "";
        if (intentIds != null && intentIds.size() > 0) {
            ids = TextUtils.join(",", intentIds);
        }
        presenter.login(username, password,ids,true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key tracks the skip and finishes without setting a result, unlike the
        // back icon in bind mode; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 弹出返回
            EventTracker.trackEvent(this, "My_Login_Related_MobilePhone_Ignore");
            finish();
        }
        return false;
    }

    /**
     * Setting countingDown before starting the timer keeps the phone watcher from re-enabling the
     * button mid-countdown.
     */
    @Override
    public void onGetVerifyCodeSuccess() {
        ToastUtils.show(this, R.string.message_get_verify_success);
        countingDown = true;
        countDownTimer.start();
    }

    /**
     * A CodedException's own message is shown, otherwise a generic text; the countdown is
     * cancelled and the button reset so the user can retry at once.
     */
    @Override
    public void onGetVerifyCodeFailure(Throwable e) {
        Logger.d(this, e.toString());
        if (e instanceof CodedException) {
            ToastUtils.show(this, e.getMessage());
        } else {
            ToastUtils.show(this, R.string.message_get_verify_failure);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            resetVerifyCodeButton();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating views after the screen is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Checked before each result callback touches the screen; it turns false once finish() has
     * been called.
     */
    @Override
    public boolean isActive() {
        return !isFinishing();
    }


    /**
     * Marks the stored User as verified with the entered phone number and saves it, then posts
     * "account_bind_phone_success" with a null value so other listeners can refresh, and returns
     * RESULT_OK.
     */
    @Override
    public void onBindPhoneSuccess(UserResponseRes userResponseRes) {
        // 绑定手机成功
        EventTracker.trackEvent(BindPhoneNumActivity.this, "My_Login_Related_MobilePhone_Success");
        User user = UserStore.getInstance().getUser();
        user.setMobileVerified(true);
        String phoneNumber = etPhone.getText().toString();
        user.setMob(phoneNumber);
        UserStore.getInstance().saveUser(BindPhoneNumActivity.this, user);
        EventBus.getDefault().post(NamedValue.of("account_bind_phone_success", null));
        setResult(RESULT_OK);
        finish();
        ToastUtils.show(this, R.string.message_bind_phone_success);
    }

    @Override
    public void onBindPhoneFailure(Throwable e) {
        // Code 206 also opens the password login screen, and the server message is shown either
        // way.
        Log.e("BindPhoneNumActivity", "onBindPhoneFailure: ",e );
        if (e instanceof CodedException) {
            if( ((CodedException) e).getCode() == 206) {
                PasswordLoginActivity.start(this);
            }
            ToastUtils.show(this, e.getMessage());
        } else {
            ToastUtils.show(this, R.string.message_bind_phone_failure);
        }
    }

    /**
     * With a successful response and a third-party bean, binds two open IDs to the new account:
     * source 8 named "wechat" with the unionId, and source 9 named by the app's WeChat app ID with
     * the openId. The login result is handled only after that bind succeeds. In the other case,
     * the response goes straight to handleLoginResult along with the retry toast.
     */
    @Override
    public void onLoginSuccess(UserResponseRes loginResponse) {
        if (loginResponse.isSuccessful() && thirdLoginBind != null) {
            this.loginResponse = loginResponse;
            IAppService appService = ServiceLocator.getAppService();
            //绑定
            List<ThirdOpenIdBean> body = new ArrayList<>();
            ThirdOpenIdBean weChat = new ThirdOpenIdBean();
            weChat.source = 8;
            weChat.srvName = "wechat";
            weChat.openId = thirdLoginBind.unionId;
            ThirdOpenIdBean app = new ThirdOpenIdBean();
            app.source = 9;
            app.srvName = appService.getWeChatAppId(this);
            app.openId = thirdLoginBind.openId;
            body.add(weChat);
            body.add(app);
            ThirdAddInfoBean thirdAddInfoBean = new ThirdAddInfoBean();
            thirdAddInfoBean.nickName = thirdLoginBind.weChatName;
            thirdAddInfoBean.avatarUrl = thirdLoginBind.weChatAvatarUrl;
            // Uses the token and uid from the login response, so data must be present here.
            presenter.bindThirdUser(this.loginResponse.data.token,this.loginResponse.data.uid,body,thirdAddInfoBean);
        } else {
            handleLoginResult(loginResponse);
            ToastUtils.show(getApplicationContext(), "绑定失败，请重新尝试！");
        }
    }

    @Override
    public void onLoginFailure(Throwable e) {
        Log.e("BindPhoneNumActivity", "onAutoLoginFailure: ", e);
        ToastUtils.show(getApplicationContext(), "绑定失败，请重新尝试！");
    }

    @Override
    public void onBindThirdUserSuccess(ThirdUserResponse response) {
        // loginResponse was saved before bindThirdUser was called, so the login completes here
        // only after both steps have succeeded.
        if (this.loginResponse != null) {
            handleLoginResult(this.loginResponse);
        }
        ToastUtils.show(getApplicationContext(), "绑定成功！");
    }

    @Override
    public void onBindThirdUserFailure(Throwable e) {
        Log.e("BindPhoneNumActivity", "onBindThirdUserFailure: ", e);
        if (e instanceof CodedException) {
            ToastUtils.show(getApplicationContext(), e.getMessage());
        } else {
            ToastUtils.show(getApplicationContext(), "绑定失败！");
        }
    }

    /**
     * Shown and dismissed by the presenter around each request.
     */
    @Override
    public void onDismissProgressDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public void onShowProgressDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    public void bindPresenter(GetVerifyCodeContract.Presenter presenter) {

    }
}
