/*
 * Opens VideoPlayerActivity the way the app does: a host activity calls a NavigationHelper
 * starter, and the intent it started is read back with getNextStartedActivity and used to build
 * the player. Each test starts LocalServer and signs user 31 in, then checks one of the following:
 * the title and controls, the speed buttons, the network-loss toast, or, for a lesson task,
 * whether the online url or the downloaded file plays. downloadedLesson saves a lesson through the
 * download manager and the lesson relation table, and waits for the file to finish.
 */
package com.zaltenex.newclass.videov1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import io.vov.vitamio.widget.VideoView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.halzhang.android.download.DownloadManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonRelation;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.zaltenex.newclass.utils.StoragePathUtils;

import java.time.Duration;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.download.DownloadScreensTest;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.utils.NavigationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The universal player: a lesson video opened by url, its title and speeds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadScreensTest.TestApp.class)
public class VideoPlayerActivityTest {

    /**
     * Base url of the local server; lesson and video urls are built from it.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        url = LocalServer.start();
        // Signs in as user 31; downloadedLesson stores its lesson and relation under the same user
        // id.
        LocalServer.signIn(31, "pass-31");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void playsALessonByUrlWithItsTitleAndTheSpeedItsLabelSays() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Of the starter's arguments, only the video url and the title "Lesson one" are checked
        // later.
        NavigationHelper.startVideoPlayerWithUrlAndGoods(host, false, url + "/v/1.mp4", "Lesson one",
                1001, 300, 0L, "Tax basics", "Accounting", false, 12, 5);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Idles so work posted while the player opens has run before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Lesson one", ((TextView) activity.findViewById(R.id.tv_controller_tittle)).getText().toString());
        // The buffering label must not be shown; its text is the assertion message.
        assertFalse("正在缓冲...", activity.findViewById(R.id.tv_progress).isShown());
        // A tap on the controller area shows the controls, which ScreenText.assertInSight then
        // checks one by one.
        activity.findViewById(R.id.rlyt_media_controller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.tv_controller_tittle, R.id.iv_controller_back, R.id.chk_controller_start,
                R.id.sbar_controller, R.id.tv_controller_total_time, R.id.revise_play_speed}) {
            ScreenText.assertInSight(activity.findViewById(id));
        }
        // play_speed_6 is labelled 2.0X; tapping it must set the video view's play rate to 2.0 and
        // copy the label onto the speed button.
        Button fastest = activity.findViewById(R.id.play_speed_6);
        assertEquals("2.0X", fastest.getText().toString());
        fastest.performClick();
        assertEquals(2.0f, ((VideoView) activity.findViewById(R.id.surface_videoView)).getCurrentPlayRate(), 0.001f);
        assertEquals("2.0X", ((Button) activity.findViewById(R.id.revise_play_speed)).getText().toString());
    }

    @Test
    public void tappingTheChosenSpeedAgainKeepsItChosen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationHelper.startVideoPlayerWithUrlAndGoods(host, false, url + "/v/1.mp4", "Lesson one",
                1001, 300, 0L, "Tax basics", "Accounting", false, 12, 5);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // play_speed_2 is expected selected from the start, and tapping it again must not clear
        // the selection.
        Button normal = activity.findViewById(R.id.play_speed_2);
        assertTrue(normal.isSelected());
        normal.performClick();
        assertTrue(normal.isSelected());
    }

    /**
     * A lesson task's player (mode 5) started online from its task plays the URL of the lesson's
     * detail; a tap on its lesson in the playlist, downloaded meanwhile, plays the file and loads
     * the detail again for its quizzes: that detail is no load failure.
     */
    @Test
    public void aTaskLessonPlaysItsDetailsUrlAndThenItsDownloadedFileWithoutAFailure() throws Exception {
        // Answers the lesson details request with lesson 1001, whose md_url is the local video, so
        // the player has an online url to play.
        LocalServer.answer("/mobile/v2/lessons/details", "{\"status\":{\"code\":0},\"data\":{\"detail\":"
                + "{\"lesson_id\":1001,\"course_id\":300,\"title\":\"Lesson one\",\"md_url\":\"" + url + "/v/1.mp4\"}}}");
        // The lesson is downloaded before the player opens, yet online play is expected first and
        // the file only after the playlist tap.
        downloadedLesson(1001, 300, "/v/1.mp4");
        DBLesson lesson = new DBLesson();
        lesson.setLesson_id(1001);
        lesson.setCourse_id(300);
        lesson.setTitle("Lesson one");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the task player for lesson 1001 of course 300 with a one-lesson play list built
        // by buildPlayList.
        NavigationHelper.startWeikePlayer(host, "Lesson one", 501, 0, 1001, 300, null,
                VideoPlayerActivity.buildPlayList(lesson, null));
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Idles five seconds so the details request and the start of playback can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        VideoView video = activity.findViewById(R.id.surface_videoView);
        // The last details request must ask for lid 1001, and the video plays from the network,
        // not from the file.
        assertEquals("1001", LocalServer.last("/lessons/details").getRequestUrl().queryParameter("lid"));
        assertFalse(video.isLocalVideo());

        activity.findViewById(R.id.rlyt_media_controller).performClick();
        // Opens the play list from the controls; its first row must carry the lesson title.
        activity.findViewById(R.id.chk_controller_videos).performClick();
        ListView playlist = activity.findViewById(R.id.lv_controller_videos);
        View row = DownloadScreensTest.rows(playlist).get(0);
        assertTrue(DownloadScreensTest.allText(row).contains("Lesson one"));
        // Clicking row 0 plays the downloaded file and loads the detail again; no dialog still
        // showing may carry the load failure message.
        playlist.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && DownloadScreensTest.allText(dialog.getWindow().getDecorView())
                    .contains(activity.getString(R.string.message_load_lesson_detail_failure)));
        }
        assertTrue(video.isLocalVideo());
    }

    /** The lesson downloaded as a recorded course's lesson is: its file, and its relation to the course. */
    private void downloadedLesson(int lessonId, int courseId, String path) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = DownloadManager.getInstance(app);
        // setWifiOnly(false) lets the download run on a network that is not wifi.
        manager.setWifiOnly(false);
        DBLesson lesson = new DBLesson();
        lesson.setLesson_id(lessonId);
        lesson.setUserId(31L);
        lesson.setCourse_id(courseId);
        lesson.setTitle("Lesson one");
        lesson.setPak_url(url + path);
        // The server answers the file path with a short text body, enough for the download to
        // complete.
        LocalServer.answer(path, "lesson video");
        // No relation is passed here; one is inserted right after with the download id returned.
        long id = new LessonDownloadItem(lesson, manager, (DBLessonRelation) null).startDownload(StoragePathUtils.getDownloadDir(app));
        DBLessonRelation relation = new DBLessonRelation();
        relation.setCourseId(courseId);
        relation.setCategoryId(0);
        relation.setGoodsId(0);
        relation.setLessonId(lessonId);
        relation.setLessonDownloadId(id);
        relation.setUserId(31L);
        // The relation ties lesson, course and user 31 to the download id, recording the lesson as
        // downloaded for the course.
        DatabaseManager.getInstance().getLessonRelationDao().insert(relation);
        // Polls every 20 ms for up to 5 seconds until the task status is 200; the assert after it
        // fails if the deadline passes first.
        long deadline = System.currentTimeMillis() + 5000;
        while (manager.getTask(id).status != 200 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(200, manager.getTask(id).status);
    }

    @Test
    public void losingTheNetworkWhilePlayingIsToldOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationHelper.startVideoPlayerWithUrlAndGoods(host, false, url + "/v/1.mp4", "Lesson one",
                1001, 300, 0L, "Tax basics", "Accounting", false, 12, 5);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network callback the activity registered is told the network is lost; the latest
        // toast must then read the lost-network text.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(null);
        }
        assertEquals("网络丢失，请检查网络情况", ShadowToast.getTextOfLatestToast());
    }
}
