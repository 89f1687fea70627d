/*
 * Robolectric tests of the phase detail screen, each run against a local server session. The first
 * test serves two units and their tasks. It checks the rows and lock icons, then enters edit mode,
 * selects every task and waits until all three video downloads succeed and the rows show they are
 * downloaded. The second test serves nothing and expects the empty view. The third builds the
 * screen with no intent and expects it to close. Every test that shows the screen opens it through
 * open(), which passes phase id 3.
 */
package com.zaltenex.newclass.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.testing.LocalServer;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

/** U25: a phase's units and their tasks, and the edit mode that picks tasks and downloads them. */
@RunWith(RobolectricTestRunner.class)
public class CSPhaseDetailActivityTest {

    /**
     * The rule wraps each test in a LocalServer session for user 31, so the answers a test
     * registers are served to the requests its screen makes.
     */
    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    /**
     * Starts the screen from a host activity with phase id 3 and a title, then opens the started
     * screen. The id 3 is what the phase_id query check expects.
     */
    private static CSPhaseDetailActivity open() {
        Activity host = Screens.host();
        CSPhaseDetailActivity.start(host, 3, "Phase one");
        return Screens.open(host, CSPhaseDetailActivity.class);
    }

    @Test
    public void unitsListTheirTasksAndEditModeDownloadsAllThree() throws Exception {
        // The task URLs are built on ApiConfig.BASE_URL, so the pak_url values reach the same
        // local server that answers /v/11.mp4 to /v/13.mp4 with small bodies.
        String url = com.velrono.data.ApiConfig.BASE_URL;
        for (int id = 11; id <= 13; id++) {
            LocalServer.answer("/v/" + id + ".mp4", "video " + id);
        }
        // Downloads are configured before the screen opens. Every existing task is deleted so that
        // getTasks("video/school_task") later counts only the three tasks this test starts.
        QaPreferences.getInstance().setDownloadType(true);
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setWifiOnly(false);
        for (DownloadTask task : manager.getAllTasks()) {
            manager.delete(task.id);
        }
        // Unit A holds the three downloadable tasks. Unit B carries a start_time and a single task
        // without pak_url; its row is expected to show the lock icon while Unit A's is gone.
        LocalServer.answer("/uc/study_plan/unit_task_list", "{\"status\":{\"code\":0},\"data\":["
                + "{\"unit_id\":71,\"name\":\"Unit A\",\"tasks\":[{\"task_id\":11,\"type\":0,\"title\":\"Lesson one\",\"pak_url\":\"" + url + "/v/11.mp4\"},"
                + "{\"task_id\":12,\"type\":0,\"title\":\"Lesson two\",\"pak_url\":\"" + url + "/v/12.mp4\"},"
                + "{\"task_id\":13,\"type\":0,\"title\":\"Lesson three\",\"pak_url\":\"" + url + "/v/13.mp4\"}]},"
                + "{\"unit_id\":72,\"name\":\"Unit B\",\"start_time\":4102488000000,\"tasks\":[{\"task_id\":14,\"type\":0,\"title\":\"Lesson four\"}]}]}");

        CSPhaseDetailActivity activity = open();

        assertEquals("3", LocalServer.last("/unit_task_list").getRequestUrl().queryParameter("phase_id"));
        ExpandableListView list = activity.findViewById(R.id.listview);
        assertTrue(Screens.rowsHaveHeight(list));
        // Child rows are read in flattened order: Unit A at 1, its three tasks at 2 to 4, Unit B
        // at 5. Screens.texts joins a row's texts with "|".
        assertEquals("Unit A", Screens.texts(list.getChildAt(1)));
        assertEquals("Lesson one", Screens.texts(list.getChildAt(2)));
        assertEquals("Lesson two", Screens.texts(list.getChildAt(3)));
        assertEquals("Lesson three", Screens.texts(list.getChildAt(4)));
        assertEquals("Unit B", Screens.texts(list.getChildAt(5)));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(5).findViewById(R.id.iv_lock).getVisibility());

        // Tapping 编辑 in the title bar switches to edit mode. Edit mode is checked by the bottom
        // bar and the first task's checkbox becoming visible.
        Screens.click(activity.findViewById(R.id.title_bar), "编辑");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlyt_bottom_bar).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.checkBox).getVisibility());

        // the three downloads start at once and make the same new folders: none may be lost
        FileUtils.deleteDirectory(new File(StoragePathUtils.getDownloadDir(activity)));
        // the select-all button's text is blank (a blank literal of the code)
        activity.findViewById(R.id.btn_option_1).performClick();
        Screens.click(activity.findViewById(R.id.rlyt_bottom_bar), "下载");
        List<DownloadTask> tasks = manager.getTasks("video/school_task");
        assertEquals(3, tasks.size());
        // One deadline, ten seconds from here, bounds the three status polls and the broadcast
        // poll together, not each of them. The assertion message carries the task's title and its
        // last status.
        long deadline = System.currentTimeMillis() + 10000;
        for (DownloadTask task : tasks) {
            while (manager.getTask(task.id).status != 200 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertEquals(task.title + " " + manager.getTask(task.id).status, 200, manager.getTask(task.id).status);
        }
        // each download's broadcast follows its status: let all three reach this test, not the next
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "download.intent.action.SUCCESS".equals(i.getAction())).count() < 3
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // Laying out again makes the visible rows rebind, so they can show the finished downloads
        // as "status have download".
        Screens.layout(activity);
        assertEquals("Lesson one|status have download", Screens.texts(list.getChildAt(2)));
        assertEquals("Lesson two|status have download", Screens.texts(list.getChildAt(3)));
        assertEquals("Lesson three|status have download", Screens.texts(list.getChildAt(4)));
    }

    @Test
    public void aPhaseWithoutTasksShowsTheEmptyView() {
        // No answer is registered for unit_task_list, so the load yields no units and the
        // data-failed view must be visible.
        CSPhaseDetailActivity activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.data_failed_view).getVisibility());
    }

    @Test
    public void aPhaseOpenedWithoutItsIdClosesQuietly() {
        // The activity is built without start() and so without a phase id extra. It must already
        // be finishing after create(), and destroy() ends its lifecycle within the test.
        ActivityController<CSPhaseDetailActivity> controller =
                Robolectric.buildActivity(CSPhaseDetailActivity.class).create();

        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
