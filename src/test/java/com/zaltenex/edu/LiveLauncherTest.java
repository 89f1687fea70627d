/*
 * Checks the live-room launcher: launcher() fills every field as the app's entry would. The first
 * test shows that a nonzero room id starts EduEnterActivity with the launcher passed as a
 * serializable extra. The second shows that room id 0 makes launch return false and show a toast,
 * and that nothing is started.
 */
package com.zaltenex.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the base Application class instead of any application class the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveLauncherTest {

    /** The launcher as the app's live-room entry fills it, started from one of its screens. */
    private static LiveLauncher launcher(Activity app, long roomId) {
        // Each setter returns the launcher, so the chain ends on the fully filled object; only the
        // room id varies between tests.
        return new LiveLauncher()
                .setContext(app)
                .setAppId("99classapp")
                .setAppName("99课堂")
                .setOrgId(94)
                .setSid(11)
                .setSubSid(12)
                .setPluginClass(ILivePlugin.class)
                .setWechatAppId("wx-app")
                .setAppToken("token")
                .setAppImKey("im-key")
                .setAppUid(1001)
                .setLessonId(7)
                .setRoomId(roomId);
    }

    @Test
    public void launchOpensTheEntryScreenWithTheLauncher() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();

        // A host activity set up by Robolectric supplies the context; launch returns true, and the
        // start is recorded rather than run.
        assertTrue(launcher(app, 88).launch());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EduEnterActivity.class.getName(), started.getComponent().getClassName());
        // The launcher arrives under KEY_LAUNCHER, and its room, uid and lesson id survive the
        // trip.
        LiveLauncher passed = (LiveLauncher) started.getSerializableExtra("KEY_LAUNCHER");
        assertEquals(88, passed.getRoomId());
        assertEquals(1001, passed.getAppUid());
        assertEquals(7, passed.getLessonId());
    }

    @Test
    public void aLessonWithoutRoomIsRefusedWithAToast() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();

        // Room 0 is refused before any start, so launch is false and no next activity exists.
        assertFalse(launcher(app, 0).launch());

        assertEquals("roomid is 0", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
