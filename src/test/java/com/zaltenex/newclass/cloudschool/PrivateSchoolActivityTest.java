/*
 * Drives the legacy private-school screens under Robolectric against a local HTTP server: the
 * day's task list with the tutor's name, the all-phases tree, and one phase's task detail. Before
 * each test the server starts, a user signs in and the tutor reply is set. After each test the
 * server stops, so the replies every test reads are the ones it set itself. `open` builds the
 * screen from a hand-made intent and idles the main looper, and `today` picks the pager page on
 * screen. Text checks go through `Screens.texts`, which joins the visible, non-empty text views
 * depth-first with "|".
 */
package com.zaltenex.newclass.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.csv1.AllPhaseActivity;
import com.zaltenex.newclass.cloudschool.csv1.PhaseDetailActivity;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** U34: the legacy private school: the day's tasks and the tutor, all phases, a phase's detail. */
@RunWith(RobolectricTestRunner.class)
public class PrivateSchoolActivityTest {

    /**
     * The order matters: the server is up before the sign-in and the stubbed reply that use it.
     */
    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(31, "pass-31");
        // The tutor reply is set for every test, but only the first test reads "Ms Li" back, from
        // `master_name`.
        LocalServer.answer("/mobile/v2/taskwork/get_teacher_info", "{\"status\":{\"code\":0},\"data\":{\"name\":\"Ms Li\"}}");
    }

    @After
    public void tearDown() {
        // Stopping the server after each test keeps one test's replies and recorded requests out
        // of the next.
        LocalServer.stop();
    }

    /** Nothing in the tree starts this screen (README); its intent carries the three extras it reads. */
    private static PrivateSchoolActivity open() {
        // `Screens.host` fixes the qualifiers to a 360dp by 1000dp screen before building a plain
        // activity, so the private school screen is laid out at that size; the host only supplies
        // the context for the intent.
        Activity host = Screens.host();
        Intent intent = new Intent(host, PrivateSchoolActivity.class);
        intent.putExtra("extra_second_category", 5);
        // "c-9" is checked later as the `classes` query parameter of the `get_tasks` request.
        intent.putExtra("extra_classes", "c-9");
        intent.putExtra("extra_exam_time", 1735732800000L);
        // `setup()` runs the activity up to resumed, and `Screens.layout` then idles the main
        // looper so server replies reach the views and they get laid out before any assert.
        return Screens.layout(Robolectric.buildActivity(PrivateSchoolActivity.class, intent).setup().get());
    }

    /** The page of the pager now on screen. */
    private static View today(PrivateSchoolActivity activity) {
        // A page counts as on screen when its left edge equals the pager's horizontal scroll, e.g.
        // with scrollX 0 the child whose left is 0.
        ViewPager pager = activity.findViewById(R.id.private_school_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // If no child lines up with the scroll, there is no page to check and the test fails here.
        throw new AssertionError("no page on screen");
    }

    @Test
    public void todaysTasksAndTheTutorAreShownAndAllPhasesLeadToAPhasesTasks() {
        // The tasks come keyed by category id "41", both in one category, so the asserts read
        // child 1 as the "Maths" row and children 2 and 3 as the type 2 and type 7 tasks.
        LocalServer.answer("/mobile/v2/taskwork/get_tasks", "{\"status\":{\"code\":0},\"data\":{\"41\":["
                + "{\"id\":11,\"type\":2,\"title\":\"Paper 1\",\"category_id\":41,\"category_name\":\"Maths\"},"
                + "{\"id\":12,\"type\":7,\"title\":\"Notes\",\"category_id\":41,\"category_name\":\"Maths\"}]}}");
        // The phases have ids 3 and 4. The tree numbers them 1 and 2, and a click on the first
        // must carry id 3 into the detail intent.
        LocalServer.answer("/mobile/v2/taskwork/get_phases", "{\"status\":{\"code\":0},\"data\":[{\"categoryId\":41,\"categoryName\":\"Maths\","
                + "\"mTutorPhases\":[{\"id\":3,\"name\":\"Phase one\",\"startTime\":1704067200000,\"endTime\":1706659200000},"
                + "{\"id\":4,\"name\":\"Phase two\",\"startTime\":4102488000000,\"endTime\":4105080000000}]}]}");

        PrivateSchoolActivity activity = open();

        assertEquals("c-9", LocalServer.last("/get_tasks").getRequestUrl().queryParameter("classes"));
        assertEquals("Ms Li", ((android.widget.TextView) activity.findViewById(R.id.master_name)).getText().toString());
        // Searching only the page on screen, not the whole activity, keeps the lookup from landing
        // on a list with the same id in another page.
        ListView list = today(activity).findViewById(R.id.private_school_list_view);
        // `rowsHaveHeight` is false for a list with no children, so this also proves the list has
        // rows.
        assertTrue(Screens.rowsHaveHeight(list));
        assertEquals("Maths", Screens.texts(list.getChildAt(1)));
        // the first row starts below the 昨天/今天/明天 tabs that lie over the list's top
        int[] tabs = new int[2];
        int[] row = new int[2];
        View tabStrip = activity.findViewById(R.id.private_school_tabs);
        tabStrip.getLocationOnScreen(tabs);
        list.getChildAt(1).getLocationOnScreen(row);
        // The row's top must be at or below the strip's bottom; e.g. tabs at y 100 with height 48
        // need the row at y 148 or more. The message shows both numbers on failure.
        assertTrue(row[1] + " < " + (tabs[1] + tabStrip.getHeight()), row[1] >= tabs[1] + tabStrip.getHeight());
        assertEquals("试卷|Paper 1|待学习", Screens.texts(list.getChildAt(2)));
        assertEquals("资料|Notes|待学习", Screens.texts(list.getChildAt(3)));

        // `Screens.click` clicks the first visible text view reading 全部任务 under the content root,
        // then idles the main looper.
        Screens.click(activity.findViewById(android.R.id.content), "全部任务");
        // `Screens.open` fails unless the host's next started intent names `AllPhaseActivity`,
        // then builds that screen from the same intent.
        AllPhaseActivity phases = Screens.open(activity, AllPhaseActivity.class);
        ExpandableListView tree = phases.findViewById(R.id.cloud_task_view);
        assertTrue(Screens.rowsHaveHeight(tree));
        assertEquals("Maths", Screens.texts(tree.getChildAt(0)));
        // `substring(0, 11)` keeps exactly "1|Phase one" (1, "|" and nine letters) and drops the
        // rest of the row's text, which is not pinned.
        assertEquals("1|Phase one", Screens.texts(tree.getChildAt(1)).substring(0, 11));
        assertEquals("2|Phase two", Screens.texts(tree.getChildAt(2)).substring(0, 11));

        // Flat position 0 is the Maths group and 1 is its first child, so this clicks "Phase one".
        tree.performItemClick(tree.getChildAt(1), 1, 0);
        Intent detail = shadowOf(phases).getNextStartedActivity();
        assertEquals(PhaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default 0 makes a missing `phaseId` extra fail rather than match.
        assertEquals(3, detail.getIntExtra("phaseId", 0));

        // This reply is set only now, because the detail request goes out when the detail activity
        // is built below.
        LocalServer.answer("/mobile/v2/taskwork/get_pase_detail", "{\"status\":{\"code\":0},\"data\":["
                + "{\"id\":21,\"type\":2,\"title\":\"Paper 2\",\"task_detail\":{\"patten\":0}},"
                + "{\"id\":22,\"type\":7,\"title\":\"Notes 2\",\"task_detail\":{\"patten\":1}}]}");
        // Built from the very intent the phases screen tried to start, so its extras reach the
        // detail screen as sent.
        PhaseDetailActivity phase = Screens.layout(Robolectric.buildActivity(PhaseDetailActivity.class, detail).setup().get());
        // The phase id 3 from the intent travels as the `phase_id` query parameter.
        assertEquals("3", LocalServer.last("/get_pase_detail").getRequestUrl().queryParameter("phase_id"));
        ListView tasks = phase.findViewById(R.id.listview);
        assertTrue(Screens.rowsHaveHeight(tasks));
        // Three rows: a summary row with no progress yet, then one row per task.
        assertEquals(3, tasks.getChildCount());
        assertEquals(" - |0%", Screens.texts(tasks.getChildAt(0)));
        assertEquals("试卷|Paper 2|待学习", Screens.texts(tasks.getChildAt(1)));
        assertEquals("资料|Notes 2|待学习", Screens.texts(tasks.getChildAt(2)));
    }

    @Test
    public void aDayWithoutTasksSaysSo() {
        // Unlike the first test, no `get_tasks` reply is set here.
        PrivateSchoolActivity activity = open();

        View noData = today(activity).findViewById(R.id.rl_no_data);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(activity.getString(R.string.private_school_day_task_empty_notice), Screens.texts(noData));
    }

    @Test
    public void aPhaseDetailOpenedWithoutItsIdsClosesQuietly() {
        // No intent and no extras, and only `create()` is run; the screen must finish itself
        // within that call.
        ActivityController<PhaseDetailActivity> controller =
                Robolectric.buildActivity(PhaseDetailActivity.class).create();

        assertTrue(controller.get().isFinishing());
        // Destroying the controller ends the activity's lifecycle before the test returns.
        controller.destroy();
    }
}
