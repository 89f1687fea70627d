/*
 * Checks the settings screen and reminders under Robolectric, with LocalServer started, user 31
 * signed in and an ANDROID_ID set before each test. The tests cover the upgrade row's request and
 * its offer and download dialogs, and the upgrade check without an ANDROID_ID. They also follow
 * the private-school reminder from sign-in through the time picker to the fired notification, and
 * its cancellation on logout. The rest cover a weekly reminder's start date and the video switches
 * kept across screens. Alarms and notifications are read through Robolectric's shadows of the
 * system services.
 */
package com.zaltenex.newclass.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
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
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.utils.DateUtils;
import com.zaltenex.newclass.utils.RemindAlarmUtils;
import com.velrono.data.server.cspro.entity.NoticeSettingBean;
import com.zaltenex.newclass.widget.MyTimePicker;
import com.lorlanex.android.account.util.LoginEvents;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Settings: the upgrade check and its download dialog, the private-school reminder time, and the video attributes screen. */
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
    public void settingsShowTheirRowsAskTheServerForANewVersionAndOfferIt() {
        LocalServer.answer("/release/app/checkUpgrade", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":"
                + "{\"version\":\"2.1.0\",\"desc\":\"修复若干问题\",\"url\":\"http://apk/new.apk\",\"md5\":\"ab\",\"versionId\":21,\"force\":0}}");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        List<String> texts = ScreenText.texts(ScreenText.layout(setup));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("设置", "离线下载位置", "仅在Wi-Fi下下载",
                "允许后台下载", "清除缓存", "检查更新", "意见反馈", "关于我们", "用户协议", "退出登录")));
        // A positive height shows the upgrade row was laid out before it is tapped.
        assertTrue(setup.findViewById(R.id.rlty_app_upgrade).getHeight() > 0);

        setup.findViewById(R.id.rlty_app_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The check sends the app's own version, 1.0.0 here. The served 2.1.0 is newer, so a
        // dialog titled with it is expected.
        assertEquals("1.0.0", LocalServer.last("/checkUpgrade").getRequestUrl().queryParameter("version"));
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本2.1.0", ((TextView) dialog.findViewById(R.id.common_dialog_tv_title)).getText().toString());

        // 立即更新 shows the download's dialog: its title, a readable percentage and 取消.
        assertTrue(ScreenText.click(dialog.getWindow().getDecorView(), "立即更新"));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Measured with at most 1080 × 1920 and laid out at its measured size, the sheet's height
        // reflects its content. Below 960 means under half of a 1920-pixel-tall screen.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, sheet.getMeasuredWidth(), sheet.getMeasuredHeight());
        assertTrue(sheet.getHeight() < 960);
        ScreenText.inSight(sheet, "正在下载新版本");
        ScreenText.inSight(sheet, "取消");
        // The download starts at 0%, and assertReadable checks that this label can be read.
        TextView percent = ScreenText.inSight(sheet, "0%");
        ScreenText.assertReadable(percent);
    }

    @Test
    public void theUpgradeCheckGoesOutOnAPhoneWithoutAnAndroidId() {
        // With the ID removed, the test requires only that the check request still reaches the
        // server.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        LocalServer.answer("/release/app/checkUpgrade", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":null}");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();

        setup.findViewById(R.id.rlty_app_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(LocalServer.last("/checkUpgrade"));
    }

    @Test
    public void aTimedReminderShowsTodaysCloudSchoolTasksWhenItFires() throws Exception {
        // On sign-in the home fetches the week's tasks and the study tab the cloud-school categories.
        String ok = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":";
        // One day after now, used as both categories' task end time.
        long later = System.currentTimeMillis() + 86400000L;
        String today = DateUtils.formatDate(System.currentTimeMillis());
        LocalServer.answer("/uc/goods/listUserBuyGoods", ok + "[{\"goodsId\":1,\"goodsName\":\"税法精讲班\",\"secondCategory\":1,\"learningTime\":0,\"endTime\":4102444800000}]}");
        LocalServer.answer("/uc/v2/study_plan/categorys", ok + "[{\"id\":5,\"name\":\"税法\",\"task_end_time\":" + later
                + ",\"category_list\":[{\"id\":51}]},{\"id\":6,\"name\":\"会计\",\"task_end_time\":" + later + ",\"category_list\":[{\"id\":61}]}]}");
        // Today's task counts, 3 for category 51 and 1 for 61, keyed by category id and then by
        // DateUtils' date string for today.
        LocalServer.answer("/mobile/v2/taskwork/get_total_tasks", ok + "{\"51\":{\"" + today + "\":3},\"61\":{\"" + today + "\":1}}}");
        CommonPreferences.getInstance().setAcceptPolicy(true);
        CommonPreferences.getInstance().setIntentExamIds(new HashSet<>(Collections.singleton("1")));
        Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("switchTabIndex", 2)).setup();
        LoginEvents.postLoginSuccess(); // what the app's login screens post once the user is saved
        ScreenText.idle();

        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // After that sign-in, the settings screen is expected to show the private-school block
        // with its switch on.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.private_school_set_layout).getVisibility());
        assertTrue(((Switch) setup.findViewById(R.id.private_school_setup_button)).isChecked());

        setup.findViewById(R.id.private_school_setup_notice_time_layout).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        MyTimePicker time = picker.findViewById(R.id.school_remind_timePicker);
        // Hour 20 with minute 6 is expected to be saved and shown as 20:30, not 20:06.
        time.setCurrentHour(20);
        time.setCurrentMinute(6);
        picker.findViewById(R.id.remind_sure_time_btn).performClick();

        assertEquals("20:30", CommonPreferences.getInstance().getPrivateSchoolRemindTime());
        String label = ((TextView) setup.findViewById(R.id.private_school_setup_notice_select_time)).getText().toString();
        assertTrue(label, label.contains("20:30"));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Saving the time must leave an alarm scheduled.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // Sending the alarm's PendingIntent does what the alarm would do when it fires. Idling
        // then runs the work this starts, which must post exactly one notification with the task
        // text.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        ScreenText.idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("今天有云私塾任务哦。快开始学习吧！",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void loggingOutCancelsTheDailySchoolReminder() {
        // An 08:00 daily reminder is scheduled first, so the logout has one to cancel.
        RemindAlarmUtils.scheduleDailyReminder(RuntimeEnvironment.getApplication(), 8, 0);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();

        setup.findViewById(R.id.btn_mine_logout).performClick();
        // Logout asks for confirmation; after the right button confirms, no alarm may remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_dialog_right_button).performClick();
        ScreenText.idle();

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void aWeeklyStudyReminderThatStartsInThreeWeeksDoesNotRingBefore() {
        NoticeSettingBean notice = new NoticeSettingBean();
        notice.setGoodsId(88);
        notice.setTime("08:00");
        notice.setFrequency(Arrays.asList("1", "4"));
        // 21 × 86,400,000 = 1,814,400,000 ms, three weeks from now. With frequency entries 1 and
        // 4, the alarm must still not trigger before this start.
        long start = System.currentTimeMillis() + 21 * 86400000L;
        notice.setStartDate(start);
        RemindAlarmUtils.scheduleStudyRemind(RuntimeEnvironment.getApplication(), notice);

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime >= start);
    }

    @Test
    public void videoAttributesOpenFromSettingsAndKeepTheSwitches() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.rlty_video_attribute_layout).performClick();
        Intent intent = shadowOf(setup).getNextStartedActivity();
        // The same intent is reused later, so the second screen's state must come from stored
        // settings, not from this activity instance.
        Activity attributes = Robolectric.buildActivity(VideoAttributeSetActivity.class, intent).setup().get();
        ((Switch) attributes.findViewById(R.id.switch_soft_codec_set_imported)).setChecked(true);
        ((Switch) attributes.findViewById(R.id.switch_netdns_set_imported)).setChecked(true);

        // With the soft-codec switch on, the media codec option reads FALSE, and the net DNS
        // switch turns on HTTP DNS.
        assertEquals(TriState.FALSE, IjkConfigFacade.getMediaCodecOption(attributes));
        assertTrue(IjkConfigFacade.isUseHttpDns(attributes));
        Activity again = Robolectric.buildActivity(VideoAttributeSetActivity.class, intent).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.switch_soft_codec_set_imported)).isChecked());
        // The sound-touch switch was never touched and stays off.
        assertFalse(((Switch) again.findViewById(R.id.switch_sound_touch_set_imported)).isChecked());
    }
}
