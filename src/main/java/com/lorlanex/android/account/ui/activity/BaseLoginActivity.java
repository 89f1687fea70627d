/*
 * Base screen for login flows. It forwards login responses to a shared LoginResultHandler and
 * reports the current examination ID to tracking.
 */
package com.lorlanex.android.account.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.platform.BaseActivity;
import com.lorlanex.android.service.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLoginActivity extends BaseActivity {

    private LoginResultHandler loginHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created and showMessageDialog is called in onCreate, so subclasses must
        // call super.onCreate before using handleLoginResult or handleLoginResultWithMessage.
        loginHelper = LoginResultHandler.create(this, true);
        loginHelper.showMessageDialog();
    }

    protected void handleLoginResult(UserResponseRes res) {
        loginHelper.handleLoginResult(res);
    }

    protected void handleLoginResultWithMessage(UserResponseRes res, String message) {
        loginHelper.handleResponse(res, message);
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();

        properties.put("examinationID", ServiceLocator.getAppService().getIntentIdString());

        return properties;
    }
}
