/*
 * Tests a cloud-school unit's check-point list two ways: through `CSUnitCheckPointListActivity`
 * opened by its own start method, and directly through `UnitCheckPointListPresenter` with a
 * recording view. The session rule signs in as user 31 for each test. Each test sets the
 * `tasks_list` reply, and `last_task` where needed, before the screen or presenter asks. The
 * presenter tests read the view's calls back in order from `events`, with the last list in `shown`
 * and the last failure text in `failure`. The cache test relies on a first good load for unit 7
 * leaving data in `SimpleDiskLruCache` for a second, failing load to show.
 */
package com.zaltenex.newclass.cloudschool.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velrono.data.server.entity.CSLastLearnTaskBean;
import com.velrono.data.server.entity.CheckPointPhaseUnitList;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.CSCheckPointDetailActivity;
import com.zaltenex.newclass.cloudschool.CSUnitCheckPointListActivity;
import com.zaltenex.newclass.cloudschool.Screens;

import androidx.recyclerview.widget.RecyclerView;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import rx.subscriptions.CompositeSubscription;

/** U23: the check points (tasks) of a cloud-school unit: from the server into the list, and from the cache when offline. */
@RunWith(RobolectricTestRunner.class)
public class UnitCheckPointListPresenterTest {

    /**
     * Names of the view calls in the order the presenter made them: "loading", "tasks", "dismiss"
     * or "failed".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Null until `setDatas` runs, so a test can tell that no list was delivered.
     */
    private List<CheckPointPhaseUnitList.PhaseUnitTask> shown;
    /**
     * The message passed to `onloadCSUnitDataFailure`; it stays null until that is called.
     */
    private String failure;

    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    @Test
    public void theUnitScreenListsItsTasksAndATapOpensTheTask() {
        // Two tasks: a lesson numbered "1-1", and a unit test with status 2 and score 85, which
        // shows as "85分" and "已完成".
        LocalServer.answer("/uc/v2/study_plan/tasks_list", "{\"status\":{\"code\":0},\"data\":["
                + "{\"task_id\":11,\"type\":0,\"number\":\"1-1\",\"title\":\"Lesson one\",\"star\":2},"
                + "{\"task_id\":12,\"type\":2,\"title\":\"Unit test\",\"is_unit_test\":1,\"status\":2,\"score\":85}]}");
        // This reply fills the bar that reads "上次学习到：Unit test" with its "继续" button.
        LocalServer.answer("/uc/v2/study_plan/last_task", "{\"status\":{\"code\":0},\"data\":{\"taskId\":12,\"title\":\"Unit test\"}}");
        Activity host = Screens.host();
        // Unit id 7 is the value later checked as `unit_id`.
        CSUnitCheckPointListActivity.start(host, 7, 3, "Unit A");
        CSUnitCheckPointListActivity activity = Screens.open(host, CSUnitCheckPointListActivity.class);

        RecyclerView list = activity.findViewById(R.id.cs_unit_list_recycle_view);
        assertTrue(Screens.rowsHaveHeight(list));
        assertEquals("1-1|Lesson one", Screens.texts(list.getChildAt(0)));
        assertEquals("Unit test|85分|已完成", Screens.texts(list.getChildAt(1)));
        assertEquals("上次学习到：Unit test|继续", Screens.texts(activity.findViewById(R.id.cs_unit_activity_last_learn_layout)));
        // The last-task request is made for the unit the screen was started with.
        assertEquals("7", LocalServer.last("/last_task").getRequestUrl().queryParameter("unit_id"));

        // The row's click must start the detail screen with the whole task as a serializable
        // extra; its `task_id` 11 ties it to the first row.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSCheckPointDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, ((CheckPointPhaseUnitList.PhaseUnitTask) next.getSerializableExtra("extra_phase_task")).task_id);
    }

