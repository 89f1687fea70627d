/*
 * Tracks whether the local user may speak and whether their microphone is open, driven by events
 * from the default EventBus. onInit looks up the media and suite services and registers for
 * events, so the onEventMainThread handlers fire only between onInit and onUninit. StatusEvent and
 * CameraStateEvent decide the speaking right through updateSpeakable. MicControlEvent and
 * CountdownDismissEvent switch the mic through toggleMic, openMic and closeMic. Every change to
 * micState made here is posted as a MicEvent, and syncMicState reports the open flag to the suite
 * service and DeviceInfo.
 */
package com.zaltenex.edu.component.mic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltenex.edu.DeviceInfo;
import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.camera.event.CameraStateEvent;
import com.zaltenex.edu.component.mic.model.MicState;
import com.zaltenex.edu.component.status.event.StatusEvent;
import com.zaltenex.edu.component.status.model.ComponentStatus;
import com.zaltenex.edu.module.miccontrol.event.CountdownDismissEvent;
import com.zaltenex.edu.module.miccontrol.event.CountdownEvent;
import com.zaltenex.edu.module.miccontrol.event.MicControlEvent;
import com.zaltenex.edu.module.miccontrol.event.MicEvent;
import com.zaltenex.edu.service.media.MediaService;
import com.zaltenex.ghost.utils.PermissionUtil;
import com.zaltenex.ghost.widget.dialog.CommonDialogView;
import com.zaltenex.liveclass.SuiteService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

/**
 * 麦克风组件
 */
public class MicComponent extends AbstractComponent {

    /**
     * Looked up in onInit and set back to null in onUninit, so openMic, closeMic and
     * updateSpeakable need the component to be initialized.
     */
    private MediaService mediaService;
    private SuiteService suiteService;
    private Context context;

    /**
     * Written only by updateSpeakable; it starts false, which matches the initial Disable state.
     */
    private boolean speakable = false;
    /**
     * Holds Open, Close or Disable; isMicOpen is true only for Open, so openMic and closeMic treat
     * Close and Disable alike as closed.
     */
    private MicState micState = MicState.Disable;

    /**
     * Built the first time speaking is revoked and reused after that; onUninit dismisses it.
     */
    private Dialog dialog;

    public MicComponent(Context context) {
        this.context = context;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.Mic;
    }

    @Override
    protected void onInit() {
        mediaService = (MediaService) getService(ServiceType.Media);
        suiteService = (SuiteService) getService(ServiceType.Suite);
        EventBus.getDefault().register(this);
    }

    /**
     * The null check is needed because the dialog exists only once the warning has been shown.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Any status other than On revokes speaking, but On itself grants nothing; only a
     * CameraStateEvent can set speakable to true.
     */
    public void onEventMainThread(StatusEvent statusEvent) {
        if (statusEvent.getStatus() != ComponentStatus.On) {
            updateSpeakable(false);
        }
    }

