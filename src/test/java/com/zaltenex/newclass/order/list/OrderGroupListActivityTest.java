/*
 * Opens OrderGroupListActivity in Robolectric with a LocalServer session and reads the rows of its
 * pull-to-load list. One test serves two orders, checks their rows and readability, and taps the
 * second row to check the detail intent's id. The other serves a full page of 20, then fails the
 * next page and checks that loading more twice asks for the same offset.
 */
package com.zaltenex.newclass.order.list;

import static com.zaltenex.newclass.testing.ScreenText.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** My orders (U15): every order of the server's page is a row; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderGroupListActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(52, "pass-52");

    @Test
    public void everyOrderIsARowAndARowOpensItsDetail() {
        // Two paid orders, 7001 and 7002, in that order.
        LocalServer.answer("/uc/order/userOrderList", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"id\":7001,\"name\":\"Audit course\",\"state\":200,\"money\":160,\"payed\":160},"
                + "{\"id\":7002,\"name\":\"Tax course\",\"state\":200,\"money\":300,\"payed\":300}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderGroupListActivity.launch(from);
        Intent start = shadowOf(from).getNextStartedActivity();
        OrderGroupListActivity activity = Robolectric.buildActivity(OrderGroupListActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PullLoadMoreRecyclerView pull = activity.findViewById(R.id.order_group_list_pull_recycler_view);
        // The pull-to-load widget wraps the RecyclerView that holds the order rows.
        RecyclerView list = pull.getRecyclerView();
        List<String> rows = rows(list);
        // Exactly one row per served order, with no header or footer rows counted.
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Audit course") && rows.get(1).contains("Tax course"));
        // A row's price and its button read on the card.
        ScreenText.layout(activity);
        // inSight finds the view showing this text in the first row; assertReadable checks that it
        // can be read there.
        ScreenText.assertReadable(ScreenText.inSight(list.getChildAt(0), "160"));
        ScreenText.assertReadable(ScreenText.inSight(list.getChildAt(0), "去学习"));

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The second row must start its detail with that order's id, 7002, under extra_order_id.
        assertEquals(7002L, detail.getLongExtra("extra_order_id", 0));
    }

    @Test
    public void aFailedLoadMoreIsRetriedForTheSamePage() {
        StringBuilder page = new StringBuilder();
        // Builds 20 orders, ids 7100 to 7119, with a comma before every entry but the first.
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":").append(7100 + i).append(",\"name\":\"Order ").append(i).append("\",\"state\":200}");
        }
        LocalServer.answer("/uc/order/userOrderList", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":[" + page + "]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderGroupListActivity.launch(from);
        OrderGroupListActivity activity = Robolectric.buildActivity(OrderGroupListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PullLoadMoreRecyclerView pull = activity.findViewById(R.id.order_group_list_pull_recycler_view);

        // The second page fails once; loading more again asks for that same page.
        LocalServer.answer("/uc/order/userOrderList", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        // The failed load asks from offset 20, right after the 20 orders already shown.
        pull.startLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20", LocalServer.last("/uc/order/userOrderList").getRequestUrl().queryParameter("from"));
        pull.startLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure must not advance the offset, so the retry asks from 20 again.
        assertEquals("20", LocalServer.last("/uc/order/userOrderList").getRequestUrl().queryParameter("from"));
    }
}
