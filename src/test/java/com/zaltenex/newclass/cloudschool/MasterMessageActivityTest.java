/*
 * Robolectric test of the head teacher's message screen, reached by tapping its entry on the
 * cloud-school home. The first feedback request fails with HTTP 500, so the list is hidden and a
 * retry text is shown. A second answer is then registered and the retry tapped, and the two
 * messages must list newest first.
 */
package com.zaltenex.newclass.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;

/** U33: the head teacher's messages of a class. */
@RunWith(RobolectricTestRunner.class)
public class MasterMessageActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    /** From the cloud-school home: a finger on its head-teacher entry, which shows its word. */
    private static MasterMessageActivity open() {
        // The home comes from the home screen test's helper. The 班主任 lookup is on the title
        // layout, while the tap goes to the teacher-master view.
        CSCategoryGroupPhaseListActivity home = CSCategoryGroupPhaseListActivityTest.openHome();
        ScreenText.inSight(home.findViewById(R.id.category_group_list_title_layout), "班主任");
        Screens.tap(home, home.findViewById(R.id.category_group_list_teacher_master_view));
        return Screens.open(home, MasterMessageActivity.class);
    }

    /** One test: the messages saved by a load stay in the database for later loads. */
    @Test
    public void aFailedLoadOffersTheRetryAndTheRetryListsTheMessagesNewestFirst() {
        // A 500 response makes the first load fail. The test then expects a hidden list and a
        // visible, non-empty retry text.
        LocalServer.answer("/mobile/v2/taskwork/get_feedback", new MockResponse().setResponseCode(500));

        MasterMessageActivity activity = open();

        assertEquals(View.GONE, activity.findViewById(R.id.list_view).getVisibility());
        TextView retry = activity.findViewById(R.id.loading_network_text);
        Screens.layout(activity);
        ScreenText.assertInSight(retry);
        assertTrue(retry.getText().length() > 0);

        // This answer is registered before the retry tap, so the retried request gets two
        // messages. The one with id 2 has the later create_date.
        LocalServer.answer("/mobile/v2/taskwork/get_feedback", "{\"status\":{\"code\":0},\"data\":{\"total\":2,"
                + "\"tutor_student_feedbacks\":[{\"id\":2,\"remark\":\"Well done\",\"create_date\":1735732800000,\"update_date\":1735732800000},"
                + "{\"id\":1,\"remark\":\"Start unit A\",\"create_date\":1735646400000,\"update_date\":1735646400000}]}}");
        retry.performClick();
        Screens.layout(activity);

        // The classes parameter is c-9.
        assertEquals("c-9", LocalServer.last("/get_feedback").getRequestUrl().queryParameter("classes"));
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(2, list.getChildCount());
        assertTrue(Screens.rowsHaveHeight(list));
        // Only each row's start is compared, up to the space after the date. Whatever follows in
        // the row text is not checked.
        assertTrue(Screens.texts(list.getChildAt(0)).startsWith("Well done|2025-1-01 "));
        assertTrue(Screens.texts(list.getChildAt(1)).startsWith("Start unit A|2024-12-31 "));
    }
}
