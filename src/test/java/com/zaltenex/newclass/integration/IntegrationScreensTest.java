/*
 * Robolectric tests of the points screens: the centre with its tasks, the mall's course and coupon
 * tabs, exchanging a course or a coupon, the points history, and the points a comment earns.
 * Before each test a local server starts, a user signs in and the user's points are answered as
 * 1280, a figure the centre and exchange bars are checked against; after each test the server
 * stops. Most tests answer endpoints by path, while the mall test routes requests through a
 * dispatcher that answers by path and by the type query. Views are judged by their texts, widths
 * and positions, and under native graphics by the contrast of pixels actually drawn.
 */
package com.zaltenex.newclass.integration;

import static com.zaltenex.newclass.testing.ScreenText.click;
import static com.zaltenex.newclass.testing.ScreenText.content;
import static com.zaltenex.newclass.testing.ScreenText.idle;
import static com.zaltenex.newclass.testing.ScreenText.open;
import static com.zaltenex.newclass.testing.ScreenText.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.Screens;
import com.zaltenex.newclass.discover.ArticleDetailActivity;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.ui.browse.BrowseActivity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Points (J21 centre with tasks and claim, J21b mall and exchange, J21c history, J21d points for a comment). */
@RunWith(RobolectricTestRunner.class)
public class IntegrationScreensTest {

