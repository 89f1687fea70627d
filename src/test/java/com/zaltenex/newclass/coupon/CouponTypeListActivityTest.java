/*
 * Checks the coupon list screen: the unused tab's request and cards, and that recreating the
 * activity makes each of the three tabs fetch its own coupons. The session rule signs in as user
 * 52. Each test builds the screen from the intent `CouponTypeListActivity.start` asked a plain
 * activity to start, then idles the main looper so replies reach the views. Requests are read back
 * from `LocalServer.requests()` and filtered to the coupon-list path.
 */
package com.zaltenex.newclass.coupon;

import static com.zaltenex.newclass.testing.ScreenText.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

/** My coupons (U20): the unused tab lists every coupon the server sends as a card. */
@RunWith(RobolectricTestRunner.class)
public class CouponTypeListActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(52, "pass-52");

    @Test
    public void theUnusedTabShowsACardPerCoupon() {
        // Two coupons, both with state 1, so the unused tab should show exactly two cards.
        LocalServer.answer("/goods/getUserCouponList", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"total\":2,\"couponInsts\":["
                + "{\"couponId\":31,\"useRemark\":\"Ten off\",\"state\":1},{\"couponId\":32,\"useRemark\":\"Twenty off\",\"state\":1}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CouponTypeListActivity.start(from);
        // Built from the intent the start method produced, so the screen gets whatever extras
        // `start` put in it.
        CouponTypeListActivity activity = Robolectric.buildActivity(CouponTypeListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first coupon-list request carries `state` "1", the unused tab's state.
        assertEquals("1", LocalServer.requests().stream().filter(r -> r.getPath().contains("/goods/getUserCouponList"))
                .findFirst().get().getRequestUrl().queryParameter("state"));
        PullLoadMoreRecyclerView pull = activity.findViewById(R.id.coupon_type_frg_pull_recycler_view);
        List<String> rows = rows(pull.getRecyclerView());
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Ten off") && rows.get(1).contains("Twenty off"));
        // No status view lies over the cards.
        View tab = (View) pull.getParent();
        assertEquals(View.GONE, tab.findViewById(R.id.coupon_type_frg_loading_status_view).getVisibility());
    }

    @Test
    public void afterARotationEachTabAsksItsOwnCoupons() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CouponTypeListActivity.start(from);
        ActivityController<CouponTypeListActivity> screen = Robolectric.buildActivity(CouponTypeListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Requests from the first creation are counted and skipped, so only those after
        // `recreate()` are compared.
        int before = LocalServer.requests().size();

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The states are sorted so tab order does not matter; "[1, 2, 3]" means exactly one
        // request for each of the three states.
        assertEquals("[1, 2, 3]", LocalServer.requests().subList(before, LocalServer.requests().size()).stream()
                .filter(r -> r.getPath().contains("/goods/getUserCouponList"))
                .map(r -> r.getRequestUrl().queryParameter("state")).sorted().collect(Collectors.toList()).toString());
    }
}
