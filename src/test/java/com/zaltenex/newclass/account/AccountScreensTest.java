/*
 * Drives the profile screen and the nickname, password and phone screens its rows open, under
 * Robolectric, against a local HTTP server. It checks both what each screen shows and what it
 * sends. Each test starts from the signed-in user that setUp saves, queues canned JSON replies by
 * request path, taps views, and idles the main looper so the replies reach the UI. It then reads
 * the recorded request for a path through body(). Robolectric does not launch a started activity
 * by itself, so open() and the tests take the intent a screen started and build the next activity
 * from it.
 */
package com.zaltenex.newclass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.UserStore;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.account.changenick.ChangeUserNickNameActivity;
import com.zaltenex.newclass.account.changephone.ChangeToNewPhoneNumActivity;
import com.zaltenex.newclass.account.modifypassword.ModifyPasswordActivity;
import com.zaltenex.newclass.account.userinfo.UserInfoActivity;
import com.zaltenex.newclass.account.verifyphone.VerifyOldPhoneNumActivity;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.NewEditTextLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** The profile screen and the nickname, password and phone screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
public class AccountScreensTest {

    // Shared success reply for endpoints whose answer the tests do not inspect beyond success:
    // rCode 1 with a message, the same shape as the userInfo replies below.
    private static final String OK = "{\"rCode\":1,\"rMsg\":\"ok\"}";

    @Before
    public void setUp() throws Exception {
        // The server is started before signIn, which is a LocalServer call, and before any test
        // queues answers.
        LocalServer.start();
        // The id 31 and token pass-31 come back in the assertions: 31 as the student number on the
        // profile, and token=pass-31 in the nickname request body.
        User user = LocalServer.signIn(31, "pass-31");
        user.setNickName("LearnerOne");
        user.setMob("13812345678");
        user.setMobileVerified(true);
        // The nickname and mobile are set before the user is saved, so every screen built later
        // reads LearnerOne and 13812345678 from the store.
        UserStore.getInstance().saveUser(RuntimeEnvironment.getApplication(), user);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test keeps one test's queued answers and recorded
        // requests out of the next.
        LocalServer.stop();
    }

