/*
 * Opens GoodsDetailActivity for goods 9 with a signed-in user and four detail replies answered in
 * setUp, then checks the page's content, layout and actions. open() builds the activity from
 * createIntent and idles the main looper, so replies have been applied before a test reads any
 * view. The tests then buy a spec through to the order page, claim a coupon, consult customer
 * service, share, open the full timetable, and join a group buy through to payment. Several tests
 * answer a path again before open() so that their changed reply is used. Two helpers check a
 * view's gap below the title bar and run the spec popup's pick-and-buy steps.
 */
package com.zaltenex.newclass.mall.goodsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.Screens;
import com.zaltenex.newclass.order.activity.OrderConfirmActivity;
import com.zaltenex.newclass.order.activity.PayActivity;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;
import static com.zaltenex.newclass.testing.ScreenText.rows;
import static com.zaltenex.newclass.testing.ScreenText.texts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The course detail page (U2-U8): started by its own intent, fed by the local server. */
@RunWith(RobolectricTestRunner.class)

public class GoodsDetailActivityTest {

    /**
     * Goods 9 with two teachers and no activity block; the group-buy test adds one by inserting it
     * ahead of the "teachers" key. The content field is HTML-escaped.
     */
    static final String DETAIL = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"id\":9,\"name\":\"Audit course\","
            + "\"content\":\"&lt;p&gt;intro&lt;/p&gt;\",\"origin_price\":200,\"min_price\":100,\"max_price\":200,\"min_sale_price\":80,"
            + "\"max_sale_price\":160,\"show_time\":\"2026\",\"lesson_count\":12,\"buyer_count\":3,\"bought_count\":5,"
            + "\"teachers\":[{\"id\":1,\"name\":\"Teacher Li\",\"list\":\"CPA\"},{\"id\":2,\"name\":\"Teacher Wang\",\"list\":\"Lawyer\"}]}}";
    /**
     * Two categories: Audit holds Lesson A, which supports preview, and Lesson B; Tax holds Lesson
     * C. Lesson A's row is expected to read "Lesson A|试听".
     */
    static final String SCHEDULE = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
            + "{\"categoryId\":1,\"categoryName\":\"Audit\",\"goodsProductBean\":[{\"objId\":11,\"productName\":\"Lesson A\",\"supportPreListen\":true},"
            + "{\"objId\":12,\"productName\":\"Lesson B\"}]},"
            + "{\"categoryId\":2,\"categoryName\":\"Tax\",\"goodsProductBean\":[{\"objId\":13,\"productName\":\"Lesson C\"}]}]}";
    /**
     * Two comments; the review-width check scrolls until "Clear and useful" is bound to a row.
     */
    static final String COMMENTS = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"total\":2,\"commentList\":["
            + "{\"content\":\"Clear and useful\",\"userName\":\"amy\",\"star\":5},{\"content\":\"Good pace\",\"userName\":\"bob\",\"star\":4}]}}";
    /**
     * Two coupons, ids 31 and 32, listed in that order; the sheet test claims the second.
     */
    static final String EXTRA = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"serviceList\":[],\"giftList\":[],"
            + "\"recommendList\":[{\"id\":21,\"name\":\"Tax course\"},{\"id\":22,\"name\":\"Law course\"}],"
            + "\"couponList\":[{\"couponId\":31,\"useRemark\":\"Ten off\"},{\"couponId\":32,\"useRemark\":\"Twenty off\"}]}}";

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(52, "pass-52");
        // These four answers serve every test. A test that answers the same path again before
        // open(), as the group-buy test does for the details, gets its own reply.
        LocalServer.answer("/goods/getGoodsGroupDetails", DETAIL);
        LocalServer.answer("/goods/getGoodsGroupProductListById", SCHEDULE);
        LocalServer.answer("/goods/getGoodsGroupComments", COMMENTS);
        LocalServer.answer("/goods/getGoodsExtraDetail", EXTRA);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Idling after setup lets the main-thread work from the replies run, because callers read
     * views straight after.
     */
    static GoodsDetailActivity open() {
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                GoodsDetailActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), 9)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theDetailShowsItsTabsScheduleTeachersAndComments() {
        GoodsDetailActivity activity = open();

        TabLayout tabs = activity.findViewById(R.id.category_course_detail_tab_layout);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's title is the first text of its custom view.
            tabTitles.add(texts(tabs.getTabAt(i).getCustomView()).get(0));
        }
        assertEquals("[详情, 课表, 老师, 评价]", tabTitles.toString());
        // With all four replies answered, the data-error view stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.course_detail_data_error_view).getVisibility());
        // The header's name and tabs can be read on the app bar.
        ScreenText.assertReadable(ScreenText.inSight(activity.getWindow().getDecorView(), "Audit course"));
        ScreenText.assertReadable(ScreenText.inSight(tabs, "课表"));
        // With no media header the course name stands 12dp below the title bar, not a bar's height further;
        // a tap on 课表 folds the header up under the bar, the tabs staying just below it.
        ScreenText.layout(activity);
        // The layout pass gives real positions. The course name may then sit up to 12 dp below the
        // bar's bottom.
        assertBelowTheBar(ScreenText.inSight(activity.getWindow().getDecorView(), "Audit course"), 12);
        // Screens.tap taps the 课表 tab's view; after it, the tabs must touch the bar's bottom edge,
        // with a gap of 0 dp.
        Screens.tap(activity, tabs.getTabAt(1).view);
        assertBelowTheBar(tabs, 0);
        List<String> rows = rows(activity.findViewById(R.id.recycler_view));
        // The schedule shows its section header 课表, the category Audit and both of its lessons.
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("课表", "Audit", "Lesson A|试听", "Lesson B")));
        // Review rows take the list's width, so their text is not cut.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ScreenText.layout(activity);
        // Scrolls in steps of 200 px and lays out again after each step, until the review row is
        // bound or the list cannot scroll further down.
        while (!texts(list).contains("Clear and useful") && list.canScrollVertically(1)) {
            list.scrollBy(0, 200);
            ScreenText.layout(activity);
        }
        assertEquals(list.getWidth(), ScreenText.row(list, "Clear and useful").getWidth());
        // The title bar's back arrow is not under the share button: a tap on it closes the page.
        Screens.tap(activity, ScreenText.inSight(activity.findViewById(R.id.title_bar), "\u2190"));
        assertTrue(activity.isFinishing());
    }

    /** Fails unless the view's top lies from 0 to the given dp below the title bar's bottom. */
    private static void assertBelowTheBar(View view, int dp) {
        View bar = view.getRootView().findViewById(R.id.title_bar);
        int[] at = new int[2];
        int[] barAt = new int[2];
        view.getLocationInWindow(at);
        bar.getLocationInWindow(barAt);
        // The gap is the view's top minus the bar's bottom, both in window coordinates. For
        // example, 12 dp at density 3 allows up to 36 + 1 = 37 px, where the extra pixel absorbs
        // rounding.
        int gap = at[1] - barAt[1] - bar.getHeight();
        assertTrue(gap + " px below the title bar", gap >= 0 && gap <= dp * view.getResources().getDisplayMetrics().density + 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void buyingPicksASpecAndOpensTheOrderPage() {
        // Two specs, Basic (101) and Full (102). The popup must show Full's price 200 as "¥200"
        // once it is picked.
        LocalServer.answer("/goods/groups_goods", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"id\":101,\"name\":\"Basic\",\"price\":100,\"sale_price\":80},"
                + "{\"id\":102,\"name\":\"Full\",\"price\":200,\"sale_price\":160}]}");
        GoodsDetailActivity activity = open();

        Screens.tap(activity, activity.findViewById(R.id.category_course_detail_buy_view));
        buyTheSecondSpec("¥200");

        // The cart request names the picked spec by goodsid, and OrderConfirmActivity is started
        // next.
        assertEquals("102", LocalServer.last("/cart/addToCart").getRequestUrl().queryParameter("goodsid"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCouponOfTheSheetIsClaimed() {
        GoodsDetailActivity activity = open();

        activity.findViewById(R.id.view_coupon_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView coupons = sheet.findViewById(R.id.recycler_view);
        List<String> rows = rows(coupons);
        // Rows follow couponList's order: row 0 is "Ten off" (31) and row 1 is "Twenty off" (32).
        assertTrue(rows.toString(), rows.get(0).contains("Ten off") && rows.get(1).contains("Twenty off"));
        // Each row spans the list between the sheet's side margins.
        assertEquals(coupons.getWidth() - 2 * coupons.getChildAt(0).getLeft(), coupons.getChildAt(0).getWidth());
        // Taps the second row's take button, so the request must carry coupon_id 32.
        coupons.getChildAt(1).findViewById(R.id.text_take_coupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("32", LocalServer.last("/coupon/pullCoupons").getRequestUrl().queryParameter("coupon_id"));
        // The claimed coupon's row says so in place of its 领取; the other row still offers it.
        List<String> first = texts(coupons.getChildAt(0));
        List<String> second = texts(coupons.getChildAt(1));
        // Compares each row's last text: the first still offers 领取, and the second reads 已领取.
        assertEquals("领取 已领取", first.get(first.size() - 1) + " " + second.get(second.size() - 1));
    }

    @Test
    public void consultReachesTheCustomerServiceWithTheCourseCard() {
        GoodsDetailActivity activity = open();

        activity.findViewById(R.id.tv_consult).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The latest consult source carries the course name both as its title and on its product
        // card.
        ConsultSource consult = Unicorn.lastConsultSource();
        assertEquals("Audit course", consult.title);
        assertEquals("Audit course", consult.productDetail.getTitle());
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast());

        // A second later the course's consult teacher is fetched: the WeChat entry shows and opens the teacher card.
        LocalServer.answer("/getTeacherConsultData", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"name\":\"Teacher Zhao\"},{\"name\":\"Teacher Qian\"}]}");
        // Moves the main looper's clock on by one second so the delayed fetch runs. The answer has
        // to be set before this.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // planId is the goods id 9 that the page was opened with.
        assertEquals("9", LocalServer.last("/getTeacherConsultData").getRequestUrl().queryParameter("planId"));
        assertTrue(activity.findViewById(R.id.wechat_consult).isShown());
        activity.findViewById(R.id.text_wechat_consult).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Teacher Zhao"));
    }

    @Test
    public void shareToMomentsReachesTheShareService() {
        GoodsDetailActivity activity = open();

        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        View shareIcon = null;
        // The last visible ImageView among the title bar's touchables is taken as the share icon.
        for (View v : titleBar.getTouchables()) {
            if (v instanceof android.widget.ImageView && v.isShown()) {
                shareIcon = v;
            }
        }
        // Fails with a NullPointerException if the title bar shows no visible ImageView.
        shareIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        sheet.findViewById(R.id.common_share_pop_friends_view).performClick();

        // The share is seen only through the ShareAction log tag, whose first entry must name
        // WEIXIN_CIRCLE.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.startsWith("share to WEIXIN_CIRCLE"));
    }

    @Test
    public void theFullTimetableListsEachGroupsCourses() {
        StringBuilder groups = new StringBuilder();
        // Sixteen extra groups, numbered 3 to 18, on top of Audit and Tax, make 18 groups. That is
        // more than the tab strip shows.
        for (int i = 3; i <= 18; i++) {
            groups.append(",{\"showAlias\":\"Weekend group ").append(i).append("\",\"scheduleInfo\":[]}");
        }
        // Audit's scheduleInfo is SCHEDULE's data array, cut from its first "[" up to, but not
        // including, the final "}".
        LocalServer.answer("/goods/getAllGoodsGroupProductListById", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"showAlias\":\"Audit\",\"scheduleInfo\":" + SCHEDULE.substring(SCHEDULE.indexOf('['), SCHEDULE.length() - 1) + "},"
                + "{\"showAlias\":\"Tax\",\"scheduleInfo\":[]}" + groups + "]}");
        // Ten schedule rows (headers count too): the detail shows the "see all" row under its first eight.
        LocalServer.answer("/goods/getGoodsGroupProductListById", SCHEDULE.replace("{\"objId\":13,", "{\"objId\":14,\"productName\":\"Lesson D\"},"
                + "{\"objId\":15,\"productName\":\"Lesson E\"},{\"objId\":16,\"productName\":\"Lesson F\"},"
                + "{\"objId\":17,\"productName\":\"Lesson G\"},{\"objId\":13,"));
        GoodsDetailActivity detail = open();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        ScreenText.layout(detail);
        // Scrolls in 200 px steps until the 查看全部 row is bound or scrolling stops.
        while (!texts(list).contains("查看全部") && list.canScrollVertically(1)) {
            list.scrollBy(0, 200);
            ScreenText.layout(detail);
        }
        ScreenText.row(list, "查看全部").performClick();
        // The started intent is fed to a new AllScheduleActivity by hand; Robolectric records
        // started activities but does not create them.
        AllScheduleActivity activity = Robolectric.buildActivity(AllScheduleActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // group_id is the goods id 9 passed on from the detail page.
        assertEquals("9", LocalServer.last("/goods/getAllGoodsGroupProductListById").getRequestUrl().queryParameter("group_id"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Lesson A", "Lesson B")));
        // The groups overflow the tabs: 更多 opens the group picker, and a pick shows that group.
        ScreenText.layout(activity);
        // One second of looper time passes, then a second layout, before 更多 is required to be in
        // view.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ScreenText.layout(activity);
        ScreenText.inSight(activity.findViewById(R.id.tab_layout).getRootView(), "更多");
        activity.findViewById(R.id.icon_more).performClick();
        android.widget.PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ScreenText.layout(activity);
        ((View) ScreenText.inSight(picker.getContentView(), "Tax").getParent()).performClick();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(!picker.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void joiningAnOpenGroupPutsItInTheCartAsAGroupOrder() {
        // Adds an activity block with pintuanNum 3, which the bar is expected to label 三人成团.
        LocalServer.answer("/goods/getGoodsGroupDetails", DETAIL.replace("\"teachers\"",
                "\"activity\":{\"info\":{\"id\":5,\"pintuanNum\":3,\"minPrice\":50,\"maxPrice\":50,\"valid\":true,"
                        + "\"startTime\":0,\"endTime\":4102444800000}},\"teachers\""));
        // Two group goods at group prices 50 and 90; the popup must show ¥90 for Full.
        LocalServer.answer("/pintuan/list_goods", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"id\":0,"
                + "\"goods\":[{\"goodsId\":101,\"name\":\"Basic\",\"pinTuanPrice\":50,\"enable\":true},"
                + "{\"goodsId\":102,\"name\":\"Full\",\"pinTuanPrice\":90,\"enable\":true}]}}");
        // Two open groups: 71 needs 1 more person and 72 needs 2. The pager's first page is
        // expected to show the 2-person count, and joining from it sends pintuan_id 72.
        LocalServer.answer("/buy/pintuan/queryBuyOrderGroupVO", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"count\":2,"
                + "\"onBuyOrderGroupList\":[{\"id\":71,\"needCount\":1,\"endDate\":4102444800000,\"userNikeName\":\"amy\"},"
                + "{\"id\":72,\"needCount\":2,\"endDate\":4102444800000,\"userNikeName\":\"bob\"}]}}");
        GoodsDetailActivity activity = open();

        assertEquals("三人成团", ((android.widget.TextView) activity.findViewById(R.id.text_buy_pin_tuan)).getText().toString());
        // The countdown reads as a time; the group price sits on one line above its label, inside the bar.
        ScreenText.layout(activity);
        String countdown = String.join("", texts(activity.findViewById(R.id.goods_detail_activity_view)));
        // The countdown is a day count, then hh:mm:ss with two digits in each field.
        assertTrue(countdown, countdown.matches("3人拼团活动距结束 \\d+天\\d\\d:\\d\\d:\\d\\d"));
        ScreenText.assertReadable(activity.findViewById(R.id.text_activity_tips));
        View price = activity.findViewById(R.id.price_view_pin_tuan);
        // The group button's price is the minPrice 50 of the activity block.
        assertEquals("¥50", String.join("", texts(price)));
        // The unit and the number share a bottom edge, so ¥ and 50 sit on one line.
        assertEquals(price.findViewById(R.id.price_unit).getBottom(), price.findViewById(R.id.price_number).getBottom());
        // On a 1080x1920 phone (xxhdpi) both buttons' prices (and the plain bar's) are drawn at 10sp or more.
        for (int id : new int[] {R.id.price_view_normal, R.id.price_view_pin_tuan, R.id.bottom_course_detail_real_price}) {
            android.widget.TextView number = activity.findViewById(id).findViewById(R.id.price_number);
            // At xxhdpi with the default font scale, scaledDensity is 3, so the floor is 30 px.
            assertTrue(number.getTextSize() + " px", number.getTextSize() >= 10 * activity.getResources().getDisplayMetrics().scaledDensity);
        }
        View label = activity.findViewById(R.id.text_buy_pin_tuan);
        ScreenText.assertReadable(activity.findViewById(R.id.text_buy_normal));
        ScreenText.assertReadable((android.widget.TextView) label);
        // The label's bottom must lie within its parent's height, so it is not cut off at the
        // bottom.
        assertTrue(label.getBottom() <= ((View) label.getParent()).getHeight());
        View groups = activity.findViewById(R.id.group_purchase_view);
        assertTrue(groups.isShown());
        androidx.viewpager.widget.ViewPager pager = groups.findViewById(R.id.view_pager);
        View page = pager.getChildAt(0);
        // A page height of 0 would mean the group pager was laid out empty.
        assertTrue(page.getHeight() > 0);
        assertTrue(texts(page).toString(), texts(page).contains("pin tuan remain 2 people"));
        ScreenText.assertReadable(ScreenText.inSight(page, "去参团"));
        // Taps the join button on the page for group 72.
        Screens.tap(activity, page.findViewById(R.id.text_purchase2));
        // Two group goods: the spec window opens; closing it after the pick must not crash.
        buyTheSecondSpec("¥90");

        okhttp3.HttpUrl cart = LocalServer.last("/cart/addToCart").getRequestUrl();
        assertEquals("102", cart.queryParameter("goodsid"));
        // pintuan_id 72 ties the cart entry to the group that was joined.
        assertEquals("72", cart.queryParameter("pintuan_id"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());

        // The group order page checks that the group can still be joined, then creates the order.
        LocalServer.answer("/cart/getCartGroupGoodsList", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"realNun\":0,"
                + "\"groupInfo\":{\"name\":\"Audit course\"},\"cartInfo\":{\"prices\":{\"payPrice\":90},\"cartList\":["
                + "{\"id\":501,\"goodsId\":102,\"goods\":{\"id\":102,\"name\":\"Full\",\"price\":90}}]},\"freightInfo\":{}}}");
        LocalServer.answer("/buy/pintuan/insertFlag", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"canTuanAvailable\":true}}");
        LocalServer.answer("/trade/createOrder", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"buyOrderId\":7001,\"buyOrderCode\":\"NO7001\"}}");
        // The order page is built from the intent the detail page started, with its own replies
        // answered just before.
        OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        order.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // groupId 72 carries the group picked on the detail page, and confirming then starts
        // PayActivity.
        assertEquals("72", LocalServer.last("/buy/pintuan/insertFlag").getRequestUrl().queryParameter("groupId"));
        assertEquals(PayActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks "Full" of the open spec window's two specs, which shows its price, and taps its buy button. */
    private static void buyTheSecondSpec(String price) {
        // The latest popup is the spec window opened by the caller's tap.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView specs = picker.findViewById(R.id.course_pop_window_flowlayout);
        assertEquals("[Basic, Full]", rows(specs).toString());
        // Picks the second chip, Full.
        specs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picked chip looks other than the one not picked, and both words read on their chips.
        android.widget.TextView picked = (android.widget.TextView) specs.getChildAt(1);
        android.widget.TextView other = (android.widget.TextView) specs.getChildAt(0);
        assertTrue(picked.getCurrentTextColor() != other.getCurrentTextColor());
        ScreenText.assertReadable(picked);
        ScreenText.assertReadable(other);
        // The picked price reads on a 1080x1920 phone (xxhdpi): 10sp or more, not PriceView's own 13 px.
        View priceView = picker.findViewById(R.id.category_course_pop_window_real_price);
        assertEquals(price, String.join("", texts(priceView)));
        android.widget.TextView number = priceView.findViewById(R.id.price_number);
        // The number's size is compared against 10sp in pixels; at xxhdpi that floor is 30 px.
        assertTrue(number.getTextSize() + " px", number.getTextSize() >= 10 * number.getResources().getDisplayMetrics().scaledDensity);
        // The popup's buy button is tapped; callers then check the /cart/addToCart request and the
        // started activity.
        picker.findViewById(R.id.course_pop_window_buy_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
