package com.zaltenex.newclass.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.widget.Switch;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.ijkconfig.IjkConfigFacade;
import com.zaltenex.ijkconfig.model.TriState;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.widget.MyTimePicker;
import com.lorlanex.android.platform.widgets.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Settings: the upgrade check, the private-school reminder time, and the video attributes screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
public class SetupActivityTest {

    @Before
    public void setUp() throws Exception {
        // A phone has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0d9e41a7b863");
        LocalServer.start();
        LocalServer.signIn(31, "pass-31");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void settingsAskTheServerForANewVersionAndOfferIt() {
        LocalServer.answer("/release/app/checkUpgrade", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":"
                + "{\"version\":\"2.1.0\",\"desc\":\"修复若干问题\",\"url\":\"http://apk/new.apk\",\"md5\":\"ab\",\"versionId\":21,\"force\":0}}");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.btn_mine_logout).getVisibility());

        setup.findViewById(R.id.rlty_app_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1.0.0", LocalServer.last("/checkUpgrade").getRequestUrl().queryParameter("version"));
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本2.1.0", ((TextView) dialog.findViewById(R.id.common_dialog_tv_title)).getText().toString());
    }

    @Test
    public void aPickedReminderTimeIsShownSavedAndScheduled() {
        CommonPreferences.getInstance().setExistPrivateSchool(true);
        CommonPreferences.getInstance().setSchoolRemindType(true);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.private_school_set_layout).getVisibility());

        setup.findViewById(R.id.private_school_setup_notice_time_layout).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        MyTimePicker time = picker.findViewById(R.id.school_remind_timePicker);
        time.setCurrentHour(20);
        time.setCurrentMinute(6);
        picker.findViewById(R.id.remind_sure_time_btn).performClick();

        assertEquals("20:30", CommonPreferences.getInstance().getPrivateSchoolRemindTime());
        String label = ((TextView) setup.findViewById(R.id.private_school_setup_notice_select_time)).getText().toString();
        assertTrue(label, label.contains("20:30"));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void videoAttributesOpenFromSettingsAndKeepTheSwitches() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.rlty_video_attribute_layout).performClick();
        Intent intent = shadowOf(setup).getNextStartedActivity();
        Activity attributes = Robolectric.buildActivity(VideoAttributeSetActivity.class, intent).setup().get();
        ((Switch) attributes.findViewById(R.id.switch_soft_codec_set_imported)).setChecked(true);
        ((Switch) attributes.findViewById(R.id.switch_netdns_set_imported)).setChecked(true);

        assertEquals(TriState.FALSE, IjkConfigFacade.getMediaCodecOption(attributes));
        assertTrue(IjkConfigFacade.isUseHttpDns(attributes));
        Activity again = Robolectric.buildActivity(VideoAttributeSetActivity.class, intent).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.switch_soft_codec_set_imported)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.switch_sound_touch_set_imported)).isChecked());
    }
}
