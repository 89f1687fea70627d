/*
 * Password reset screen that works in two rounds with the presenter. Tapping get-code first checks
 * that the entered phone belongs to a user. The returned uid is kept and used to request a reset
 * code, and a successful request starts a 60-second countdown on the get-code view. Submitting
 * then sends the uid, code and new password to resetPassword, and a success closes the screen. The
 * countingDown flag and the uid field are the state shared between the listeners and the presenter
 * callbacks.
 */
package com.lorlanex.android.account.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlanex.android.account.R;
import com.lorlanex.android.account.presenter.GetVerifyCodeContract;
import com.lorlanex.android.account.repo.UserRepository;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.platform.BaseActivity;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.service.ServiceLocator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements ResetPasswordContract.View {
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText verifyCodeInput;
    private TextView getCodeView;
    private Button submitButton;
    private ResetPasswordPresenter presenter;
    private CountDownTimer countDownTimer;
    /**
     * True from a successful code request until the timer finishes; while it is set, phone edits
     * cannot re-enable the get-code view.
     */
    private boolean countingDown;
    /**
     * Zero until a user check succeeds; submit refuses to reset while it is not positive.
     */
    private long uid;

    public static void start(Context context) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
			@SensorsDataInstrumented
            public void onClick(View v) {
                finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        phoneInput = (EditText) findViewById(R.id.et_phone);
        passwordInput = (EditText) findViewById(R.id.et_password);
        verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);
        getCodeView = (TextView) findViewById(R.id.tv_get_verify_code);
        // Both actions start disabled; the watchers below enable them once the inputs qualify.
        getCodeView.setEnabled(false);
        submitButton = (Button) findViewById(R.id.btn_finish);
        submitButton.setEnabled(false);
        // Runs 60001 ms with 1-second ticks, so the first tick, fired just after start, normally
        // divides to 60 rather than 59; later, for example, 45300 ms left shows 45.
        countDownTimer = new CountDownTimer(60001, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeView.setText(getString(R.string.get_verity_code_again, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                countingDown = false;
                getCodeView.setEnabled(true);
                getCodeView.setText(R.string.get_verify_code);
            }
        };
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the phone re-enables the button, unless a countdown is running.
                getCodeView.setEnabled(!countingDown && s.length() == 11);
            }
        });
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
			@SensorsDataInstrumented
            public void onClick(View v) {
                // The phone is sent unchecked here because the view is only enabled at exactly 11
                // characters. Disabling it blocks repeat taps until a failure callback re-enables
                // it or the countdown takes over.
                String phone = phoneInput.getText().toString();
                presenter.checkUserExist(phone);
                getCodeView.setEnabled(false);
                EventTracker.trackWithProperty(v.getContext(), "getSMSCode", "serviceType", "找回密码");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        passwordInput.addTextChangedListener(inputWatcher);
        verifyCodeInput.addTextChangedListener(inputWatcher);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
			@SensorsDataInstrumented
            public void onClick(View v) {
                // A uid exists only after a successful user check, so submitting before requesting
                // a code shows the phone-check failure toast.
                if (uid > 0) {
                    String phone = phoneInput.getText().toString();
                    String verifyCode = verifyCodeInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    if (phone.length() != 11) {
                        ToastUtils.show(v.getContext(), R.string.require_phone_number);
                        phoneInput.requestFocus();
						// Each early return tracks the click first, so every click is tracked
						// once.
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Passwords must be 6 to 20 letters, digits or underscores: "abc_123" passes,
                    // while "abc-123" or a 21-character entry is rejected.
                    if (!Pattern.matches("[\\dA-Za-z_]{6,20}", password)) {
                        ToastUtils.show(v.getContext(), R.string.require_password);
                        passwordInput.requestFocus();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    presenter.resetPassword(uid, verifyCode, password);
                } else {
                    ToastUtils.show(v.getContext(), R.string.message_phone_check_failure);
                }
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The listeners reach the presenter only on a click, after onCreate has set it.
        presenter = new ResetPasswordPresenter(new UserRepository(), this);
    }

    /**
     * Enables submit only for a code of exactly 6 characters and a password of at least 6: code
     * "12345" keeps it disabled, while "123456" with "abcdef" enables it. The upper password limit
     * and the phone are checked on click.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String verifyCode = verifyCodeInput.getText().toString();
            String password = passwordInput.getText().toString();
            if (verifyCode.length() == 6 && password.length() >= 6) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    @Override
    public void onCheckUserExistSuccess(UserResponseRes responseRes) {
        uid = responseRes.data.uid;
        presenter.getVerifyCode(null, uid, "resetpwd");
    }

    @Override
    public void onCheckUserExistFailure(Throwable throwable) {
        Log.e("ResetPasswordActivity", "onCheckUserExistFailure: ", throwable);
        // Re-enables get-code so the user can retry after a failed check.
        getCodeView.setEnabled(true);
        if (throwable instanceof CodedException) {
            ToastUtils.show(this, throwable.getMessage());
        } else {
            ToastUtils.show(this, R.string.account_unknown_exception);
        }
    }

    @Override
    public void onResetPasswordSuccess(UserResponseRes account) {
        ToastUtils.show(this, R.string.message_reset_password_success);
        finish();
    }

    @Override
    public void onResetPasswordFailure(Throwable throwable) {
        Log.e("ResetPasswordActivity", "onResetPasswordFailure: ", throwable);
        if (throwable instanceof CodedException) {
            ToastUtils.show(this, throwable.getMessage());
        } else {
            ToastUtils.show(this, R.string.message_reset_password_failure);
        }
    }

    @Override
    public void onGetVerifyCodeSuccess() {
        countingDown = true;
        countDownTimer.start();
        verifyCodeInput.requestFocus();
        ToastUtils.show(this, R.string.message_get_verify_success);
    }

    @Override
    public void onGetVerifyCodeFailure(Throwable throwable) {
        Log.e("ResetPasswordActivity", "onGetVerifyCodeFailure: ", throwable);
        // Re-enables get-code for a retry; the uid from the earlier check is kept.
        getCodeView.setEnabled(true);
        if (throwable instanceof CodedException) {
            ToastUtils.show(this, throwable.getMessage());
        } else {
            ToastUtils.show(this, R.string.message_get_verify_failure);
        }
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating views after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDismissProgressDialog() {
        ProgressDialogUtils.dismiss();
    }

    @Override
    public void onShowProgressDialog() {
        ProgressDialogUtils.show(this);
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("examinationID", ServiceLocator.getAppService().getIntentIdString());
        return jsonObject;
    }

    public void bindPresenter(GetVerifyCodeContract.Presenter presenter) {
    }

    @Override
    public void setPresenter(GetVerifyCodeContract.Presenter presenter) {
        bindPresenter((GetVerifyCodeContract.Presenter)presenter);
    }
}
