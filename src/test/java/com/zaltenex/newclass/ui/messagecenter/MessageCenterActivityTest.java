/*
 * Drives the message centre screen under Robolectric against a local mock server whose dispatcher
 * answers calls by path. Setup starts the server, signs in user 31 and makes RxJava's io scheduler
 * run work at once. Teardown undoes these steps in reverse order. The single test checks the
 * unread request's query parameters, then the badge on each tab, then the rows drawn.
 */
package com.zaltenex.newclass.ui.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.UserStore;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The message centre: it badges its four tabs with the unread counts and lists the first tab's messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterActivityTest {

    /**
     * Written on the mock server's dispatch thread and read on the test thread, hence volatile. It
     * stays null if the screen never asks for unread counts, and the first assertion then fails
     * with a NullPointerException.
     */
    private volatile RecordedRequest unreadRequest;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.answerWith(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matching the path suffix ignores host and query. The payload has 3 unread of
                // type 4, 120 of type 3, and nothing for types 1 and 2.
                if (request.getRequestUrl().encodedPath().endsWith("/checkUserNewMsg")) {
                    unreadRequest = request;
                    return new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},"
                            + "\"data\":{\"total\":123,\"unread\":{\"4\":3,\"3\":120}}}");
                }
                if (request.getRequestUrl().encodedPath().endsWith("/queryUserMsgList")) {
                    return new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                            + "{\"id\":7,\"title\":\"课程开课提醒\",\"ctime\":1700000000},"
                            + "{\"id\":8,\"title\":\"系统维护通知\",\"ctime\":1700000100}]}");
                }
                // Every other call gets a well-formed, empty list.
                return new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":[]}");
            }
        });
        User user = new User();
        user.setId(31);
        user.setPassport("pass-31");
        UserStore.getInstance().setUser(user);
        // With this hook, work scheduled on io runs synchronously on the thread that schedules it,
        // so the requests finish during activity setup.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        // Resetting the hooks keeps the immediate scheduler from carrying over into later tests in
        // the same JVM.
        RxJavaHooks.reset();
        UserStore.getInstance().setUser(null);
        LocalServer.stop();
    }

    @Test
    public void unreadCountsBadgeTheirTabsAndTheMessagesOfThePageShow() {
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // Runs the callbacks posted to the main thread, so badges and list are filled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("31", unreadRequest.getRequestUrl().queryParameter("uid"));
        assertEquals("1,2,3,4", unreadRequest.getRequestUrl().queryParameter("mtypelist"));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The test expects the type 4 count on the second tab and the type 3 count on the fourth.
        // Tabs without a count hide their badge, and 120 exceeds 99, so it reads 99+.
        assertEquals(View.GONE, badge(tabs, 0).getVisibility());
        assertEquals("3", badge(tabs, 1).getText().toString());
        assertEquals(View.GONE, badge(tabs, 2).getVisibility());
        assertEquals("99+", badge(tabs, 3).getText().toString());
        assertEquals(View.VISIBLE, badge(tabs, 3).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        // A positive height shows the row was measured and laid out, not only bound.
        assertTrue(list.getChildAt(1).getHeight() > 0);
        assertEquals("系统维护通知", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Reads the badge text view in a tab's custom view; this throws a NullPointerException when
     * the tab has none.
     */
    private static TextView badge(TabLayout tabs, int index) {
        return tabs.getTabAt(index).getCustomView().findViewById(R.id.badger);
    }
}
