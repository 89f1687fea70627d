package com.zaltenex.newclass.cloudschool.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velrono.data.ApiConfig;
import com.velrono.data.DataManager;
import com.velrono.data.server.entity.CSLastLearnTaskBean;
import com.velrono.data.server.entity.CheckPointPhaseUnitList;
import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.UserStore;
import com.yy.android.educommon.cache.SimpleDiskLruCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** The check points (tasks) of a cloud-school unit: from the server into the list, and from the cache when offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnitCheckPointListPresenterTest {

    private MockWebServer server;
    private String savedBaseUrl;
    private final List<String> events = new ArrayList<>();
    private List<CheckPointPhaseUnitList.PhaseUnitTask> shown;
    private String failure;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        savedBaseUrl = ApiConfig.KJ_BASE_URL;
        String url = server.url("/").toString();
        ApiConfig.KJ_BASE_URL = url.substring(0, url.length() - 1);
        DataManager.init("test-agent", "app", "1.0.0");
        User user = new User();
        user.setId(31);
        user.setPassport("pass-31");
        UserStore.getInstance().setUser(user);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        UserStore.getInstance().setUser(null);
        ApiConfig.KJ_BASE_URL = savedBaseUrl;
        server.shutdown();
    }

    private UnitCheckPointListPresenter presenter() {
        return new UnitCheckPointListPresenter(new CompositeSubscription(),
                new SimpleDiskLruCache(RuntimeEnvironment.getApplication()), new RecordingView());
    }

    @Test
    public void theUnitTasksReachTheListAndAreShownFromTheCacheWhenTheServerFails() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"task_id\":11,\"type\":0,\"title\":\"Lesson one\",\"lesson_id\":501,\"sort\":1},"
                + "{\"task_id\":12,\"type\":2,\"title\":\"Unit test\",\"is_unit_test\":1,\"sort\":2}]}"));

        presenter().getCheckPointByUnitId(true, 7);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loading, tasks, dismiss]", events.toString());
        assertEquals(2, shown.size());
        assertEquals(11, shown.get(0).task_id);
        assertEquals(501, shown.get(0).lesson_id);
        assertEquals(1, shown.get(1).is_unit_test);
        RecordedRequest request = server.takeRequest();
        assertEquals("/uc/v2/study_plan/tasks_list", request.getRequestUrl().encodedPath());
        assertEquals("7", request.getRequestUrl().queryParameter("unit_id"));
        assertEquals("pass-31", request.getRequestUrl().queryParameter("zaltenex_token"));

        events.clear();
        shown = null;
        server.enqueue(new MockResponse().setResponseCode(500));

        presenter().getCheckPointByUnitId(false, 7);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loading, tasks, dismiss]", events.toString());
        assertEquals("Unit test", shown.get(1).title);
    }

    @Test
    public void aRefusedRequestShowsTheServerMessage() {
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":40001,\"msg\":\"no unit\"}}"));

        presenter().getCheckPointByUnitId(false, 8);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[failed]", events.toString());
        assertEquals("no unit", failure);
        assertNull(shown);
    }

    private class RecordingView implements CSUnitCheckPointListContract.View {
        @Override public void setPresenter(CSUnitCheckPointListContract.Presenter presenter) { }
        @Override public boolean isActive() { return true; }
        @Override public void showLoadingDialog() { events.add("loading"); }
        @Override public void dismissLoadingDialog() { events.add("dismiss"); }
        @Override public void getCSLastLearnTask(CSLastLearnTaskBean bean) { }
        @Override public void setDatas(List<CheckPointPhaseUnitList.PhaseUnitTask> datas) { events.add("tasks"); shown = datas; }
        @Override public void onloadCSUnitDataFailure(String message) { events.add("failed"); failure = message; }
    }
}
