/*
 * Drives the landscape class screen under Robolectric with a phone configuration. Each test starts
 * a landscape lesson through LiveClass, then feeds events into the suite, IM or whiteboard
 * listeners the app registered, or taps views. It then checks window texts, popups, the
 * bullet-comment view, commands recorded by EduManager's services or the system volume. The live
 * field is filled per test by startedClass, so screen and click only work after it. Uploads hit a
 * LocalServer whose answers each test sets before the picture is picked.
 */
package com.zaltenex.edu;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.zaltenex.edu.testing.LiveClass;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.liveclass.CourseAd;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.model.CoursewareInfo;
import com.zaltenex.whiteboard.WhiteboardListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class watched in landscape: title, settings, bullet comments, drawing, notes, gestures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LiveClass.PHONE)
public class ClassLandscapeTest {
    @Rule
    public final TestRule session = LiveClass.session();
    /**
     * Controller of the running class activity; it stays null until startedClass runs, which is
     * why every test calls that first.
     */
    private ActivityController<EduActivity> live;

    /**
     * Starts the lesson in landscape and brings it to the begun state, replacing any earlier
     * controller.
     */
    private void startedClass() {
        live = LiveClass.begun(LiveClass.startLandscape());
    }

    /**
     * Collects the visible texts of the whole activity window; tests use the list both to assert
     * and as the failure message.
     */
    private List<String> screen() {
        return LiveClass.texts(live.get().getWindow().getDecorView());
    }

    /**
     * Finds the view by its text in the activity window and clicks it, then idles once so work
     * posted by the click, such as a dialog, runs before the next assertion.
     */
    private void click(String text) {
        LiveClass.find(live.get().getWindow().getDecorView(), text).performClick();
        LiveClass.idle(1);
    }

    @Test
    public void theSavedLandscapeClassShowsItsTitle() {
        startedClass();

        // The landscape start yields the landscape subclass, not merely the EduActivity type the
        // controller is declared with.
        assertTrue(live.get() instanceof EduLandscapeActivity);
        assertTrue(screen().toString(), screen().containsAll(Arrays.asList("高数直播课", "设置", "举手", "竖屏")));
        // An empty list of unreadable texts prints as "[]", so this compares the whole list in one
        // step.
        assertEquals("[]", LiveClass.unreadable(live.get().getWindow().getDecorView()).toString());
    }

    @Test
    public void theTitlesNoticeListShowsTheNotices() {
        startedClass();
        List<CourseAd> notices = new java.util.ArrayList<>();
        for (String text : Arrays.asList("今晚八点加课", "课后作业已发布")) {
            CourseAd notice = new CourseAd();
            // Ids come from the list size before each add, so they run 1 and 2; both notices are
            // enabled and visible, with text and content equal.
            notice.id = notices.size() + 1;
            notice.enabled = notice.visible = true;
            notice.text = notice.content = text;
            notices.add(notice);
        }
        // Every registered suite listener gets the same update, and idling lets the UI apply it.
        for (SuiteListener l : LiveClass.suite()) {
            l.onCourseNoticeUpdate(notices);
        }
        LiveClass.idle(1);

        // Tapping the title's notice area opens the notice list as a popup, which is then taken as
        // the application's latest popup window.
        LiveClass.tap(live.get(), live.get().findViewById(R.id.lc_title_notice));
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(list.isShowing());
        // A height above zero shows the first notice was laid out in the list, not merely present
        // in it.
        assertTrue(LiveClass.texts(list.getContentView()).toString(), LiveClass.find(list.getContentView(), "今晚八点加课").getHeight() > 0);
        View close = LiveClass.find(list.getContentView(), "关闭");
        // Centre of the close button from its window position plus half its size; a button at
        // (600, 40) sized 80 by 40 is touched at (640, 60).
        int[] at = new int[2];
        close.getLocationInWindow(at);
        // A real down and up at that point go through the popup's root view, so the popup's own
        // touch handling closes the list, not performClick.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            close.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + close.getWidth() / 2f, at[1] + close.getHeight() / 2f, 0));
        }
        LiveClass.idle(1);

