/*
 * Password login screen: the user types a username and password, the login button is enabled only
 * while both are non-empty, and a click hands both strings to a PasswordLoginPresenter. The
 * presenter reports back through the contract callbacks. These show or hide the shared progress
 * dialog, log a failure and show a generic toast, or pass a success response on to the base login
 * handling. A back icon finishes the screen and a forget-password link opens the reset screen.
 */
package com.lorlanex.android.account.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorlanex.android.account.R;
import com.lorlanex.android.account.repo.UserRepository;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

@RouterUri(path = "/passwordLogin")
public class PasswordLoginActivity extends BaseLoginActivity implements View.OnClickListener, PasswordLoginContract
        .View {
    private PasswordLoginPresenter presenter;

    private EditText usernameInput;
    private EditText passwordInput;
    private Button loginButton;

    /**
     * Starts the screen with an explicit intent; the router path on the class is another way in.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PasswordLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        findViewById(R.id.iv_back).setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.btn_finish);
        loginButton.setOnClickListener(this);
        findViewById(R.id.pass_login_forget_pass_view).setOnClickListener(this);

        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        // The presenter gets this activity as its view, so its callbacks below arrive on this
        // screen.
        presenter = new PasswordLoginPresenter(new UserRepository(), this);
        usernameInput.addTextChangedListener(loginTextWatcher);
        passwordInput.addTextChangedListener(loginTextWatcher);
    }

    /**
     * Shared by both inputs, so editing either one re-checks both: a username of "a" with an empty
     * password keeps the button disabled, and typing one password character enables it.
     */
    private TextWatcher loginTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String password = passwordInput.getText().toString();
            String username = usernameInput.getText().toString();
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(username)) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
            }
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Login sends the raw input strings, untrimmed, and the tracking event fires on every
        // login click once the request has been handed over.
        if (id == R.id.btn_finish) {
            String password = passwordInput.getText().toString();
            String username = usernameInput.getText().toString();
            presenter.login(username, password);
            EventTracker.trackSimple(v.getContext(), "clickLoginButton");
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.pass_login_forget_pass_view){
            ResetPasswordActivity.start(v.getContext());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onLoginSuccess(UserResponseRes response) {
        String password = passwordInput.getText().toString();
        handleLoginResultWithMessage(response, password);
    }

    @Override
    public void onLoginFailure(Throwable throwable) {
        // The throwable is only logged; the toast is the same generic message whatever the cause.
        Logger.error(this, "onLoginFailure: ", throwable);
        ToastUtils.show(this, R.string.account_login_unknown_exception);
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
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
    public void setPresenter(PasswordLoginContract.Presenter presenter) {
        bindPresenter((PasswordLoginContract.Presenter) presenter);
    }

    public void bindPresenter(PasswordLoginContract.Presenter presenter) {
    }
}
