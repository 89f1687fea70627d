/*
 * Robolectric tests for the course service page, each run inside a local server session rule built
 * for user 7. Every test queues canned JSON replies and opens the page through open(). It then
 * reads the laid-out views: the exam countdown, the contact number, the agreement block, and the
 * restudy and refund rows. A tap on the restudy row must start the restudy request screen.
 */
package com.zaltenex.newclass.studycenter.examservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.db.entity.DBUserGoods;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.studycenter.refund.RestudyRequestActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J08: the course service page counts down to the exam, lists the services, and starts a restudy request. */
@RunWith(RobolectricTestRunner.class)
public class ExamServiceActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void examNextYearCountsDownAndRestudyStartsWithTheBuyType() {
        // The exam time is now in seconds plus 300 days plus one hour. The extra hour keeps the
        // remaining time above 300 whole days while the screen opens, so the countdown below reads
        // 300.
        long examSeconds = System.currentTimeMillis() / 1000 + 300L * 86400L + 3600L;
        LocalServer.answer("/goods/courseServicesByGoodsId", "{\"status\":{\"code\":0},\"data\":{\"examStartTime\":" + examSeconds
                + ",\"qq\":\"123456\",\"examInfo\":1}}");
        LocalServer.answer("/agreement/lists", "{\"status\":{\"code\":0},\"data\":[{\"aid\":\"a1\",\"title\":\"协议一\"},{\"aid\":\"a2\",\"title\":\"协议二\"}]}");
        // Both restudy flags are true for service type 1. The assertions below expect this to show
        // the restudy row and hide the refund row.
        LocalServer.answer("/checkReStudyAndRefund", "{\"status\":{\"code\":0},\"data\":{\"serviceType\":1,\"reStudy\":{\"serviceFlag\":true,\"applyFlag\":true}}}");
        ExamServiceActivity activity = open();
        ScreenText.layout(activity);

        assertEquals("距离考试还有300天", ((TextView) activity.findViewById(R.id.exam_service_act_exist_day_view)).getText().toString());
        assertEquals("123456", ((TextView) activity.findViewById(R.id.exam_service_qq_number_view)).getText().toString());
        // A positive height means the agreement block was laid out with the two agreements from
        // /agreement/lists, not collapsed.
        assertTrue(activity.findViewById(R.id.exam_service_course_agreement_layout).getHeight() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exam_service_restudy_request_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.exam_service_refund_request_layout).getVisibility());

        activity.findViewById(R.id.exam_service_restudy_request_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RestudyRequestActivity.class.getName(), next.getComponent().getClassName());
        // The 2 is the buy type passed to start in open(). The default of 0 makes a missing extra
        // fail this check.
        assertEquals(2, next.getIntExtra("extra_buy_type", 0));
    }

    @Test
    public void noServiceShowsTheEmptyNotice() {
        // No replies are queued in this test, and the page is expected to fall back to its empty
        // notice.
        ExamServiceActivity activity = open();
        ScreenText.layout(activity);

        assertTrue(ScreenText.texts(activity.findViewById(R.id.exam_service_loading_status_view)).contains("当前无相关课程服务哦~"));
    }

    private static ExamServiceActivity open() {
        DBUserGoods goods = new DBUserGoods();
        goods.setGoodsId(9);
        // The goods id set on the entity, 9, matches the goods id argument so both describe the
        // same purchase.
        return ScreenText.open(ExamServiceActivity.class, host -> ExamServiceActivity.start(host, 9, 3, "初级会计全科", 5L, 2, goods, 1));
    }
}
