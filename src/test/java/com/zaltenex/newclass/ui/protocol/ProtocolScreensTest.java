/*
 * Exercises the agreements screens against a local server, with user 7 signed in and RxJava's
 * new-thread scheduler made immediate. The list endpoint is answered with JSON built by
 * agreement(), whose status field decides whether a row offers 签署 or 查看. The tests cover the
 * listed rows, the goods flow that moves on when every agreement is signed, and the load error
 * message. A further test runs signing from list to detail to form, ending in a request to /sign
 * whose body carries the agreement id.
 */
package com.zaltenex.newclass.ui.protocol;

import static com.zaltenex.newclass.testing.ScreenText.click;
import static com.zaltenex.newclass.testing.ScreenText.content;
import static com.zaltenex.newclass.testing.ScreenText.idle;
import static com.zaltenex.newclass.testing.ScreenText.layout;
import static com.zaltenex.newclass.testing.ScreenText.message;
import static com.zaltenex.newclass.testing.ScreenText.open;
import static com.zaltenex.newclass.testing.ScreenText.row;
import static com.zaltenex.newclass.testing.ScreenText.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.studycenter.categorylist.StudyGoodsDetailActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** My agreements (J20): the list, the all-signed step of a goods flow, and signing. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolScreensTest {

    /**
     * Opens the response object and its status member; callers append the data member and the
     * closing brace.
     */
    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";
    /**
     * Ten days plus one hour from class load: 864,000,000 + 3,600,000 = 867,600,000 ms ahead. The
     * spare hour keeps a whole-day count taken a little later at 10 rather than 9.
     */
    private static final long IN_TEN_DAYS = System.currentTimeMillis() + 10L * 24 * 3600 * 1000 + 3600 * 1000;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(7, "pass-7");
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Builds one list entry, with aid sent as a string. The title is spliced in unescaped, so it
     * must not contain quotes or backslashes.
     */
    private static String agreement(int aid, String title, int status) {
        return "{\"aid\":\"" + aid + "\",\"title\":\"" + title + "\",\"goodsName\":\"课程" + aid
                + "\",\"status\":" + status + ",\"endTime\":" + IN_TEN_DAYS + "}";
    }

    @Test
    public void listShowsSignedAndUnsignedAgreementsWithDaysLeft() {
        LocalServer.answer("/agreement/lists", OK + "\"data\":[" + agreement(1, "学员协议", 0) + ","
                + agreement(2, "退费协议", 1) + "]}");

        Activity activity = open(a -> MyProtocolActivity.startForGoods(a, 3, 4, 1));

        List<String> shown = texts(content(activity));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("学员协议", "签署", "退费协议", "查看")));
        // Only some shown text containing 10 is required, so the exact wording of the days-left
        // label is not checked.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("10")));
    }

    @Test
    public void allSignedGoodsFlowMovesOnToTheGoods() {
        LocalServer.answer("/agreement/lists", OK + "\"data\":[" + agreement(1, "学员协议", 1) + ","
                + agreement(2, "退费协议", 1) + "]}");

        Activity activity = open(a -> MyProtocolActivity.startForGoods(a, 3, 4, 1));

        // With every status at 1, the screen is expected to toast, start the goods detail and
        // finish itself instead of staying on the list.
        assertEquals("全部协议已签署", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudyGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorSaysSo() {
        // A 500 status takes the error path, whose message is read from the loading status view.
        LocalServer.answer("/agreement/lists", new MockResponse().setResponseCode(500));

        Activity activity = open(a -> MyProtocolActivity.startForGoods(a, 3, 4, 1));

        assertEquals("协议加载异常", message(activity.findViewById(R.id.my_protocol_loading_status_view)));
    }

    @Test
    public void signingAnUnsignedAgreementSendsTheForm() throws Exception {
        LocalServer.answer("/agreement/lists", OK + "\"data\":[" + agreement(1, "学员协议", 0) + ","
                + agreement(2, "退费协议", 1) + "]}");
        Activity list = open(a -> MyProtocolActivity.openByRouter(a));
        RecyclerView rows = list.findViewById(R.id.my_protocol_list_recycler_view);
        // getNextStartedActivity removes the intent it returns, so each click's detail screen is
        // built from that click's own intent.
        row(rows, "退费协议").findViewById(R.id.item_agreement_sign_status_layout).performClick();
        Activity signed = Robolectric.buildActivity(ProtocolDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The already-signed agreement opens without a visible agree button.
        assertFalse(signed.findViewById(R.id.agree_btn).isShown());
        row(rows, "学员协议").findViewById(R.id.item_agreement_sign_status_layout).performClick();
        Activity detail = Robolectric.buildActivity(ProtocolDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The screen's texts serve as the failure message, so a missing button reports what was
        // shown instead.
        assertTrue(texts(layout(detail)).toString(), click(content(detail), "同意并签署"));
        ProtocolSignedActivity sign = Robolectric.buildActivity(ProtocolSignedActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        layout(sign);
        // Each of the seven fields must carry a hint and have a positive height after layout.
        for (int id : new int[] {R.id.edittext_net_username, R.id.edittext_subject, R.id.edittext_username,
                R.id.edittext_identity_number, R.id.edittext_address, R.id.edittext_phone_number, R.id.edittext_email}) {
            EditText input = sign.findViewById(id);
            assertTrue(input.getHint() + " " + input.getHeight(), !TextUtils.isEmpty(input.getHint()) && input.getHeight() > 0);
        }

        ((EditText) sign.findViewById(R.id.edittext_username)).setText("张三");
        ((EditText) sign.findViewById(R.id.edittext_identity_number)).setText("11010519491231002X");
        ((EditText) sign.findViewById(R.id.edittext_address)).setText("北京");
        ((EditText) sign.findViewById(R.id.edittext_phone_number)).setText("13800138000");
        ((EditText) sign.findViewById(R.id.edittext_email)).setText("a@b.cn");
        // Only five fields are filled in; the net user name and subject fields are left as the
        // screen set them.
        assertTrue(texts(layout(sign)).toString(), click(content(sign), "提交签署"));
        // Submitting first asks for confirmation. The dialog's right button confirms, and idle()
        // lets the request and its result run.
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_dialog_right_button).performClick();
        idle();

        assertTrue(ShadowToast.showedToast("签署成功"));
        String body = LocalServer.last("/sign").getBody().readUtf8();
        // The unsigned agreement has aid 1. Requiring & on both sides means id=1 is a middle form
        // field, so id=10 or a trailing id=1 would not match.
        assertTrue(body, body.contains("&id=1&"));
    }
}