    /**
     * Grants speaking only for type 6 with allowed set; every other event, including other types,
     * revokes it. For example, type 6 with allowed false while speakable is true shows the
     * warning, then disables the mic.
     */
    public void onEventMainThread(CameraStateEvent event) {
        /* 判断是否允许上麦 */
        boolean isAllowSpeak = event.type == 6 && event.allowed;
        if (isAllowSpeak) {
            updateSpeakable(true);
        } else {
            if (speakable) {
                // 之前可以说话，现在不允许说话时，才弹窗提示
                if (dialog == null) {
                    // Built once with setCancelable(false), so it cannot be closed by cancelling;
                    // later revocations reuse this instance.
                    dialog = new CommonDialogView.Builder(new Dialog(context, R.style.lc_dialog_fullscreen_dim))
                            .setLayout(R.layout.lc_dlg_common_6)
                            .setIcon(R.drawable.lc_warning_icon)
                            .setMessage("麦克风已被老师禁用")
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }).setCancelable(false).create();
                }
                // Keeps repeated revocations from showing the same dialog again.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
            // Must run after the dialog check, because it clears speakable and the check depends
            // on the earlier value.
            updateSpeakable(false);
        }
    }

    /**
     * Toggles on every event without reading it.
     */
    public void onEventMainThread(MicControlEvent event) {
        toggleMic();
    }

    /**
     * Both calls return false and change nothing when the mic is already in the requested state.
     */
    public void onEventMainThread(CountdownDismissEvent event) {
        if (event.getEnabled()) {
            openMic();
        } else {
            closeMic();
        }
    }

    /**
     * Unregistering stops further events, and the dialog is dismissed so no window stays open
     * after teardown.
     */
    @Override
    protected void onUninit() {
        mediaService = null;
        EventBus.getDefault().unregister(this);
        dismissDialog();
    }

    /**
     * 同步麦克风状态
     *
     * @param micOpened 麦克风状态，打开/关闭
     */
    private void syncMicState(boolean micOpened) {
        // Called on every open, close and revocation so the suite service and DeviceInfo match
        // micState.
        suiteService.addTlight(11, micOpened);
        DeviceInfo.getInstance().setMicrophoneStatus(micOpened);
    }

    /**
     * 麦克风是否打开
     *
     * @return {@code true} 打开
     */
    public boolean isMicOpen() {
        return micState == MicState.Open;
    }

    /**
     * 是否可以说话
     *
     * @return {@code true} 可以
     */
    public boolean isSpeakable() {
        return speakable;
    }

    /**
     * 切换麦克风状态
     *
     * @return {@code true} 操作成功
     */
    public boolean toggleMic() {
        // Always returns true, because whichever branch runs starts from the opposite state and so
        // succeeds.
        if (isMicOpen()) {
            closeMic();
        } else {
            openMic();
        }
        return true;
    }

    /**
     * 打开麦克风
     *
     * @return true to success mic opened
     */
    public boolean openMic() {
        if (isMicOpen()) { // 已经打开了
            return false;
        }
        // The RECORD_AUDIO check is only logged; its result does not decide whether the mic opens.
        EduLog.logDebug("LC:MicComponent", "check app mic permission: " + PermissionUtil.checkPermission(context, "android.permission.RECORD_AUDIO"));
        mediaService.muteLocal();
        // micState is set before syncing and posting, so MicEvent listeners calling isMicOpen
        // already see Open.
        micState = MicState.Open;
        syncMicState(true);
        EventBus.getDefault().post(new MicEvent(micState));
        return true;
    }

    /**
     * 关闭麦克风
     *
     * @return true to success mic closed
     */
    public boolean closeMic() {
        // Also returns false from Disable, so a revoked mic stays Disable instead of becoming
        // Close.
        if (!isMicOpen()) { // 已经关闭了
            return false;
        }
        mediaService.unmuteLocal();
        micState = MicState.Close;
        syncMicState(false);
        EventBus.getDefault().post(new MicEvent(micState));
        return true;
    }

    /**
     * CountdownEvent is posted only when the flag flips, but the mic state is recomputed on every
     * call. Trace: Open and revoked gives unmuteLocal, Disable, sync false and MicEvent(Disable);
     * a later grant from Disable gives Close, so a newly allowed user starts muted.
     */
    private synchronized void updateSpeakable(boolean speakable) {
        if (this.speakable != speakable) {
            EduLog.logDebug("LC:MicComponent", "updateSpeakable " + speakable);
            EventBus.getDefault().post(new CountdownEvent(speakable));
        }
        this.speakable = speakable;
        MicState old = micState;
        // When granted, Open stays Open and Close or Disable become Close.
        if (this.speakable) {
            if (isMicOpen()) { // 保持当前的开关状态
                micState = MicState.Open;
            } else {
                micState = MicState.Close;
            }
        } else { // 总是将麦克风关闭
            if (isMicOpen()) {
                mediaService.unmuteLocal();
            }
            micState = MicState.Disable;
            // Runs on every revocation, even when already Disable, so repeated non-On StatusEvents
            // resend false.
            syncMicState(false);
        }
        // Unlike the sync above, MicEvent goes out only when the state actually changed.
        if (old != micState) {
            EventBus.getDefault().post(new MicEvent(micState));
        }
    }
}
