package com.zaltenex.newclass.studycenter.recentlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import com.velrono.data.ApiConfig;
import com.velrono.data.DataManager;
import com.velrono.data.server.entity.RecentLive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Recent lives: the server's list is sorted by start time and grouped by day, in day order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentLiveListPresenterTest {

    private MockWebServer server;
    private String savedBaseUrl;
    private List<Pair<String, List<RecentLive>>> groups;
    private Throwable failure;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        savedBaseUrl = ApiConfig.KJ_BASE_URL;
        String url = server.url("/").toString();
        ApiConfig.KJ_BASE_URL = url.substring(0, url.length() - 1);
        DataManager.init("test-agent", "app", "1.0.0");
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        ApiConfig.KJ_BASE_URL = savedBaseUrl;
        server.shutdown();
    }

    @Test
    public void livesAreSortedAndGroupedByDay() throws Exception {
        long dayOneLate = at(2026, Calendar.MARCH, 3, 19);
        long dayTwo = at(2026, Calendar.MARCH, 4, 9);
        long dayOneEarly = at(2026, Calendar.MARCH, 3, 8);
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + live(1, dayOneLate) + "," + live(2, dayTwo) + "," + live(3, dayOneEarly) + "]}"));

        new RecentLiveListPresenter(DataManager.getInstance().getServerApi(), new RecordingView())
                .getRecentLiveList("tk");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(failure);
        SimpleDateFormat day = new SimpleDateFormat("M-dd", Locale.getDefault());
        assertEquals(2, groups.size());
        assertEquals(day.format(dayOneEarly), groups.get(0).first);
        assertEquals(day.format(dayTwo), groups.get(1).first);
        assertEquals(3, groups.get(0).second.get(0).id);
        assertEquals(1, groups.get(0).second.get(1).id);
        assertEquals(2, groups.get(1).second.get(0).id);
        RecordedRequest request = server.takeRequest();
        assertEquals("/mobile/v2/lessons/getLiveList", request.getRequestUrl().encodedPath());
        assertEquals("tk", request.getRequestUrl().queryParameter("zaltenex_token"));
    }

    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    private static String live(int id, long startTime) {
        return "{\"id\":" + id + ",\"start_time\":" + startTime + ",\"end_time\":" + (startTime + 3600000L) + "}";
    }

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
