package com.zaltenex.newclass.videov1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.vov.vitamio.widget.VideoView;
import org.robolectric.shadows.ShadowToast;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.download.DownloadScreensTest;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.utils.NavigationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The universal player: a lesson video opened by url, its title and speeds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadScreensTest.TestApp.class)
public class VideoPlayerActivityTest {

    private String url;

    @Before
    public void setUp() throws Exception {
        url = LocalServer.start();
        LocalServer.signIn(31, "pass-31");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void playsALessonByUrlWithItsTitleAndTheSpeedItsLabelSays() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationHelper.startVideoPlayerWithUrlAndGoods(host, false, url + "/v/1.mp4", "Lesson one",
                1001, 300, 0L, "Tax basics", "Accounting", false, 12, 5);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Lesson one", ((TextView) activity.findViewById(R.id.tv_controller_tittle)).getText().toString());
        activity.findViewById(R.id.rlyt_media_controller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.tv_controller_tittle, R.id.iv_controller_back, R.id.chk_controller_start,
                R.id.sbar_controller, R.id.tv_controller_total_time, R.id.revise_play_speed}) {
            View view = activity.findViewById(id);
            assertTrue(activity.getResources().getResourceEntryName(id), view.isShown() && view.getHeight() > 0);
        }
        Button fastest = activity.findViewById(R.id.play_speed_6);
        assertEquals("2.0X", fastest.getText().toString());
        fastest.performClick();
        assertEquals(2.0f, ((VideoView) activity.findViewById(R.id.surface_videoView)).getCurrentPlayRate(), 0.001f);
        assertEquals("2.0X", ((Button) activity.findViewById(R.id.revise_play_speed)).getText().toString());
    }

    @Test
    public void losingTheNetworkWhilePlayingIsToldOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationHelper.startVideoPlayerWithUrlAndGoods(host, false, url + "/v/1.mp4", "Lesson one",
                1001, 300, 0L, "Tax basics", "Accounting", false, 12, 5);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(null);
        }
        assertEquals("网络丢失，请检查网络情况", ShadowToast.getTextOfLatestToast());
    }
}
