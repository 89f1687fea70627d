/*
 * Walks the refund and restudy flows that start from the course service page. Each test queues a
 * canned check reply, opens the service page with a fixed goods and taps the refund or restudy
 * row. It then either asserts which screen the tap starts and builds that screen from the started
 * intent, or reads the toast that refuses the tap. The cases are a refund under review with its
 * four-step timeline, a new refund request on its first step, a restudy request with its upload
 * step, the two refusals, and a failed refund whose reapply button depends on the restudy
 * request's status.
 */
package com.zaltenex.newclass.studycenter.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.db.entity.DBUserGoods;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.studycenter.examservice.ExamServiceActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J10 / J11 / J12: refund and restudy requests and their status, opened from the course service page. */
@RunWith(RobolectricTestRunner.class)
public class RefundRestudyActivityTest {

    /**
     * Starts the server and signs in here instead of through a rule, then queues an agreement-list
     * reply shared by every test.
     */
    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(7, "pass-7");
        LocalServer.answer("/agreement/lists", "{\"status\":{\"code\":0},\"data\":[{\"aid\":\"a1\",\"title\":\"协议一\"},{\"aid\":\"a2\",\"title\":\"协议二\"}]}");
    }

    /**
     * Stops the server after every test, matching the start in setUp.
     */
    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void refundUnderReviewShowsEachStepOfItsTimeline() {
        // With serviceType 2, a refund applyFlag and an application in status 0, the refund row
        // must lead to the status screen rather than the request form.
        LocalServer.answer("/checkReStudyAndRefund", "{\"status\":{\"code\":0},\"data\":{\"serviceType\":2,\"reFund\":{\"applyFlag\":true,"
                + "\"reFundApply\":{\"status\":0,\"applyDate\":1700000000000,\"dataCheckStatus\":0}}}}");
        RefundRequestReStudyStatusActivity status = next(RefundRequestReStudyStatusActivity.class, R.id.exam_service_refund_request_layout);
        ScreenText.layout(status);

        RecyclerView steps = status.findViewById(R.id.refund_status_recycler_view);
        // Four timeline steps are laid out, among them the submitted step and the in-review step.
        assertEquals(4, steps.getChildCount());
        ScreenText.row(steps, "提交资料成功");
        ScreenText.row(steps, "资料审核中");
    }

    @Test
    public void refundRequestOpensOnItsFirstStep() {
        LocalServer.answer("/checkReStudyAndRefund", "{\"status\":{\"code\":0},\"data\":{\"serviceType\":2,\"reFund\":{\"applyFlag\":true}}}");
        RefundRequestActivity refund = next(RefundRequestActivity.class, R.id.exam_service_refund_request_layout);
        ScreenText.layout(refund);

        ViewPager pages = refund.findViewById(R.id.refund_step_view_pager);
        // The request form's pager has four pages. A positive height on the name field shows that
        // the first page is really laid out and not only present.
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(ScreenText.texts(refund.findViewById(R.id.refund_basic_info_tag_view)).contains("填写基本信息"));
        assertTrue(refund.findViewById(R.id.refund_fillin_username_edit).getHeight() > 0);
        assertTrue(refund.findViewById(R.id.refund_fillin_next_step_view).isShown());
    }

    @Test
    public void restudyRequestOpensWithItsUploadStep() {
        LocalServer.answer("/checkReStudyAndRefund", "{\"status\":{\"code\":0},\"data\":{\"serviceType\":1,\"reStudy\":{\"applyFlag\":true}}}");
        RestudyRequestActivity restudy = next(RestudyRequestActivity.class, R.id.exam_service_restudy_request_layout);
        ScreenText.layout(restudy);

        assertTrue(restudy.findViewById(R.id.restudy_upload_report_card_submit_img_view).getHeight() > 0);
        // The restudy screen receives this extra on the intent that the service page built.
        assertEquals(2, restudy.getIntent().getIntExtra("extra_buy_type", 0));
    }

    /** Opens the course service page, taps the row and builds the screen it starts. */
    private static <T extends android.app.Activity> T next(Class<T> type, int row) {
        ExamServiceActivity service = tap(row);
        // The tap only records the start request and never creates the target activity, so it is
        // built here from that same intent and brought to resumed by setup().
        Intent intent = shadowOf(service).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void refusedRequestsSayWhy() {
        // J10: an order with other goods cannot be refunded; J11: restudy is capped.
        LocalServer.answer("/checkReStudyAndRefund", "{\"status\":{\"code\":0},\"data\":{\"serviceType\":2,\"reFund\":{\"otherGoodsFlag\":true}}}");
        tap(R.id.exam_service_refund_request_layout);
        // getTextOfLatestToast returns only the newest toast, so each refusal is checked right
        // after its own tap.
        assertEquals("订单中含有其他商品，暂不支持退费，请联系客服！", ShadowToast.getTextOfLatestToast());
        LocalServer.answer("/checkReStudyAndRefund", "{\"status\":{\"code\":0},\"data\":{\"serviceType\":1,\"reStudy\":{\"applyFlag\":true,\"limitedFlag\":true}}}");
        tap(R.id.exam_service_restudy_request_layout);
        assertEquals("已达到重学次数限制，不可申请重学！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRefundAppliesAgainUnlessARestudyIsUnderway() {
        // J12: the refund status page of an order that also has a restudy request in review.
        LocalServer.answer("/checkReStudyAndRefund", "{\"status\":{\"code\":0},\"data\":{\"serviceType\":3,"
                + "\"reFund\":{\"applyFlag\":true,\"restudyApplyFlag\":true,\"reFundApply\":{\"status\":-1,\"applyDate\":1700000000000}},"
                + "\"reStudy\":{\"restudyApply\":{\"status\":0}}}}");
        RefundRequestReStudyStatusActivity status = next(RefundRequestReStudyStatusActivity.class, R.id.exam_service_refund_request_layout);
        // The reapply button must be in sight and readable before it is tapped.
        ScreenText.assertReadable(ScreenText.inSight(ScreenText.layout(status), "重新申请"));
        assertTrue(ScreenText.click(ScreenText.content(status), "重新申请"));
        // While the restudy request is still in status 0, tapping reapply only shows this toast.
        assertEquals("已申请重学，无法再重新申请退费", ShadowToast.getTextOfLatestToast());

        // Once the restudy failed too, the button opens the refund request again.
        LocalServer.answer("/checkReStudyAndRefund", "{\"status\":{\"code\":0},\"data\":{\"serviceType\":3,"
                + "\"reFund\":{\"applyFlag\":true,\"restudyApplyFlag\":true,\"reFundApply\":{\"status\":-1,\"applyDate\":1700000000000}},"
                + "\"reStudy\":{\"restudyApply\":{\"status\":2}}}}");
        // A new service page and status screen are built so that they are the ones reading the
        // second reply.
        status = next(RefundRequestReStudyStatusActivity.class, R.id.exam_service_refund_request_layout);
        ScreenText.layout(status);
        assertTrue(ScreenText.click(ScreenText.content(status), "重新申请"));
        assertEquals(RefundRequestActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
        // The status screen finishes itself as it opens the request form.
        assertTrue(status.isFinishing());
    }

    /** Opens the course service page and taps the row. */
    private static ExamServiceActivity tap(int row) {
        // Only the goods id, 9, is set on the goods record, and every test passes the same start
        // arguments.
        DBUserGoods goods = new DBUserGoods();
        goods.setGoodsId(9);
        ExamServiceActivity service = ScreenText.open(ExamServiceActivity.class, host -> ExamServiceActivity.start(host, 9, 3, "初级会计全科", 5L, 2, goods, 1));
        ScreenText.layout(service);
        service.findViewById(row).performClick();
        return service;
    }
}
