/*
 * Tests the task-detail screen, which shows a unit's tasks as covers in a ViewPager inside a
 * PagerContainer, with the detail of the current task below them. open() builds two tasks, a
 * chosen first task and a unit test, and launches the screen through Screens.host. Each task put
 * on screen is fetched from /uc/study_plan/task by task_id. Its reply's type decides the detail
 * shown: a material task (type 7) shows a material block, the unit test (type 2) its paper and
 * last answer time, and a lesson (type 0) a list of micro-courses and homework. A task with no
 * reply shows a no-data notice instead.
 */
package com.zaltenex.newclass.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.server.entity.CheckPointPhaseUnitList;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.widget.coverflow.PagerContainer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** U24: a unit's tasks as covers, and the detail of the task on screen. */
@RunWith(RobolectricTestRunner.class)
public class CSCheckPointDetailActivityTest {

    /**
     * Each test gets a local server session signed in as user 31.
     */
    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    /** Tasks firstId and firstId + 1; ids differ between tests, as the detail stays in the disk cache. */
    private static CSCheckPointDetailActivity open(int firstId, int firstType) {
        ArrayList<CheckPointPhaseUnitList.PhaseUnitTask> tasks = new ArrayList<>();
        tasks.add(task(firstId, firstType, "Reading", 0));
        // The second task is always the unit test, type 2 with is_unit_test 1, whose cover shows
        // the no-answer notice.
        tasks.add(task(firstId + 1, 2, "Unit test", 1));
        Activity host = Screens.host();
        // The first task is passed as the one to show, so the first detail request carries its id.
        CSCheckPointDetailActivity.launch(host, tasks, tasks.get(0), 3, 7);
        return Screens.open(host, CSCheckPointDetailActivity.class);
    }

    private static CheckPointPhaseUnitList.PhaseUnitTask task(int id, int type, String title, int unitTest) {
        CheckPointPhaseUnitList.PhaseUnitTask task = new CheckPointPhaseUnitList.PhaseUnitTask();
        task.task_id = id;
        task.type = type;
        task.title = title;
        task.is_unit_test = unitTest;
        return task;
    }

    @Test
    public void theCoversShowEachTaskAndTheMaterialTaskShowsItsDetail() {
        LocalServer.answer("/uc/study_plan/task", "{\"status\":{\"code\":0},\"data\":{\"task_id\":11,\"type\":7,"
                + "\"title\":\"Chapter 1 notes\",\"material\":{\"patten\":1,\"content\":\"http://localhost/m.html\"}}}");

        CSCheckPointDetailActivity activity = open(11, 7);

        assertEquals("11", LocalServer.last("/uc/study_plan/task").getRequestUrl().queryParameter("task_id"));
        ViewPager pager = ((PagerContainer) activity.findViewById(R.id.pager_container)).getViewPager();
        assertEquals(2, pager.getChildCount());
        assertTrue(Screens.rowsHaveHeight(pager));
        // The first cover shows a 关卡1 label before the task title.
        assertEquals("关卡1|Reading", Screens.texts(pager.getChildAt(0)));
        assertEquals("Unit test|" + activity.getString(R.string.check_point_detail_type_evaluation_no_answer_notice),
                Screens.texts(pager.getChildAt(1)));
        View material = activity.findViewById(R.id.check_point_item_material_layout);
        // The material block is laid out with height, showing the online-material label and the
        // title from the reply rather than the cover title.
        assertTrue(material.getHeight() > 0);
        assertEquals(activity.getString(R.string.check_point_detail_material_online_type_text) + "|Chapter 1 notes",
                Screens.texts(material));

        // the unit test's cover: a paper answered at 2026-01-01 09:30 local time, in milliseconds
        long answered = new java.util.GregorianCalendar(2026, 0, 1, 9, 30).getTimeInMillis();
        // This second answer for the same path is queued before paging, so the request that
        // follows the page change gets the paper reply.
        LocalServer.answer("/uc/study_plan/task", "{\"status\":{\"code\":0},\"data\":{\"task_id\":12,\"type\":2,"
                + "\"status\":2,\"title\":\"Unit test\",\"paper\":{\"paper\":{\"paper_id\":9,\"name\":\"Unit paper\","
                + "\"score\":88,\"last_answer_time\":" + answered + "}}}}");
        pager.setCurrentItem(1);
        // Laying out after setCurrentItem lets the page change run, which fetches task 12 and
        // fills the paper views.
        Screens.layout(activity);
        assertEquals("12", LocalServer.last("/uc/study_plan/task").getRequestUrl().queryParameter("task_id"));
        // The answer time is shown as month, day, hour and minute, so the 2026-01-01 09:30 value
        // becomes 01-01 09:30 inside the resource string.
        assertEquals(activity.getString(R.string.check_point_detail_paper_last_time_text, "01-01 09:30"),
                ((android.widget.TextView) activity.findViewById(R.id.check_point_detail_paper_last_time_view)).getText().toString());
    }

    @Test
    public void aLessonTaskListsItsMicroCoursesAndHomeworkUnderTheirHeadings() {
        // The lesson reply's course lesson_id 5 is what the follow-up request for micro-courses
        // and homework sends.
        LocalServer.answer("/uc/study_plan/task", "{\"status\":{\"code\":0},\"data\":{\"task_id\":31,\"type\":0,"
                + "\"title\":\"Lesson 1\",\"second_category\":5,\"category_id\":41,\"end_time\":4102488000000,\"course\":{\"course_id\":8,\"lesson_id\":5}}}");
        // There are two micro-courses, one homework item and one related micro-course, which makes
        // four rows in the list.
        LocalServer.answer("/uc/study_plan/weiCourseAndHomeWorkByCourseLessonId", "{\"status\":{\"code\":0},\"data\":{"
                + "\"weiCourse\":[{\"title\":\"Point A\"},{\"title\":\"Point B\"}],\"homeWork\":[{\"title\":\"Drill 1\"}],"
                + "\"relatedWeiCourse\":[{\"title\":\"Point C\"}]}}");

        CSCheckPointDetailActivity activity = open(31, 0);

        assertEquals("5", LocalServer.last("/weiCourseAndHomeWorkByCourseLessonId").getRequestUrl().queryParameter("lesson_id"));
        RecyclerView list = activity.findViewById(R.id.check_point_detail_lesson_recycle_view);
        assertTrue(Screens.rowsHaveHeight(list));
        // A heading shows only on the first row of each group, so Point B's row carries no
        // heading.
        assertEquals("微课|Point A", Screens.texts(list.getChildAt(0)));
        assertEquals("Point B", Screens.texts(list.getChildAt(1)));
        assertEquals("做题|Drill 1", Screens.texts(list.getChildAt(2)));
        assertEquals("相关微课|Point C", Screens.texts(list.getChildAt(3)));
    }

    @Test
    public void aTaskWithoutDetailSaysSo() {
        // No reply is queued for task 21, so the detail falls back to the no-data notice and the
        // material block stays gone.
        CSCheckPointDetailActivity activity = open(21, 7);

        assertEquals(activity.getString(R.string.check_point_detail_type_no_data_notice),
                Screens.texts(activity.findViewById(R.id.check_point_item_load_state_type_layout)));
        assertEquals(View.GONE, activity.findViewById(R.id.check_point_item_material_layout).getVisibility());
    }
}
