/*
 * Checks the recent-live presenter and screen against canned live lists. The presenter test feeds
 * three lives out of order across two local days and runs the presenter with a recording view. It
 * idles the main looper so the callback lands, then checks the day groups, their order, the order
 * within each day, and the request path and token. The screen tests check the state text of a live
 * in progress and of a future live, and the empty notice for an empty list.
 */
package com.zaltenex.newclass.studycenter.recentlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.RecentLive;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

/** J15 recent lives: the server's list is sorted by start time and grouped by day, in day order, and shown by day. */
@RunWith(RobolectricTestRunner.class)
public class RecentLiveListPresenterTest {

    /**
     * Filled in by RecordingView on success, and read by the asserts only after the looper has
     * idled.
     */
    private List<Pair<String, List<RecentLive>>> groups;
    /**
     * Stays null unless the presenter reports a failure.
     */
    private Throwable failure;

    @Rule
    public final TestRule server = LocalServer.session(7, "tk");

    @Test
    public void livesAreSortedAndGroupedByDay() throws Exception {
        // These are local-time instants: day one at 19:00, day two at 09:00 and day one at 08:00,
        // fed in that order, so sorting must move id 3 to the front.
        long dayOneLate = at(2026, Calendar.MARCH, 3, 19);
        long dayTwo = at(2026, Calendar.MARCH, 4, 9);
        long dayOneEarly = at(2026, Calendar.MARCH, 3, 8);
        LocalServer.answer("/lessons/getLiveList", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + live(1, dayOneLate) + "," + live(2, dayTwo) + "," + live(3, dayOneEarly) + "]}");

        new RecentLiveListPresenter(DataManager.getInstance().getServerApi(), new RecordingView())
                .getRecentLiveList("tk");
        // Runs the main looper's pending tasks so the presenter's callback has reached
        // RecordingView before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(failure);
        // Group keys are M-dd day labels in the default locale, so the 08:00 and 19:00 lives share
        // one label and two groups result.
        SimpleDateFormat day = new SimpleDateFormat("M-dd", Locale.getDefault());
        assertEquals(2, groups.size());
        assertEquals(day.format(dayOneEarly), groups.get(0).first);
        assertEquals(day.format(dayTwo), groups.get(1).first);
        // Within day one, the 08:00 live (id 3) comes before the 19:00 live (id 1).
        assertEquals(3, groups.get(0).second.get(0).id);
        assertEquals(1, groups.get(0).second.get(1).id);
        assertEquals(2, groups.get(1).second.get(0).id);
        RecordedRequest request = LocalServer.last("/lessons/getLiveList");
        // The token passed to getRecentLiveList goes out as the zaltenex_token query parameter on
        // the full mobile/v2 path.
        assertEquals("/mobile/v2/lessons/getLiveList", request.getRequestUrl().encodedPath());
        assertEquals("tk", request.getRequestUrl().queryParameter("zaltenex_token"));
    }

    @Test
    public void screenShowsTheLivesOfEachDay() {
        long now = System.currentTimeMillis();
        // Live one began 10 minutes ago (600,000 ms) and ends in 50 minutes (3,000,000 ms). Live
        // two starts a day ahead (86,400,000 ms) and ends one hour after that (90,000,000 ms).
        LocalServer.answer("/lessons/getLiveList", "{\"status\":{\"code\":0},\"data\":["
                + "{\"id\":1,\"start_time\":" + (now - 600000L) + ",\"end_time\":" + (now + 3000000L) + ",\"title\":\"冲刺直播一\"},"
                + "{\"id\":2,\"start_time\":" + (now + 86400000L) + ",\"end_time\":" + (now + 90000000L) + ",\"title\":\"冲刺直播二\"}]}");
        RecentLiveListActivity activity = ScreenText.open(RecentLiveListActivity.class, RecentLiveListActivity::start);
        // Advances the main looper by 300 ms so that work posted with a delay up to that length
        // runs before the list is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ScreenText.layout(activity);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(ScreenText.texts(ScreenText.row(list, "冲刺直播一")).contains("正在直播"));
        assertTrue(ScreenText.texts(ScreenText.row(list, "冲刺直播二")).contains("未开始"));
    }

    @Test
    public void noLivesShowsTheEmptyNotice() {
        LocalServer.answer("/lessons/getLiveList", "{\"status\":{\"code\":0},\"data\":[]}");
        RecentLiveListActivity activity = ScreenText.open(RecentLiveListActivity.class, RecentLiveListActivity::start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ScreenText.layout(activity);

        assertTrue(ScreenText.texts(activity.findViewById(R.id.status_view)).contains("近期没有直播"));
    }

    /**
     * clear() resets every field first, so minutes, seconds and milliseconds are zero and the
     * instant depends only on the given fields and the default time zone. The month argument is
     * Calendar's zero-based constant.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds the JSON for one live with a one-hour span (3,600,000 ms) and no title.
     */
    private static String live(int id, long startTime) {
        return "{\"id\":" + id + ",\"start_time\":" + startTime + ",\"end_time\":" + (startTime + 3600000L) + "}";
    }

    /**
     * Records what the presenter reports into the outer fields: it copies the groups, keeps the
     * error, ignores setPresenter and always reports itself active.
     */
    private class RecordingView implements RecentLiveListContract.View {
        @Override
        public void onGetRecentLiveListSuccess(List<Pair<String, List<RecentLive>>> regroups) {
            groups = new ArrayList<>(regroups);
        }

        @Override
        public void onGetRecentLiveListFailure(Throwable error) {
            failure = error;
        }

        @Override
        public void setPresenter(RecentLiveListContract.Presenter presenter) {
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }
}
