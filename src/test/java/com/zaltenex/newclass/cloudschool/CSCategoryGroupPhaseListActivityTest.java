/*
 * Tests the cloud-school home, which opens from one category bundle with two subjects and the
 * class id c-9. openHome() builds that bundle, starts the screen through Screens.host and
 * Screens.open, and returns it. The first subject's page then asks the server for its unit list
 * and its last task. The tests check the tabs, the banner, the unit rows and their dates, the
 * toast for a locked unit and the intent that an open unit starts. The session rule gives every
 * test a local server signed in as user 31.
 */
package com.zaltenex.newclass.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** U22: the cloud-school home: subject tabs, the last-learned banner, phases and their units. */
@RunWith(RobolectricTestRunner.class)
public class CSCategoryGroupPhaseListActivityTest {

    /**
     * Gives each test a local server session signed in as user 31, in place of paired start and
     * stop calls.
     */
    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    static CSCategoryGroupPhaseListActivity openHome() {
        // The classes value c-9 becomes the class_id query parameter of the unit-list request, and
        // the two subjects become the tabs, Maths first.
        CSCategoryTotalBean total = new CSCategoryTotalBean();
        total.secondCategory = 5;
        total.classes = "c-9";
        total.category_list = new ArrayList<>();
        total.category_list.add(subject(41, "Maths"));
        total.category_list.add(subject(42, "English"));
        ArrayList<CSCategoryTotalBean> list = new ArrayList<>();
        list.add(total);
        Activity host = Screens.host();
        CSCategoryGroupPhaseListActivity.start(host, list);
        return Screens.open(host, CSCategoryGroupPhaseListActivity.class);
    }

    private static CSCategoryTotalBean.CSCategoryBean subject(int id, String name) {
        CSCategoryTotalBean.CSCategoryBean bean = new CSCategoryTotalBean.CSCategoryBean();
        bean.categoryId = id;
        bean.name = name;
        return bean;
    }

    @Test
    public void phasesShowTheirUnitsWithStartDatesAndALockedUnitStaysShut() {
        // Unit A is open and finished, while Unit B has lock 1; the two startTime values in
        // milliseconds show on the rows as 2025.01.01 and 2100.01.01.
        LocalServer.answer("/uc/v2/study_plan/unit_list", "{\"status\":{\"code\":0},\"data\":{\"categoryId\":41,"
                + "\"classId\":\"c-9\",\"isSubmitQuestion\":1,\"phaseList\":[{\"id\":3,\"name\":\"Phase one\",\"unitList\":["
                + "{\"unitId\":71,\"phaseId\":3,\"name\":\"Unit A\",\"unitType\":\"task\",\"lock\":0,\"isFinished\":1,"
                + "\"startTime\":1735732800000},"
                + "{\"unitId\":72,\"phaseId\":3,\"name\":\"Unit B\",\"unitType\":\"task\",\"lock\":1,\"isFinished\":0,"
                + "\"startTime\":4102488000000}]}]}}");
        LocalServer.answer("/uc/v2/study_plan/last_task", "{\"status\":{\"code\":0},\"data\":{\"title\":\"Lesson 3\","
                + "\"type\":\"task\",\"unitId\":71,\"phaseId\":3}}");

        CSCategoryGroupPhaseListActivity activity = openHome();

        assertEquals("c-9", LocalServer.last("/unit_list").getRequestUrl().queryParameter("class_id"));
        // The tabs show the first two letters of each subject name, Maths as Ma and English as En.
        assertTrue(Screens.texts(activity.findViewById(R.id.category_group_list_tab_layout)).startsWith("Ma|En"));
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = page.findViewById(R.id.frg_cscategory_group_phase_recycler_view);
        assertEquals(3, list.getChildCount());
        assertTrue(Screens.rowsHaveHeight(list));
        // The banner's first text pairs the 上次学习到： label with the title from last_task.
        assertEquals("上次学习到：Lesson 3", Screens.texts(page.findViewById(R.id.frg_cscategory_group_list_last_learn_layout)).split("\\|")[0]);
        // The first row carries the phase name above its first unit, and the next unit's row has
        // no phase name.
        assertEquals("Phase one|Unit A|2025.01.01", Screens.texts(list.getChildAt(0)));
        assertEquals("Unit B|2100.01.01", Screens.texts(list.getChildAt(1)));

        list.getChildAt(1).findViewById(R.id.item_cs_out_phase_list_unit_inc_layout).performClick();
        // Tapping the locked Unit B only shows a toast and starts nothing.
        assertEquals("当前单元尚未开放！", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.item_cs_out_phase_list_unit_inc_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSUnitCheckPointListActivity.class.getName(), next.getComponent().getClassName());
        // The open Unit A starts the checkpoint list with its unitId 71 as extra_unit_id.
        assertEquals(71, next.getIntExtra("extra_unit_id", 0));
    }

    @Test
    public void aSubjectWithoutDataShowsItsEmptyMessage() {
        // No reply is queued for the unit list in this test, so the first subject's page is
        // expected to show its empty-state view with the no-tasks message.
        CSCategoryGroupPhaseListActivity activity = openHome();

        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        LoadingDataStatusView status = page.findViewById(R.id.frg_cscategory_group_phase_loading_status_view);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(Screens.texts(status).contains("当前科目暂无任务展示"));
    }
}
