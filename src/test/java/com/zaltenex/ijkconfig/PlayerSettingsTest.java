/*
 * Opens the player settings screen the way the app does, through the intent that
 * VideoAttributeSetActivity.start sends, and flips three switches. It then checks both the values
 * IjkConfigFacade reads and the switch states that a second instance of the screen shows. The
 * second activity is built from the same intent, so it sees only what the first one stored.
 */
package com.zaltenex.ijkconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.zaltenex.ijkconfig.model.TriState;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.download.DownloadScreensTest;
import com.zaltenex.newclass.ui.setup.VideoAttributeSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The player settings screen: each switch is kept and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadScreensTest.TestApp.class)
public class PlayerSettingsTest {

    @Test
    public void switchesAreKeptAndShownOnTheNextVisit() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAttributeSetActivity.start(host);
        // The intent that the screen's start helper sent from the host; building the activity from
        // it reproduces a real launch.
        Intent intent = shadowOf(host).getNextStartedActivity();
        VideoAttributeSetActivity first = Robolectric.buildActivity(VideoAttributeSetActivity.class, intent).setup().get();
        Switch softCodec = first.findViewById(R.id.switch_soft_codec_set_imported);
        // Soft decoding starts off, so one click turns it on.
        assertFalse(softCodec.isChecked());

        softCodec.performClick();
        ((Switch) first.findViewById(R.id.switch_sound_touch_set_imported)).performClick();
        ((Switch) first.findViewById(R.id.switch_netdns_set_imported)).performClick();

        // Turning soft decoding on shows up as the media-codec option FALSE.
        assertEquals(TriState.FALSE, IjkConfigFacade.getMediaCodecOption(first));
        assertEquals(TriState.TRUE, IjkConfigFacade.getSoundTouchOption(first));
        assertTrue(IjkConfigFacade.isUseHttpDns(first));
        // The net switch was never clicked, so HTTPS stays false and that switch stays unchecked
        // on the next visit.
        assertFalse(IjkConfigFacade.isUseHttps(first));

        VideoAttributeSetActivity again = Robolectric.buildActivity(VideoAttributeSetActivity.class, intent).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.switch_soft_codec_set_imported)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_sound_touch_set_imported)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_netdns_set_imported)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.switch_net_set_imported)).isChecked());
    }
}
