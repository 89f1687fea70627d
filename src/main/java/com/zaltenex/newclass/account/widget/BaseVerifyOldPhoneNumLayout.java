/*
 * Compound view that inflates the old-phone verification form and hands its phone-number,
 * code-field and get-code views to the screen that hosts it. Clicking get-code disables the button
 * and starts a 60-second countdown that shows the remaining seconds on it. The same click asks
 * smsVerify to send a code for the current user under the smsCodeOpt tag. An error or an
 * unsuccessful reply cancels the countdown and re-enables the button early. A text watcher tells
 * the registered listener after every edit whether the code field is empty. The host must call
 * setCompositeSubscription before the button is used, because a click without a subscription does
 * nothing, and each request checks the tag with Preconditions.requireNonNull.
 */
package com.zaltenex.newclass.account.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.data.server.entity.RegisterResult;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.account.repo.AccountRepoProvider;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.platform.utils.Preconditions;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BaseVerifyOldPhoneNumLayout extends LinearLayout {


    private Context applicationContext;

    public void setOnOldPhoneNumChangeListener(OnOldPhoneNumChangeListener listener) {
        this.listener = listener;
    }

    public OnOldPhoneNumChangeListener listener;
    public String smsCodeOpt;

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns the context set by the host, or the view's own context if none was set, so toasts
     * have a context either way.
     */
    public Context getApplicationContext() {
        if (applicationContext == null) {
            return getContext();
        }
        return applicationContext;
    }

    public BaseVerifyOldPhoneNumLayout(Context context) {
        this(context, null);
    }

    public BaseVerifyOldPhoneNumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views are inflated and bound however the view is
     * created; field initializers such as countDownTimer have already run by the time initView is
     * called.
     */
    public BaseVerifyOldPhoneNumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // attachToRoot is true, so the inflated children are added directly under this
        // LinearLayout and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.base_verify_old_phone_num_layout, this, true);
        phoneNumView = findViewById(R.id.base_verify_old_phone_num_view);
        phoneCodeEditText = findViewById(R.id.base_verify_old_phone_num_verify_code_view);
        getCodeButton = findViewById(R.id.base_verify_old_phone_num_get_code_btn_view);
        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Without a subscription set, the click only tracks and the button stays enabled.
                // Disabling the button before the request stops a second tap from asking for
                // another code while the countdown runs.
                if (compositeSubscription != null) {
                    getCodeButton.setEnabled(false);
                    countDownTimer.start();
                    sendSmsCode();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        phoneCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field reports false and any character reports true, so the host's next
                // button follows the field on every edit.
                String phoneCode = phoneCodeEditText.getText().toString();
                if (listener != null) {
                    if (!TextUtils.isEmpty(phoneCode)) {
                        listener.onEditTextHaveCode(true);
                    } else {
                        listener.onEditTextHaveCode(false);
                    }
                }
            }
        });
    }

    private TextView phoneNumView;
    private EditText phoneCodeEditText;
    private TextView getCodeButton;

    public TextView getPhoneNumView() {
        return phoneNumView;
    }

    public TextView getPhoneGetCodeBtnView() {
        return getCodeButton;
    }

    public EditText getPhoneCodeEditTextView() {
        return phoneCodeEditText;
    }

    private CompositeSubscription compositeSubscription;

    public void setCompositeSubscription(CompositeSubscription compositeSubscription) {
        this.compositeSubscription = compositeSubscription;
    }

    private void resetGetCodeButton() {
        getCodeButton.setEnabled(true);
        getCodeButton.setText(getResources().getString(R.string.re_get_verify_code_btn_text));
    }

    /**
     * Cancels the countdown and restores the button's text and enabled state, so the user can ask
     * for a new code at once.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            resetGetCodeButton();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the timer on detach keeps its ticks from writing to the button after the view
        // has left the window.
        stopCountDown();
    }

    /**
     * Counts down 60000 ms in 1000 ms steps. Each tick shows the whole seconds left, so 42700 ms
     * left shows "42s". onFinish puts back the re-get text and re-enables the button.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            resetGetCodeButton();
        }
    };

    public void setSmsCodeOpt(String smsCodeOpt) {
        this.smsCodeOpt = smsCodeOpt;
    }

    private void sendSmsCode() {
        Preconditions.requireNonNull(smsCodeOpt, "短信验证码 optStr 不能为空");
        // Sends an empty first argument, the user id from UserUtils and the operation tag; nothing
        // typed in the form is part of this request.
        compositeSubscription.add(AccountRepoProvider.getInstance().getAccountApi()
                .smsVerify("", UserUtils.getUserId(), smsCodeOpt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResponseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error toasts a fixed message and ends the countdown early so the user
                        // can retry.
                        ToastUtils.show(getApplicationContext(), R.string.register_get_verify_code_error);
                        Logger.error(this, e);
                        stopCountDown();
                    }

                    @Override
                    public void onNext(UserResponseRes userResponseRes) {
                        // A null reply leaves the countdown running. Only an unsuccessful reply
                        // stops it, after toasting the server text, or the RegisterResult message
                        // for rCode when that text is empty.
                        if (userResponseRes != null) {
                            if (userResponseRes.isSuccessful()) {
                                ToastUtils.show(getApplicationContext(), R.string.send_verify_code_success_notice);
                            } else {
                                String message = TextUtils.isEmpty(userResponseRes.rMsg)?
                                        RegisterResult.getMessage(userResponseRes.rCode) :
                                        userResponseRes.rMsg + ":" + userResponseRes.rCode;
                                ToastUtils.show(getApplicationContext(), message);
                                stopCountDown();
                            }
                        }
                    }
                })
        );
    }

    /**
     * Implemented by the host so it can react when the code field becomes empty or non-empty.
     */
    public interface OnOldPhoneNumChangeListener {

        void onEditTextHaveCode(boolean isNext);
    }

}
