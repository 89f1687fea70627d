/*
 * Shows the signed-in user's current phone number and has them confirm it with an SMS code before
 * they go on to enter a new number. The embedded BaseVerifyOldPhoneNumLayout requests the code
 * under the operation tag "bindphone". It reports through onEditTextHaveCode whether the code
 * field holds text, and that turns the next button on or off. Tapping next sends the user id and
 * the trimmed code to authSmsCode. A successful reply closes this screen and opens
 * ChangeToNewPhoneNumActivity, and any other reply shows a toast. The layout is given this
 * activity's compositeSubscription, so the code request and the check are held in the same
 * subscription set.
 */
package com.zaltenex.newclass.account.verifyphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrono.data.server.entity.RegisterResult;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.account.changephone.ChangeToNewPhoneNumActivity;
import com.zaltenex.newclass.account.widget.BaseVerifyOldPhoneNumLayout;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.utils.UserUtils;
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

public class VerifyOldPhoneNumActivity extends AppBaseActivity implements View.OnClickListener, BaseVerifyOldPhoneNumLayout.OnOldPhoneNumChangeListener {


    /**
     * Starts the screen with no extras; the phone number it shows is read from UserUtils in
     * onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VerifyOldPhoneNumActivity.class);
        context.startActivity(intent);
    }

    private BaseVerifyOldPhoneNumLayout verifyOldPhoneNumLayout;
    private TextView nextView;

    private EditText phoneCodeEditText;
    private TextView getCodeButton;
    private TextView phoneNumView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_old_phone_num);

        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBottomViewVisibility(View.INVISIBLE);

        verifyOldPhoneNumLayout = findViewById(R.id.verify_old_phone_num_base_layout);
        // The layout checks this tag with Preconditions before each code request, so it is set
        // here before the get-code button can be clicked.
        verifyOldPhoneNumLayout.setSmsCodeOpt("bindphone");
        nextView = findViewById(R.id.verify_old_phone_num_next_view);

        phoneCodeEditText = verifyOldPhoneNumLayout.getPhoneCodeEditTextView();
        getCodeButton = verifyOldPhoneNumLayout.getPhoneGetCodeBtnView();
        phoneNumView = verifyOldPhoneNumLayout.getPhoneNumView();

        verifyOldPhoneNumLayout.setOnOldPhoneNumChangeListener(this);
        // Handing over the activity's subscription set lets the layout add its code request to it,
        // and the layout's get-code button has no effect until this is set.
        verifyOldPhoneNumLayout.setCompositeSubscription(compositeSubscription);
        // Toasts raised by the layout use this context instead of the view's own context.
        verifyOldPhoneNumLayout.setApplicationContext(getApplicationContext());
        nextView.setOnClickListener(this);
        showPhoneNum();
    }

    private void showPhoneNum() {
        String phoneNum = UserUtils.getPhoneNum();
        phoneNumView.setText(phoneNum);
    }


    @Override
    public void onEditTextHaveCode(boolean isNext) {
        // The button is enabled exactly when the code field is non-empty: typing "1" enables it
        // and deleting that character disables it again.
        if (isNext) {
            nextView.setEnabled(true);
        } else {
            nextView.setEnabled(false);
        }
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.verify_old_phone_num_next_view) {
            // The code is trimmed, so a code made only of spaces counts as empty and sends no
            // request; the click event is tracked either way.
            final String phoneCode = phoneCodeEditText.getText().toString().trim();
            EventTracker.trackEvent(getApplicationContext(), "My_UserInfo_CellphoneNumber_clickConfirmOld");
            if (!TextUtils.isEmpty(phoneCode)) {
                compositeSubscription.add(AccountRepoProvider.getInstance().getAccountApi()
                        .authSmsCode(UserUtils.getUserId(), phoneCode)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                ProgressDialogUtils.showProgressDialog(VerifyOldPhoneNumActivity.this);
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
                                // A failure is only logged and the dialog dismissed; the user
                                // stays on this screen with the entered code still in place.
                                Logger.error(this, e);
                                ProgressDialogUtils.dismissProgressDialog();
                            }

                            @Override
                            public void onNext(UserResponseRes userResponseRes) {
                                if (userResponseRes.isSuccessful()) {
                                    // Finishing before starting the next screen removes this one
                                    // from the back stack, so backing out of the new-number screen
                                    // does not return here.
                                    finish();
                                    ChangeToNewPhoneNumActivity.start(VerifyOldPhoneNumActivity.this);
                                } else {
                                    // When the server sends no text, the message RegisterResult
                                    // gives for rCode is shown; otherwise the code is appended to
                                    // the server text, so rMsg "expired" with rCode 5 shows
                                    // "expired:5".
                                    String message = TextUtils.isEmpty(userResponseRes.rMsg)?
                                            RegisterResult.getMessage(userResponseRes.rCode) :
                                            userResponseRes.rMsg + ":" + userResponseRes.rCode;
                                    ToastUtils.show(getApplicationContext(), message);
                                }
                            }
                        })
                );
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
