/*
 * Binds a new phone number to the signed-in account in two steps: request an SMS code for the
 * typed number, then submit the number with that code. One watcher enables the get-code button
 * only when the number matches phoneRegex and countingDown is false. Another enables the confirm
 * button once the code field is non-empty. Tapping get-code starts a 60-second CountDownTimer
 * before the request, and a failed SMS or bind response cancels it and resets the button.
 */
package com.zaltenex.newclass.account.changephone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrono.data.server.entity.RegisterResult;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.NewEditTextLayout;
import com.lorlanex.android.account.repo.AccountRepoProvider;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ChangeToNewPhoneNumActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * String.matches needs the whole text to match: an optional "0" or "+" plus two digits, then
     * "1", two digits and eight more. "13812345678" and "+8613812345678" match, while the 10-digit
     * "1381234567" does not.
     */
    private final String phoneRegex = "([0+][0-9]{2})?(1[0-9][0-9])\\d{8}"; //手机号编辑正则
    private TitleBar titleBar;
    private NewEditTextLayout editTextLayout;
    private EditText verifyCodeEdit;
    private TextView getCodeButton;
    private TextView sureButton;
    /**
     * Set on the get-code tap and cleared in resetGetCodeButton. While it is true, editing the
     * number cannot re-enable the button.
     */
    private boolean countingDown;
    /**
     * Runs 60 s and ticks once per second. Each tick shows whole seconds left by integer division,
     * so 42500 ms shows "42s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            resetGetCodeButton();
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangeToNewPhoneNumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_to_new_phone_num);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBottomViewVisibility(View.INVISIBLE);
        editTextLayout = (NewEditTextLayout) findViewById(R.id.change_to_new_phone_edit_text_view);
        verifyCodeEdit = (EditText) findViewById(R.id.change_to_new_phone_num_verify_code_view);
        getCodeButton = (TextView) findViewById(R.id.change_to_new_phone_num_get_code_btn_view);
        sureButton = (TextView) findViewById(R.id.change_to_new_phone_num_sure_view);
        editTextLayout.setIsShowVisible(false);
        editTextLayout.getEditText().addTextChangedListener(new TextWatcher() { //设置手机编辑框字符改变监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            public void afterTextChanged(Editable s) {
                String phone = editTextLayout.getEditText().getText().toString();
                // The get-code button is only enabled while no countdown runs and the phone field
                // matches phoneRegex.
                if (!countingDown && phone.matches(phoneRegex)) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setEnabled(false);
                }
            }
        });
        editTextLayout.getEditText().setHint(R.string.change_new_phone_edit_hint);
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only emptiness of the code field is checked here; bindNewPhone sends the phone text
            // without re-checking it against phoneRegex.
            public void afterTextChanged(Editable s) {
                String verifyCode = verifyCodeEdit.getText().toString();
                if (!TextUtils.isEmpty(verifyCode)) {
                    sureButton.setEnabled(true);
                } else {
                    sureButton.setEnabled(false);
                }
            }
        });
        getCodeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so onTick and onFinish do not touch the button after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 恢复常见的界面状态
     */
    private void resetGetCodeButton() {
        // Enables the button whether or not the phone field currently matches phoneRegex; the next
        // edit re-applies the watcher's check.
        countingDown = false;
        getCodeButton.setEnabled(true);
        getCodeButton.setText(getResources().getString(R.string.re_get_verify_code_btn_text));
    }

    /**
     * Called after a failed request so a new code can be requested at once instead of after the
     * full 60 s.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            resetGetCodeButton();
        }
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        String phone = editTextLayout.getEditText().getText().toString();
        // Runs on the io scheduler and delivers on the main thread. This call shows no progress
        // dialog; the countdown on the button is the only feedback.
        compositeSubscription.add(AccountRepoProvider.getInstance().getAccountApi().smsVerify(phone,0L,"bindphone")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResponseRes>() {
                    @Override
                    public void onCompleted() {
                        // Also runs after a successful response; the countdown keeps running until
                        // onFinish restores the button.
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(getApplicationContext(), R.string.register_get_verify_code_error);
                        Logger.error(this, e);
                        cancelCountDown();
                    }

                    @Override
                    public void onNext(UserResponseRes res) {
                        handleResponse(res);
                    }

                    // A failed response builds its text from rMsg and rCode. An empty rMsg falls
                    // back to RegisterResult.getMessage(rCode); otherwise rMsg "busy" with rCode 5
                    // shows "busy:5". A null response changes nothing, so the countdown keeps
                    // running.
                    public void handleResponse(UserResponseRes res) {
                        if (res != null) {
                            if (res.isSuccessful()) {
                                ToastUtils.showToast(getApplicationContext(), R.string.send_verify_code_success_notice);
                            } else {
                                ToastUtils.showToast(getApplicationContext(),
                                        TextUtils.isEmpty(res.rMsg) ? RegisterResult.getMessage(res.rCode) : res.rMsg + ":" + res.rCode);
                                cancelCountDown();
                            }
                        }
                    }
                }));
    }

    /**
     * 绑定新号码
     */
    private void bindNewPhone() {
        String phone = editTextLayout.getEditText().getText().toString();
        String smsCode = verifyCodeEdit.getText().toString();
        EventTracker.trackEvent(getApplicationContext(),"My_UserInfo_CellphoneNumber_clickConfirmNew");
        // The progress dialog appears when the subscription starts, and onCompleted and onError
        // both close it. onError only logs, so a network failure shows no toast and leaves any
        // countdown running.
        compositeSubscription.add(AccountRepoProvider.getInstance().getAccountApi().bindPhone(UserUtils.getUserId(), phone, smsCode, UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(ChangeToNewPhoneNumActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResponseRes>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(UserResponseRes res) {
                        handleResponse(res);
                    }

                    // Success shows a notice and finishes. Failure uses the same message format as
                    // requestSmsCode and cancels the countdown so a new code can be requested.
                    public void handleResponse(UserResponseRes res) {
                        if (res != null) {
                            if (res.isSuccessful()) {
                                ToastUtils.showToast(getApplicationContext(), R.string.rebind_phone_success_notice);
                                finish();
                            } else {
                                ToastUtils.showToast(getApplicationContext(),
                                        TextUtils.isEmpty(res.rMsg)
                                                ? RegisterResult.getMessage(res.rCode) : res.rMsg + ":" + res.rCode);
                                cancelCountDown();
                            }
                        }
                    }
                }));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_to_new_phone_num_get_code_btn_view:
                // The countdown starts and the button is disabled before the request is sent, so
                // further taps cannot send another request while one is pending. Failures undo
                // this through cancelCountDown.
                if (countDownTimer != null) {
                    countingDown = true;
                    countDownTimer.start();
                    getCodeButton.setEnabled(false);
                }
                requestSmsCode();
                break;
            case R.id.change_to_new_phone_num_sure_view:
                bindNewPhone();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
