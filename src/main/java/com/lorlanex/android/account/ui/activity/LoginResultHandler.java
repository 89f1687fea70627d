/*
 * Finishes a login after the server has answered. On success it stores the user, the device token
 * and the logged-in flag. It then either completes the login at once or, when the response carries
 * a message, shows a message dialog and completes only after the user taps it. Completion notifies
 * the account service, posts a login event, opens phone binding for unverified accounts and can
 * finish the host activity. The last response is kept in a field so the dialog callbacks can
 * complete with it later, and showMessageDialog must have run before handleResponse for a success
 * message to be shown.
 */
package com.lorlanex.android.account.ui.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.lorlanex.android.account.R;
import com.lorlanex.android.account.entity.MsgInfo;
import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.account.ui.widget.MsgInfoDialogWrapper;
import com.lorlanex.android.account.util.AccountPrefs;
import com.lorlanex.android.account.util.LoginEvents;
import com.lorlanex.android.account.util.MessageHighlighter;
import com.lorlanex.android.account.util.UserStore;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.service.ServiceLocator;
import com.lorlanex.android.service.account.IAccountService;

public class LoginResultHandler {

    private Activity activity;
    private boolean finishOnSuccess;
    private MsgInfoDialogWrapper dialogWrapper;
    private UserResponseRes userResponse;

    /**
     * A factory is used instead of a constructor: the activity and the finish flag are fixed here,
     * and dialogWrapper stays null until showMessageDialog is called.
     */
    public static LoginResultHandler create(final Activity activity, boolean finishOnSuccess) {
        LoginResultHandler resultHandler = new LoginResultHandler();
        resultHandler.activity = activity;
        resultHandler.finishOnSuccess = finishOnSuccess;
        return resultHandler;
    }

    public void showMessageDialog() {
        dialogWrapper = new MsgInfoDialogWrapper(activity);

        dialogWrapper.setDialogWrapperClickListener(new MsgInfoDialogWrapper.DialogWrapperClickListener() {
            // A non-empty url opens the /browse route with the url as extra_url and leaves the
            // login unfinished. An empty url completes the login with the stored response if the
            // account service reports logged in, and otherwise shows a generic error toast.
            @Override
            public void onDialogClickWithUrl(String url) {
                IAccountService accountService = ServiceLocator.getAccountService();
                if (!TextUtils.isEmpty(url)) {
                    new com.sankuai.waimai.router.common.DefaultUriRequest(activity, "/browse")
                            .putExtra("extra_url", url).start();
                } else {

                    if (accountService.isLogin()) {
                        onLoginComplete(userResponse);
                    } else {
                        ToastUtils.showToast(activity.getApplicationContext(),
                                R.string.account_login_unknown_exception);
                    }
                }
            }

            @Override
            public void onDefaultDialogHandler() {
                if (ServiceLocator.getAccountService().isLogin()) {

                    onLoginComplete(userResponse);

                } else {
                    ToastUtils.showToast(activity.getApplicationContext(),
                            R.string.account_login_unknown_exception);
                }
            }
        });
    }

    public void handleLoginResult(UserResponseRes res) {
        handleResponse(res, "");
    }

    /**
     * logintype is stored on the User through setSec before saving; handleLoginResult passes an
     * empty string.
     */
    public void handleResponse(UserResponseRes res, String logintype) {
        this.userResponse = res;
        if (res.isSuccessful() && res.data != null) {
            User user = MessageHighlighter.toUser(res.data);
            user.setSec(logintype);
            EventTracker.login(user.getId());
            UserStore.getInstance().saveUser(activity, user);
            AccountPrefs.saveDevToken(activity, res.data.devToken);
            AccountPrefs.setLogged(activity);
            MsgInfo msgInfo = res.data.msginfo;
            if (msgInfo == null) {
                onLoginComplete(res);
            } else {
                if (dialogWrapper != null) {
                    dialogWrapper.showMsgInfo(msgInfo);
                }
            }
        } else {

            // On failure, a message object from the server takes priority over a toast of the
            // response's own message, and nothing is saved.
            if (res.data != null && res.data.msginfo != null) {
                dialogWrapper.showMsgInfo(res.data.msginfo);
            } else {
                ToastUtils.showToast(activity, res.getMessage());
            }
        }
    }

    /**
     * With a null response the login events and the phone-binding check are skipped, but the
     * service is still notified and the activity still finishes when finishOnSuccess is set.
     */
    private void onLoginComplete(UserResponseRes res) {
        ServiceLocator.getAccountService().notifyLoginSuccess();
        if (res != null) {
            // A loginReg flag of true selects the event carrying "loginReg" instead of the plain
            // success event.
            if (res.data != null && res.data.loginReg) {
                LoginEvents.postLoginSuccessData("loginReg");
            } else {
                LoginEvents.postLoginSuccess();
            }

            if (!res.isMobileVerified()) {
                BindPhoneNumActivity.start(activity);
            }
        }
        if(finishOnSuccess){
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