    @Test
    public void profileShowsTheUserAndTheBoundWechatWhichUnbindsAndBindsAgain() {
        // The profile takes the WeChat row's nickname from thirdAddInfo in this reply, which is
        // why the row reads 微信小明 before any unbinding.
        LocalServer.answer("/uc/user/userInfo", "{\"rCode\":1,\"data\":{\"thirdAddInfo\":{\"nickName\":\"微信小明\"}}}");
        // Two bindings are listed; the unbind body must carry wx-1, so the entry with source 8 is
        // the one the WeChat row acts on, while the source 3 entry is left alone.
        LocalServer.answer("/uc/third/userInfo", "{\"rCode\":1,\"data\":{\"userInfoArr\":["
                + "{\"source\":3,\"openId\":\"qq-1\"},{\"source\":8,\"openId\":\"wx-1\",\"srvName\":\"wx\"}]}}");
        LocalServer.answer("/uc/third/unbind", OK);
        // The token exchange and the WeChat user info are answered by the same local server;
        // open-2 and union-2 must reach the bind body, and 微信大明 must end up on the row.
        LocalServer.answer("/sns/oauth2/access_token", "{\"access_token\":\"at\",\"openid\":\"open-2\",\"unionid\":\"union-2\"}");
        LocalServer.answer("/sns/userinfo", "{\"nickname\":\"微信大明\",\"headimgurl\":\"http://face\"}");
        LocalServer.answer("/uc/third/bind", OK);
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Idling runs the profile's queued work, so the userInfo replies have filled the views
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("LearnerOne", text(profile, R.id.user_info_nick_name_view));
        assertEquals("13812345678", text(profile, R.id.user_info_phone_num_view));
        assertEquals("31", text(profile, R.id.tv_xuehao));
        assertEquals("微信小明", text(profile, R.id.user_info_wechat_view));
        // A positive height shows that the nickname row was laid out and visible, not just present
        // in the view tree.
        assertTrue(profile.findViewById(R.id.user_info_change_nick_name_layout_view).getHeight() > 0);

        // With WeChat bound, the tap opens a confirm dialog, and its right button confirms the
        // unbind.
        profile.findViewById(R.id.user_info_wechat_layout_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_dialog_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(body("/uc/third/unbind").contains("wx-1"));
        assertEquals("尚未绑定", text(profile, R.id.user_info_wechat_view));

        // The row now reads 尚未绑定, so the same tap starts binding; the broadcast below takes the
        // place of the WeChat app returning a code.
        profile.findViewById(R.id.user_info_wechat_layout_view).performClick();
        // What WXEntryActivity broadcasts once WeChat hands back the auth code.
        profile.sendBroadcast(new Intent("action_wx_third_login").putExtra("extra_wx_code_result", "wx-code"));
        shadowOf(Looper.getMainLooper()).idle();
        // The code from the broadcast must be passed on as the code query parameter of the token
        // request.
        assertEquals("wx-code", LocalServer.last("/sns/oauth2/access_token").getRequestUrl().queryParameter("code"));
        String bind = body("/uc/third/bind");
        assertTrue(bind, bind.contains("union-2") && bind.contains("open-2"));
        assertEquals("微信账号绑定成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("微信大明", text(profile, R.id.user_info_wechat_view));
    }

    @Test
    public void aNewNicknameIsSentAndKept() {
        LocalServer.answer("/uc/user/updateNickName", OK);
        // The intent comes from tapping the nickname row on a freshly built profile; the check on
        // its component guards against the wrong row being wired.
        Intent intent = open(R.id.user_info_change_nick_name_layout_view);
        assertEquals(ChangeUserNickNameActivity.class.getName(), intent.getComponent().getClassName());
        Activity nick = Robolectric.buildActivity(ChangeUserNickNameActivity.class, intent).setup().get();
        // The field starts filled with the stored nickname from setUp.
        EditText field = ((NewEditTextLayout) nick.findViewById(R.id.change_user_nick_edit_text_layout)).getEditText();
        assertEquals("LearnerOne", field.getText().toString());

        field.setText("StudyKing");
        nick.findViewById(R.id.change_user_nick_sure_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String body = body("/uc/user/updateNickName");
        // The token from setUp travels with the update, and afterward the stored nickname is the
        // new one and the screen finishes.
        assertTrue(body, body.contains("nickName=StudyKing") && body.contains("token=pass-31"));
        assertEquals("StudyKing", UserUtils.getNickName());
        assertTrue(nick.isFinishing());
    }

    @Test
    public void aPasswordChangeSendsTheCodeAndTheNewPassword() {
        // smsVerify sends the code and resetPassword applies the change; both succeed with OK.
        LocalServer.answer("/uc/sms/smsVerify", OK);
        LocalServer.answer("/uc/user/resetPassword", OK);
        Intent intent = open(R.id.user_info_change_pass_layout_view);
        assertEquals(ModifyPasswordActivity.class.getName(), intent.getComponent().getClassName());
        Activity reset = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        // The password screen shows the bound mobile from setUp as the number the code goes to.
        assertEquals("13812345678", text(reset, R.id.base_verify_old_phone_num_view));

        reset.findViewById(R.id.base_verify_old_phone_num_get_code_btn_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The code request for a password reset carries the resetpwd marker, which tells it apart
        // from the phone-change request to the same path.
        assertTrue(body("/uc/sms/smsVerify").contains("resetpwd"));
        ((EditText) reset.findViewById(R.id.base_verify_old_phone_num_verify_code_view)).setText("4321");
        ((NewEditTextLayout) reset.findViewById(R.id.reset_pass_new_pass_edit_text_layout)).getEditText().setText("newpass9");
        ((NewEditTextLayout) reset.findViewById(R.id.reset_pass_duplicate_new_pass_edit_text_layout)).getEditText().setText("newpass9");
        // The sure button is checked to be enabled after the code and two equal passwords are
        // entered, before the tap that sends them.
        assertTrue(reset.findViewById(R.id.reset_pass_sure_view).isEnabled());
        reset.findViewById(R.id.reset_pass_sure_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String body = body("/uc/user/resetPassword");
        assertTrue(body, body.contains("verifyCode=4321") && body.contains("newpass9"));
        // After a successful reset the user is no longer logged in.
        assertTrue(!UserUtils.isLogin());
    }

    @Test
    public void thePhoneChangesAfterTheOldOneIsVerified() {
        // authSmsCode is answered for the old-phone check; the test never inspects its request.
        LocalServer.answer("/uc/sms/authSmsCode", OK);
        LocalServer.answer("/uc/sms/smsVerify", OK);
        LocalServer.answer("/uc/user/bindPhone", OK);
        Intent intent = open(R.id.user_info_change_phone_num_layout_view);
        Activity verify = Robolectric.buildActivity(VerifyOldPhoneNumActivity.class, intent).setup().get();
        assertEquals("13812345678", text(verify, R.id.base_verify_old_phone_num_view));
        ((EditText) verify.findViewById(R.id.base_verify_old_phone_num_verify_code_view)).setText("1111");
        verify.findViewById(R.id.verify_old_phone_num_next_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going on from the old-phone check starts ChangeToNewPhoneNumActivity, and that intent is
        // used to build the next screen.
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(ChangeToNewPhoneNumActivity.class.getName(), next.getComponent().getClassName());

        Activity change = Robolectric.buildActivity(ChangeToNewPhoneNumActivity.class, next).setup().get();
        ((NewEditTextLayout) change.findViewById(R.id.change_to_new_phone_edit_text_view)).getEditText().setText("13900001111");
        change.findViewById(R.id.change_to_new_phone_num_get_code_btn_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new number, not the stored one, goes out with the code request.
        assertTrue(body("/uc/sms/smsVerify").contains("13900001111"));
        ((EditText) change.findViewById(R.id.change_to_new_phone_num_verify_code_view)).setText("2222");
        change.findViewById(R.id.change_to_new_phone_num_sure_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String body = body("/uc/user/bindPhone");
        // The bind request pairs the new mobile with the code typed on the second screen, and the
        // screen closes afterward.
        assertTrue(body, body.contains("mobile=13900001111") && body.contains("verifyCode=2222"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void aSentCodeKeepsTheButtonWaiting() {
        LocalServer.answer("/uc/sms/smsVerify", OK);
        // Built with no intent, the screen is exercised on its own, without the profile.
        Activity change = Robolectric.buildActivity(ChangeToNewPhoneNumActivity.class).setup().get();
        ((NewEditTextLayout) change.findViewById(R.id.change_to_new_phone_edit_text_view)).getEditText().setText("13900001111");
        change.findViewById(R.id.change_to_new_phone_num_get_code_btn_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(body("/uc/sms/smsVerify").contains("13900001111"));
        // idle() runs only the tasks that are already due, not delayed ones, so a countdown
        // started by the send has not ended and the button stays disabled.
        assertFalse(change.findViewById(R.id.change_to_new_phone_num_get_code_btn_view).isEnabled());
    }

    /** Opens the profile and taps one of its rows; returns the intent it starts. */
    private static Intent open(int rowId) {
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The profile is idled before the tap, so its rows hold loaded data when the click handler
        // runs.
        profile.findViewById(rowId).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        // This assumes the id names a TextView on this activity; any other view type throws
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Joins the request path, which holds any query string, to the form body, so one contains()
    // check sees parameters from either place; for example, path /p?x=1 and body
    // nickName=StudyKing give /p?x=1&nickName=StudyKing.
    private static String body(String path) {
        RecordedRequest request = LocalServer.last(path);
        // The body buffer is cloned so reading it leaves the recorded request intact for a later
        // body() or last() call on the same path; a path never requested gives null from last()
        // and throws here.
        return request.getPath() + "&" + request.getBody().clone().readUtf8();
    }
}
