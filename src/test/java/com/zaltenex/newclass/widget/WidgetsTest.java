package com.zaltenex.newclass.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.zaltenex.newclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Widgets that a screen builds in code: a dialog shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void newUserGiftTipsDialogShows() {
        XinRenGiftTipsDialog dialog = new XinRenGiftTipsDialog(activity);
        dialog.show();
        assertEquals(activity.getString(R.string.sorry), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }
}