        assertFalse(list.isShowing());
    }

    @Test
    public void theSettingsPanelSwitchesTheClarity() {
        startedClass();

        // A finger's tap where 设置 lies on the screen.
        LiveClass.tap(live.get(), live.get().findViewById(R.id.lc_title_setting));
        // The settings panel is the most recently shown popup window of the application.
        PopupWindow panel = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // After clicking 高清 the group must hold only it, so 原画 is no longer checked.
        RadioButton high = (RadioButton) LiveClass.find(panel.getContentView(), "高清");
        high.performClick();
        LiveClass.idle(1);

        assertTrue(high.isChecked());
        assertFalse(((RadioButton) LiveClass.find(panel.getContentView(), "原画")).isChecked());
        // The panel also lists the exit entry and the other clarity options.
        assertTrue(LiveClass.texts(panel.getContentView()).containsAll(Arrays.asList("退出课堂", "原画", "标清")));
        // The dimmed area beside the panel closes it.
        View empty = panel.getContentView().findViewById(R.id.lc_setting_empty);
        // The dimmed area must have a real size, or no finger could reach it.
        assertTrue(empty.getWidth() > 0 && empty.getHeight() > 0);
        empty.performClick();
        assertFalse(panel.isShowing());
    }

    @Test
    public void roomChatRunsAsBulletComments() {
        startedClass();
        // Moves the IM listener to state 2 before the chat messages are delivered.
        LiveClass.im("onStateChange", ClassParameter.from(int.class, 2));

        // Two messages, each given as sender, a number and text; both must become bullet comments,
        // the last holding 老师好.
        LiveClass.roomChat("王老师", 1, "大家好", "小明", 0, "老师好");

        DanmakuView bullets = live.get().findViewById(R.id.lc_danmaku);
        assertEquals(2, bullets.getDanmakus().size());
        assertTrue(bullets.getDanmakus().last().text.toString().contains("老师好"));
        LiveClass.idle(1);
        // Draws the bullet view onto a bitmap canvas of the view's size so the shadow canvas
        // records every text drawn.
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                bullets.getWidth(), bullets.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        bullets.draw(screen);
        org.robolectric.shadows.ShadowCanvas drawn = shadowOf(screen);
        assertTrue(drawn.getTextHistoryCount() > 0);
        // Each drawn text must use a fully opaque paint, alpha 255; the text itself serves as the
        // failure message.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            assertEquals(drawn.getDrawnTextEvent(i).text, 255, android.graphics.Color.alpha(drawn.getDrawnTextEvent(i).paint.getColor()));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStudentAllowedToDrawPicksAToolAndAddsAPicturePage() throws Exception {
        // Runs with Robolectric's native graphics, so bitmaps and drawing go through real graphics
        // code.
        startedClass();

        // Each whiteboard listener is told editing is enabled and gets two allowed-operation
        // lists, keyed 1 and 0.
        for (WhiteboardListener l : EduManager.INSTANCE.getWhiteboardService().registeredListeners()) {
            l.onWhiteboardEnableEditDidChange(0, 1);
            l.onAllowedOPListChange(1, new int[]{0, 3});
            l.onAllowedOPListChange(0, new int[]{1, 2, 3, 4});
        }
        LiveClass.idle(1);
        // Every tool shown lies on the screen, clear of the action bar at the bottom.
        View tools = live.get().findViewById(R.id.lc_liveclass_landscape_whiteboard_bar);
        View bar = live.get().findViewById(R.id.lc_action_btn_portrait);
        // The screen rectangle spans the root view, so contains fails for any tool drawn partly
        // off screen.
        android.graphics.Rect screen = new android.graphics.Rect(0, 0, tools.getRootView().getWidth(), tools.getRootView().getHeight());
        for (String tool : Arrays.asList("绘图", "撤销", "重做", "更多")) {
            android.graphics.Rect at = new android.graphics.Rect();
            // A tool passes only if it is shown and its visible rectangle lies wholly inside the
            // screen and does not overlap the action bar's rectangle.
            assertTrue(tool, LiveClass.find(tools, tool).isShown() && LiveClass.find(tools, tool).getGlobalVisibleRect(at) && screen.contains(at));
            android.graphics.Rect barAt = new android.graphics.Rect();
            bar.getGlobalVisibleRect(barAt);
            assertFalse(tool, android.graphics.Rect.intersects(at, barAt));
        }
        // Tapping 绘图 must make the whiteboard service record a setDrawingType 3 command.
        LiveClass.tap(live.get(), LiveClass.find(tools, "绘图"));

        List<String> sent = EduManager.INSTANCE.getWhiteboardService().sentCommands();
        assertTrue(sent.toString(), sent.toString().contains("setDrawingType 3"));

        // The local server answers the upload path with the slide path that the add-frame command
        // must carry.
        LocalServer.answer("/SlideUpload", "slide_path=/slides/page.jpg");
        LiveClass.tap(live.get(), LiveClass.find(tools, "更多"));
        LiveClass.tap(live.get(), live.get().findViewById(R.id.lc_wbc_btn_page_gallery));
        // The gallery tap starts a picker for a result; the test answers it with one picture path
        // under the SELECTED_PHOTOS key.
        android.content.Intent pick = shadowOf(live.get()).getNextStartedActivityForResult().intent;
        shadowOf(live.get()).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(Arrays.asList(LiveClass.picture("page.png").getPath()))));
        // The upload completes later, so this polls up to 50 times, 100 ms apart with an idle each
        // round, about five seconds in all, re-reading the command list until the add-frame
        // command appears.
        for (int i = 0; i < 50 && !sent.toString().contains("addImageFrame /slides/page.jpg"); i++) {
            Thread.sleep(100);
            LiveClass.idle(1);
            sent = EduManager.INSTANCE.getWhiteboardService().sentCommands();
        }
        assertTrue(sent.toString(), sent.toString().contains("addImageFrame /slides/page.jpg"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatFailsToUploadLeavesTheOtherPicturesPages() throws Exception {
        startedClass();
        for (WhiteboardListener l : EduManager.INSTANCE.getWhiteboardService().registeredListeners()) {
            l.onWhiteboardEnableEditDidChange(0, 1);
            l.onAllowedOPListChange(1, new int[]{0, 3});
        }
        LiveClass.idle(1);
        // The first picture's upload goes through, the second one's is refused.
        final int[] uploads = {0};
        LocalServer.answerWith(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                // Non-upload requests get "{}"; uploads are counted, the first gets a slide path
                // and every later one the body "busy".
                boolean upload = request.getPath().endsWith("/SlideUpload");
                return new okhttp3.mockwebserver.MockResponse().setBody(!upload ? "{}"
                        : uploads[0]++ == 0 ? "slide_path=/slides/first.jpg" : "busy");
            }
        });

        View tools = live.get().findViewById(R.id.lc_liveclass_landscape_whiteboard_bar);
        LiveClass.tap(live.get(), LiveClass.find(tools, "更多"));
        LiveClass.tap(live.get(), live.get().findViewById(R.id.lc_wbc_btn_page_gallery));
        android.content.Intent pick = shadowOf(live.get()).getNextStartedActivityForResult().intent;
        // Two pictures are chosen at once; only the first picture's add-frame command is awaited
        // and asserted.
        shadowOf(live.get()).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(Arrays.asList(
                        LiveClass.picture("first.png").getPath(), LiveClass.picture("second.png").getPath()))));
        List<String> sent = EduManager.INSTANCE.getWhiteboardService().sentCommands();
        for (int i = 0; i < 50 && !sent.toString().contains("addImageFrame /slides/first.jpg"); i++) {
            Thread.sleep(100);
            LiveClass.idle(1);
            sent = EduManager.INSTANCE.getWhiteboardService().sentCommands();
        }
        assertTrue(sent.toString(), sent.toString().contains("addImageFrame /slides/first.jpg"));
    }

    @Test
    public void lectureNotesAreOfferedForDownload() {
        startedClass();

        for (SuiteListener l : LiveClass.suite()) {
            // Two courseware entries with PDF links; once applied, the title's courseware button
            // must be visible.
            l.onCoursewareInfoUpdate(true, Arrays.asList(new CoursewareInfo("http://notes.example/1.pdf"),
                    new CoursewareInfo("http://notes.example/2.pdf")));
        }
        LiveClass.idle(1);
        assertEquals(View.VISIBLE, live.get().findViewById(R.id.lc_title_courseware).getVisibility());
        // Clicking 讲义 must raise a dialog asking whether to open the browser for the download.
        click("讲义");

        assertTrue(LiveClass.latestDialog().toString(), LiveClass.latestDialog().contains("是否打开浏览器下载讲义?"));
    }

    @Test
    public void swipingOnTheRightChangesTheVolume() {
        startedClass();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Three quarters of the window width puts the swipe on the right side of the screen.
        int x = live.get().getWindow().getDecorView().getWidth() * 3 / 4;

        // The swipe goes through the screen's views, as a finger's does, over the video.
        live.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 250, 0));
        // The finger moves up from y 250 to 180 and then to 100, 10 ms apart; the music stream
        // volume must end higher than before.
        live.get().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 180, 0));
        live.get().dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, 100, 0));
        live.get().dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x, 100, 0));
        LiveClass.idle(1);

        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > before);
    }
}
