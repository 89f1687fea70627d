/*
 * Opens the question-bank app list with the appList path answered by two apps. It checks the
 * request's platform parameter and the two rows drawn, inside a server session bracketed by the
 * LocalServer rule.
 */
package com.zaltenex.newclass.ui.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The question-bank app list: the apps the server lists, with name and introduction. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
public class TikuAppListActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(0, null);

    @Test
    public void theAppsTheServerListsAreShown() {
        LocalServer.answer("/release/app/appList", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"appid\":\"kjtk\",\"appName\":\"会计题库\",\"intro\":\"每日一练\"},"
                + "{\"appid\":\"jztk\",\"appName\":\"建造师题库\",\"intro\":\"历年真题\"}]}");
        TikuAppListActivity activity = Robolectric.buildActivity(TikuAppListActivity.class).setup().get();
        // Advances the main looper's clock by 300 ms and runs the tasks due in that time, so work
        // posted with a delay up to that length also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals("app", LocalServer.last("/release/app/appList").getRequestUrl().queryParameter("platform"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // One row per served app, each measured to a positive height.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(list.getChildAt(i).getHeight() > 0);
        }
        assertEquals("会计题库", name(list.getChildAt(0)));
        // The second row's tv_desc shows the second app's intro.
        assertEquals("历年真题", ((TextView) list.getChildAt(1).findViewById(R.id.tv_desc)).getText().toString());
    }

    // Reads a row's tv_name text; this throws a NullPointerException when the row has no such
    // view.
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }
}
