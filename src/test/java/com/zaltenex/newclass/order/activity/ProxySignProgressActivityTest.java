/*
 * Opens ProxySignProgressActivity through ScreenText.open, with a LocalServer session rule signed
 * in as user 52 and serving sheet detail answers. One test reads the step texts for a failed-audit
 * state; the other serves a refused answer, checks the retry view, then serves a success and taps
 * retry.
 */
package com.zaltenex.newclass.order.activity;

import static com.zaltenex.newclass.testing.ScreenText.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

/** Proxy-signing progress (U19): the three steps follow the sign state the server gives. */
@RunWith(RobolectricTestRunner.class)
public class ProxySignProgressActivityTest {

    /**
     * The rule wraps each test in a server session signed in with these credentials.
     */
    @Rule
    public final TestRule server = LocalServer.session(52, "pass-52");

    @Test
    public void aFailedAuditShowsOnTheSteps() {
        // Sign state 70 with a failure tip and three step times, the last of them empty.
        LocalServer.answer("/sheetOption/getSheetDetail", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"signState\":70,"
                + "\"signStateTips\":\"ID photo unclear\",\"stateMapList\":[\"05-01 10:00\",\"05-02 11:00\",\"\"]}}");
        ProxySignProgressActivity activity = ScreenText.open(a -> ProxySignProgressActivity.start(a, 101, 7001L, true));

        // The order id given to start as its third argument must travel as buyOrderId.
        assertEquals("7001", LocalServer.last("/sheetOption/getSheetDetail").getRequestUrl().queryParameter("buyOrderId"));
        // Empty texts are filtered out, so the empty third time and any blank views drop from the
        // expected step list.
        assertEquals("[05-01 10:00, 资料提交成功, 05-02 11:00, 资料审核失败, ID photo unclear, 报名完成]",
                texts(activity.findViewById(R.id.form_type_layout)).stream().filter(s -> !s.isEmpty()).collect(Collectors.toList()).toString());
    }

    @Test
    public void aRefusedAnswerShowsTheRetryViewAndARetryTheSteps() {
        // A nonzero status code with no data.
        LocalServer.answer("/sheetOption/getSheetDetail", "{\"status\":{\"code\":40000,\"msg\":\"no sheet\"}}");
        ProxySignProgressActivity activity = ScreenText.open(a -> ProxySignProgressActivity.start(a, 101, 7001L, true));

        assertEquals("获取失败，点击重试", ScreenText.message(activity.findViewById(R.id.status_view)));
        assertEquals(View.GONE, activity.findViewById(R.id.form_type_layout).getVisibility());

        // The second answer succeeds, so the retry must show the steps and hide the status view.
        LocalServer.answer("/sheetOption/getSheetDetail", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"signState\":0}}");
        activity.findViewById(R.id.rl_no_data).performClick();
        // Idling lets the retried request's answer reach the views.
        ScreenText.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.form_type_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.status_view).getVisibility());
    }
}
