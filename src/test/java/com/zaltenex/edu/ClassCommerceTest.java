/*
 * Robolectric tests that drive the selling features of a class in progress. Each test feeds events
 * straight into the listener lists that LiveClass exposes, idles the looper, and then checks what
 * the activity shows or starts. Every test builds its own EduActivity through startedClass before
 * any helper reads `live`. dialogPage and close act on whatever dialog ShadowDialog recorded last,
 * so they must run right after the event that opened it. Buy links go through the dialog page's
 * WebViewClient, which leads either to the floating-window service or to the overlay-permission
 * prompt, depending on whether overlay drawing is allowed.
 */
package com.zaltenex.edu;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaltenex.edu.module.goods.state.GoodsComponentState;
import com.zaltenex.edu.module.floatwindow.FloatWindowService;
import com.zaltenex.edu.testing.LiveClass;
import com.zaltenex.interactive.InteractiveListener;
import com.zaltenex.liveclass.SuiteListener;

import com.zaltenex.newclass.mall.goodsdetail.GoodsDetailActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selling in the class: goods, coupons, group-buys, the rank list, payment and the mini window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LiveClass.PHONE)
public class ClassCommerceTest {
    /**
     * Wraps every test in LiveClass.session(), under which the LiveClass start, idle and dialog
     * helpers are used.
     */
    @Rule
    public final TestRule session = LiveClass.session();
    /**
     * Set only by startedClass, so any test that reads live.get() must start the class first.
     */
    private ActivityController<EduActivity> live;

    private void startedClass() {
        // LiveClass.begun is applied to the controller that start() returns, and the result is
        // kept for tests that inspect or finish the activity.
        live = LiveClass.begun(LiveClass.start());
    }

    /** The page of the dialog shown last, with its height (a WebView is measured here, never laid out). */
    private static WebView dialogPage() {
        // Takes the newest dialog recorded, so an older dialog that is still open is ignored.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        WebView page = LiveClass.web(d.getWindow().getDecorView());
        // A positive measured height shows the page was given real space in the dialog, not just
        // attached at zero size.
        assertTrue(page.getMeasuredHeight() > 0);
        return page;
    }

