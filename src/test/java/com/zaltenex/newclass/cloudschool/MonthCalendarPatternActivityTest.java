/*
 * Robolectric tests of the calendar screens for the current cloud-school course. setUp stores a
 * course (category 5, classes c-9) and today as the selected date, so requests carry those values.
 * The month screen lists the selected day's tasks under their category and marks a read article
 * finished. A stored task that cannot be parsed ends in the load failure, and the day presenter
 * reports the same failure. The week screen, reached from the home, must draw a small status dot
 * under each day that has tasks. Tests that serve nothing expect the month screen's no-task
 * notice.
 */
package com.zaltenex.newclass.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBDetailTask;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.calendar.IWeekCalendarFragmentView;
import com.zaltenex.newclass.cloudschool.calendar.MonthCalendarPatternActivity;
import com.zaltenex.newclass.cloudschool.calendar.PrivateSchoolTaskPresenter;
import com.zaltenex.newclass.cloudschool.calendar.WeekCalendarPatternActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.widget.calendar.MonthView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/** U35: the month calendar of the current cloud-school course (the selected day's tasks) and the week calendar. */
@RunWith(RobolectricTestRunner.class)
public class MonthCalendarPatternActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(31, "pass-31");
        // The stored course gives the category (5) and classes (c-9) that the requests send, plus
        // an end time. The selected calendar date is set to now, so the month screen loads today.
        CSCategoryTotalBean course = new CSCategoryTotalBean();
        course.secondCategory = 5;
        course.classes = "c-9";
        course.endTime = 4102488000000L;
        CommonPreferences.getInstance().setCurrentCsCategoryInfo(course);
        CommonPreferences.getInstance().setSelectCalendarDate(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Nothing in the tree starts this screen (README); its own start method does. */
    private static MonthCalendarPatternActivity open() {
        Activity host = Screens.host();
        MonthCalendarPatternActivity.start(host);
        return Screens.open(host, MonthCalendarPatternActivity.class);
    }

    @Test
    public void theSelectedDaysTasksAreListed() {
        // Tasks are grouped under the category id key "41". The list shows a Maths header row,
        // then one row per task: type 2 as 试卷 and type 7 as 资料, each 待学习.
        LocalServer.answer("/mobile/v2/taskwork/get_tasks", "{\"status\":{\"code\":0},\"data\":{\"41\":["
                + "{\"id\":11,\"type\":2,\"title\":\"Paper 1\",\"category_id\":41,\"category_name\":\"Maths\"},"
                + "{\"id\":12,\"type\":7,\"title\":\"Notes\",\"category_id\":41,\"category_name\":\"Maths\"}]}}");

        MonthCalendarPatternActivity activity = open();

        assertEquals("c-9", LocalServer.last("/get_tasks").getRequestUrl().queryParameter("classes"));
        ListView list = activity.findViewById(R.id.month_calendar_list_view);
        assertTrue(Screens.rowsHaveHeight(list));
        assertEquals("Maths", Screens.texts(list.getChildAt(0)));
        assertEquals("试卷|Paper 1|待学习", Screens.texts(list.getChildAt(1)));
        assertEquals("资料|Notes|待学习", Screens.texts(list.getChildAt(2)));
    }

    @Test
    public void anArticleReadFromTheListMarksItsOwnRowFinished() {
        LocalServer.answer("/mobile/v2/taskwork/get_tasks", "{\"status\":{\"code\":0},\"data\":{\"41\":["
                + "{\"id\":11,\"type\":7,\"title\":\"Notes A\",\"category_id\":41,\"category_name\":\"Maths\",\"task_detail\":{\"patten\":1}},"
                + "{\"id\":12,\"type\":7,\"title\":\"Notes B\",\"category_id\":41,\"category_name\":\"Maths\",\"task_detail\":{\"patten\":1}}]}}");
        MonthCalendarPatternActivity activity = open();
        ListView list = activity.findViewById(R.id.month_calendar_list_view);

        // the second article is opened and read, then the browser is left
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), article.getComponent().getClassName());
        shadowOf(activity).receiveResult(article, Activity.RESULT_CANCELED, null);
        Screens.layout(activity);

        assertEquals("资料|Notes A|待学习", Screens.texts(list.getChildAt(1)));
        assertEquals("资料|Notes B|已完成", Screens.texts(list.getChildAt(2)));
    }

    @Test
    public void theWeekMarksEachDayWithTasksByItsStatus() {
        // The calendar is moved to the first day of the current week, and the second served day is
        // two days later. The expected dots therefore fall in columns 0 and 2.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
        String first = MonthView.DATE_FORMAT.format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 2);
        LocalServer.answer("/uc/study_plan/tasks_by_time", "{\"status\":{\"code\":0},\"data\":["
                + "{\"taskDayTime\":\"" + first + "\",\"taskDayStatus\":2},"
                + "{\"taskDayTime\":\"" + MonthView.DATE_FORMAT.format(day.getTime()) + "\",\"taskDayStatus\":1}]}");
        LocalServer.answer("/mobile/v2/taskwork/get_teacher_info", "{\"status\":{\"code\":0},\"data\":{\"name\":\"Ms Li\"}}");
        // from the cloud-school home: a finger on its calendar entry
        CSCategoryGroupPhaseListActivity home = CSCategoryGroupPhaseListActivityTest.openHome();
        Screens.tap(home, ScreenText.inSight(home.findViewById(R.id.category_group_list_title_layout), "日历"));
        WeekCalendarPatternActivity activity = Screens.open(home, WeekCalendarPatternActivity.class);

        assertEquals("c-9", LocalServer.last("/tasks_by_time").getRequestUrl().queryParameter("class_id"));
        assertEquals(View.GONE, activity.findViewById(R.id.week_calendar_status_view).getVisibility());
        MonthView week = activity.findViewById(R.id.week_calendar_view);
        assertTrue(week.getHeight() > 0);
        // Circles smaller than 5dp are taken as status dots, and larger circles are ignored. The
        // column is cx * 7 / width: on a 700-pixel-wide week, a dot at x 50 is column 0 and one at
        // x 250 is column 2.
        float dot = 5 * activity.getResources().getDisplayMetrics().density;
        List<String> dots = new ArrayList<>();
        week.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (radius < dot) {
                    dots.add((int) (cx * 7 / week.getWidth()) + ":" + Integer.toHexString(paint.getColor()));
                }
            }
        });
        // Each dot is recorded as column and ARGB colour. Day status 2 gives the first colour and
        // status 1 the second.
        assertEquals("[0:ff4fdb98, 2:ffff9a2e]", dots.toString());
        // its title bar: the head teacher's name, and 返回 closes the screen
        View bar = (View) activity.findViewById(R.id.week_calendar_title_left_view).getParent();
        ScreenText.inSight(bar, "Ms Li");
        Screens.tap(activity, ScreenText.inSight(bar, "返回"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoredTaskThatCannotBeReadEndsInTheLoadFailure() {
        long now = System.currentTimeMillis();
        // The stored task's JSON field is "{", which cannot be parsed, so the month load ends in
        // 获取失败，点击重试.
        DatabaseManager.getInstance().getDetailTaskDao().insert(new DBDetailTask(1L, "c-9", 5, 41, 0, now, now, "{", 0, null, 0));
        try {
            MonthCalendarPatternActivity activity = open();

            assertTrue(Screens.texts(activity.findViewById(R.id.month_calendar_list_data_status_view)).contains("获取失败，点击重试"));
            // the week calendar's day presenter reports the same day as failed
            List<String> calls = new ArrayList<>();
            // The proxy records every method name called on the view and returns a new
            // CompositeSubscription for every call.
            IWeekCalendarFragmentView view = (IWeekCalendarFragmentView) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{IWeekCalendarFragmentView.class}, (p, m, a) -> calls.add(m.getName()) ? new CompositeSubscription() : null);
            // The presenter gets a null second argument and is asked for the same day the month
            // screen requested, using the date read from the last get_tasks URL. ScreenText.idle()
            // lets it finish before the failure callback is checked.
            new PrivateSchoolTaskPresenter(view, null).getTaskByDate(5, "c-9", LocalServer.last("/get_tasks").getRequestUrl().queryParameter("date"));
            ScreenText.idle();
            assertTrue(calls.toString(), calls.contains("onGetDateTaskFail"));
        } finally {
            // the database outlives this test
            DatabaseManager.getInstance().getDetailTaskDao().deleteByKey(1L);
        }
    }

    @Test
    public void aDayWithoutTasksSaysSo() {
        // No get_tasks answer is registered, so the status view shows the calendar's no-task
        // notice.
        MonthCalendarPatternActivity activity = open();

        assertTrue(Screens.texts(activity.findViewById(R.id.month_calendar_list_data_status_view))
                .contains(activity.getString(R.string.calendar_have_no_task_notice)));
    }
}
