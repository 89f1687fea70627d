/*
 * Opens the invite screen as user 31 with a coupon value of 20 and 50 points, then checks the
 * poster text. It then clicks invite, which opens a share popup. The popup's content is given an
 * explicit 1080×1920 measure and layout before its texts are read and its first choice is clicked.
 * The test then checks the share-data request and waits for the background request for the user's
 * code, whose `scene` must carry the share key.
 */
package com.zaltenex.newclass.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import okhttp3.mockwebserver.RecordedRequest;

/** Invite friends: the poster with the WeChat name, coupon and points, and a share to WeChat with the user's code. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
public class InviteActivityTest {

    // Signs in user 31 with passport "pass-31" on the local server for each test.
    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    @Test
    public void thePosterShowsTheOfferAndSharingAsksForAShareKey() throws InterruptedException {
        // The share key "k9" returned here must later appear in the code request's `scene`.
        LocalServer.answer("/mobile/v2/stats/saveShareData", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"shareKey\":\"k9\"}}");
        // The poster's user name is read from this stored nickname.
        CommonPreferences.getInstance().setUserWeChatDetailInfo("{\"nickName\":\"微信小明\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class)
                .putExtra("extra_coupon_value", 20).putExtra("extra_credit", 50);
        Activity invite = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();

        assertEquals("微信小明", text(invite, R.id.tv_username));
        // The integer extra 20 is shown as "￥20礼券".
        assertEquals("￥20礼券", text(invite, R.id.tv_coupon));
        assertTrue(text(invite, R.id.tv_invite_points).contains("50"));
        // A height above zero shows the poster area was actually laid out.
        assertTrue(invite.findViewById(R.id.share_content).getHeight() > 0);

        invite.findViewById(R.id.btn_invite).performClick();
        // The share choices open in a popup window, so they are reached through the latest popup,
        // not the activity.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View choices = share.getContentView().getRootView();
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 1080, 1920);
        // Exactly three choices, in this order.
        assertEquals(Arrays.asList("微信好友", "朋友圈", "取消"), ScreenText.texts(choices));
        assertTrue(ScreenText.click(choices, "微信好友"));
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking the friend choice sends the share-data request with these source and type
        // values.
        RecordedRequest request = LocalServer.last("/saveShareData");
        assertEquals("weixin_friend", request.getRequestUrl().queryParameter("shareFrom"));
        assertEquals("invite_coupon", request.getRequestUrl().queryParameter("shareType"));
        // The user's mini-program code is asked of the API setting's host with the share key.
        // Glide asks for the code on a thread of its own.
        RecordedRequest code = LocalServer.last("/weixin/v1/interface/getwxacodeunlimit");
        // Polls up to 250 × 20 ms, about 5 s, for the last code request to carry "k9", because a
        // request made before the share key arrived may be the latest for a while.
        for (int i = 0; i < 250 && !code.getRequestUrl().queryParameter("scene").contains("k9"); i++) {
            Thread.sleep(20);
            code = LocalServer.last("/weixin/v1/interface/getwxacodeunlimit");
        }
        // The exact `scene` value includes the share key and the user id 31.
        assertEquals("vfr,k9,31,7825", code.getRequestUrl().queryParameter("scene"));
    }

    // Reads the text of a TextView by id.
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