    /** Closes the dialog shown last with its 关闭, as a finger does. */
    private static void close() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Tapping the 关闭 label goes through the dialog's view tree rather than calling dismiss, so
        // the dialog's own close handling is exercised.
        LiveClass.tapInDialog("关闭");
        // `d` was captured before the tap, so this checks that very dialog closed even if another
        // one appears.
        assertFalse(d.isShowing());
    }

    private void pushProducts() {
        // Every registered interactive listener receives the push of product ids 11 and 12.
        for (InteractiveListener l : LiveClass.interactive()) {
            l.onProductPushListChange(new long[]{11, 12}, true, false);
        }
        // One idle pass lets the UI work posted by the push run before the test looks for the
        // dialog.
        LiveClass.idle(1);
    }

    /**
     * EventBus subscriber that records each GoodsComponentState posted while it is registered;
     * this EventBus finds subscriber methods by the onEvent name.
     */
    public static class PayResults {
        public final List<Object> got = new ArrayList<>();

        public void onEvent(GoodsComponentState state) {
            got.add(state);
        }
    }

    /** A pushed course's buy link: the app's goods page. */
    private static final String BUY = "app://goods/goodsCourseDetailAct?id=11";

    @Test
    public void pushedGoodsOpenTheCoursePage() {
        startedClass();

        pushProducts();

        // The push must load the course-push page for this room; the URL is passed as the message
        // so a failure shows what was loaded.
        String url = shadowOf(dialogPage()).getLastLoadedUrl();
        assertTrue(url, url.contains("coursePush") && url.contains("room_id=" + LiveClass.ROOM));
        close();
    }

    @Test
    public void buyingLeavesForTheAppPageWithTheClassInAMiniWindow() {
        // Granting overlay permission first sends buying down the mini-window path;
        // withoutOverlayPermissionBuyingAsksForIt covers the other branch.
        ShadowSettings.setCanDrawOverlays(true);
        startedClass();
        pushProducts();

        shadowOf(dialogPage()).getWebViewClient().shouldOverrideUrlLoading(dialogPage(), BUY);
        LiveClass.idle(1);

        // The next service the application started must be FloatWindowService, and its intent is
        // reused below to build that service.
        Intent window = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), window.getComponent().getClassName());
        // The mini window shows, and a finger's tap on its close mark closes it.
        FloatWindowService mini = Robolectric.buildService(FloatWindowService.class, window).create().startCommand(0, 1).get();
        LiveClass.idle(1);
        // The floating view is reached through the private fields followView and mFloatView,
        // because it sits in its own window rather than in the activity's tree.
        View floating = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(mini, "followView"), "mFloatView");
        View close = floating.findViewById(R.id.closeIv);
        // Window coordinates give the tap point inside the floating view; screen coordinates check
        // that the close mark lies fully within the display width.
        int[] at = new int[2];
        close.getLocationInWindow(at);
        int[] onScreen = new int[2];
        close.getLocationOnScreen(onScreen);
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0 && floating.isAttachedToWindow()
                && onScreen[0] + close.getWidth() <= floating.getResources().getDisplayMetrics().widthPixels);
        // Taps the centre of the close mark: for a mark at x 300 that is 40 wide, the tap lands at
        // x 320.
        float x = at[0] + close.getWidth() / 2f;
        float y = at[1] + close.getHeight() / 2f;
        // A DOWN at time 0 and an UP 50 ms later at the same point make a short tap rather than a
        // drag.
        floating.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        floating.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        LiveClass.idle(1);
        // After the close, the service has stopped itself and the class activity is finishing,
        // having started the goods page.
        assertTrue(shadowOf(mini).isStoppedBySelf());
        assertTrue(live.get().isFinishing());
        Intent page = shadowOf(live.get()).getNextStartedActivity();
        // A null next activity becomes a null class name, so the assert reports it instead of
        // throwing.
        assertEquals(GoodsDetailActivity.class.getName(), page == null ? null : page.getComponent().getClassName());
        Robolectric.buildActivity(GoodsDetailActivity.class, page).setup();
        LiveClass.idle(1);
        // Setting up the goods page must request group details for id 11, the id carried in BUY.
        assertEquals("11", LocalServer.last("/getGoodsGroupDetails").getRequestUrl().queryParameter("group_id"));
    }

    @Test
    public void withoutOverlayPermissionBuyingAsksForIt() {
        startedClass();
        pushProducts();

        shadowOf(dialogPage()).getWebViewClient().shouldOverrideUrlLoading(dialogPage(), BUY);
        LiveClass.idle(1);

        // Without setCanDrawOverlays(true), the same link ends at the dialog asking to open the
        // permission.
        assertEquals("[是否前往开启悬浮窗权限？, 取消, 确定]", LiveClass.latestDialog().toString());
    }

    @Test
    public void pushedCouponsOpenTheCouponPage() {
        startedClass();

        for (SuiteListener l : LiveClass.suite()) {
            // Coupon ids 31 and 32 must both appear in the coupon page's URL.
            l.onCouponPushBroadcast(true, Arrays.asList(31, 32));
        }
        LiveClass.idle(1);

        String url = shadowOf(dialogPage()).getLastLoadedUrl();
        assertTrue(url, url.contains("coupons") && url.contains("31") && url.contains("32"));
        close();
    }

    @Test
    public void groupBuyNoticesShowOneAfterAnother() {
        startedClass();

        for (InteractiveListener l : LiveClass.interactive()) {
            // Two notices come in one push: the first has no buttons, and the second has a 去参团
            // button whose action is the BUY link.
            l.onPushNotices("{\"notices\":[{\"title\":\"小明 参团成功\",\"subtitle\":\"高数冲刺班\",\"desc\":\"还差2人\"},"
                    + "{\"title\":\"小红 参团成功\",\"subtitle\":\"高数冲刺班\",\"desc\":\"还差1人\","
                    + "\"buttons\":[{\"title\":\"去参团\",\"action\":\"" + BUY + "\"}]}]}");
        }
        LiveClass.idle(1);
        assertTrue(LiveClass.latestDialog().toString(), LiveClass.latestDialog().contains("小明 参团成功"));
        // Idling seven more passes lets the first notice give way to the second, which the checks
        // below read from the newest dialog.
        LiveClass.idle(7);

        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> shown = Arrays.asList("小红 参团成功", "高数冲刺班", "还差1人", "去参团");
        assertTrue(LiveClass.texts(notice).toString(), LiveClass.texts(notice).containsAll(shown));
        for (String text : shown) {
            // Each text must be laid out with height, not merely present in the tree.
            assertTrue(text, LiveClass.find(notice, text).getHeight() > 0);
        }
        // The button's action takes the buy route, which ends at the permission dialog because no
        // overlay permission was granted.
        LiveClass.tapInDialog("去参团");
        assertEquals("[是否前往开启悬浮窗权限？, 取消, 确定]", LiveClass.latestDialog().toString());
    }

    @Test
    public void theRankListOpensAndTakesTheTeachersRanks() {
        startedClass();

        for (InteractiveListener l : LiveClass.interactive()) {
            // Each listener gets the switch first and then the rank data.
            l.onRankListSwitch(true);
            l.onRankListUpdate("[{\"name\":\"小明\",\"score\":90},{\"name\":\"小红\",\"score\":85}]");
        }
        LiveClass.idle(1);

        WebView page = dialogPage();
        // The rank page is loaded and the ranks reach it through evaluated JavaScript, checked by
        // a name taken from the second entry.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/rank"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("小红"));
        close();
    }

    @Test
    public void aPaidOrderIsRelayedToTheClass() {
        startedClass();
        PayResults results = new PayResults();
        // Registered before sending so no posted state is missed, and unregistered after idling so
        // the shared default bus keeps no test subscriber.
        EventBus.getDefault().register(results);

        // A success and then a failure are sent; exactly one GoodsComponentState must reach the
        // bus.
        AlipayResultSender.sendAlipayResult(live.get(), AlipayResultSender.PayResult2.Success);
        AlipayResultSender.sendAlipayResult(live.get(), AlipayResultSender.PayResult2.Fail);
        LiveClass.idle(1);
        EventBus.getDefault().unregister(results);

        assertEquals(1, results.got.size());
    }
}
