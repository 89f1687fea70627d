/*
 * Robolectric tests of the panes inside the class activity's apps container: the teacher and
 * student cameras, the whiteboard, the desktop share, the class web page and the student's own
 * preview. Tests push media events into the ThunderMediaManager singleton, whiteboard events into
 * the registered WhiteboardListeners and teaching-app switches into the suite service. They then
 * idle the looper and read the panes found by type with pane(). shows() counts a text as shown
 * only when the pane is visible and the view holding the text has height, so hidden or zero-size
 * text fails.
 */
package com.zaltenex.edu;

import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.edu.app.camera.view.StudentCameraView;
import com.zaltenex.edu.app.camera.view.TeacherCameraView;
import com.zaltenex.edu.app.deskshare.DeskShareView;
import com.zaltenex.edu.app.preview.PreviewView;
import com.zaltenex.edu.app.whiteboard.WhiteboardView;
import com.zaltenex.edu.service.media.ThunderMediaManager;
import com.zaltenex.edu.testing.LiveClass;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.whiteboard.WhiteboardListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the class shows in its panes: the teacher, the board, the desktop, the class page, students. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LiveClass.PHONE)
public class ClassContentTest {
    /**
     * Wraps every test in LiveClass.session(), under which the LiveClass helpers are used.
     */
    @Rule
    public final TestRule session = LiveClass.session();
    /**
     * Set by startedClass, or directly in the before-class test; pane() reads it, so it must be
     * set first.
     */
    private ActivityController<EduActivity> live;

    private void startedClass() {
        // LiveClass.begun is applied to the controller that start() returns.
        live = LiveClass.begun(LiveClass.start());
    }

