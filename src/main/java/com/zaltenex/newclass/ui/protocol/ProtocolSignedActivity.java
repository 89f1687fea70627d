/*
 * Collects a signer's legal name, ID number, address, phone and email for the agreement passed in
 * the launching intent, and submits the signature to the server. The submit button stays disabled
 * until all five fields are non-empty. Tapping it opens a confirmation dialog, and only the
 * dialog's right button runs the format checks and then the network call. On a zero result code
 * the screen shows a toast, sends a broadcast, posts an EventBus message and finishes; otherwise
 * it shows the server's message or a generic failure toast.
 */
package com.zaltenex.newclass.ui.protocol;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.Agreement;
import com.velrono.data.server.response.AgreementSignRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ProtocolSignedActivity extends AppBaseActivity {
    private EditText usernameEdit;
    private EditText identityNumberEdit;
    private EditText addressEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private Button submitButton;

    private EditText netUsernameEdit;
    private EditText subjectEdit;

    /**
     * Read from the "agreement" extra in onCreate; submitSign reads agreement.aid, so this must be
     * non-null by the time the user confirms a submission.
     */
    Agreement agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_signed);

        // Runs before the agreement check, so the views and listeners are wired even when the
        // extra is missing.
        initViews();

        agreement = (Agreement) getIntent().getSerializableExtra("agreement");

        // On a missing extra, the method shows a toast and returns before prefilling the net
        // username and subject fields.
        if (agreement == null) {
            ToastUtils.show(this, "数据错误，请联系客服");
            return;
        }

        // These two fields are prefilled from the logged-in user and the agreement; they have no
        // text watcher, so they never affect the submit button.
        netUsernameEdit.setText(UserUtils.getUserName());
        subjectEdit.setText(agreement.goodsName);
    }

    private void initViews() {
        usernameEdit = (EditText) findViewById(R.id.edittext_username);
        identityNumberEdit = (EditText) findViewById(R.id.edittext_identity_number);
        addressEdit = (EditText) findViewById(R.id.edittext_address);
        phoneEdit = (EditText) findViewById(R.id.edittext_phone_number);
        emailEdit = (EditText) findViewById(R.id.edittext_email);

        netUsernameEdit = (EditText) findViewById(R.id.edittext_net_username);
        subjectEdit = (EditText) findViewById(R.id.edittext_subject);

        submitButton = (Button) findViewById(R.id.unagreent_btn);
        submitButton.setOnClickListener(submitClickListener);
        // Starts disabled; the shared text watcher turns it on once updateSubmitState finds all
        // five watched fields non-empty.
        submitButton.setEnabled(false);

        usernameEdit.addTextChangedListener(textWatcher);
        identityNumberEdit.addTextChangedListener(textWatcher);
        addressEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        emailEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Shared by all five input fields, so any single edit re-evaluates the whole form rather than
     * just the changed field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    /**
     * 根据输入内容更新提交按钮状态
     * @return 按钮可用状态
     */
    private boolean updateSubmitState() {
        boolean enable;

        String username = usernameEdit.getText().toString();
        String identityNumber = identityNumberEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String email = emailEdit.getText().toString();
        // Only emptiness is tested here, so whitespace such as " " counts as filled and enables
        // the button; real format checks happen later in submitSign.
        enable = !TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(identityNumber)
                && !TextUtils.isEmpty(address)
                && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(email);

        if (enable) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }

        return enable;
    }

    private void submitSign() {
        String username = usernameEdit.getText().toString();
        String identityNumber = identityNumberEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String email = emailEdit.getText().toString();

        // ==================== 检查输入内容 ==================
        if (!NetSpeedFormatter.isChineseOnly(username)) {
            ToastUtils.show(this, "名字需要是纯汉字");
            return;
        }
        // Length is counted in chars after trim, so a 10-character name passes and an 11-character
        // name is rejected; the Chinese-only check runs first.
        if (username.trim().length() > 10) {
            ToastUtils.show(this, "名字长度不可超过10个汉字");
            return;
        }

        // Rejects when the helper's ID check fails or when the trimmed text exceeds 18 chars, so a
        // 19-char input fails even if the helper would accept it.
        if (!NetSpeedFormatter.isIdCardNumber(identityNumber) || identityNumber.trim().length() > 18) {
            ToastUtils.show(this, "请填入正确的18位身份证号码");
            return;
        }

        if (!NetSpeedFormatter.isMobileNumber(phone)) {
            ToastUtils.show(this, "请填入正确的11位手机号码");
            return;
        }

        if (!NetSpeedFormatter.isEmail(email)) {
            ToastUtils.show(this, "请填入正确的邮箱");
            return;
        }

        // Parameters go in the order token, name, ID, address, phone, email, then the agreement id
        // turned into a string by concatenating it with "".
        DataManager.getInstance().getServerApi().signAgreement(
                UserUtils.getToken(), username,
                identityNumber, address, phone, email, agreement.aid + "")
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // In RxJava 1 the subscribeOn below this doOnSubscribe decides where this
                        // action runs, so the progress dialog is shown on the main thread, while
                        // the earlier subscribeOn(newThread) decides where the request itself
                        // runs.
                        ProgressDialogUtils.showProgressDialog(ProtocolSignedActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AgreementSignRes>() {

                    @Override
                    public void onCompleted() {
                        // onNext has already run by this point for a successful stream, so the
                        // dialog stays up while the result is handled.
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // onCompleted is not called after an error, so the dialog has to be
                        // dismissed here as well.
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.show(ProtocolSignedActivity.this, "提交失败，请重试！");
                    }

                    @Override
                    public void onNext(AgreementSignRes response) {
                        handleSignResult(response);
                    }

                    public void handleSignResult(AgreementSignRes response) {
                        if (response != null){
                            // A data value of 0 means success; any other value shows the
                            // server-supplied status message instead.
                            if (response.data == 0) {
                                EventTracker.trackEvent(getApplicationContext(), "Agreement_Sign");
                                ToastUtils.show(ProtocolSignedActivity.this, "签署成功");
                                // Notifies receivers of this intent action and, through
                                // postSignFinishEvent, EventBus subscribers, before finish closes
                                // the screen.
                                sendBroadcast(new Intent("hqqt.intent.action.finish_sign_protocol"));
                                postSignFinishEvent();
                                finish();
                            } else {
                                ToastUtils.show(getApplicationContext(), response.mStatus.msg);
                            }
                        } else {
                            ToastUtils.show(ProtocolSignedActivity.this, "提交失败，请重试！");
                        }
                    }
                });
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Only the right button gets a listener here, so submission happens only after the
            // user confirms; the left button is just labelled.
            CommonDialog dialog = new CommonDialog(ProtocolSignedActivity.this);
            dialog.setTitle("提示");
            dialog.setMessage("请务必检查本人的信息无误，提交后将不能再作修改");
            dialog.setLeftButtonText("检查");
            dialog.setRightButtonText("确认无误");
            dialog.setRightButtonListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, int which) {
                    submitSign();
                }
            });
            dialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Posts an ON_FINISH_SING_PROTOCOL message on the default EventBus so subscribers learn the
     * signature was accepted.
     */
    private void postSignFinishEvent() {
        MessageEvent messageEvent = MessageEvent.create(MessageType.ON_FINISH_SING_PROTOCOL);
        EventBus.getDefault().post(messageEvent);
    }


}
