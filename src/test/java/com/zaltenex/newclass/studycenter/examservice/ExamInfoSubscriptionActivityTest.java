/*
 * Robolectric tests of ExamInfoSubscriptionActivity for second category 3, with LocalServer
 * answering the exam-info and booking calls. The exam information names the subject and offers two
 * areas, 北京 and 上海. The first test subscribes, then checks the booking request, the subscribed
 * view and the success dialog's size, text and closing. The second test gets a non-zero booking
 * code and checks the retry toast and that the subscribe view is still there.
 */
package com.zaltenex.newclass.studycenter.examservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorlanex.android.account.util.UserStore;
import com.zaltenex.edu.testing.LiveClass;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.widget.spinner.MaterialSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** J09: a subject's exam information: pick an area of the two offered and subscribe. */
@RunWith(RobolectricTestRunner.class)
public class ExamInfoSubscriptionActivityTest {

    /**
     * The server is started and stopped by hand here, not through a rule, and the signed-in user
     * is changed before it is saved.
     */
    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // The signed-in user 7 is given the mobile number 13800000000.
        LocalServer.signIn(7, "pass-7").setMob("13800000000");
        // Saves the changed user back to UserStore, so the stored user also carries the mobile
        // number.
        UserStore.getInstance().saveUser(RuntimeEnvironment.getApplication(), UserStore.getInstance().getUser());
    }

    /**
     * Stops the local server after each test, matching the start in setUp.
     */
    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void pickAnAreaAndSubscribe() {
        // Exam 61 for 初级会计 offers two areas, keyed 11 (北京) and 31 (上海).
        LocalServer.answer("/examkeeper/getExamKeeperList", "{\"status\":{\"code\":0},\"data\":{\"id\":61,\"second_category_name\":\"初级会计\","
                + "\"exam_k_area_map\":{\"11\":\"北京\",\"31\":\"上海\"}}}");
        LocalServer.answer("/examkeeper/bookExamKeeperByExamId", "{\"status\":{\"code\":0},\"data\":{\"id\":5}}");
        // Opens the page for second category 3 through its static openPage.
        ExamInfoSubscriptionActivity activity = ScreenText.open(ExamInfoSubscriptionActivity.class, host -> ExamInfoSubscriptionActivity.openPage(host, 3L));
        ScreenText.layout(activity);

        assertEquals("初级会计", ((TextView) activity.findViewById(R.id.text_exam_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_subscribe).getVisibility());
        MaterialSpinner spinner = activity.findViewById(R.id.spinner);
        // The spinner starts on 北京, the area keyed 11.
        assertEquals("北京", spinner.getText().toString());
        activity.findViewById(R.id.btn_subscription).performClick();
        ScreenText.layout(activity);

        RecordedRequest book = LocalServer.last("/examkeeper/bookExamKeeperByExamId");
        // The booking request carries the exam id 61 taken from the exam-info answer.
        assertEquals("61", book.getRequestUrl().queryParameter("examId"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_subscribed).getVisibility());
        // After booking, the subscribed view names the subject's exam news, 初级会计考试资讯.
        assertTrue(((TextView) activity.findViewById(R.id.text_info_name)).getText().toString().endsWith("初级会计考试资讯"));
        // The success dialog shows whole at its 280dp, its words readable, 知道了 on one line, which a
        // tap closes.
        Dialog success = ShadowDialog.getLatestDialog();
        // The root view of the dialog's OK button is the card whose size is checked.
        View card = success.findViewById(R.id.btn_ok).getRootView();
        // The width must be at least 280 dp in pixels; at density 2.0 that is 560 px.
        assertTrue("dialog " + card.getWidth() + "px wide", card.getWidth() >= 280 * activity.getResources().getDisplayMetrics().density);
        ScreenText.assertReadable(ScreenText.inSight(card, "关闭"));
        ScreenText.assertReadable(ScreenText.inSight(card, "订阅成功"));
        // The 知道了 label must fit on one line.
        assertEquals(1, ScreenText.inSight(card, "知道了").getLineCount());
        LiveClass.tapInDialog(success, "知道了");
        // Tapping 知道了 must close the success dialog.
        assertFalse(success.isShowing());
    }

    @Test
    public void aFailedSubscriptionSaysToTryAgain() {
        LocalServer.answer("/examkeeper/getExamKeeperList", "{\"status\":{\"code\":0},\"data\":{\"id\":61,\"second_category_name\":\"初级会计\","
                + "\"exam_k_area_map\":{\"11\":\"北京\",\"31\":\"上海\"}}}");
        // A booking answer with code 40001 counts as a failure.
        LocalServer.answer("/examkeeper/bookExamKeeperByExamId", "{\"status\":{\"code\":40001,\"msg\":\"busy\"}}");
        ExamInfoSubscriptionActivity activity = ScreenText.open(ExamInfoSubscriptionActivity.class, host -> ExamInfoSubscriptionActivity.openPage(host, 3L));
        ScreenText.layout(activity);
        activity.findViewById(R.id.btn_subscription).performClick();
        ScreenText.layout(activity);
        // The failure toasts a request to try again.
        assertEquals("订阅失败，请重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The subscribe view stays visible, so the user can try again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_subscribe).getVisibility());
    }
}
