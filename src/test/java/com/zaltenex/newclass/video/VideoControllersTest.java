/*
 * Drives the CS Pro and course detail media controllers, the ListVideoView and the IJK player
 * wrapper inside Robolectric activities, with video urls served by LocalServer. Each controller
 * test builds a host activity and sets the controller as its content view. It then hands the
 * controller a play list, starts the first item and idles the main looper so posted view work runs
 * before titles and visibility are checked. setUp starts the server and allows playback on mobile
 * data, and tearDown stops the server after each test.
 */
package com.zaltenex.newclass.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.download.DownloadScreensTest;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.video.definition.Definition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.velrono.data.models.CourseRecordDetail;
import com.zaltenex.newclass.studycenter.coursedetail.videocontroller.CourseDetailMediaController;

import io.vov.vitamio.listvideo.ListVideoView;

/** The CS Pro and course video controllers as their players use them: a play list, the next lesson, the last one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadScreensTest.TestApp.class)
public class VideoControllersTest {

    /**
     * Base url returned by LocalServer.start(); every video url is built from it so the players
     * fetch from the local server.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        url = LocalServer.start();
        // Allows playback on mobile data; the auto-play test turns this off again to get the
        // prompt.
        CommonPreferences.getInstance().setAllowMobileNetPlay(true);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp so it does not outlive the test.
        LocalServer.stop();
    }

    @Test
    public void csProControllerPlaysItsListInOrderAndSaysWhenItIsAtTheEnd() {
        // A plain activity hosts the controller; setup() takes it through create, start and resume
        // so its views can be laid out and measured.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSProMediaController controller = new CSProMediaController(activity);
        activity.setContentView(controller);
        ArrayList<CourseVideo> list = new ArrayList<>();
        list.add(video("Knowledge one", url + "/v/1.mp4"));
        list.add(video("Knowledge two", url + "/v/2.mp4"));
        controller.setPlayList(list);

        controller.setPlayVideoByPos(0);
        // Idles the main looper so work the controller posted while starting item 0 has run before
        // the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = controller.findViewById(R.id.icon_video_controller_title_view);
        assertEquals("Knowledge one", title.getText().toString());
        // A click on the controller shows its controls; assertShown then needs each listed
        // portrait view visible with a non-zero height.
        controller.performClick();
        assertShown(controller, R.id.icon_video_controller_back_img, R.id.icon_video_controller_title_view,
                R.id.icon_portrait_pause_btn, R.id.sbar_portrait_controller,
                R.id.tv_portrait_controller_total_time, R.id.btn_toggle_screen);
        // true switches to the landscape layout, whose start, seek bar, time and speed views must
        // then be shown.
        controller.setMediaControllerOrientation(true);
        assertShown(controller, R.id.chk_horizontal_controller_start, R.id.sbar_controller,
                R.id.tv_horizontal_controller_current_time, R.id.tv_horizontal_controller_speed);

        // Next lesson moves from item 0 to item 1, updating both the title and the current play
        // list item.
        controller.findViewById(R.id.chk_horizontal_controller_next_lesson).performClick();
        assertEquals("Knowledge two", title.getText().toString());
        assertEquals(url + "/v/2.mp4", controller.getCurrentPlayListItem().getPlayableUrl());

        // At the last item another tap only shows the toast saying this is already the last
        // lesson, and the title stays on item 1.
        controller.findViewById(R.id.chk_horizontal_controller_next_lesson).performClick();
        assertEquals("当前已是最后一讲！", ShadowToast.getTextOfLatestToast());
        assertEquals("Knowledge two", title.getText().toString());
    }

    @Test
    public void aSpeedTappedAgainStaysChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSProMediaController controller = new CSProMediaController(activity);
        activity.setContentView(controller);
        ArrayList<CourseVideo> list = new ArrayList<>();
        list.add(video("Knowledge one", url + "/v/1.mp4"));
        controller.setPlayList(list);
        controller.setPlayVideoByPos(0);
        controller.setMediaControllerOrientation(true);

        View fast = null;
        // Opens the speed panel and taps speed_5 twice; the second tap lands on the speed already
        // chosen and must not deselect it.
        for (int tap = 0; tap < 2; tap++) {
            controller.findViewById(R.id.tv_horizontal_controller_speed).performClick();
            fast = controller.findViewById(R.id.course_horizontal_play_speed_5);
            fast.performClick();
        }
        assertTrue(fast.isSelected());
        // speed_2 must not be selected as well, so only one speed is marked, and the speed label
        // shows 1.5X for speed_5.
        assertFalse(controller.findViewById(R.id.course_horizontal_play_speed_2).isSelected());
        assertEquals("1.5X", ((TextView) controller.findViewById(R.id.tv_horizontal_controller_speed)).getText().toString());
    }

    @Test
    public void courseControllerPlaysTheNextRecordAndSaysWhenItIsAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailMediaController controller = new CourseDetailMediaController(activity);
        activity.setContentView(controller);
        List<CourseRecordDetail> records = new ArrayList<>();
        records.add(record(1001, "Lesson one", url + "/v/1.mp4"));
        records.add(record(1002, "Lesson two", url + "/v/2.mp4"));
        controller.setCourseRecordBeansList(records);
        // Marks the first record as current; setPlayVideoPath then plays it from the hdUrl that
        // record() set.
        controller.setCurrentRecord(records.get(0), true);

        controller.setPlayVideoPath(true);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = controller.findViewById(R.id.icon_video_controller_title_view);
        assertEquals("Lesson one", title.getText().toString());
        // The controller is clicked twice with the looper idled in between; after the second click
        // the portrait controls are expected on screen.
        controller.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.performClick();
        assertShown(controller, R.id.icon_video_controller_title_view, R.id.icon_portrait_pause_btn,
                R.id.sbar_portrait_controller, R.id.btn_toggle_screen);

        // Moves from the first record to the second; a further tap at the last record only shows
        // the last-lesson toast.
        controller.findViewById(R.id.chk_horizontal_controller_next_lesson).performClick();
        assertEquals("Lesson two", title.getText().toString());
        controller.findViewById(R.id.chk_horizontal_controller_next_lesson).performClick();
        assertEquals("当前已是最后一讲！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void csProControllerLockedInLandscapeMovesProgressToThePortraitBarWhenTurnedBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSProMediaController controller = new CSProMediaController(activity);
        activity.setContentView(controller);
        // The screen toggle is tapped and the controller switched to landscape, then the first
        // child of the locked right layout is tapped, the lock this test's name refers to.
        controller.findViewById(R.id.btn_toggle_screen).performClick();
        controller.setMediaControllerOrientation(true);
        ((ViewGroup) controller.findViewById(R.id.common_controller_locked_right_layout)).getChildAt(0).performClick();

        controller.setMediaControllerOrientation(false);
        // Back in portrait, the controller's seekBar field must be the portrait bar, not the
        // landscape sbar_controller, so progress is drawn on the bar that is shown.
        assertSame(controller.findViewById(R.id.sbar_portrait_controller), controller.seekBar);
    }

    @Test
    public void courseControllerAutoPlayingTheNextRecordOnMobileDataAsksFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailMediaController controller = new CourseDetailMediaController(activity);
        activity.setContentView(controller);
        List<CourseRecordDetail> records = new ArrayList<>();
        records.add(record(1001, "Lesson one", url + "/v/1.mp4"));
        records.add(record(1002, "Lesson two", url + "/v/2.mp4"));
        controller.setCourseRecordBeansList(records);
        controller.setCurrentRecord(records.get(0), true);
        controller.setPlayVideoPath(true);

        // Robolectric's network is mobile data; the user has not agreed to play on it.
        CommonPreferences.getInstance().setAllowMobileNetPlay(false);
        // showCompletion ends the current record; idling six seconds lets delayed work run, and
        // the mobile net notice is expected instead of the next record simply playing.
        controller.showCompletion();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(controller.findViewById(R.id.course_video_mobile_net_notice_root_view).isShown());
    }

    @Test
    public void listVideoViewSeeksOnlyTheVideoItsStartPositionWasSetFor() {
        // A ListVideoView on its own; the seek counter is an array so the lambda can change it.
        ListVideoView view = new ListVideoView(Robolectric.buildActivity(Activity.class).setup().get());
        int[] seeks = {0};
        view.setOnSeekCompleteListener(mp -> seeks[0]++);
        // A 5000 ms start position set before the first path; after both paths load exactly one
        // seek completion is expected, so the position must not carry over to the second video.
        view.setPosition(5000);
        view.setVideoPath(url + "/v/1.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        view.setVideoPath(url + "/v/2.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seeks[0]);
    }

    @Test
    public void aStoppedPlayerIsNotPlayingAndTakesStartAndPause() {
        // The wrapper is built with an activity context; stop, then start and pause, must not
        // throw, and must leave it not playing at position 0.
        com.zaltenex.ijkwrapper.IJKMediaPlayer player =
                new com.zaltenex.ijkwrapper.IJKMediaPlayer(Robolectric.buildActivity(Activity.class).setup().get());
        player.stop();
        player.start();
        player.pause();
        assertEquals(false, player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
    }

    /** After a layout pass, each view is on screen with a height. */
    private static void assertShown(View root, int... ids) {
        // Idles first so pending layout has run; a view that is hidden or not yet measured has
        // height 0 and fails.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            View view = root.findViewById(id);
            // The resource entry name is the failure message, so a failing run names the view.
            assertTrue(root.getResources().getResourceEntryName(id), view.isShown() && view.getHeight() > 0);
        }
    }

    /**
     * A record with only lessonId, videoName and hdUrl set, the fields these tests read.
     */
    private static CourseRecordDetail record(int lessonId, String name, String url) {
        CourseRecordDetail record = new CourseRecordDetail();
        record.lessonId = lessonId;
        record.videoName = name;
        record.hdUrl = url;
        return record;
    }

    /**
     * One definition, number 1, so getPlayableUrl has just this url to choose from.
     */
    private static CourseVideo video(String title, String url) {
        CourseVideo video = new CourseVideo();
        video.setTitle(title);
        video.addDefinition(new Definition(1, url));
        return video;
    }
}