    /**
     * Scans only the direct children of lc_liveclass_apps and returns the first child of the given
     * type; a pane nested deeper, or absent, fails with the type's simple name.
     */
    private <T extends View> T pane(Class<T> type) {
        android.view.ViewGroup apps = live.get().findViewById(R.id.lc_liveclass_apps);
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (type.isInstance(apps.getChildAt(i))) {
                return type.cast(apps.getChildAt(i));
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static boolean shows(View pane, String text) {
        // All three must hold: the pane is visible, the text is somewhere under it, and the view
        // that LiveClass.find returns for that text has height.
        return pane.getVisibility() == View.VISIBLE && LiveClass.texts(pane).contains(text)
                && LiveClass.find(pane, text).getHeight() > 0;
    }

    private void teachingApp(int appId) {
        // Switches the teaching app through the suite service, then idles once so the activity can
        // update its panes.
        EduManager.INSTANCE.getSuiteService().useTeachingApp(appId);
        LiveClass.idle(1);
    }

    @Test
    public void theTeachersVideoLoadsThenPlays() {
        startedClass();

        // After the stop call with false, the teacher pane must show its loading text; the play
        // call at 640 by 360 must then clear it while the pane stays visible.
        ThunderMediaManager.getInstance().onRemoteVideoStopped("2001", false);
        LiveClass.idle(1);
        TeacherCameraView teacher = pane(TeacherCameraView.class);
        assertTrue(LiveClass.texts(teacher).toString(), shows(teacher, "正在加载视频中..."));
        ThunderMediaManager.getInstance().onRemoteVideoPlay("2001", 640, 360, 0);
        LiveClass.idle(1);

        assertEquals(View.VISIBLE, teacher.getVisibility());
        assertFalse(LiveClass.texts(teacher).contains("正在加载视频中..."));
    }

    @Test
    public void theBoardShowsTheTeachersPagesOnceConnected() {
        startedClass();

        // Teaching app 0 must give a WhiteboardView, which shows 重试 before the board gets its
        // state.
        teachingApp(0);
        WhiteboardView board = pane(WhiteboardView.class);
        assertTrue(LiveClass.texts(board).toString(), shows(board, "重试"));
        for (WhiteboardListener l : EduManager.INSTANCE.getWhiteboardService().registeredListeners()) {
            // State change (0, 4) followed by frame 2 of lesson.ppt is what this test treats as
            // connected: afterwards the board has height and shows no text at all.
            l.onStateChange(0, 4);
            l.onGoFrame("lesson.ppt", 2);
        }
        LiveClass.idle(1);

        assertEquals(View.VISIBLE, board.getVisibility());
        assertTrue(board.getHeight() > 0);
        assertEquals("[]", LiveClass.texts(board).toString());
    }

    @Test
    public void theTeachersDesktopShareTakesAPane() {
        startedClass();

        // App 10039 must put a DeskShareView among the panes, showing its waiting text at first.
        teachingApp(10039);

        DeskShareView desk = pane(DeskShareView.class);
        assertTrue(LiveClass.texts(desk).toString(), shows(desk, "等待老师开启桌面分享..."));
        // The stop call with false hides the waiting text and the call with true brings it back,
        // so the pane follows the flag both ways.
        ThunderMediaManager.getInstance().onRemoteVideoStopped("2001", false);
        LiveClass.idle(1);
        assertFalse(shows(desk, "等待老师开启桌面分享..."));
        ThunderMediaManager.getInstance().onRemoteVideoStopped("2001", true);
        LiveClass.idle(1);
        assertTrue(LiveClass.texts(desk).toString(), shows(desk, "等待老师开启桌面分享..."));
    }

    @Test
    public void theClassPageShowsTheStateBeforeAndAfterClass() {
        // Starts without begun(), so the room is entered and logged in but the class has not
        // begun, giving the before-class page.
        live = LiveClass.start();
        LiveClass.enter("yylive");
        for (SuiteListener l : LiveClass.suite()) {
            // Every suite listener gets a successful login with code 0 and an empty message.
            l.onLoginResp(true, 0, "");
        }
        LiveClass.idle(1);
        WebView page = live.get().findViewById(R.id.lc_app_course_web);
        String before = shadowOf(page).getLastLoadedUrl();
        assertTrue(before, before.contains("/live/state"));

        for (SuiteListener l : LiveClass.suite()) {
            // Ending the class must load a /live/state URL that differs from the one loaded
            // before.
            l.onClassEnd(0);
        }
        LiveClass.idle(1);

        String after = shadowOf(page).getLastLoadedUrl();
        assertTrue(after, after.contains("/live/state") && !after.equals(before));
    }

    @Test
    public void otherStudentsOnCameraShowBesideTheTeacher() {
        startedClass();
        ThunderMediaManager.getInstance().onRemoteVideoStopped("2001", false);

        // The call for 3001 adds the student pane, which must show a 00:00:00 timer and be
        // narrower than the teacher pane.
        ThunderMediaManager.getInstance().onRemoteVideoStopped("3001", false);
        LiveClass.idle(1);

        StudentCameraView student = pane(StudentCameraView.class);
        TeacherCameraView teacher = pane(TeacherCameraView.class);
        assertTrue(LiveClass.texts(student).toString(), shows(student, "00:00:00"));
        assertTrue(student.getWidth() < teacher.getWidth());
    }

    private static Rect frame(View pane) {
        // Both camera panes are direct children of the apps container, so their frames share one
        // coordinate space and can be compared.
        return new Rect(pane.getLeft(), pane.getTop(), pane.getRight(), pane.getBottom());
    }

    @Test
    public void tappedSidePanesTakeTheMainPaneWithoutCoveringEachOther() {
        startedClass();
        // Sets up the board on frame 1 of lesson.ppt and both camera panes, with 2001's flag sent
        // false, true and false again, before any pane is tapped.
        teachingApp(10403);
        for (WhiteboardListener l : EduManager.INSTANCE.getWhiteboardService().registeredListeners()) {
            l.onStateChange(0, 4);
            l.onGoFrame("lesson.ppt", 1);
        }
        ThunderMediaManager.getInstance().onRemoteVideoStopped("2001", false);
        ThunderMediaManager.getInstance().onRemoteVideoStopped("3001", false);
        ThunderMediaManager.getInstance().onRemoteVideoStopped("2001", true);
        ThunderMediaManager.getInstance().onRemoteVideoStopped("2001", false);
        LiveClass.idle(1);
        WhiteboardView board = pane(WhiteboardView.class);
        TeacherCameraView teacher = pane(TeacherCameraView.class);
        StudentCameraView student = pane(StudentCameraView.class);
        // The desktop share, the teacher's camera off and on, then the board again: no pane left on another's place.
        teachingApp(10039);
        ThunderMediaManager.getInstance().onRemoteVideoStopped("2001", true);
        ThunderMediaManager.getInstance().onRemoteVideoStopped("2001", false);
        teachingApp(10403);
        // Rect.intersects is strict, so panes that only touch at an edge still pass; both frames
        // go into the message.
        assertFalse(frame(teacher) + " " + frame(student), Rect.intersects(frame(teacher), frame(student)));

        // Tapping the teacher pane moves it to AppSlot.Main; tapping the board then takes Main for
        // the board.
        LiveClass.tap(live.get(), teacher);
        assertEquals(AppSlot.Main, teacher.getAppSlot());
        LiveClass.tap(live.get(), board);

        assertEquals(AppSlot.Main, board.getAppSlot());
        // After the swap the two camera panes must still not overlap.
        assertFalse(frame(teacher) + " " + frame(student), Rect.intersects(frame(teacher), frame(student)));
    }

    @Test
    public void anAllowedCameraAsksThenShowsAndPublishesMyPreview() {
        startedClass();

        for (SuiteListener l : LiveClass.suite()) {
            // Permission update 5 set true must raise the camera question dialog with 否 and 是.
            l.onClassPermissionUpdate(5, true);
        }
        LiveClass.idle(1);
        assertEquals("[是否要开启摄像头？, 否, 是]", LiveClass.latestDialog().toString());
        LiveClass.clickInDialog("是");

        PreviewView mine = pane(PreviewView.class);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertTrue(LiveClass.texts(mine).toString(), shows(mine, "Stu"));
        // The engine's private previewing flag is read by reflection to show the preview really
        // started, next to the addTlight 13 true command sent through the suite.
        Object engine = ReflectionHelpers.getField(ThunderMediaManager.getInstance(), "engine");
        assertTrue((Boolean) ReflectionHelpers.getField(engine, "previewing"));
        assertTrue(EduManager.INSTANCE.getSuiteService().sentCommands().contains("addTlight 13 true"));
    }

    @Test
    public void myCameraTurnedOffAfterHidingMyPreviewStopsSendingIt() {
        startedClass();
        // The stop call for 2001 with false comes first, as in the other camera tests.
        ThunderMediaManager.getInstance().onRemoteVideoStopped("2001", false);
        for (SuiteListener l : LiveClass.suite()) {
            l.onClassPermissionUpdate(5, true);
        }
        LiveClass.idle(1);
        LiveClass.clickInDialog("是");
        PreviewView mine = pane(PreviewView.class);

        // The preview's own close button hides it; then the control bar's camera button turns the camera off.
        LiveClass.tap(live.get(), mine.findViewById(R.id.lc_app_action_close));
        // The Stu label is no longer shown after the close, but the camera is still on until the
        // next tap.
        assertFalse(shows(mine, "Stu"));
        LiveClass.tap(live.get(), live.get().findViewById(R.id.lc_p_control_btn_cam_with_guide));

        // Turning the camera off must send addTlight 13 false, stop previewing, and set the
        // engine's localVideoStopped flag.
        assertTrue(EduManager.INSTANCE.getSuiteService().sentCommands().contains("addTlight 13 false"));
        Object engine = ReflectionHelpers.getField(ThunderMediaManager.getInstance(), "engine");
        assertFalse((Boolean) ReflectionHelpers.getField(engine, "previewing"));
        assertTrue((Boolean) ReflectionHelpers.getField(engine, "localVideoStopped"));
    }
}
