/*
 * Runs the settings screen. onCreate binds every row and switch, restores each switch from
 * CommonPreferences or QaPreferences before attaching its listener, and shows which storage volume
 * holds the download path. Every row tap goes through onClick, which opens dialogs or other
 * screens, starts an upgrade check through an AppUpgradePresenter given this activity as its
 * AppUpgradeContract.View, or logs the user out. Switch changes write their preference at once or
 * after a confirm dialog, and the wifi switch also sets DownloadManager's wifi-only mode. The
 * school reminder switch sets alarmDisabled and posts a delayed message to RestartAlarmHandler,
 * whose callback schedules or cancels the daily reminder, with alarmDisabled deciding which of the
 * two may act.
 */
package com.zaltenex.newclass.ui.setup;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.velrono.data.DataManager;
import com.velrono.data.server.upgrade.entity.UpgradeRes;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.AppBasePermissionivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.storage.storage.DownloadPathProvider;
import com.zaltenex.newclass.storage.storage.StorageManager;
import com.zaltenex.newclass.storage.storage.StorageVolume;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.upgrade.AppUpgradeContract;
import com.zaltenex.newclass.upgrade.AppUpgradePresenter;
import com.zaltenex.newclass.upgrade.UpgradeDialogFactory;
import com.zaltenex.newclass.utils.CacheUtils;
import com.zaltenex.newclass.utils.ChannelNameUtil;
import com.zaltenex.newclass.utils.CommonDialogs;
import com.zaltenex.newclass.utils.CroppedImageDirUtils;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.RemindAlarmUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.push.PushClientHelper;
import com.zaltenex.newclass.widget.SetSchoolRemindTimeDialog;
import com.halzhang.android.download.DownloadManager;
import com.lorlanex.android.account.util.AccountPrefs;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DeviceUtils;
import com.lorlanex.android.platform.utils.IntentUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.NetworkUtils;
import com.yy.android.educommon.utils.SessionUtils;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.utils.SignalHandler;

import java.util.Arrays;
import java.util.List;

/**
 * 设置界面
 */

public class SetupActivity extends AppBasePermissionivity implements View.OnClickListener, AppUpgradeContract.View {
    /**
     * Delivers the delayed reminder messages posted by onPrivateSchoolChanged back to the
     * activity.
     */
    private static class RestartAlarmHandler extends SignalHandler {
        public RestartAlarmHandler(Context context) {
            super(context);
        }

        @Override
        protected void handleMessage(Object context, Message msg) {
            // The object passed in is cast to Context here and to SetupActivity below, so it must
            // be this activity; onPrivateSchoolChanged builds the handler with this.
            handleAlarmMessage((Context) context, msg);
        }

        protected void handleAlarmMessage(Context context, Message msg) {
            SetupActivity activity = (SetupActivity) context;
            // A what of 1 shows the notice and schedules the reminder. Case 0 shares the default
            // block, so 0 or any unknown value cancels.
            switch (msg.what) {
                case 0: // 关闭提醒
                default: {
                    if (activity != null) {
                        activity.cancelAlarm();
                    }
                    break;
                }
                case 1: {
                    if (activity != null) {
                        activity.showAlarmNotice();
                    }
                    break;
                }
            }
        }
    }
    private TitleBar titleBar;
    private View downloadPathLayout; // 离线下载路径
    private View clearCacheLayout; // 清除缓存
    private View feedbackLayout; // 意见反馈
    private View useHelpLayout; // 使用帮助
    private View aboutUsLayout; // 关于我们
    private View servicePhoneLayout; // 客服电话
    private View appUpgradeLayout; // 软件升级
    private Button logoutButton; // 退出按钮
    private Switch wifiDownloadSwitch; // 是否启用wifi下载开关
    private TextView newVersionView;
    private Switch privateSchoolSwitch; // 专属机构开关
    private View privateSchoolNoticeTimeLayout; // 选择提醒时间
    private TextView  privateSchoolNoticeTimeText; // 提醒时间
    private LinearLayout privateSchoolSetLayout; // 提醒时间设置
    private TextView currentDownloadPathText; //当前的离线下载路径
    /**
     * Filled by updateDownloadPathText; onClick reads its size to decide whether the path dialog
     * is worth opening.
     */
    private StorageManager downloadStorage;
    private List<StorageVolume> storageList;
    private SetDownloadPathDialog downloadPathDialog;
    private SetSchoolRemindTimeDialog remindTimeDialog; // 提醒时间选择对话框
    /**
     * Created on the first change of the school reminder switch and reused after that.
     */
    private RestartAlarmHandler restartAlarmHandler;
    /**
     * Starts false. While it is false only scheduleAlarm acts, and while it is true only
     * cancelAlarm acts. The school switch and logout set it.
     */
    private boolean alarmDisabled;

