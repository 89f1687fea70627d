/*
 * Screen where the user types an SMS verification code to log in by phone. It reads the phone
 * number from its Intent and starts a 60-second resend countdown at once. When the code input
 * reports completion, it sends the phone number, the code and the comma-joined intent ids to
 * VerifyCodeInputPresenter, and the login response is passed to the inherited handleLoginResult.
 * The resend button asks GetVerifyCodePresenter for a fresh code and stays disabled until that
 * request fails or the countdown ends. Both presenters are built in onCreate on one UserRepository
 * and receive this activity as their view.
 */
package com.lorlanex.android.account.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorlanex.android.account.R;
import com.lorlanex.android.account.presenter.GetVerifyCodeContract;
import com.lorlanex.android.account.presenter.GetVerifyCodePresenter;
import com.lorlanex.android.account.repo.UserRepository;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.account.ui.widget.VerificationAction;
import com.lorlanex.android.account.ui.widget.VerificationCodeEditText;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

import java.util.Set;

/**
 * 输入验证码的界面
 */
public class VerifyCodeInputActivity extends BaseLoginActivity implements VerifyCodeInputContract.View {


    private static final String TAG = "VerifyCodeInputActivity";
    private static final String EXTRA_PHONE_NUMBER = "extra_phone_number";
    private String phoneNumber;
    private GetVerifyCodePresenter accountPresenter;
    private VerifyCodeInputPresenter verifyCodePresenter;
    private CountDownTimer countDownTimer;
    private Button retryButton;
    private VerificationCodeEditText codeInputView;

    /**
     * The phone number travels as EXTRA_PHONE_NUMBER and is read back in onCreate. Without that
     * extra, phoneNumber is null, and null is what the description text and both requests use.
     */
    public static void start(Context context,String phoneNumber) {
        Intent starter = new Intent(context, VerifyCodeInputActivity.class);
        starter.putExtra(EXTRA_PHONE_NUMBER,phoneNumber);
        context.startActivity(starter);
    }


    /**
     * Presenters handed in here go to bindPresenter and are not stored; the activity uses the
     * fields assigned in onCreate instead.
     */
    @Override
    public void setPresenter(GetVerifyCodeContract.Presenter presenter) {
        bindPresenter(presenter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code_input);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView secondDescTv = (TextView) findViewById(R.id.verify_code_desc_second_view);
        codeInputView = (VerificationCodeEditText) findViewById(R.id.verify_code_input_layout);
        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);

        secondDescTv.setText("验证码已发送至：" + phoneNumber);
        retryButton = (Button) findViewById(R.id.retry_phone_code_view);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the request blocks repeat sends;
                // onGetVerifyCodeFailure or the countdown's onFinish enables it again.
                retryButton.setEnabled(false);
                accountPresenter.getVerifyCode(phoneNumber, 0L, "login");
                EventTracker.trackWithProperty(v.getContext(), "getSMSCode","serviceType","短信登陆");
            }
        });

        UserRepository userRepository = new UserRepository();
        accountPresenter = new GetVerifyCodePresenter(userRepository, this);
        verifyCodePresenter = new VerifyCodeInputPresenter(userRepository, this);



        // 60 * 1000 + 1 = 60001 ms with 1000 ms ticks. The first onTick sees close to 60001 ms
        // left, so 60001 / 1000 shows 60, and the extra millisecond keeps that first value at 60
        // rather than 59 when the tick arrives a moment late.
        countDownTimer = new CountDownTimer(60 * 1000 + 1, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                retryButton.setText(getString(R.string.get_verity_code_again, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                retryButton.setEnabled(true);
                retryButton.setText(getString(R.string.get_verify_code));
            }
        };

        countDownTimer.start();
        codeInputView.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // Intent ids are joined with commas, so {"a","b"} becomes "a,b" in the set's
                // iteration order, and a null or empty set sends an empty string.
                Set<String> intentIds = ServiceLocator.getAppService().getIntentIds(VerifyCodeInputActivity.this);
                String intentIdsRes ="";
                if(intentIds!=null && intentIds.size()>0){
                    intentIdsRes = TextUtils.join(",", intentIds);
                }
                verifyCodePresenter.login(phoneNumber, s.toString(),intentIdsRes);
                EventTracker.trackSimple(VerifyCodeInputActivity.this,"clickSMSLoginButton");
            }
        });
        // The 200 ms delay lets the view be laid out and attached before focus and the soft
        // keyboard are requested; asking immediately in onCreate may not show the keyboard.
        codeInputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                codeInputView.setFocusable(true);
                codeInputView.setFocusableInTouchMode(true);
                codeInputView.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(codeInputView, 0);
            }
        }, 200);
    }

    @Override
    public void onGetVerifyCodeSuccess() {
        // Starting the same timer again resets the countdown to its full 60 seconds after each
        // successful resend.
        countDownTimer.start();
        ToastUtils.showToast(this,R.string.message_get_verify_success);
    }

    @Override
    public void onGetVerifyCodeFailure(Throwable e) {
        retryButton.setEnabled(true);
        Logger.error(TAG,"onGetVerifyCodeFailure: ",e);
        // A CodedException's own message is shown; any other error gets the generic failure
        // string.
        if (e instanceof CodedException){
            ToastUtils.showToast(this, e.getMessage());
        }else {
            ToastUtils.showToast(this,R.string.message_get_verify_failure);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating retryButton after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean isActive() {
        // The presenters check this before each view call, so results that arrive after finish()
        // are dropped.
        return !isFinishing();
    }

    @Override
    public void onLoginSuccess(UserResponseRes user) {
        // handleLoginResult is inherited. Every login response comes here, successful or not,
        // because the presenter does not check isSuccessful.
        handleLoginResult(user);
    }

    @Override
    public void onLoginFailure(Throwable throwable) {
        Log.e(TAG, "onAutoLoginFailure: ", throwable);
        ToastUtils.showToast(this, R.string.account_login_unknown_exception);
    }

    @Override
    public void onShowProgressDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void onDismissProgressDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    // Presenters are created in onCreate, so nothing is kept here.
    public void bindPresenter(GetVerifyCodeContract.Presenter presenter) {
    }
}