    /**
     * The reply envelope with status code 0; each answer appends a data field and the closing
     * brace.
     */
    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(7, "pass-7");
        // The default points answer; a test may replace it, as the failing-points test does with a
        // 500.
        LocalServer.answer("/uc/credit/userCredit", OK + "\"data\":{\"credit\":1280,\"dailyTaskCredit\":5,\"dailyUpper\":50}}");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * The test's tasks differ only in id, name, category and status; the centre is checked to show
     * both 领取 and 去完成 for the two tasks built with statuses 1 and 0.
     */
    private static String task(int id, String name, int category, int status) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"credit\":10,\"creditCategoryId\":" + category
                + ",\"description\":\"每日一次\",\"status\":" + status + "}";
    }

    /**
     * Native graphics make draw paint real pixels, which assertReadableOnScreen then samples.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void centreShowsPointsAndTasksAndAClaimIsSent() {
        LocalServer.answer("/uc/credit/getCreditTask", OK + "\"data\":[" + task(1, "观看直播", 7, 1) + ","
                + task(2, "发表评论", 8, 0) + "]}");
        // One course and one coupon; the coupon's rule value 50 is among the texts expected to
        // show whole as ¥50.
        LocalServer.answer("/uc/credit/getExchangeList", OK + "\"data\":[{\"id\":31,\"name\":\"一级建造师精讲\",\"credit\":300,\"type\":1},"
                + "{\"id\":41,\"name\":\"满100减20\",\"credit\":200,\"type\":2,\"coupon\":{\"type\":1,\"couponRuleCondition\":{\"value\":50}}}]}");

        Activity activity = open(a -> MyIntegrationActivity.start(a, 1, 2, 3));

        List<String> shown = texts(ScreenText.layout(activity));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("观看直播", "领取", "发表评论", "去完成")));
        View header = activity.findViewById(R.id.layout_my_integration);
        // The header must span the full width of its parent.
        assertEquals(((View) header.getParent()).getWidth(), header.getWidth());
        // The exchange row's cards show their names, prices and points whole.
        for (String text : Arrays.asList("一级建造师精讲", "300", "¥50", "满100减20", "200")) {
            assertWhole(ScreenText.inSight(content(activity), text));
        }
        // The cards' white words read on their placeholder grounds.
        assertReadableOnScreen(ScreenText.inSight(content(activity), "兑换课程"));
        assertReadableOnScreen(ScreenText.inSight(content(activity), "¥50"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("1280")));
        // At open the title bar is clear over the orange header, its texts white on it; the header's texts lie below it.
        View bar = activity.findViewById(R.id.title_bar);
        assertReadableOnScreen(ScreenText.inSight(bar, "我的积分"));
        assertReadableOnScreen(ScreenText.inSight(bar, "积分规则"));
        for (int id : new int[] {R.id.text_score, R.id.text_see_detail}) {
            TextView text = header.findViewById(id);
            ScreenText.assertInSight(text);
            ScreenText.assertReadable(text);
            int[] textAt = new int[2];
            int[] barAt = new int[2];
            text.getLocationInWindow(textAt);
            bar.getLocationInWindow(barAt);
            // Worked: with the bar's top at 0 and a height of 56 px, the text's top must be at 56
            // or lower.
            assertTrue(text.getText() + " lies under the title bar", textAt[1] >= barAt[1] + bar.getHeight());
        }
        // Scrolled, the bar turns white and its texts dark (the list laid out again at the window's size);
        // the back mark stays on the back placeholder, white while the bar is clear, purple once it is white.
        content(activity).requestLayout();
        idle();
        View list = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        // The back mark is read after a short scroll and again after a long one, so both bar
        // states are covered.
        drag(list, 40);
        assertReadableOnScreen(ScreenText.inSight(bar, "\u2190"));
        drag(list, 300);
        assertReadableOnScreen(ScreenText.inSight(bar, "\u2190"));
        assertReadableOnScreen(ScreenText.inSight(bar, "积分规则"));
        // 积分规则 opens the rules in the browse screen.
        assertTrue(click(bar, "积分规则"));
        assertEquals(BrowseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Claiming the ready task must send finishCreditTask.
        assertTrue(click(content(activity), "领取"));
        idle();
        assertNotNull(LocalServer.last("/uc/credit/finishCreditTask"));
        // The back mark is tapped where it is drawn, which finishes the centre.
        Screens.tap(activity, ScreenText.inSight(bar, "\u2190"));
        assertTrue(activity.isFinishing());
    }

    /** Drags the list up by dy px with one finger, as a user scrolls it. */
    private static void drag(View list, int dy) {
        // The finger starts at mid-width, 10 px above the list's bottom; worked for dy 40: twenty
        // moves 50 ms apart each go up 2 px, and the lift comes a second after the last move, 40
        // px higher, which leaves no speed for a fling.
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, step * 50, MotionEvent.ACTION_MOVE, x, y - dy * step / 20f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, x, y - dy, 0));
        idle();
    }

    /** Fails unless the text view has room for its whole text. */
    private static void assertWhole(TextView view) {
        // Total paddings include any compound drawables; worked: a 200 px view with 16 px on each
        // side has 168 px of room, and getDesiredWidth gives the unbroken one-line width, so a
        // text that must wrap or be cut fails.
        float room = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
        assertTrue(view.getText() + " is cut to " + room + " px", Layout.getDesiredWidth(view.getText(), view.getPaint()) <= room);
    }

    /** Fails unless the text stands out (3:1) from the colour drawn at its view's corner, whatever view draws it. */
    private static void assertReadableOnScreen(TextView text) {
        View root = text.getRootView();
        // The whole window is drawn onto white, so any area no view paints reads as white.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // Both colours are made opaque because ColorUtils.calculateContrast rejects a translucent
        // background; the sample is the pixel at the text view's top-left corner.
        double contrast = ColorUtils.calculateContrast(text.getCurrentTextColor() | 0xFF000000, screen.getPixel(at[0], at[1]) | 0xFF000000);
        assertTrue("'" + text.getText() + "' can't be read on the screen (contrast " + contrast + ")", contrast >= 3);
    }

    /**
     * A 360 by 640 dp screen at xxhdpi is 1080 by 1920 px, and 1920 is the height the spec window
     * must stay under.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mallListsCoursesAndCoupons() {
        // The mall's 优惠券 tab asks for the coupons (type 2), its 课程 tab for the courses (type 1).
        LocalServer.answerWith(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The subject list returns two subjects, 会计 (5) and 税法 (6); every path other than
                // the exchange list gets null data.
                if (request.getRequestUrl().encodedPath().endsWith("/getExchangeGoodsCategoryList")) {
                    return new MockResponse().setBody(OK + "\"data\":[{\"secondCategoryId\":5,\"secondCategoryName\":\"会计\"},"
                            + "{\"secondCategoryId\":6,\"secondCategoryName\":\"税法\"}]}");
                }
                if (!request.getRequestUrl().encodedPath().endsWith("/getExchangeList")) {
                    return new MockResponse().setBody(OK + "\"data\":null}");
                }
                // type=2 asks for the two coupons; any other type gets the four courses.
                return new MockResponse().setBody(OK + "\"data\":[" + ("2".equals(request.getRequestUrl().queryParameter("type"))
                        ? "{\"id\":41,\"name\":\"满100减20通用券\",\"credit\":200,\"type\":2,\"coupon\":{\"type\":1,\"couponRuleCondition\":{\"value\":20}}},"
                        + "{\"id\":42,\"name\":\"全场八五折优惠券\",\"credit\":300,\"type\":2,\"coupon\":{\"type\":0,\"couponRuleCondition\":{\"value\":8.5}}}"
                        : "{\"id\":31,\"name\":\"会计实务精讲\",\"credit\":300,\"type\":1},{\"id\":32,\"name\":\"税法精讲\",\"credit\":500,\"type\":1},"
                        + "{\"id\":33,\"name\":\"经济法精讲\",\"credit\":400,\"type\":1},{\"id\":34,\"name\":\"财务管理精讲\",\"credit\":600,\"type\":1}") + "]}");
            }
        });

        Activity activity = open(IntegrationMallActivity::start);
        ScreenText.layout(activity);
        // The 优惠券 tab: each coupon's name shows whole beside its card.
        assertWhole(ScreenText.inSight(content(activity), "满100减20通用券"));
        assertWhole(ScreenText.inSight(content(activity), "全场八五折优惠券"));
        // Their kind tags read on the tags' grounds.
        ScreenText.assertReadable(ScreenText.inSight(content(activity), "满减"));
        ScreenText.assertReadable(ScreenText.inSight(content(activity), "折扣"));
        // The 课程 tab lists its four courses, each row as wide as the list.
        Screens.tap(activity, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).view);
        // A second on, the pager's next two frames end its scroll to the page (the test draws no frames itself).
        ViewGroup pager = activity.findViewById(R.id.view_pager);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        // Child 1 of the pager is the 课程 page.
        ViewGroup page = (ViewGroup) pager.getChildAt(1);
        RecyclerView courses = ((PullLoadMoreRecyclerView) page.findViewById(R.id.recycler_view)).getRecyclerView();
        // The subjects came, so the subject picker above the courses names itself, and a tap lists them after 全部.
        TextView picker = ScreenText.inSight(page, "选择科目");
        ScreenText.assertReadable(picker);
        Screens.tap(activity, picker);
        // The picker opens a popup window, which is read through the application's shadow.
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // 全部 comes first, followed by the subjects in the order the server sent them.
        assertEquals("[全部, 会计, 税法]", ScreenText.rows(window.findViewById(R.id.select_second_category_recycler_view)).toString());
        window.findViewById(R.id.select_second_category_close_view).performClick();
        List<String> shown = texts(courses);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("会计实务精讲", "税法精讲", "经济法精讲", "财务管理精讲")));
        for (int i = 0; i < courses.getChildCount(); i++) {
            assertEquals(courses.getWidth(), courses.getChildAt(i).getWidth());
        }
        LocalServer.answerWith(null);

        // A course of two specs: the spec window shows its tags and button, a pick and 立即兑换 ask to confirm, then exchange the pick.
        LocalServer.answer("/uc/credit/getExchangeDetail", OK + "\"data\":{\"credit\":300,\"limit\":2,\"goodsId\":101,"
                + "\"goodsGroup\":{\"id\":9,\"name\":\"会计实务精讲\",\"content\":\"&lt;p&gt;从零讲起&lt;/p&gt;\"}}}");
        LocalServer.answer("/goods/getGoodsGroupProductListById", OK + "\"data\":[{\"categoryId\":1,\"categoryName\":\"实务\","
                + "\"goodsProductBean\":[{\"objId\":11,\"productName\":\"第一章\"},{\"objId\":12,\"productName\":\"第二章\"}]}]}");
        LocalServer.answer("/uc/credit/getGroupGoods", OK + "\"data\":[{\"id\":101,\"alias\":\"基础班\",\"canExchange\":1},"
                + "{\"id\":102,\"alias\":\"精品班\",\"canExchange\":1}]}");
        // Tapping a course row's see button starts that course's detail screen.
        Screens.tap(activity, ScreenText.row(courses, "会计实务精讲").findViewById(R.id.text_see));
        // open runs the intent that the tap queued, bringing up the detail screen.
        Activity detail = open(IntegrationGoodsDetailActivity.class, a -> a.startActivity(shadowOf(activity).getNextStartedActivity()));
        // The bar labels what the course costs and what the user has; 立即兑换 is a button.
        ScreenText.layout(detail);
        // The body shows the course's intro (its page) and its lessons above the bar.
        androidx.recyclerview.widget.RecyclerView body = detail.findViewById(R.id.recycler_view);
        // The intro is loaded into a web view as data, and its text is looked for in what was
        // loaded.
        assertTrue(shadowOf(com.zaltenex.edu.testing.LiveClass.web(body)).getLastLoadDataWithBaseURL().data.contains("从零讲起"));
        assertTrue(ScreenText.rows(body).containsAll(Arrays.asList("课表", "实务", "第一章", "第二章")));
        ScreenText.inSight(body, "第二章");
        // Worked: 300 is the detail's credit, and 1280 is the user's points answered in setUp.
        assertBar(detail, "300", "1280");
        detail.findViewById(R.id.goods_integration_exchange_view).performClick();
        View spec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ScreenText.layout(detail);
        View buy = spec.findViewById(R.id.course_pop_window_buy_view);
        // The buy button must be shown and fit inside the spec window, and that window must be
        // shorter than the 1920 px screen.
        assertTrue(buy.isShown() && buy.getBottom() <= spec.getHeight() && spec.getHeight() < 1920);
        assertTrue(texts(spec).containsAll(Arrays.asList("请选择你要兑换的课程", "基础班", "精品班", "立即兑换")));
        ((ViewGroup) spec.findViewById(R.id.course_pop_window_flowlayout)).getChildAt(1).performClick();
        // The flow layout's child 1, tapped above, is the second spec: 精品班 with id 102.
        buy.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_dialog_right_button).performClick();
        idle();

        // The exchange sends the picked spec's id 102, not the detail's goodsId 101.
        assertEquals("102", LocalServer.last("/uc/credit/exchange").getRequestUrl().queryParameter("id"));
    }

    @Test
    public void centreWhosePointsFailShowsThePassedPoints() {
        // Replaces setUp's points answer with a server error.
        LocalServer.answer("/uc/credit/userCredit", new MockResponse().setResponseCode(500));

        Activity activity = open(a -> MyIntegrationActivity.start(a, 960, 2, 3));

        // Worked: with the points request failing, the 960 passed at start is shown as 当前 960.
        assertTrue(texts(ScreenText.layout(activity)).contains("当前 960"));
    }

    @Test
    public void mallWithoutCoursesSaysSo() {
        LocalServer.answer("/uc/credit/getExchangeList", OK + "\"data\":[]}");

        Activity activity = open(IntegrationMallActivity::start);
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The item chosen above is the 课程 page, whose empty list shows the empty text.
        idle();

        assertTrue(texts(content(activity)).contains("暂无优惠课程~"));
        // No subjects came, so no subject picker stands above the page.
        assertEquals(View.GONE, activity.findViewById(R.id.text_select_category).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void couponExchangeSaysDone() {
        // limit 1 with exchangeCount 0 leaves one exchange open, and cond_value1 100 gives the
        // 满100可用 condition text.
        String detail = OK + "\"data\":{\"id\":41,\"name\":\"满100减20\",\"credit\":200,"
                + "\"type\":2,\"total\":100,\"totalExchange\":3,\"limit\":1,\"exchangeCount\":0,"
                + "\"coupon\":{\"type\":1,\"description\":\"全场可用\",\"end_time\":4102444800000,\"couponRuleCondition\":{\"value\":20,\"cond_value1\":100}}}}";
        LocalServer.answer("/uc/credit/getExchangeDetail", detail);
        LocalServer.answer("/uc/credit/exchange", OK + "\"data\":1}");

        Activity activity = open(a -> IntegrationCouponDetailActivity.start(a, 41));
        // The coupon's name is shown with a leading space.
        assertTrue(texts(content(activity)).contains(" 满100减20"));
        ScreenText.layout(activity);
        assertReadableOnScreen(ScreenText.inSight(content(activity), "满100可用"));
        assertBar(activity, "200", "1280");
        activity.findViewById(R.id.goods_integration_exchange_view).performClick();
        // The page loads again after the exchange: the user's one exchange is used, so 立即兑换 greys out, still readable.
        LocalServer.answer("/uc/credit/getExchangeDetail", detail.replace("\"exchangeCount\":0", "\"exchangeCount\":1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_dialog_right_button).performClick();
        idle();

        assertNotNull(LocalServer.last("/uc/credit/exchange"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        TextView exchange = activity.findViewById(R.id.goods_integration_exchange_view);
        // The greyed button's background is a bitmap, and its text must still be readable on it.
        assertTrue(exchange.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        ScreenText.assertReadable(exchange);
    }

    /** The exchange bar reads the goods' points and the user's, each after its label, beside a readable 立即兑换 button. */
    private static void assertBar(Activity detail, String cost, String own) {
        android.widget.TextView exchange = detail.findViewById(R.id.goods_integration_exchange_view);
        // Exactly these five texts, in this order, make up the bar.
        assertEquals(Arrays.asList("所需积分：", cost, "我的积分：", own, "立即兑换"), texts((View) exchange.getParent()));
        assertTrue(exchange.getBackground() != null);
        ScreenText.assertReadable(exchange);
        ScreenText.assertInSight(exchange);
    }

    @Test
    public void historyListsEarnedAndSpentPoints() {
        // Type 1 lines are earned and shown with +, type 2 lines spent and shown with -: 5 becomes
        // +5 and 300 becomes -300.
        LocalServer.answer("/uc/credit/getUserCreditList", OK + "\"data\":["
                + "{\"eventName\":\"签到\",\"credit\":\"5\",\"type\":1,\"createDate\":1700000000000},"
                + "{\"eventName\":\"兑换课程\",\"credit\":\"300\",\"type\":2,\"createDate\":1700000000000}]}");

        Activity activity = open(a -> IntegrationUsedDetailActivity.start(a, 1280));
        ScreenText.layout(activity);

        List<String> shown = texts(content(activity));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("签到", "+5", "兑换课程", "-300")));
        // Each line is as wide as the list, so its points stand at the right.
        RecyclerView lines = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        for (int i = 0; i < lines.getChildCount(); i++) {
            assertEquals(lines.getWidth(), lines.getChildAt(i).getWidth());
        }
    }

    @Test
    public void historyThatFailsOffersARetry() {
        // A server error on the history leaves the retry text where the lines would be.
        LocalServer.answer("/uc/credit/getUserCreditList", new MockResponse().setResponseCode(500));

        Activity activity = open(a -> IntegrationUsedDetailActivity.start(a, 1280));

        assertTrue(texts(content(activity)).contains("获取失败，点击重试"));
    }

    @Test
    public void aCommentOnAnArticleEarnsPointsShownInADialog() {
        LocalServer.answer("/mobile/v2/article/detail", OK + "\"data\":{\"id\":5,\"long_text\":0,"
                + "\"content\":\"今天学完了第一章\",\"reply_num\":2,\"author\":{\"id\":3,\"name\":\"王老师\"}}}");
        LocalServer.answer("/mobile/v2/article/comment_list", OK + "\"data\":{\"list\":["
                + "{\"id\":11,\"content\":\"写得好\",\"user_name\":\"小李\"},"
                + "{\"id\":12,\"content\":\"收藏了\",\"user_name\":\"小张\"}]}}");
        // The dialog's +5积分 comes from the credit of 5 in notifyCreditTask's answer.
        LocalServer.answer("/goodsController/addComment", OK + "\"data\":{\"id\":13}}");
        LocalServer.answer("/uc/credit/notifyCreditTask", OK + "\"data\":{\"credit\":5}}");

        Activity activity = open(a -> ArticleDetailActivity.start(a, 5));
        // The edit box has to be opened before a comment can be typed into it.
        activity.findViewById(R.id.text_to_open_edit).performClick();
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("学到了");
        activity.findViewById(R.id.text_send_comment).performClick();
        idle();

        assertEquals(Arrays.asList("评论成功", "+5积分"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals("16", LocalServer.last("/notifyCreditTask").getRequestUrl().queryParameter("taskId"));
    }
}
