/*
 * Tests PayActivity and the screens it leads to against LocalServer. setUp signs in and serves an
 * order that allows split payment, with 60 of 160 paid, plus an Alipay pay URL. Helpers open the
 * page with startWithDetail, pay by tapping a labelled method and waiting for a toast, or pick JD
 * directly with a prepared JDPayAuthor answer. Tests read what was posted to /trade/pay, the
 * failure toast, the enrollment success screen and its requests, and the split payment screen.
 * That screen takes an amount only after a real-clock pause, so tests sleep and idle in bounded
 * loops.
 */
package com.zaltenex.newclass.order.activity;

import static com.zaltenex.newclass.testing.ScreenText.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.jdpaysdk.author.JDPayAuthor;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.order.paysuccess.EnrollSuccessActivity;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/** Paying an order (U12-U14): the order from the local server, the pay answer from the pay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * Same success envelope prefix as the other order tests; each answer closes it with a final
     * brace.
     */
    static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":";

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(52, "pass-52");
        // isManyPay 1 lets the page offer split payment, and payed 60 of money 160 leaves noPayed
        // 100.
        LocalServer.answer("/trade/orderInfo", OK + "{\"isManyPay\":1,\"proTypeList\":[1,2],\"orderInfo\":{\"id\":7001,"
                + "\"name\":\"Audit course\",\"state\":0,\"money\":160,\"payed\":60,\"noPayed\":100}}}");
        // Default pay answer for the Alipay tests; the JD tests replace it before paying.
        LocalServer.answer("/trade/pay", OK + "{\"payUrl\":\"edu24app://aliPay?out_trade_no=NO7001&total_fee=100&sign=s1\"}}");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Launches PayActivity for order 7001 through startWithDetail from a bare activity, builds it
     * from the captured intent, and lays it out before the text-based lookups run on it.
     */
    private static PayActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PayActivity.startWithDetail(from, 7001, "NO7001", true, 160);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ScreenText.layout(activity);
        return activity;
    }

    /** Taps the labelled pay method and the pay button, then waits for the pay helper's answer. */
    private static void pay(Activity activity, String method) {
        // Clearing earlier toasts lets the wait below stop only on a toast raised by this payment.
        ShadowToast.reset();
        ScreenText.click(ScreenText.content(activity), method);
        activity.findViewById(R.id.btn_pay).performClick();
        // The served Alipay SDK answers on its own thread (unpaid here: no Alipay app, no service).
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ScreenText.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt is turned into an AssertionError, which fails the test without a
                // checked exception on the helper.
                throw new AssertionError(e);
            }
        }
    }

    private static void payByJd(Activity activity) {
        // The JD option is hidden by PayTypeLayout (only Alipay is shown); it is picked directly.
        ((RadioGroup) activity.findViewById(R.id.rg_pay_type)).check(R.id.rb_jd_pay);
        activity.findViewById(R.id.btn_pay).performClick();
        // Idling lets the pay answer and the JD result reach the page before the caller reads the
        // next intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOrderIsShownAndAnUnpaidAnswerKeepsThePage() {
        PayActivity activity = open();

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Audit course") && shown.contains("支付宝"));
        pay(activity, "支付宝");

        // The regexes require whole key=value pairs bounded by & or the body's ends, so
        // "orderId=7001" would not satisfy the id=7001 check.
        String body = LocalServer.last("/trade/pay").getBody().readUtf8();
        assertTrue(body, body.matches("(.*&)?id=7001(&.*)?") && body.matches("(.*&)?chId=Zfb(&.*)?"));
        // An unpaid answer must show the pay failure text and start nothing, so the page stays
        // open.
        assertEquals(activity.getString(R.string.pay_failure), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPaidAnswerOpensTheEnrollmentSuccess() {
        PayActivity activity = open();
        // A JD pay URL replaces the default answer, and answerNextWith makes the next JD payment
        // report success.
        LocalServer.answer("/trade/pay", OK + "{\"payUrl\":\"edu24app://jdPay?orderId=JD7001&signData=s1\",\"merchant\":\"m1\"}}");
        JDPayAuthor.answerNextWith("JDP_PAY_SUCCESS");
        payByJd(activity);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnrollSuccessActivity.class.getName(), next.getComponent().getClassName());
        // Re-serves the order as fully paid (state 200, noPayed 0) before the success page is
        // built, so any order lookup it makes sees a paid order.
        LocalServer.answer("/trade/orderInfo", OK + "{\"proTypeList\":[1,2],\"orderInfo\":{\"id\":7001,"
                + "\"name\":\"Audit course\",\"state\":200,\"money\":160,\"payed\":160,\"noPayed\":0}}}");
        EnrollSuccessActivity success = Robolectric.buildActivity(EnrollSuccessActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = texts(success.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("报名成功") && shown.contains("课程已开通，快去学习吧") && shown.contains("开始学习"));
        // A non-null last request shows the success page reported the payment to
        // /trade/rPaySuccess.
        assertTrue(LocalServer.last("/trade/rPaySuccess") != null);
    }

    @Test
    public void aFailedCreditLookupTakesTheWaitingDialogOffTheEnrollmentSuccess() {
        PayActivity activity = open();
        LocalServer.answer("/trade/pay", OK + "{\"payUrl\":\"edu24app://jdPay?orderId=JD7001&signData=s1\",\"merchant\":\"m1\"}}");
        JDPayAuthor.answerNextWith("JDP_PAY_SUCCESS");
        payByJd(activity);
        LocalServer.answer("/trade/orderInfo", OK + "{\"proTypeList\":[1,2],\"orderInfo\":{\"id\":7001,"
                + "\"name\":\"Audit course\",\"state\":200,\"money\":160,\"payed\":160,\"noPayed\":0}}}");
        // A 500 answer makes the credit ratio lookup fail.
        LocalServer.answer("/uc/credit/getCreditRatio", new MockResponse().setResponseCode(500));
        EnrollSuccessActivity success = Robolectric.buildActivity(EnrollSuccessActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(LocalServer.last("/uc/credit/getCreditRatio") != null);
        // The waiting dialog must be dismissed even though the lookup failed; if no dialog was
        // ever shown, getLatestDialog is null and the test errors.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> shown = texts(success.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("报名成功") && shown.contains("开始学习"));
    }

    @Test
    public void aLoneDecimalPointDoesNotStopLaterAmounts() {
        PayActivity pay = open();
        // click returns whether a view with that text was found in the title bar and clicked.
        assertTrue(ScreenText.click(pay.findViewById(R.id.title_bar), "多笔支付"));
        MultiplePayActivity activity = Robolectric.buildActivity(MultiplePayActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.EditText money = activity.findViewById(R.id.et_pay_money);

        // Each amount is taken once typing has paused for half a second (by the real clock).
        money.setText(".");
        // At 20 ms per tick, 35 ticks is about 0.7 s, past the half-second pause, so the lone "."
        // is taken while paying stays off.
        waitFor(35, activity);
        money.setText("40");
        // Up to 250 ticks (about five seconds) for "40" to be taken and turn paying on.
        waitFor(250, activity);

        assertTrue(activity.findViewById(R.id.btn_pay).isEnabled());
    }

    /**
     * Sleeps 20 ms and idles per tick, stopping early once paying is enabled; on timeout it
     * returns without failing, leaving that to the caller's assertion.
     */
    private static void waitFor(int ticks, MultiplePayActivity activity) {
        for (int i = 0; i < ticks && !activity.findViewById(R.id.btn_pay).isEnabled(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ScreenText.idle();
        }
    }

    @Test
    public void aSplitPaymentPaysTheTypedAmount() {
        PayActivity pay = open();
        // The title bar's right text opens the split payment when the order allows it.
        assertTrue(ScreenText.click(pay.findViewById(R.id.title_bar), "多笔支付"));
        Intent split = shadowOf(pay).getNextStartedActivity();
        MultiplePayActivity activity = Robolectric.buildActivity(MultiplePayActivity.class, split).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((android.widget.EditText) activity.findViewById(R.id.et_pay_money)).setText("40");
        // The amount is taken once typing has paused for half a second (by the real clock), which turns paying on.
        for (int i = 0; i < 250 && !activity.findViewById(R.id.btn_pay).isEnabled(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ScreenText.idle();
        }
        // Lays out the split page so pay can find the method by its label.
        ScreenText.layout(activity);
        pay(activity, "支付宝");

        String body = LocalServer.last("/trade/pay").getBody().readUtf8();
        // The typed "40" is posted as a double, hence money=40.0.
        assertTrue(body, body.matches("(.*&)?money=40.0(&.*)?") && body.matches("(.*&)?chId=Zfb(&.*)?"));
        assertEquals(activity.getString(R.string.pay_failure), ShadowToast.getTextOfLatestToast());
    }
}
