/*
 * Tests the delivery-address list and the detail form it opens, against a local server whose list
 * reply, queued in setUp, holds two addresses, id 61 and id 62, with 62 marked default. Each test
 * builds the list activity and idles the main looper so the list loads. It then reads the rows
 * through ScreenText.rows or taps views inside a row. Screens opened from the list are built from
 * the intent its shadow recorded. Outcomes are read from the finishing state, the result intent or
 * code, the latest toast and the last request recorded for a path.
 */
package com.zaltenex.newclass.address;

import static com.zaltenex.newclass.testing.ScreenText.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.UserAddressDetailBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Delivery addresses (U21): listed from the local server, picked for an order, edited, added with a check. */
@RunWith(RobolectricTestRunner.class)
public class UserAddressManListActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(52, "pass-52");
        // The status code 0 marks success in this reply, unlike a code 1 refusal; both full
        // mobiles are masked in the rows, 13800000000 showing as 138****0000.
        LocalServer.answer("/public/address/getAddressList", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"id\":61,\"name\":\"Li Lei\",\"mobile\":\"13800000000\",\"address\":\"Beijing\",\"addressDetail\":\"No. 1 Road\"},"
                + "{\"id\":62,\"name\":\"Han Mei\",\"mobile\":\"13900000000\",\"address\":\"Shanghai\",\"addressDetail\":\"No. 2 Road\",\"default\":true}]}");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void pickingAnAddressReturnsIt() {
        // A bare Activity acts as the caller, so startForResult has something to start from and
        // its shadow records the intent the list is built with.
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        UserAddressManListActivity.startForResult(order, 1);
        UserAddressManListActivity activity = Robolectric.buildActivity(UserAddressManListActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.user_address_list_recycler_view);
        List<String> rows = rows(list);
        assertEquals(rows.toString(), 2, rows.size());
        // Each row's text joins its views with |, starting with the name and the masked mobile.
        assertTrue(rows.toString(), rows.get(0).startsWith("Li Lei|138****0000") && rows.get(1).startsWith("Han Mei|139****0000"));
        // The list was opened to pick an address, so tapping the second row returns that address
        // and closes the list.
        list.getChildAt(1).performClick();

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // The returned address is the second row's, id 62, under the extra_address_detail key.
        assertEquals(62L, ((UserAddressDetailBean) result.getSerializableExtra("extra_address_detail")).id);
    }

    @Test
    public void aRefusedDefaultLeavesTheRowUnticked() {
        // Code 1 with msg busy is the refusal case, so the checkbox change must not stick.
        LocalServer.answer("/public/address/setDefaultAddress", "{\"status\":{\"code\":1,\"msg\":\"busy\"}}");
        UserAddressManListActivity list = Robolectric.buildActivity(UserAddressManListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.user_address_list_recycler_view);
        rows.getChildAt(0).findViewById(R.id.item_user_address_default_add_chx).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("设置默认地址失败！", ShadowToast.getTextOfLatestToast());
        // After the refusal, the row's checkbox is back to unticked and a failure toast is shown.
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.item_user_address_default_add_chx)).isChecked());
    }

    @Test
    public void anAddressIsEditedFromItsRow() {
        UserAddressManListActivity list = Robolectric.buildActivity(UserAddressManListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.user_address_list_recycler_view);
        // The edit view on row 0 opens the detail for Li Lei, id 61.
        rows.getChildAt(0).findViewById(R.id.item_user_address_edit_view).performClick();
        UserAddressDetailActivity activity = Robolectric.buildActivity(UserAddressDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        EditText phone = activity.findViewById(R.id.user_address_detail_phone_edit);
        // The form comes filled with the row's name and full, unmasked mobile.
        assertEquals("Li Lei|13800000000", ((EditText) activity.findViewById(R.id.user_address_detail_name_edit)).getText() + "|" + phone.getText());
        phone.setText("13700000000");
        activity.findViewById(R.id.user_address_location_save_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        okhttp3.HttpUrl sent = LocalServer.last("/public/address/changeAddress").getRequestUrl();
        // The change request carries the row's id with the new mobile as query parameters, and the
        // form finishes with RESULT_OK.
        assertEquals("61|13700000000", sent.queryParameter("id") + "|" + sent.queryParameter("mobile"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aNewAddressNeedsAName() {
        UserAddressManListActivity list = Robolectric.buildActivity(UserAddressManListActivity.class).setup().get();
        // ScreenText.assertReadable checks the add button before it is used.
        ScreenText.assertReadable(list.findViewById(R.id.add_user_address_view));
        list.findViewById(R.id.add_user_address_view).performClick();
        UserAddressDetailActivity activity = Robolectric.buildActivity(UserAddressDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // The form is titled, its region row labelled, its save button readable.
        android.view.View form = ScreenText.layout(activity);
        ScreenText.inSight(form, "新增收货地址");
        ScreenText.inSight(form, "所在地区");
        ScreenText.assertReadable(ScreenText.inSight(form, "保存"));
        ((EditText) activity.findViewById(R.id.user_address_detail_phone_edit)).setText("13800000000");
        activity.findViewById(R.id.user_address_location_save_view).performClick();

        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
        // last() returns null when no request reached the path, so the empty name blocked the save
        // before anything was sent.
        assertNull(LocalServer.last("/public/address/createAddress"));
    }
}
