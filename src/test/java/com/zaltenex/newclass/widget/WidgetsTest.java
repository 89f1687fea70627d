/*
 * Builds widgets in code inside a plain Robolectric activity and checks them. The gift tips
 * dialog's title is checked by default and for tip type 794, and a web chrome client made with
 * only a context must have no full screen to leave after showing a custom view. The autofit grid
 * manager's column count is checked for a fixed width.
 */
package com.zaltenex.newclass.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.widgets.GridAutofitLayoutManager;
import com.zaltenex.newclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Widgets that a screen builds in code: a dialog shown, a grid laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    /**
     * A fresh activity for each test, since JUnit makes a new test instance for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void newUserGiftTipsDialogShows() {
        XinRenGiftTipsDialog dialog = new XinRenGiftTipsDialog(activity);
        dialog.show();
        assertEquals(activity.getString(R.string.sorry), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void newUserGiftTipsDialogGreetsANewUser() {
        XinRenGiftTipsDialog dialog = new XinRenGiftTipsDialog(activity);
        // With tip type 794 the title is expected to be the dear_user string rather than the
        // default sorry text.
        dialog.setTipType(794);
        dialog.show();
        assertEquals(activity.getString(R.string.dear_user), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aPageVideoGoingFullScreenLeavesAContextOnlyChromeClientAsItWas() {
        VideoEnabledWebChromeClient client = new VideoEnabledWebChromeClient(activity);
        client.onShowCustomView(new FrameLayout(activity), () -> { });
        // After onShowCustomView, exitFullscreen is expected to report false for a client built
        // from a context alone.
        assertFalse(client.exitFullscreen());
    }

    @Test
    public void autofitGridFitsAsManyColumnsAsTheWidthHolds() {
        RecyclerView list = new RecyclerView(activity);
        // The test expects 3 spans from 300 against a 1000 px width: 1000 / 300 is 3 whole
        // columns, with the remainder dropped.
        GridLayoutManager manager = new GridAutofitLayoutManager(300) {};
        list.setLayoutManager(manager);
        // An empty adapter: the span count is expected to come from the width at layout, not from
        // the items.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) { return null; }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 0; }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 500);
        assertEquals(3, manager.getSpanCount());
    }
}
