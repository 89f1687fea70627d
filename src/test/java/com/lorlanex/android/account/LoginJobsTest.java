/*
 * Robolectric tests that drive the account screens, starting from the phone login screen opened
 * through the intent the app itself builds, then typing into fields and tapping buttons. A local
 * HTTP server answers the account and WeChat paths with JSON queued per path. After each step the
 * main looper is idled, then the tests check the stored user, the form body of the last request to
 * a path, the latest toast, and whether the screen finished. The helpers move between screens by
 * taking the activity each tap started and building it with Robolectric.
 */
package com.lorlanex.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorlanex.android.account.ui.activity.BindPhoneNumActivity;
import com.lorlanex.android.account.ui.activity.PasswordLoginActivity;
import com.lorlanex.android.account.ui.activity.PhoneLoginActivity;
import com.lorlanex.android.account.ui.activity.ResetPasswordActivity;
import com.lorlanex.android.account.ui.activity.VerifyCodeInputActivity;
import com.lorlanex.android.account.util.UserStore;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.utils.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each begun on the phone login screen as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * A successful login reply with rCode 1 and a user with uid 10086 and token tk. The tests read
     * the token back as the user's passport.
     */
    private static final String USER = "{\"rCode\":1,\"rMsg\":\"ok\",\"data\":{\"uid\":10086,\"uName\":\"u\","
            + "\"token\":\"tk\",\"isMobileVerified\":1}}";
    private static final String OK = "{\"rCode\":1,\"rMsg\":\"ok\"}";

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // Clearing the stored user means a null user afterwards shows that no login happened in
        // this test.
        UserStore.getInstance().setUser(null);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void phoneCodeLoginSavesTheUser() {
        VerifyCodeInputActivity verify = askCode();
        // Queued once the code screen is open. It answers the login that entering the code sets
        // off.
        LocalServer.answer("/uc/login/login", USER);

        ((EditText) verify.findViewById(R.id.verify_code_input_layout)).setText("1234");
        // No button is tapped: entering the four-digit code alone starts the login, and idle lets
        // it complete.
        idle();

        assertEquals(10086L, UserStore.getInstance().getUser().getId());
        assertEquals("tk", UserStore.getInstance().getUser().getPassport());
        String form = LocalServer.last("/uc/login/login").getBody().readUtf8();
        // The phone number typed on the first screen is sent as userName and the SMS code as
        // password.
        assertTrue(form, form.contains("userName=13800000000") && form.contains("password=1234"));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        VerifyCodeInputActivity verify = askCode();
        LocalServer.answer("/uc/login/login", "{\"rCode\":206,\"rMsg\":\"验证码错误\"}");

        ((EditText) verify.findViewById(R.id.verify_code_input_layout)).setText("9999");
        idle();

        // The toast joins the server's rCode and rMsg with a colon.
        assertEquals("206:验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(UserStore.getInstance().getUser());
    }

    @Test
    public void passwordLoginSavesTheUser() {
        PasswordLoginActivity login = passwordLogin();
        LocalServer.answer("/uc/login/login", USER);

        ((EditText) login.findViewById(R.id.et_username)).setText("u");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_finish).performClick();
        idle();

        assertEquals(10086L, UserStore.getInstance().getUser().getId());
        String form = LocalServer.last("/uc/login/login").getBody().readUtf8();
        assertTrue(form, form.contains("userName=u") && form.contains("password=secret1"));
        String deviceId = DeviceInfo.getInstance(RuntimeEnvironment.getApplication()).deviceId;
        // Wrapped in & on both sides, so deviceId must be a middle field of the form with exactly
        // the device's value.
        assertTrue(form, form.contains("&deviceId=" + deviceId + "&"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetPasswordSendsCodeAndPasswordUnderTheirOwnKeys() {
        PasswordLoginActivity login = passwordLogin();
        login.findViewById(R.id.pass_login_forget_pass_view).performClick();
        // The forgotten-password link opens the reset screen.
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        LocalServer.answer("/uc/user/isUserExist", "{\"rCode\":1,\"rMsg\":\"ok\",\"data\":{\"uid\":77}}");
        LocalServer.answer("/uc/sms/smsVerify", OK);
        LocalServer.answer("/uc/user/resetPassword", OK);

        ((EditText) reset.findViewById(R.id.et_phone)).setText("13800000000");
        reset.findViewById(R.id.tv_get_verify_code).performClick();
        idle();
        // The uid from the existence check (77) goes out with the SMS request, so the check must
        // run first.
        assertTrue(LocalServer.last("/uc/sms/smsVerify").getBody().readUtf8().contains("uid=77"));
        ((EditText) reset.findViewById(R.id.et_verify_code)).setText("123456");
        ((EditText) reset.findViewById(R.id.et_password)).setText("abc_123");
        reset.findViewById(R.id.btn_finish).performClick();
        idle();

        String form = LocalServer.last("/uc/user/resetPassword").getBody().readUtf8();
        // The uid, the code and the new password each go under their own keys.
        assertTrue(form, form.contains("uid=77") && form.contains("verifyCode=123456")
                && form.contains("password=abc_123"));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void editingThePhoneWhileTheCodeCountsDownKeepsGetCodeOff() {
        PasswordLoginActivity login = passwordLogin();
        login.findViewById(R.id.pass_login_forget_pass_view).performClick();
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        LocalServer.answer("/uc/user/isUserExist", "{\"rCode\":1,\"rMsg\":\"ok\",\"data\":{\"uid\":77}}");
        LocalServer.answer("/uc/sms/smsVerify", OK);
        EditText phone = reset.findViewById(R.id.et_phone);
        phone.setText("13800000000");
        reset.findViewById(R.id.tv_get_verify_code).performClick();
        idle();

        // Changing the number while the countdown runs must not turn the get-code button back on.
        phone.setText("13800000001");

        assertFalse(reset.findViewById(R.id.tv_get_verify_code).isEnabled());
    }

    @Test
    public void weChatLoginWithoutAPhoneBindsOneAndSavesTheUser() {
        PhoneLoginActivity phone = openPhoneLogin();
        LocalServer.answer("/sns/oauth2/access_token",
                "{\"access_token\":\"at\",\"openid\":\"open-1\",\"unionid\":\"union-1\"}");
        LocalServer.answer("/sns/userinfo", "{\"nickname\":\"wx\",\"headimgurl\":\"http://face\"}");
        LocalServer.answer("/uc/login/thirdLogin", "{\"rCode\":217,\"rMsg\":\"not bound\"}");
        LocalServer.answer("/uc/sms/smsVerify", OK);
        LocalServer.answer("/uc/login/login", USER);
        LocalServer.answer("/uc/third/bind", OK);

        // What WXEntryActivity broadcasts once WeChat hands back the auth code.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("action_wx_third_login").putExtra("extra_wx_code_result", "wx-code"));
        idle();
        // thirdLogin sends the WeChat unionid as token. Its 217 reply leads the app to open the
        // phone binding screen.
        assertTrue(LocalServer.last("/uc/login/thirdLogin").getBody().readUtf8().contains("token=union-1"));
        BindPhoneNumActivity bind = next(phone, BindPhoneNumActivity.class);
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000000");
        bind.findViewById(R.id.tv_get_verify_code).performClick();
        ((EditText) bind.findViewById(R.id.et_verify_code)).setText("123456");
        bind.findViewById(R.id.btn_finish).performClick();
        idle();

        String form = LocalServer.last("/uc/third/bind").getBody().readUtf8();
        // The uid 10086 in the bind form comes from the login reply, so login runs before bind.
        // Both WeChat ids are sent.
        assertTrue(form, form.contains("uid=10086") && form.contains("union-1") && form.contains("open-1"));
        assertEquals(10086L, UserStore.getInstance().getUser().getId());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aWeChatCodeTheServerRejectsShowsAMessage() {
        openPhoneLogin();
        // The token request gets an errcode reply instead of a token.
        LocalServer.answer("/sns/oauth2/access_token", "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("action_wx_third_login").putExtra("extra_wx_code_result", "wx-code"));
        idle();

        // The app shows its generic unknown-error string, not the WeChat message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_login_unknown_exception),
                ShadowToast.getTextOfLatestToast());
        assertNull(UserStore.getInstance().getUser());
    }

    private static PhoneLoginActivity openPhoneLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Going through start() captures the intent the app builds. The intent is recorded rather
        // than delivered, then used to build the activity.
        PhoneLoginActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so
        // findViewById and clicks work.
        return Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
    }

    private static VerifyCodeInputActivity askCode() {
        PhoneLoginActivity phone = openPhoneLogin();
        LocalServer.answer("/uc/sms/smsVerify", OK);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800000000");
        phone.findViewById(R.id.btn_get_verify_code).performClick();
        idle();
        // A code requested from the login screen is sent with type=login.
        assertTrue(LocalServer.last("/uc/sms/smsVerify").getBody().readUtf8().contains("type=login"));
        return next(phone, VerifyCodeInputActivity.class);
    }

    private static PasswordLoginActivity passwordLogin() {
        PhoneLoginActivity phone = openPhoneLogin();
        // The password-login link leads to the password screen.
        phone.findViewById(R.id.password_login_view).performClick();
        return next(phone, PasswordLoginActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The test fails if the tap started no activity or a different one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work posted there after a tap or a reply
        // finishes before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