    private View usePrivateLayout;
    private View videoAttributeLayout;
    private Switch stopDownloadSwitch;
    private Switch  autoPlayListSwitch;

    @Override
    public void setPresenter(AppUpgradeContract.Presenter presenter) {
        bindPresenter((AppUpgradeContract.Presenter) presenter);
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each case ends in break, which leaves only the switch, so the click is still tracked at
        // the end even when a case exits early, such as the offline upgrade check.
        switch (v.getId()) {
            case R.id.rlty_delete_cach:
                // The cache is cleared only after the user confirms; the cropped image directory's
                // absolute path is handed to the cleaner along with the activity.
                new CommonDialog.Builder(this)
                        .setTitle(R.string.tips)
                        .setMessage(R.string.message_clear_cache)
                        .setLeftButton(R.string.cancel, null)
                        .setRightButton(R.string.ok, (dialog, which) -> {
                            // Clear normal cache
                            CacheUtils.CacheCleaner.clearAll(SetupActivity.this,
                                    CroppedImageDirUtils.getCroppedImageDir(getApplicationContext()).getAbsolutePath());
                            ToastUtils.show(SetupActivity.this, R.string.message_clean_cache_over);
                        }).show();
                break;
            case R.id.rlty_about_us: //关于我们
                NavigationHelper.startAboutActivity(this, false);
                break;
            case R.id.rlty_use_help: //使用帮助
                EventTracker.trackEvent(getApplicationContext(), "My_SetUp_FAQ");
                NavigationHelper.startUseHelpActivity(this, false, 1);
                break;
            case R.id.rlty_feed_back: //意见反馈
                EventTracker.trackEvent(getApplicationContext(), "My_SetUp_Feedback");
                NavigationHelper.startFeedBackActivity(this, false);
                break;
            case R.id.rlty_service_phone:
                // callPhoneWithListener comes from the base class, and the confirm dialog is built
                // only inside onGrant.
                callPhoneWithListener(new OnPermissonAndDeniedGrantListener() {

                    @Override
                    public void onGrant() {
                        new CommonDialog.Builder(SetupActivity.this).setTitle(R.string.tips)
                                .setMessage(getString(R.string.message_phone_call))
                                .setLeftButton(R.string.cancel, null)
                                .setRightButton(R.string.ok, (dialog, which) -> {
                                    EventTracker.trackEvent(getApplicationContext(), "My_SetUp_Contact_us");
                                    // The permission is checked again when the user confirms. If
                                    // it is not held at that moment, the tap does nothing and
                                    // shows no message.
                                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    // 拨打电话
                                    IntentUtils.callPhone(SetupActivity.this, getResources().getString(R.string.service_number));
                                }).show();
                    }

                    @Override
                    public boolean onDenied() {
                        return false;
                    }
                });
                break;
            case R.id.rlty_app_upgrade: // 软件升级
                // Without a network the upgrade check never starts, and the toast is the only
                // feedback.
                if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    Toast.makeText(this, R.string.net_work_connect_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                // A new presenter is built on each tap with this activity as its view;
                // onShowLoading, onDismissLoading, onUpgradeSuccess and onUpgradeFailure below are
                // that contract's methods.
                AppUpgradePresenter presenter = new AppUpgradePresenter(DataManager.getInstance().getUpgradeApi(), this);

                String deviceId = DeviceUtils.getDeviceId(this);
                int channel = 11;
                String packageName = "99classapp";
                // The channel number, version string and package name are fixed literals, while
                // the device id and channel name are read at run time.
                presenter.checkUpgrade(deviceId, channel, "1.0.0", packageName, ChannelNameUtil.getChannelName(this));
                break;
            case R.id.btn_mine_logout:
                new CommonDialog.Builder(this)
                        .setTitle(R.string.tips)
                        .setMessage(R.string.logout_message)
                        .setRightButton(R.string.ok, (dialog, which) -> {
                            logout();
                        })
                        .setLeftButton(R.string.cancel, null)
                        .show();
                break;
            case R.id.download_path_layout:
                // With exactly one volume there is nothing to choose, so a toast replaces the
                // dialog. A null list or any other size opens the dialog.
                if (storageList != null && storageList.size() == 1) {
                    ToastUtils.show(this, getResources().getString(R.string.sd_card_one_notice));
                    break;
                }
                downloadPathDialog = new SetDownloadPathDialog(this);
                downloadPathDialog.show();
                break;
            case R.id.private_school_setup_notice_time_layout: // 选择提醒时间选项
                // The reminder time can be picked only while the school switch is on.
                if (!privateSchoolSwitch.isChecked()) { // 未开启
                    ToastUtils.show(this, getString(R.string.message_set_notify_time));
                    break;
                }
                remindTimeDialog = new SetSchoolRemindTimeDialog(this);
                remindTimeDialog.show();
                break;
            case R.id.rlty_use_private_layout: // 用户隐私政策
                // Both protocol rows open an address taken from string resources in the in-app
                // browser.
                BrowseActivity.start(this, getString(R.string.private_protocol_url));
                break;
            case R.id.user_protocol:
                BrowseActivity.start(this, getString(R.string.user_protocol_url));
                break;
            case R.id.rlty_video_attribute_layout:
                VideoAttributeSetActivity.start(this);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setup);
        clearCacheLayout = findViewById(R.id.rlty_delete_cach);
        feedbackLayout = findViewById(R.id.rlty_feed_back);
        useHelpLayout = findViewById(R.id.rlty_use_help);
        aboutUsLayout = findViewById(R.id.rlty_about_us);
        servicePhoneLayout = findViewById(R.id.rlty_service_phone);
        logoutButton = findViewById(R.id.btn_mine_logout);
        wifiDownloadSwitch = findViewById(R.id.switch_imported);
        appUpgradeLayout = findViewById(R.id.rlty_app_upgrade);
        newVersionView = findViewById(R.id.new_version_image_view);
        downloadPathLayout = findViewById(R.id.download_path_layout);
        currentDownloadPathText = findViewById(R.id.current_download_path_text);

        privateSchoolSwitch = findViewById(R.id.private_school_setup_button);
        privateSchoolNoticeTimeLayout = findViewById(R.id.private_school_setup_notice_time_layout);
        privateSchoolNoticeTimeText = findViewById(R.id.private_school_setup_notice_select_time);
        privateSchoolSetLayout = findViewById(R.id.private_school_set_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        usePrivateLayout = findViewById(R.id.rlty_use_private_layout);
        stopDownloadSwitch = findViewById(R.id.switch_stop_download);
        videoAttributeLayout = findViewById(R.id.rlty_video_attribute_layout);
        autoPlayListSwitch = findViewById(R.id.switch_auto_play_list_video);

        findViewById(R.id.user_protocol).setOnClickListener(this);
        findViewById(R.id.user_protocol).setOnClickListener(this);
        //允许后台下载
        Switch sBtnAllowBgDownload = findViewById(R.id.switch_allow_bg_download);
        // The saved value is applied before the listener is attached, so restoring it neither
        // writes it back nor counts as a click.
        sBtnAllowBgDownload.setChecked(CommonPreferences.getInstance().isAllowBgDownload());
        sBtnAllowBgDownload.setOnCheckedChangeListener((buttonView, isChecked) -> {
            CommonPreferences.getInstance().setAllowBgDownload(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        // Views must be found first because these calls use the fields. updateDownloadPathText
        // also fills storageList, which the download path row's click reads.
        initTitleBar();
        initViews();
        updateDownloadPathText();
    }

    /**
     * Public entry so the path text can be redrawn after the download path changes elsewhere.
     */
    public void refreshDownloadPath() {
        updateDownloadPathText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void updateDownloadPathText() {
        // Reloads the volume list on every call and shows the name of the first volume whose
        // non-empty path equals the saved download path. If no volume matches, the text keeps
        // whatever it showed before.
        downloadStorage = StorageManager.getInstance(this, getPackageName());
        storageList = downloadStorage.getStorages(this, true);

        String downloadPath = DownloadPathProvider.getDownloadPath(this);
        for (int i = 0; i < storageList.size(); i++) {
            StorageVolume storage = storageList.get(i);
            if (!TextUtils.isEmpty(storage.getPath())){
                if (storage.getPath().equals(downloadPath)) {
                    currentDownloadPathText.setText(getResources().getString(R.string.setup_download_path_front, storage.getName()));
                    break;
                }
            }
        }
    }

    private void onTitleBarLeftClick(View v, TitleBar bar) {
        finish();
    }

    private void initTitleBar() {
        titleBar.setOnLeftClickListener(this::onTitleBarLeftClick);
    }

    private void initViews() {
        aboutUsLayout.setOnClickListener(this);
        useHelpLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        servicePhoneLayout.setOnClickListener(this);
        appUpgradeLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        downloadPathLayout.setOnClickListener(this);
        privateSchoolNoticeTimeLayout.setOnClickListener(this);
        usePrivateLayout.setOnClickListener(this);
        videoAttributeLayout.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the marker's space in the row in both cases.
        if (QaPreferences.getInstance().isNeedUpdateVersion(getApplicationContext())) {
            newVersionView.setVisibility(View.VISIBLE);
        } else {
            newVersionView.setVisibility(View.INVISIBLE);
        }
        boolean downloadTypeFlag = QaPreferences.getInstance().getDownloadType();
        boolean remindSchoolFlag = CommonPreferences.getInstance().getSchoolRemindType();
        boolean stopDownloadFlag = CommonPreferences.getInstance().isPlayVideoStopDownload();
        // States are restored before the listeners below are attached. Otherwise restoring a
        // checked wifi switch would open its confirm dialog, and a checked school switch would
        // schedule a reminder, on every visit.
        wifiDownloadSwitch.setChecked(downloadTypeFlag);
        privateSchoolSwitch.setChecked(remindSchoolFlag);
        stopDownloadSwitch.setChecked(stopDownloadFlag);

        wifiDownloadSwitch.setOnCheckedChangeListener(this::onWifiDownloadChanged);
        privateSchoolSwitch.setOnCheckedChangeListener(this::onPrivateSchoolChanged);
        stopDownloadSwitch.setOnCheckedChangeListener(this::onStopDownloadChanged);

        // The logout button shows only for a logged-in user, and logout hides it again.
        if (UserUtils.isLogin())
            logoutButton.setVisibility(View.VISIBLE);
        else
            logoutButton.setVisibility(View.INVISIBLE);

        // 专属学校
        if (UserUtils.isLogin() &&
                CommonPreferences.getInstance().isExistPrivateSchool()) { // 用户已登录且存在专属学校
            // Shown only for a logged-in user with a private school; the time comes from
            // getRemindTimeText, so a missing or malformed saved time reads 8:00.
            privateSchoolSetLayout.setVisibility(View.VISIBLE); // 显示提醒时间
            String timeString = getRemindTimeText();
            privateSchoolNoticeTimeText.setText(getResources().getString(R.string.set_alarm_time_notice_text, timeString));
        } else {
            privateSchoolSetLayout.setVisibility(View.GONE);
        }

        // Uses the same order as the other switches: state first, listener second.
        autoPlayListSwitch.setChecked(CommonPreferences.getInstance().isAutoPlayListVideo());
        autoPlayListSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonPreferences.getInstance().setAutoPlayListVideo(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @SensorsDataInstrumented
    private void onWifiDownloadChanged(CompoundButton compoundButton, boolean checked) {
        // Turning the switch on only asks the user. The preference and DownloadManager change in
        // enableWifiDownload on confirm, or revert through disableWifiDownload on cancel.
        if (checked) {
            CommonDialogs.createConfirmDialog(SetupActivity.this, "提示",
                    getResources().getString(R.string.wifisetup), "开启",
                    "取消", this::enableWifiDownload, this::disableWifiDownload);

        } else {
            // Turning the switch off applies at once, with no dialog.
            wifiDownloadSwitch.setChecked(false);
            QaPreferences.getInstance().setDownloadType(false);
            DownloadManager.getInstance(getApplicationContext()).setWifiOnly(false);
            // 根据当前的网络状态，如果是2G/3G的话，停止所有下载任务
            NetworkInfoHelper.NetworkType networkType = NetworkInfoHelper.getNetworkType(this);
            if (networkType == NetworkInfoHelper.NetworkType.G2 ||
                    networkType == NetworkInfoHelper.NetworkType.G3) {
                DownloadManager.getInstance(getApplicationContext()).stopAll();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    /**
     * Keeps the switch, the flag saved in QaPreferences and DownloadManager's wifi-only mode in
     * step.
     */
    private void enableWifiDownload() {
        wifiDownloadSwitch.setChecked(true);
        QaPreferences.getInstance().setDownloadType(true);
        DownloadManager.getInstance(getApplicationContext()).setWifiOnly(true);
    }

    /**
     * Calling setChecked(false) on a switch that is on fires onWifiDownloadChanged again with
     * false, so the unchecked branch also runs, including its stop on 2G or 3G.
     */
    private void disableWifiDownload() {
        wifiDownloadSwitch.setChecked(false);
        QaPreferences.getInstance().setDownloadType(false);
        DownloadManager.getInstance(getApplicationContext()).setWifiOnly(false);
    }

    @SensorsDataInstrumented
    private void onPrivateSchoolChanged(CompoundButton compoundButton, boolean checked) {
        if (restartAlarmHandler == null) {
            restartAlarmHandler = new RestartAlarmHandler(this);
        }

        // alarmDisabled is set before the message is posted, so when the handler runs,
        // scheduleAlarm or cancelAlarm sees the choice made here.
        if (checked) {
            alarmDisabled = false;
            CommonPreferences.getInstance().setSchoolRemindType(true);
            // The reminder work waits 1000 ms. If the switch flips again within that second, both
            // messages still arrive, and the flag as it stands when each one runs decides whether
            // scheduling or cancelling happens.
            restartAlarmHandler.sendSignalMessageDelayed(restartAlarmHandler.obtainMessage(1), 1000);
        } else {
            alarmDisabled = true;
            CommonPreferences.getInstance().setSchoolRemindType(false);
            restartAlarmHandler.sendSignalMessageDelayed(restartAlarmHandler.obtainMessage(0), 1000);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    @SensorsDataInstrumented
    private void onStopDownloadChanged(CompoundButton compoundButton, boolean checked) {
        // The switch is already checked here, so setChecked(true) does not fire a second callback.
        if (checked) { // 设置打开，直接赋值
            stopDownloadSwitch.setChecked(true);
            CommonPreferences.getInstance().setPlayVideoStopDownload(true);
        } else { // 设置关闭，弹框提示
            // The dialog cannot be dismissed without a button, so the switch and the saved flag
            // end up agreeing. Cancel re-checks the switch, which fires this method again through
            // the checked branch.
            new CommonDialog.Builder(this)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.play_video_stop_download_notice)
                    .setLeftButton(R.string.cancel, (dialog, which) -> {
                        // Revert the toggle
                        stopDownloadSwitch.setChecked(true);
                        CommonPreferences.getInstance().setPlayVideoStopDownload(true);
                    })
                    .setRightButton(R.string.ok, (dialog, which) -> {
                        stopDownloadSwitch.setChecked(false);
                        CommonPreferences.getInstance().setPlayVideoStopDownload(false);
                    })
                    .setCancelable(false)
                    .show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    /**
     * 注销登录
     */
    private void logout() {
        // The account and the saved study alarms are both cleared for UserUtils.getUserId() before
        // UserUtils.logout(this) runs.
        AccountPrefs.clearAccount(this, UserUtils.getUserId());
        // ShortcutManager exists from API 25 (N_MR1), so the go_on_play dynamic shortcut is
        // removed only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            shortcutManager.removeDynamicShortcuts(Arrays.asList("go_on_play"));
        }

        // Resets the saved wifi-only flag that onWifiDownloadChanged writes.
        QaPreferences.getInstance().setDownloadType(false);
        RemindAlarmUtils.cancelSavedStudyAlarms(this, UserUtils.getUserId());
        UserUtils.logout(this);
        // Posts ON_LOGOT on the default EventBus for whatever subscribes to it.
        MessageEvent event = MessageEvent.obtain(MessageType.ON_LOGOT);
        EventBus.getDefault().post(event);
        logoutButton.setVisibility(View.INVISIBLE);

        cancelAllDownloads();
        SessionUtils.clear(getApplicationContext());
        // cancelAlarm only acts when alarmDisabled is true, so it is set here as well; a reminder
        // still queued from the switch then schedules nothing either.
        alarmDisabled = true;
        cancelAlarm();
        PushClientHelper.unregisterPush(this);
        CommonPreferences.getInstance().setCategoryUpdateTime(0);
        NavigationHelper.startHomeActivity(this, false);
        ToastUtils.show(this, R.string.logout_success);
    }

    /**
     * 停止所有课程下载
     */
    private void cancelAllDownloads() {
        DownloadManager.getInstance(getApplicationContext()).stopAll();
    }

    private String getRemindTimeText() {
        // An empty value, or one that ':' does not split into exactly two parts, gives 8:00.
        // Otherwise only the minutes are padded to two digits, so a saved 9:5 shows as 9:05 and
        // the hour stays as stored.
        String timeString = CommonPreferences.getInstance().getPrivateSchoolRemindTime(); // 捕获时间
        if (TextUtils.isEmpty(timeString))
            timeString = "8:00";
        else {
            String[] timeList = timeString.split(":"); // 时间列表
            if (timeList.length == 2) {
                // 补零
                timeString = timeList[0] + ":" + String.format("%02d", Integer.parseInt(timeList[1]));
            } else
                timeString = "8:00";
        }
        return timeString;
    }

    // 显示提醒设置成功消息
    private void showAlarmNotice() {
        // Runs on handler message 1. It reads the saved time the way getRemindTimeText does,
        // schedules it and toasts it with both parts padded: a saved 9:5 schedules 9 and 5 and
        // shows 09 and 05, while an empty or malformed value falls back to 8 and 0.
        int hour = 8;
        int min = 0;
        String timeString = CommonPreferences.getInstance().getPrivateSchoolRemindTime();
        if (TextUtils.isEmpty(timeString)) { // 默认8:00
            scheduleAlarm(8, 0);
        } else {
            String[] timeList = timeString.split(":");
            if (timeList.length == 2) {
                hour = Integer.parseInt(timeList[0]);
                min = Integer.parseInt(timeList[1]);
            }
            scheduleAlarm(hour, min);
        }
        ToastUtils.show(this, getString(R.string.set_alarm_notice_text,
                String.format("%02d", hour), String.format("%02d", min)));
    }

    // 显示定时消息
    public void setRemindTime(int hour, int min) {
        // Saving must come before the row refresh, because getRemindTimeText reads the saved value
        // rather than these arguments.
        ToastUtils.show(this, getString(R.string.set_alarm_notice_text,
                String.format("%02d", hour), String.format("%02d", min)));
        scheduleAlarm(hour, min);
        CommonPreferences.getInstance().setPrivateSchoolRemindTime(hour, min);
        privateSchoolNoticeTimeText.setText(getString(R.string.set_alarm_time_notice_text, getRemindTimeText()));
    }

    private void scheduleAlarm(int hour, int min) {
        // Cancels the daily reminder before scheduling the new time. Nothing happens while
        // alarmDisabled is true.
        if (!alarmDisabled) {
            RemindAlarmUtils.cancelDailyReminder(this);
            RemindAlarmUtils.scheduleDailyReminder(this, hour, min);
        }
    }

    // 取消定时提醒
    private void cancelAlarm() {
        // Does nothing unless the switch was turned off on this screen or the user logged out. The
        // toast shows only when a cancel actually ran.
        if (alarmDisabled) {
            RemindAlarmUtils.cancelDailyReminder(this);
            // 取消设置成功
            ToastUtils.show(this, getResources().getString(R.string.cancel_alarm_notice_text));
        }
    }

    public void bindPresenter(AppUpgradeContract.Presenter presenter) {
    }

    @Override
    public void onUpgradeFailure(Throwable e) {
        // A failed check is only logged, and the user sees no message.
        Logger.d(this, "onUpgradeFailure: ", e.getMessage());
    }

    @Override
    public void onUpgradeSuccess(UpgradeRes result) {
        // A null dialog from the factory is skipped, so nothing is shown.
        Dialog upgradeDialog = new UpgradeDialogFactory(this, false)
                .create(this, result);
        if (upgradeDialog != null) {
            upgradeDialog.show();
        }
    }

    @Override
    public void onShowLoading() {
        ProgressDialogUtils.showProgressDialog(this, false);
    }

    @Override
    public void onDismissLoading() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public boolean isActive() {
        // Reports the view as active until finish() has been called.
        return !isFinishing();
    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        // For request code 1001, the APK at the saved upgrade path is installed if a path is
        // saved. The result code and the intent are not checked.
        if (i == 1001) {
            String path = CommonPreferences.getInstance().getApkUpgradePath();
            if (!TextUtils.isEmpty(path)) {
                IntentUtils.installApk(this, path);
            }
        }
    }
}