    @Test
    public void anEmptyUnitSaysSo() {
        // An empty data array must put the empty-unit notice in the loading view.
        LocalServer.answer("/uc/v2/study_plan/tasks_list", "{\"status\":{\"code\":0},\"data\":[]}");
        Activity host = Screens.host();
        CSUnitCheckPointListActivity.start(host, 7, 3, "Unit A");
        CSUnitCheckPointListActivity activity = Screens.open(host, CSUnitCheckPointListActivity.class);

        assertTrue(Screens.texts(activity.findViewById(R.id.cs_unit_activity_loading_view)).contains("当前单元列表任务为空！"));
    }

    @Test
    public void aFailedRequestWithNothingCachedSaysSo() {
        // An HTTP 500 for unit 9, which no other test in this class loads, so nothing can come
        // from the cache.
        LocalServer.answer("/uc/v2/study_plan/tasks_list", new MockResponse().setResponseCode(500));
        Activity host = Screens.host();
        CSUnitCheckPointListActivity.start(host, 9, 3, "Unit C");
        CSUnitCheckPointListActivity activity = Screens.open(host, CSUnitCheckPointListActivity.class);

        View loading = activity.findViewById(R.id.cs_unit_activity_loading_view);
        // `isShown` also needs every ancestor to be visible, not just the loading view.
        assertTrue(loading.isShown());
        assertTrue(Screens.texts(loading).contains("获取失败，点击重试"));
    }

    /**
     * Each call builds a new presenter with a fresh subscription set and a disk cache on the
     * application context. The two loads in the cache test therefore share only what the cache
     * kept, not any presenter state.
     */
    private UnitCheckPointListPresenter presenter() {
        return new UnitCheckPointListPresenter(new CompositeSubscription(),
                new SimpleDiskLruCache(RuntimeEnvironment.getApplication()), new RecordingView());
    }

    @Test
    public void theUnitTasksReachTheListAndAreShownFromTheCacheWhenTheServerFails() throws Exception {
        LocalServer.answer("/uc/v2/study_plan/tasks_list", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"task_id\":11,\"type\":0,\"title\":\"Lesson one\",\"lesson_id\":501,\"sort\":1},"
                + "{\"task_id\":12,\"type\":2,\"title\":\"Unit test\",\"is_unit_test\":1,\"sort\":2}]}");

        presenter().getCheckPointByUnitId(true, 7);
        // The result is handed over on the main looper, so no view call is recorded until it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();

        // Loading shown, the list delivered, then loading dismissed, in that order.
        assertEquals("[loading, tasks, dismiss]", events.toString());
        assertEquals(2, shown.size());
        assertEquals(11, shown.get(0).task_id);
        assertEquals(501, shown.get(0).lesson_id);
        assertEquals(1, shown.get(1).is_unit_test);
        RecordedRequest request = LocalServer.last("/tasks_list");
        assertEquals("/uc/v2/study_plan/tasks_list", request.getRequestUrl().encodedPath());
        assertEquals("7", request.getRequestUrl().queryParameter("unit_id"));
        // The token comes from the session rule's sign-in ("pass-31").
        assertEquals("pass-31", request.getRequestUrl().queryParameter("zaltenex_token"));

        // Clearing the record makes the second run's asserts unable to pass on the first run's
        // data.
        events.clear();
        shown = null;
        LocalServer.answer("/uc/v2/study_plan/tasks_list", new MockResponse().setResponseCode(500));

        // The server now fails with 500, yet the same three calls must happen and the list must
        // match the first load, i.e. it comes from the cache.
        presenter().getCheckPointByUnitId(false, 7);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loading, tasks, dismiss]", events.toString());
        assertEquals("Unit test", shown.get(1).title);
    }

    @Test
    public void aRefusedRequestShowsTheServerMessage() {
        // A reply with a non-zero status code and a message but no data.
        LocalServer.answer("/uc/v2/study_plan/tasks_list", "{\"status\":{\"code\":40001,\"msg\":\"no unit\"}}");

        presenter().getCheckPointByUnitId(false, 8);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the failure call is made, with no loading or dismiss around it.
        assertEquals("[failed]", events.toString());
        assertEquals("no unit", failure);
        assertNull(shown);
    }

    /**
     * A view that always reports itself active and records each call into the test's fields;
     * `setPresenter` and the last-learn call are ignored.
     */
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
