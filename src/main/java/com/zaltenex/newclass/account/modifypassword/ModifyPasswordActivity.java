/*
 * Implements the password-change screen, which asks for an SMS code sent to the user's phone and a
 * new password entered twice, then submits the reset. A shared phone-verification layout supplies
 * the phone, code and send-code views. Text watchers on both password fields, plus the layout's
 * code-change callback, all call updateSubmitEnabled, so the confirm button is enabled only when
 * all three inputs are non-empty. Tapping the button runs submitResetPassword, which checks length
 * and match, calls the account API on an IO thread and, on success, runs handleResetSuccess to
 * clear the login state and go to the home screen.
 */
package com.zaltenex.newclass.account.modifypassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.account.widget.BaseVerifyOldPhoneNumLayout;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.utils.NavigationHelper;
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
import com.yy.android.educommon.utils.SessionUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 修改密码页面
 */

public class ModifyPasswordActivity extends AppBaseActivity implements View.OnClickListener,
        BaseVerifyOldPhoneNumLayout.OnOldPhoneNumChangeListener {

    /**
     * Owns the phone number, SMS code and send-code views; the three fields below are references
     * taken from it in onCreate.
     */
    private BaseVerifyOldPhoneNumLayout verifyPhoneLayout;
    private TextView phoneNumView;
    private EditText phoneCodeEditText;
    private TextView getCodeButton;
    private NewEditTextLayout newPasswordLayout;
    private NewEditTextLayout confirmPasswordLayout;
    private TextView sureView;

    /**
     * Launches this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(starter);
    }

    /**
     * The view references must be assigned here before initViews, because initViews and every
     * watcher read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_reset_password);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBottomViewVisibility(View.INVISIBLE);

        verifyPhoneLayout = (BaseVerifyOldPhoneNumLayout) findViewById(R.id.reset_pass_phone_num_base_layout);
        // Passes the "resetpwd" tag to the verification layout, which uses it when it requests the
        // SMS code.
        verifyPhoneLayout.setSmsCodeOpt("resetpwd");
        phoneNumView = verifyPhoneLayout.getPhoneNumView();
        phoneCodeEditText = verifyPhoneLayout.getPhoneCodeEditTextView();
        getCodeButton = verifyPhoneLayout.getPhoneGetCodeBtnView();
        newPasswordLayout = (NewEditTextLayout) findViewById(R.id.reset_pass_new_pass_edit_text_layout);
        confirmPasswordLayout = (NewEditTextLayout) findViewById(R.id.reset_pass_duplicate_new_pass_edit_text_layout);
        sureView = (TextView) findViewById(R.id.reset_pass_sure_view);

        initViews();
    }

    /**
     * Wires the input listeners and fills the phone number from the stored user data.
     */
    private void initViews() {
        phoneNumView.setText(UserUtils.getPhoneNum());

        // The layout adds its own subscriptions to this activity's compositeSubscription, so they
        // share the activity's subscription lifetime.
        verifyPhoneLayout.setCompositeSubscription(compositeSubscription);
        verifyPhoneLayout.setOnOldPhoneNumChangeListener(this);
        verifyPhoneLayout.setApplicationContext(getApplicationContext());

        // 初始化第一个密码输入框
        newPasswordLayout.getEditText().setHint(R.string.new_reset_pass_notice);
        // Starts masked, which matches the unchecked visibility checkbox set just below.
        newPasswordLayout.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswordLayout.setIsShowVisible(true);
        newPasswordLayout.getVisibleCheckBox().setChecked(false);
        newPasswordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            // Shows the clear icon and the visibility checkbox only while the field holds text,
            // then rechecks whether submit is allowed.
            @Override
            public void afterTextChanged(Editable s) {
                // 对输入框中的内容进行判断，如果有内容显示叉叉图标
                if (!TextUtils.isEmpty(newPasswordLayout.getEditText().getText().toString())) {
                    newPasswordLayout.getClearImageView().setVisibility(View.VISIBLE);
                    newPasswordLayout.getVisibleCheckBox().setVisibility(View.VISIBLE);
                } else {
                    newPasswordLayout.getClearImageView().setVisibility(View.INVISIBLE);
                    newPasswordLayout.getVisibleCheckBox().setVisibility(View.INVISIBLE);
                }
                updateSubmitEnabled();
            }
        });
        // The first field's visibility checkbox toggles masking on the confirm field, which has no
        // checkbox of its own because of setIsShowVisible(false) below.
        newPasswordLayout.setOnEditViewClickListener(new NewEditTextLayout.OnEditViewClickListener() {
            @Override
            public void onVisibleCheckBox(boolean isVisible) {
                if (isVisible) {
                    confirmPasswordLayout.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmPasswordLayout.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                confirmPasswordLayout.getEditText().setSelection(confirmPasswordLayout.getEditText().getText().length());
            }
        });

        // 初始化第二个密码输入框
        confirmPasswordLayout.getEditText().setHint(R.string.new_reset_pass_again_notice);
        confirmPasswordLayout.setIsShowVisible(false);
        confirmPasswordLayout.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Caps the confirm field at 16 bytes in GB2312, where an ASCII character counts as 1
            // and a Chinese character as 2.
            @Override
            public void afterTextChanged(Editable s) {
                // 对输入框中的内容进行判断，如果有内容显示叉叉图标
                String confirmPasswordStr = confirmPasswordLayout.getEditText().getText().toString();
                if (!TextUtils.isEmpty(confirmPasswordStr)) {
                    confirmPasswordLayout.getClearImageView().setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(confirmPasswordStr)) {
                        try {
                            // Example: eight Chinese characters make 16 bytes and pass; typing a
                            // ninth makes 18, so the last character is removed.
                            if (confirmPasswordStr.getBytes("gb2312").length > 16) {
                                // 一个汉字被认为是2个字符
                                ToastUtils.show(getApplicationContext(), "最大字符数超过16,一个汉字有两个字符哦~");
                                // setText fires this watcher again, so text that is still too
                                // long, such as a pasted string, loses one more character on each
                                // pass until it fits.
                                confirmPasswordLayout.getEditText().setText(confirmPasswordStr.substring(0, confirmPasswordStr.length() - 1));
                                // 保存光标在最后
                                confirmPasswordLayout.getEditText().setSelection(confirmPasswordLayout.getEditText().getText().length());
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    confirmPasswordLayout.getClearImageView().setVisibility(View.INVISIBLE);
                }
                updateSubmitEnabled();
            }
        });
        sureView.setOnClickListener(this);
    }

    /**
     * Checks the SMS code, the new password and the confirmation in that order and disables the
     * button at the first empty one; it checks no lengths or match, which happens at submit time.
     */
    private void updateSubmitEnabled() {
        // 判断空输入的情况
        String smsCodeStr = verifyPhoneLayout.getPhoneCodeEditTextView().getText().toString();
        if (TextUtils.isEmpty(smsCodeStr)) {
            sureView.setEnabled(false);
            return;
        }

        String newPassword = newPasswordLayout.getEditText().getText().toString();
        if (TextUtils.isEmpty(newPassword)) {
            sureView.setEnabled(false);
            return;
        }

        String duplicateNewPassword = confirmPasswordLayout.getEditText().getText().toString();
        if (TextUtils.isEmpty(duplicateNewPassword)) {
            sureView.setEnabled(false);
            return;
        }

        sureView.setEnabled(true);
    }

    /**
     * 验证信息,提交重置密码
     */
    private void submitResetPassword() {
        // Reads the fields again at click time, not values cached from the watchers.
        String smsCodeStr = verifyPhoneLayout.getPhoneCodeEditTextView().getText().toString();
        String newPassword = newPasswordLayout.getEditText().getText().toString();
        // 最小字符数4，一个汉字有两个字符
        try {
            // Requires at least 4 GB2312 bytes: "ab" (2 bytes) is rejected, while one Chinese
            // character plus "ab" (4 bytes) passes; if the encoding is unsupported, the check is
            // skipped and submission goes on.
            if (newPassword.getBytes("gb2312").length < 4) {
                ToastUtils.show(getApplicationContext(), "最少字符数为4,一个汉字有两个字符哦~");
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String duplicateNewPassword = confirmPasswordLayout.getEditText().getText().toString();

        // The match check runs only for a non-empty new password; the two strings must be equal
        // exactly, with case counting.
        if (!TextUtils.isEmpty(newPassword)) {
            if (!newPassword.equals(duplicateNewPassword)) {
                ToastUtils.show(getApplicationContext(), "两次密码不一致，请重新输入");
                return;
            }
        }
        // Records the confirm click only after local validation has passed.
        EventTracker.trackEvent(getApplicationContext(), "My_UserInfo_Password_clickConfirm");

        // The request goes to the server with the stored user id, the SMS code and the new
        // password, and is subscribed on an IO thread.
        Subscription subscribe = AccountRepoProvider.getInstance().getAccountApi().resetPassword(UserUtils.getUserId(), smsCodeStr, newPassword)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
                    // The later subscribeOn(mainThread) makes this hook, and so the progress
                    // dialog, run on the UI thread, while the request itself still subscribes on
                    // IO.
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(ModifyPasswordActivity.this);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserResponseRes>() {
                    // The dialog is dismissed here and in onError, so it closes whichever way the
                    // request ends.
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    // Network and parse failures show a generic error message; the details go only
                    // to the debug log.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(ModifyPasswordActivity.this, R.string.reset_password_result_error);
                        ProgressDialogUtils.dismissProgressDialog();
                        Logger.d(this, e.toString());
                    }

                    @Override
                    public void onNext(UserResponseRes userResponseRes) {
                        // A null response is ignored, and a failed result shows the server message
                        // and code joined by a colon.
                        if (userResponseRes != null){
                            if (userResponseRes.isSuccessful()) {
                                handleResetSuccess();
                            } else {
                                ToastUtils.show(ModifyPasswordActivity.this, userResponseRes.rMsg + ":" + userResponseRes.rCode);
                            }
                        }
                    }
                });


        // Adding the subscription to the activity's composite ties it to the activity's
        // subscription lifetime.
        compositeSubscription.add(subscribe);
    }

    /**
     * 重置密码成功要做的操作
     */
    private void handleResetSuccess() {

        // Clears the stored download-type preference and the local user data, so the user must
        // sign in again with the new password.
        QaPreferences.getInstance().setDownloadType(false);
        UserUtils.clearUserData(this);

        //推送登出消息
        MessageEvent msgEvent = MessageEvent.create(MessageType.ON_LOGOT);
        // Posts the logout event on the default EventBus so that other subscribers can react to
        // the sign-out.
        EventBus.getDefault().post(msgEvent);

        //跳转相关页面
        ToastUtils.show(getApplicationContext(), R.string.reset_password_success);
        // Goes to the home screen, then pauses every download and clears the session.
        NavigationHelper.startHomeActivity(this, false);
        com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext()).pauseAll();
        SessionUtils.clearSession(getApplicationContext());
    }

    /**
     * Called by the verification layout when the SMS code field changes, so the button state also
     * follows the code input.
     */
    @Override
    public void onEditTextHaveCode(boolean isHaveCode) {
        updateSubmitEnabled();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the confirm button is registered with this listener in the code shown, but the id
        // is still checked before submitting.
        if (v.getId() == R.id.reset_pass_sure_view) {
            submitResetPassword();
        }
        // Reports every click to the Sensors Data click tracker, whether or not a submission
        // started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
