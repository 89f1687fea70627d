/*
 * Posts a login-success notice on the default EventBus as a NamedValue named
 * "account_login_success", either with a null payload or with the given data, so subscribers tell
 * it apart by that name.
 */
package com.lorlanex.android.account.util;

import com.lorlanex.android.platform.NamedValue;

import de.greenrobot.event.EventBus;

/**
 * Package: com.lorlanex.android.account.util
 */
public class LoginEvents {

    private static final String EVENT_ACCOUNT_LOGIN_SUCCESS = "account_login_success";

    public static void postLoginSuccess() {
        EventBus.getDefault().post(NamedValue.of(EVENT_ACCOUNT_LOGIN_SUCCESS, null));
    }

    public static void postLoginSuccessData(Object data) {
        EventBus.getDefault().post(NamedValue.of(EVENT_ACCOUNT_LOGIN_SUCCESS, data));
    }
}
