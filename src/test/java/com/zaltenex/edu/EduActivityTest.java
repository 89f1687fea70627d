/*
 * Checks the class activity from the app's launch to its exit under Robolectric. Each test starts
 * the class through LiveClass and sometimes enters the classroom. It then feeds listener callbacks
 * or dialog clicks. Finally it reads the screen texts, the latest dialog, commands recorded by
 * EduManager's services or the saved orientation. The session rule surrounds every test, and each
 * test fills the controller field itself.
 */
package com.zaltenex.edu;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.zaltenex.edu.testing.LiveClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The class's session, frame and recovery, from the app's launch of the class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LiveClass.PHONE)
public class EduActivityTest {
    @Rule
    public final TestRule session = LiveClass.session();
    /**
     * Set by each test from LiveClass.start; screen reads this controller's window.
     */
    private ActivityController<EduActivity> live;

    private List<String> screen() {
        return LiveClass.texts(live.get().getWindow().getDecorView());
    }

    /**
     * Static, since it clicks a button in the latest dialog rather than in the activity window.
     */
    private static void click(String text) {
        LiveClass.clickInDialog(text);
    }

    @Test
    public void aLessonStartedFromTheAppOpensThePortraitClass() {
        live = LiveClass.start();

        assertFalse(live.get().isFinishing());
        List<String> shown = screen();
        assertTrue(shown.toString(), shown.contains("讨论"));
        assertTrue(shown.toString(), shown.contains("(0人)"));
        assertEquals("[]", LiveClass.unreadable(live.get().getWindow().getDecorView()).toString());
    }

    @Test
    public void anUnreachableClassroomShowsTheReenterDialog() {
        live = LiveClass.start();

        // The dialog's texts are compared as one list, message first, then its single button.
        assertEquals("[进入教室失败，请重新进入, 确定]", LiveClass.latestDialog().toString());
    }

    @Test
    public void enteringTheClassroomLogsInTheClassServicesAndTakesTheRoomName() {
        live = LiveClass.start();

        // After entering, the suite records a login with 7 and the course service holds the room's
        // name.
        LiveClass.enter("yylive");

        assertTrue(EduManager.INSTANCE.getSuiteService().sentCommands().contains("login 7"));
        assertEquals("高数直播课", EduManager.INSTANCE.getCourseService().getCourseName());
    }

    @Test
    public void aFailedSuiteLoginOffersARetryThatLogsInAgain() {
        live = LiveClass.start();
        LiveClass.enter("yylive");
        // Entering here yields a login failure with code -1, offering 忽略 and 重试.
        assertEquals("[进入课堂失败(-1)，是否重试？, 忽略, 重试]", LiveClass.latestDialog().toString());

        click("重试");

        // Choosing 重试 must send retryLogin with the same argument the first login used.
        assertTrue(EduManager.INSTANCE.getSuiteService().sentCommands().contains("retryLogin 7"));
    }

    /** A second class in the same app run whose suite login fails goes on from the open board after 10 s. */
    @Test
    public void aSecondClassWhoseLoginFailsGoesOnFromTheBoard() {
        // A first class is started and stopped so this one is the second in the same app run.
        LiveClass.stop(LiveClass.start());
        live = LiveClass.start();
        LiveClass.enter("yylive");
        for (com.zaltenex.whiteboard.WhiteboardListener l : EduManager.INSTANCE.getWhiteboardService().registeredListeners()) {
            l.onWhiteboardOpen();
        }
        // Idles long enough for the delayed continuation, then looks for the whiteboard among the
        // app views.
        LiveClass.idle(11);

        android.view.ViewGroup apps = live.get().findViewById(R.id.lc_liveclass_apps);
        View board = null;
        // The last WhiteboardView child wins; if there is none, board stays null and the
        // visibility check throws.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (apps.getChildAt(i) instanceof com.zaltenex.edu.app.whiteboard.WhiteboardView) {
                board = apps.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, board.getVisibility());
    }

    @Test
    public void fullScreenRotatesToTheLandscapeClassAndIsRemembered() {
        live = LiveClass.start();

        live.get().findViewById(R.id.lc_p_toolbar_btn_landscape).performClick();
        LiveClass.idle(1);
        // The button only requests landscape; the test applies the +land qualifier and the
        // configuration change itself, as the system would after rotating.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        live.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        LiveClass.idle(1);

        // After the change the portrait toolbar button is gone, the title shows, and the landscape
        // choice is saved in the prefs.
        assertTrue(live.get().findViewById(R.id.lc_p_toolbar_btn_landscape) == null);
        assertTrue(screen().toString(), screen().contains("高数直播课"));
        assertEquals(ScreenOrientationPrefs.getScreenOrientation(live.get()),
                com.zaltenex.ghost.display.ScreenOrientation.Landscape);
    }

    @Test
    public void leavingAsksFirstThenEndsTheClass() {
        live = LiveClass.start();

        live.get().onBackPressed();
        assertEquals("[您是否要退出课堂？, 取消, 确定]", LiveClass.latestDialog().toString());
        // The dialog's window must hold no unreadable texts, checked as an empty list string.
        assertEquals("[]", LiveClass.unreadable(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        click("确定");

        assertTrue(live.get().isFinishing());
        // Confirming finishes the activity and clears the classroom service from EduManager.
        assertNull(EduManager.INSTANCE.getClassRoomService());
    }

    @Test
    public void theOnlineCountFollowsTheClassroom() {
        live = LiveClass.start();

        // Calls onUserCountChanged with 35 on the classroom listener; the count then appears as
        // (35人).
        LiveClass.classroom("onUserCountChanged", ClassParameter.from(int.class, 35));

        assertTrue(screen().toString(), screen().contains("(35人)"));
    }

    /** The class logs go to the app's log feedback, which its blank app id (first commit) refuses. */
    @Test
    public void theTeachersLogRequestIsAnsweredWithTheUploadsResult() throws Exception {
        live = LiveClass.start();
        LiveClass.enter("yylive");
        // Entering must have left at least one log file under the app id.
        assertFalse(EduLog.getLogFiles("99classapp").isEmpty());

        for (com.zaltenex.liveclass.SuiteListener l : LiveClass.suite()) {
            l.onFetchLog("req-1");
        }
        // Polls up to 50 rounds, 100 ms apart, until a requestFetchLogResp command is sent; its
        // result must be false.
        for (int i = 0; i < 50 && !EduManager.INSTANCE.getSuiteService().sentCommands().toString().contains("requestFetchLogResp"); i++) {
            Thread.sleep(100);
            LiveClass.idle(1);
        }

        assertTrue(EduManager.INSTANCE.getSuiteService().sentCommands().contains("requestFetchLogResp false"));
    }
}
