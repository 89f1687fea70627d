/*
 * Robolectric tests of order confirmation. setUp starts the local server, signs in user 52 and
 * answers the cart, coupon and total-price requests, and individual tests add or replace answers
 * before calling open. open launches OrderConfirmActivity for group 9 and goods "101,102" from a
 * plain host activity, then idles the main looper so every reply is shown. The tests click through
 * address choice, coupon picking, proxy enrolment forms and accessory switches. They check the
 * visible texts and the query parameters and form bodies the server recorded. switchBeside finds
 * an accessory's switch by on-screen position, and count tallies requests by path.
 */
package com.zaltenex.newclass.order.activity;

import static com.zaltenex.newclass.testing.ScreenText.layout;
import static com.zaltenex.newclass.testing.ScreenText.row;
import static com.zaltenex.newclass.testing.ScreenText.rows;
import static com.zaltenex.newclass.testing.ScreenText.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Confirming an order (U10, U11): the cart, price, coupons and address from the local server. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    /**
     * An envelope prefix without its closing brace. Every answer appends its data and a final },
     * so the JSON balances.
     */
    static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":";
    /**
     * The cart holds items 501 and 502 for goods 101 and 102, with pay price 160 and saving 40.
     */
    static final String CART = OK + "{\"realNun\":1,\"groupInfo\":{\"name\":\"Audit course\"},"
            + "\"cartInfo\":{\"prices\":{\"payPrice\":160,\"savePrice\":40},\"cartList\":["
            + "{\"id\":501,\"goodsId\":101,\"goods\":{\"id\":101,\"name\":\"Basic\",\"price\":100}},"
            + "{\"id\":502,\"goodsId\":102,\"goods\":{\"id\":102,\"name\":\"Full\",\"price\":100}}]},\"freightInfo\":{}}}";

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(52, "pass-52");
        LocalServer.answer("/cart/getCartGroupGoodsList", CART);
        LocalServer.answer("/goods/getCouponByGoods", OK + "{\"availableCouponList\":["
                + "{\"couponId\":31,\"code\":\"C31\",\"useRemark\":\"Ten off\"},{\"couponId\":32,\"code\":\"C32\",\"useRemark\":\"Twenty off\"}],"
                + "\"unavailableCouponList\":[]}}");
        // This answer serves every price recalculation, so a test can count how many times the
        // total is asked for.
        LocalServer.answer("/cart/getCartGroupTotalPrice", OK + "{\"payPrice\":150,\"useBalance\":10,\"realNun\":1}}");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * A host activity is built first because start needs an activity to launch from. Robolectric
     * records the intent, and the confirm activity is built from it with its full lifecycle.
     */
    private static OrderConfirmActivity open() {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        OrderConfirmActivity.start(from, 9, "101,102");
        Intent start = shadowOf(from).getNextStartedActivity();
        OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anOrderWithCouponAndAddressIsCreatedAndGoesToPay() {
        // Address 62 carries default:true. The screen shows Han Mei with "Shanghai No. 2 Road",
        // which is addressDetail "Shanghai " joined to address, and the order is sent with
        // consigneeId 62.
        LocalServer.answer("/public/address/getAddressList", OK + "[{\"id\":61,\"name\":\"Li Lei\",\"mobile\":\"13800000000\","
                + "\"addressDetail\":\"Beijing \",\"address\":\"No. 1 Road\"},{\"id\":62,\"name\":\"Han Mei\",\"mobile\":\"13900000000\","
                + "\"addressDetail\":\"Shanghai \",\"address\":\"No. 2 Road\",\"default\":true}]}");
        LocalServer.answer("/trade/createOrder", OK + "{\"buyOrderId\":7001,\"buyOrderCode\":\"NO7001\"}}");
        OrderConfirmActivity activity = open();

        List<String> shown = texts(layout(activity));
        // With a default address chosen, the select-address prompt must not appear.
        assertTrue(shown.toString(), shown.contains("Audit course") && shown.contains("Han Mei") && shown.contains("Shanghai No. 2 Road")
                && !shown.contains(activity.getString(R.string.message_select_address)));
        activity.findViewById(R.id.tv_coupon_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The coupon label opens a popup window rather than a dialog, so the picker is read from
        // the latest popup.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView coupons = picker.findViewById(R.id.recycler_view);
        List<String> rows = rows(coupons);
        assertTrue(rows.toString(), rows.get(0).contains("Ten off") && rows.get(1).contains("Twenty off"));
        // Row 1 is the Twenty off coupon, code C32. Choosing it triggers a new total-price request
        // carrying that code.
        coupons.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C32", LocalServer.last("/cart/getCartGroupTotalPrice").getRequestUrl().queryParameter("couponCode"));

        activity.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The order request sends a form body, and the regex keeps only the digits after
        // consigneeId=, here 62.
        assertEquals("62", LocalServer.last("/trade/createOrder").getBody().readUtf8().replaceAll(".*consigneeId=(\\d+).*", "$1"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
    }

    @Test
    public void proxyEnrolmentIsAskedForThenFilledAndSaved() {
        // Both items are proxy sign-up goods with bSignProxyServiceGoods 1 and a detail line of
        // buyType 4. Each gets its own enrolment form.
        LocalServer.answer("/cart/getCartGroupGoodsList", OK + "{\"realNun\":0,\"groupInfo\":{\"name\":\"Audit course\"},"
                + "\"cartInfo\":{\"prices\":{\"payPrice\":160},\"cartList\":["
                + "{\"id\":501,\"goodsId\":101,\"goods\":{\"id\":101,\"alias\":\"Audit sign-up\",\"price\":60,\"bSignProxyServiceGoods\":1},"
                + "\"cartDetailList\":[{\"buyType\":4,\"cartId\":501,\"goods\":{\"id\":101}}]},"
                + "{\"id\":502,\"goodsId\":102,\"goods\":{\"id\":102,\"alias\":\"Tax sign-up\",\"price\":80,\"bSignProxyServiceGoods\":1},"
                + "\"cartDetailList\":[{\"buyType\":4,\"cartId\":502,\"goods\":{\"id\":102}}]}]},\"freightInfo\":{}}}");
        // The apply data is a province, city and exam-date tree. Beijing, Haidian and exam date id
        // 111 is the first branch, while Shanghai, Pudong has no dates.
        LocalServer.answer("/cart/getApply", OK + "{\"applyData\":[{\"id\":1,\"name\":\"Beijing\",\"child\":[{\"id\":11,\"name\":\"Haidian\","
                + "\"child\":[{\"id\":111,\"name\":\"2026-05\"}]}]},{\"id\":2,\"name\":\"Shanghai\",\"child\":[{\"id\":21,\"name\":\"Pudong\"}]}]}}");
        OrderConfirmActivity activity = open();
        View forms = activity.findViewById(R.id.order_alone_proxy_sign_layout);
        List<String> shown = texts(forms);
        assertTrue(shown.toString(), shown.contains("Audit sign-up") && shown.contains("Tax sign-up"));

        activity.findViewById(R.id.btn_confirm).performClick();
        // Confirming before either form is saved only raises this toast.
        assertEquals("请保存代报名信息", ShadowToast.getTextOfLatestToast());

        // The first form belongs to cart item 501, as parentsCartId=501 in the saved body shows.
        View form = ((android.view.ViewGroup) forms).getChildAt(0);
        ((android.widget.EditText) form.findViewById(R.id.et_proxy_enroll_name)).setText("Li Lei");
        ((android.widget.EditText) form.findViewById(R.id.et_proxy_enroll_phone)).setText("13800000000");
        form.findViewById(R.id.tv_proxy_enroll_city).performClick();
        android.app.Dialog cities = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The wheels show the names, the province wheel before the city wheel it drives.
        com.contrarywind.view.WheelView province = cities.findViewById(R.id.wheelview_province);
        com.contrarywind.view.WheelView city = cities.findViewById(R.id.wheelview_city);
        assertEquals("Beijing", ((com.contrarywind.interfaces.IPickerViewData) province.getAdapter().getItem(0)).getPickerViewText());
        assertEquals("Haidian", ((com.contrarywind.interfaces.IPickerViewData) city.getAdapter().getItem(0)).getPickerViewText());
        // The province wheel must be laid out fully to the left of the city wheel.
        assertTrue(province.getRight() <= city.getLeft());
        // Confirming the picker without turning a wheel keeps the first entries, Beijing and
        // Haidian.
        cities.findViewById(R.id.tv_sure).performClick();
        form.findViewById(R.id.tv_proxy_enroll_exam_date).performClick();
        android.app.AlertDialog dates = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The first date is the only exam date under Haidian, id 111.
        shadowOf(dates.getListView()).performItemClick(0);
        form.findViewById(R.id.tv_proxy_enroll_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String sent = LocalServer.last("/cart/addApplyToCart").getBody().readUtf8();
        // The body is form-encoded, so the space in Li Lei is sent as %20.
        assertTrue(sent, sent.contains("username=Li%20Lei") && sent.contains("province=Beijing") && sent.contains("city=Haidian")
                && sent.contains("examdateId=111") && sent.contains("parentsCartId=501"));
        // After saving, the form shows the chosen place and offers 修改 for editing.
        assertTrue(texts(form).toString(), texts(form).contains("Beijing Haidian") && texts(form).contains("修改"));
    }

    @Test
    public void accessoryIsShownAndSwitchingItOnAddsItToTheCart() {
        // ACCESSORIES, defined below, gives item 101 two accessories: Workbook already bought and
        // Mock papers at 50 not yet bought.
        LocalServer.answer("/cart/getCartGroupGoodsList", ACCESSORIES);
        OrderConfirmActivity activity = open();
        android.view.ViewGroup accessories = activity.findViewById(R.id.order_goods_package_layout);
        // Layout is needed so that window positions are real when switchBeside compares them.
        layout(activity);
        row(accessories, "Workbook");
        List<String> shown = texts(row(accessories, "Mock papers"));
        assertTrue(shown.toString(), shown.contains("¥50"));
        // Total-price requests are counted before the toggle, so exactly one new request can be
        // checked afterwards.
        int priceAsks = count("/cart/getCartGroupTotalPrice");

        android.widget.Switch second = switchBeside(accessories, "Mock papers");
        // Workbook has isBuy 1, so its switch starts on. Mock papers has isBuy 0, so its switch
        // starts off.
        assertTrue(switchBeside(accessories, "Workbook").isChecked() && !second.isChecked());
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String sent = LocalServer.last("/cart/addPairsToCart").getBody().readUtf8();
        assertTrue(sent, sent.contains("goodsId=202") && sent.contains("parentsId=101") && sent.contains("cartId=501"));
        assertEquals(priceAsks + 1, count("/cart/getCartGroupTotalPrice"));
    }

    private static final String ACCESSORIES = OK + "{\"realNun\":1,\"groupInfo\":{\"name\":\"Audit course\"},"
            + "\"cartInfo\":{\"prices\":{\"payPrice\":130},\"cartList\":[{\"id\":501,\"goodsId\":101,\"goods\":{\"id\":101,"
            + "\"name\":\"Basic\",\"price\":100,\"goodsPairsList\":[{\"id\":201,\"name\":\"Workbook\",\"price\":30,\"isBuy\":1},"
            + "{\"id\":202,\"name\":\"Mock papers\",\"price\":50,\"isBuy\":0}]}}]},\"freightInfo\":{}}}";

    @Test
    public void aFailedAccessoryAddSaysSo() {
        LocalServer.answer("/cart/getCartGroupGoodsList", ACCESSORIES);
        // Only the accessory add fails. Every other path keeps its canned answer.
        LocalServer.answer("/cart/addPairsToCart", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        OrderConfirmActivity activity = open();
        android.view.ViewGroup accessories = activity.findViewById(R.id.order_goods_package_layout);
        layout(activity);

        switchBeside(accessories, "Mock papers").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("添加配件失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    /** The switch drawn beside the accessory's name (their heights overlap), failing when none is. */
    private static android.widget.Switch switchBeside(android.view.ViewGroup accessories, String name) {
        // Holds the label's window x and y. Only y, at index 1, is used.
        int[] at = new int[2];
        android.widget.TextView label = ScreenText.inSight(accessories, name);
        label.getLocationInWindow(at);
        for (int i = 0; i < accessories.getChildCount(); i++) {
            android.widget.Switch next = accessories.getChildAt(i).findViewById(R.id.switch_buy_package);
            int[] switchAt = new int[2];
            next.getLocationInWindow(switchAt);
            // Picks the first shown switch whose vertical span overlaps the label's. For example,
            // a label at y=100 with height 40 and a switch at y=110 with height 30 overlap because
            // 110 < 140 and 100 < 140.
            if (next.isShown() && switchAt[1] < at[1] + label.getHeight() && at[1] < switchAt[1] + next.getHeight()) {
                return next;
            }
        }
        // Failing here gives a clear message when no switch lines up with the label.
        throw new AssertionError("no switch beside " + name);
    }

    /**
     * Returns how many recorded requests have an encoded path ending in suffix. It is 0 when none
     * do.
     */
    private static int count(String suffix) {
        int n = 0;
        for (okhttp3.mockwebserver.RecordedRequest r : LocalServer.requests()) {
            if (r.getRequestUrl().encodedPath().endsWith(suffix)) n++;
        }
        return n;
    }

    @Test
    public void withoutAnAddressConfirmAsksForOne() {
        // A non-zero status code with no data leaves the order without an address.
        LocalServer.answer("/public/address/getAddressList", "{\"status\":{\"code\":40000,\"msg\":\"no address\"}}");
        OrderConfirmActivity activity = open();

        activity.findViewById(R.id.btn_confirm).performClick();

        assertEquals(activity.getString(R.string.message_select_address), ShadowToast.getTextOfLatestToast());
        // No order request may reach the server, so the last recorded createOrder is null.
        assertEquals(null, LocalServer.last("/trade/createOrder"));
    }
}
