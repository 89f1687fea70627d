/*
 * Robolectric tests of a category's course list, which is started the same way a caller starts it.
 * GoodsListActivity.startWithBelong fires an intent that Robolectric records instead of launching,
 * and the test builds the activity from that captured intent, so the activity gets the caller's
 * extras. The server session rule signs in user 52, and each test registers a canned answer for
 * the group list request. The first test reads the rendered rows, the tag's readability and the
 * click-through to the detail page. The second test reaches the swipe layout's private refresh
 * listener to simulate two pulls.
 */
package com.zaltenex.newclass.mall.goodslist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** A category's course list (U1): started as the home page starts it, fed by the local server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {

    /**
     * The rule wraps every test in a local server session signed in as user 52 with passport
     * "pass-52".
     */
    @Rule
    public final TestRule server = LocalServer.session(52, "pass-52");

    @Test
    public void theChannelListsItsCoursesAndACardOpensTheDetail() {
        // The first group has a promotion tag and a price range from 100 to 200. The second has a
        // single price of 300 and a limit of 50 with 20 already bought.
        LocalServer.answer("/goods/getGoodsGroupList", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"id\":9,\"name\":\"Audit course\",\"promotion\":\"Hot\",\"origin_price\":200,\"min_price\":100,\"max_price\":200,"
                + "\"min_sale_price\":80,\"max_sale_price\":80,\"lesson_count\":12,\"buyer_count\":3,\"bought_count\":5},"
                + "{\"id\":10,\"name\":\"Tax course\",\"origin_price\":300,\"min_price\":300,\"max_price\":300,"
                + "\"min_sale_price\":300,\"max_sale_price\":300,\"lesson_count\":8,\"limit\":50,\"bought_count\":20}]}");
        GoodsListActivity.startWithBelong(RuntimeEnvironment.getApplication(), 7, "home", "course", "", "1");
        // Robolectric records the intent that startWithBelong fired instead of starting the
        // activity. Building from it keeps the extras exactly as the caller set them.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // setup runs the activity through create, start and resume. The following idle then
        // delivers the server's reply to the list.
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("7", LocalServer.last("/goods/getGoodsGroupList").getRequestUrl().queryParameter("second_category"));
        RecyclerView list = ((com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView)
                activity.findViewById(com.zaltenex.newclass.R.id.recycler_view)).getRecyclerView();
        // The expected rows match the answer. "8人已报名" is buyer_count 3 plus bought_count 5.
        // "¥100起" appears because min_price 100 differs from max_price 200, and ¥80 is the sale
        // price. The second card has no tag, and "仅剩30个名额" is limit 50 minus bought_count 20. Its
        // price reads "¥300" with no 起 because the minimum and maximum are both 300.
        assertEquals("[Hot|Audit course|共12次课 |8人已报名|¥100起|¥80, Tax course|共8次课 |仅剩30个名额|¥300]",
                ScreenText.rows(list).toString());
        // The stage tag reads on its ground.
        ScreenText.assertReadable(ScreenText.inSight(ScreenText.layout(activity), "Hot"));

        // Child 1 is the second card, the Tax course, so the detail intent must carry group id 10.
        list.getChildAt(1).performClick();
        assertEquals(10, shadowOf(activity).getNextStartedActivity().getIntExtra("extra_group_id", 0));
    }

    @Test
    public void aSecondPullAfterAnAnsweredRefreshAsksTheServerAgain() throws Exception {
        LocalServer.answer("/goods/getGoodsGroupList", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"id\":9,\"name\":\"Audit course\",\"min_price\":100,\"max_price\":200,\"lesson_count\":12}]}");
        GoodsListActivity.startWithBelong(RuntimeEnvironment.getApplication(), 7, "home", "course", "", "1");
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // What the layout calls when a pull is let go.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener)
                listener.get(activity.findViewById(com.zaltenex.newclass.R.id.recycler_view));

        pull.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // The count is taken after the first pull is answered, so the next comparison measures the
        // second pull alone.
        int asked = LocalServer.requests().size();
        pull.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        // The second pull must send exactly one more request. Two or more, or none, fail the test.
        assertEquals(asked + 1, LocalServer.requests().size());
    }
}
