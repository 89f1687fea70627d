/*
 * Drives the order detail screen in Robolectric against LocalServer. setUp starts the server,
 * signs in, and registers canned JSON for the order detail, invoice detail and delivery list
 * paths; tearDown stops it. The test launches OrderDetailActivity from a bare activity, builds it
 * from the captured intent and idles the main looper so the answers reach the views. It then
 * checks the request, the shown texts, the parcel card leading to DeliveryListActivity, the
 * invoice button's contrast, and the ReceiptDetailActivity built from that button's intent.
 */
package com.zaltenex.newclass.order.activity;

import static com.zaltenex.newclass.testing.ScreenText.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.order.receiptdetail.ReceiptDetailActivity;
import com.zaltenex.newclass.order.delivery.DeliveryListActivity;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Order detail (U16) and the invoice it opens (U17), from the local server. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /**
     * Shared success envelope prefix: each answer appends its data object plus one extra closing
     * brace, which ends the envelope.
     */
    static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":";

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(52, "pass-52");
        // A paid order with payed equal to money (160 of 160) and state 200, which the test
        // expects to show as paid, with two purchased items.
        LocalServer.answer("/uc/order/orderDetail", OK + "{\"id\":7001,\"name\":\"Audit course\",\"buyOrderCode\":\"NO7001\","
                + "\"state\":200,\"money\":160,\"payed\":160,\"oriMoney\":200,\"createDate\":1700000000000,"
                + "\"invoiceInfo\":{\"invoiceState\":200,\"stateMsg\":\"已开票\"},"
                + "\"buyOrderDetailList\":[{\"alias\":\"Basic\"},{\"alias\":\"Full\"}]}}");
        LocalServer.answer("/uc/order/invoiceDetail", OK + "{\"customerEmail\":\"li@example.com\",\"customerName\":\"Li Lei\","
                + "\"unitType\":true,\"customerTax\":\"91110000\",\"customerTel\":\"010-8888\","
                + "\"invoiceContent\":\"Training fee\",\"invoiceMoney\":\"160\",\"createDate\":1700000000000}}");
        // Two entries with different delivery numbers, so the detail page's logistics card takes
        // its several-parcels form.
        LocalServer.answer("/userBuyDelivery/queryList", OK + "{\"list\":[{\"deliveryNo\":\"SF100\",\"dealobjName\":\"Audit book\"},"
                + "{\"deliveryNo\":\"YT200\",\"dealobjName\":\"Tax book\"}]}}");
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so each test runs against its own start and answers.
        LocalServer.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePaidOrderShowsItsGoodsAndOpensItsInvoice() {
        // The bare activity only launches; Robolectric records the intent on its shadow instead of
        // starting anything, so the page is built from getNextStartedActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailActivity.launch(from, 7001);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Idling the main looper delivers the served answers to the views before any assertion
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();

        // The order id given to launch must travel as the orderId query parameter.
        assertEquals("7001", LocalServer.last("/uc/order/orderDetail").getRequestUrl().queryParameter("orderId"));
        List<String> shown = texts(ScreenText.layout(activity));
        assertTrue(shown.toString(), shown.contains("Audit course") && shown.contains("已付款"));
        // Two parcels: the logistics card says so and opens the parcel list.
        assertTrue(shown.toString(), texts(activity.findViewById(R.id.cl_multi)).contains("订单商品分多个包裹发出"));
        // The click records the next intent on the activity's shadow, which must name
        // DeliveryListActivity.
        activity.findViewById(R.id.cl_multi).performClick();
        assertEquals(DeliveryListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The invoice button's text stands out from its background.
        android.widget.Button invoiceButton = activity.findViewById(R.id.btn_invoice);
        // Samples one background pixel; the cast fails the test if the background is not a
        // BitmapDrawable, and NATIVE graphics mode makes the bitmap hold real pixels.
        int background = ((BitmapDrawable) invoiceButton.getBackground()).getBitmap().getPixel(8, 8);
        // Luminance runs from 0 to 1, so white text (1.0) on a mid-grey background (0.5) differs
        // by 0.5 and passes, while pale grey on white would fail.
        assertTrue(Math.abs(Color.luminance(background) - Color.luminance(invoiceButton.getCurrentTextColor())) > 0.4f);
        invoiceButton.performClick();
        Intent invoice = shadowOf(activity).getNextStartedActivity();
        // The invoice page is built from the intent the button started, and the looper is idled so
        // the invoice detail answer fills its fields.
        ReceiptDetailActivity receipt = Robolectric.buildActivity(ReceiptDetailActivity.class, invoice).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("li@example.com", ((EditText) receipt.findViewById(R.id.receipt_detail_email_edit_view)).getText().toString());
        assertEquals("Li Lei", ((EditText) receipt.findViewById(R.id.receipt_detail_title_type_edit_view)).getText().toString());
        // A positive height shows the email field was laid out rather than collapsed.
        assertTrue(receipt.findViewById(R.id.receipt_detail_email_edit_view).getHeight() > 0);
        // Each field is labelled and shown, the status view hidden.
        shown = texts(ScreenText.layout(receipt));
        // Joining with "|" makes the check require each label directly before its value, in this
        // order.
        assertTrue(shown.toString(), String.join("|", shown).contains("发票抬头|Li Lei|发票内容|Training fee|税号|91110000|发票金额|160|申请时间|2023.11.14"));
        assertTrue(shown.toString(), String.join("|", shown).contains("注册电话|010-8888"));
        // Once the answer has loaded, the loading status view must not cover the fields.
        assertTrue(receipt.findViewById(R.id.receipt_detail_loading_status_view).getVisibility() != android.view.View.VISIBLE);
    }
}
