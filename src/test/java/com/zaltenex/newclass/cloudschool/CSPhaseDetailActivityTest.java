package com.zaltenex.newclass.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U25: a phase's units and their tasks, and the edit mode that picks tasks to download. */
@RunWith(RobolectricTestRunner.class)
public class CSPhaseDetailActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    private static CSPhaseDetailActivity open() {
        Activity host = Screens.host();
        CSPhaseDetailActivity.start2(host, 3, "Phase one");
        return Screens.open(host, CSPhaseDetailActivity.class);
    }

    @Test
    public void unitsListTheirTasksAndEditModeOffersTheDownload() {
        LocalServer.answer("/uc/study_plan/unit_task_list", "{\"status\":{\"code\":0},\"data\":["
                + "{\"unit_id\":71,\"name\":\"Unit A\",\"tasks\":[{\"task_id\":11,\"type\":0,\"title\":\"Lesson one\"},"
                + "{\"task_id\":12,\"type\":0,\"title\":\"Lesson two\"}]},"
                + "{\"unit_id\":72,\"name\":\"Unit B\",\"start_time\":4102488000000,\"tasks\":[{\"task_id\":13,\"type\":0,\"title\":\"Lesson three\"}]}]}");

        CSPhaseDetailActivity activity = open();

        assertEquals("3", LocalServer.last("/unit_task_list").getRequestUrl().queryParameter("phase_id"));
        ExpandableListView list = activity.findViewById(R.id.listview);
        assertTrue(Screens.rowsHaveHeight(list));
        assertEquals("Unit A", Screens.texts(list.getChildAt(1)));
        assertEquals("Lesson one", Screens.texts(list.getChildAt(2)));
        assertEquals("Lesson two", Screens.texts(list.getChildAt(3)));
        assertEquals("Unit B", Screens.texts(list.getChildAt(4)));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.iv_lock).getVisibility());

        Screens.click(activity.findViewById(R.id.title_bar), "编辑");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlyt_bottom_bar).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.checkBox).getVisibility());
    }

    @Test
    public void aPhaseWithoutTasksShowsTheEmptyView() {
        CSPhaseDetailActivity activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.data_failed_view).getVisibility());
    }
}
