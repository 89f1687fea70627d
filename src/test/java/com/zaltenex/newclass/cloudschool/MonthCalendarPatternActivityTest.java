package com.zaltenex.newclass.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.calendar.MonthCalendarPatternActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U35: the month calendar of the current cloud-school course: the selected day's tasks. */
@RunWith(RobolectricTestRunner.class)
public class MonthCalendarPatternActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(31, "pass-31");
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
    public void aDayWithoutTasksSaysSo() {
        MonthCalendarPatternActivity activity = open();

        assertTrue(Screens.texts(activity.findViewById(R.id.month_calendar_list_data_status_view))
                .contains(activity.getString(R.string.calendar_have_no_task_notice)));
    }
}
