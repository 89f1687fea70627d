/*
 * Opens DeliveryListActivity through ScreenText.open in a LocalServer session and flattens the
 * list's rows into strings. One test serves two parcels, checks their rows, taps a row of the
 * second parcel and checks the detail page's request and rows; the other registers no list answer
 * and reads the empty message.
 */
package com.zaltenex.newclass.order.delivery;

import static com.zaltenex.newclass.testing.ScreenText.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Deliveries (U18): each parcel of the list is a block of rows; a parcel opens its courier timeline. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryListActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(52, "pass-52");

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theParcelsAreListedAndOneOpensItsTimeline() {
        // The first parcel names one item through dealobjName; the second has no dealobjName and
        // lists two items in sameDeliveryNoList.
        LocalServer.answer("/userBuyDelivery/queryList", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"list\":["
                + "{\"deliveryNo\":\"SF100\",\"deliveryTypeName\":\"SF\",\"statusDescription\":\"In transit\",\"dealobjName\":\"Audit book\","
                + "\"lastBuyOrderDeliveryNo100\":{\"context\":\"Left Beijing\",\"state\":1}},"
                + "{\"deliveryNo\":\"YT200\",\"deliveryTypeName\":\"YTO\",\"statusDescription\":\"Signed\","
                + "\"sameDeliveryNoList\":[{\"objName\":\"Tax book\"},{\"objName\":\"Law book\"}],"
                + "\"lastBuyOrderDeliveryNo100\":{\"context\":\"Signed by Li\",\"state\":3}}]}}");
        // Timeline served to the detail page; the detail test asserts that it asked for YT200.
        LocalServer.answer("/buyOrderDeliveryNo100/queryList", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"context\":\"Picked up, call 13800000000\",\"state\":1},{\"context\":\"Signed by Li\",\"state\":3}]}");
        DeliveryListActivity activity = ScreenText.open(DeliveryListActivity::start);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Each parcel spreads over several rows: courier and number, item names, then status with
        // the latest context; the second parcel shows both list names.
        assertEquals("[SF|SF100, Audit book, In transit|Left Beijing, YTO|YT200, Tax book, Law book, Signed|Signed by Li]",
                rows(list).toString());
        // No status view lies over the parcels.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.status_view).getVisibility());

        // By the row order above, child 4 is the "Tax book" row of the YT200 parcel.
        list.getChildAt(4).performClick();
        DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ScreenText.idle();
        assertEquals("YT200", LocalServer.last("/buyOrderDeliveryNo100/queryList").getRequestUrl().queryParameter("deliveryNo"));
        // The detail lists the parcel's items, a status row with courier and number, then one row
        // per timeline entry in served order.
        assertEquals("[Tax book, Law book, Signed|YTO YT200, Picked up, call 13800000000, Signed by Li]",
                rows(detail.findViewById(R.id.recycler_view)).toString());
    }

    @Test
    public void noParcelsSaySo() {
        // No queryList answer is registered in this test, and the status view must show the empty
        // message.
        DeliveryListActivity activity = ScreenText.open(DeliveryListActivity::start);

        assertEquals("暂无物流信息~", ScreenText.message(activity.findViewById(R.id.status_view)));
    }
}
