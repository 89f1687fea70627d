/*
 * Keeps the settings view in step with the camera, microphone and quality components.
 * SettingOpenEvent shows the view and pushes every state, while camera, mic and quality events
 * refresh only their own part. Camera and mic states are resolved in order: teacher permission,
 * then Android runtime permission, then the component's open flag. Only the open and closed
 * outcomes are also reported to SuiteService and DeviceInfo. Every update is skipped while no view
 * is attached.
 */
package com.zaltenex.edu.module.setting.view;

import android.Manifest;
import android.content.Context;

import com.zaltenex.edu.DeviceInfo;
import com.zaltenex.edu.component.camera.CameraComponent;
import com.zaltenex.edu.component.mic.MicComponent;
import com.zaltenex.edu.component.quality.QualityComponent;
import com.zaltenex.edu.module.camcontrol.event.CameraComponentEvent;
import com.zaltenex.edu.module.interact.event.InteractComponentPairEvent;
import com.zaltenex.edu.module.miccontrol.event.MicEvent;
import com.zaltenex.edu.module.setting.event.SettingOpenEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.ghost.utils.PermissionUtil;
import com.zaltenex.liveclass.SuiteService;

public class SettingPresenter extends BasePresenter2 implements SettingContract.Presenter {
    private Context context;

    private CameraComponent cameraComponent;
    private MicComponent micComponent;
    private QualityComponent videoQualityComponent;
    private SuiteService suiteService;
    protected SettingContract.View view;

    @Override
    public void attachView(SettingContract.View view) {
        setView((SettingContract.View) view);
    }

    public SettingPresenter(Context context, CameraComponent cameraComponent,
            MicComponent micComponent, QualityComponent videoQualityComponent,  SuiteService suiteService) {
        this.context = context;
        this.cameraComponent = cameraComponent;
        this.micComponent = micComponent;
        this.videoQualityComponent = videoQualityComponent;
        this.suiteService = suiteService;
    }

    public void onEventMainThread(InteractComponentPairEvent event) {
        if (view != null) {
            // The event's getComponent value is shown as the current quality level.
            view.setVideoQuality(event.getComponent());
        }
    }

    public void onEventMainThread(CameraComponentEvent event) {
        updateCameraState();
    }

    public void onEventMainThread(MicEvent event) {
        updateMicState();
    }

    public void onEventMainThread(SettingOpenEvent event) {
        refreshAll();
    }

    public void setView(SettingContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    private void refreshAll() {
        if (view != null) {
            // showView runs before the setters so the view's popup exists; SettingView drops state
            // calls while no popup is shown.
            view.showView();
            view.setVideoQuality(videoQualityComponent.getQuality());
            updateCameraState();
            updateMicState();
            updateCameraType();
        }
    }

    private void updateCameraState() {
        if (view == null) {
            return;
        }

        // Example: the teacher allows the camera and CAMERA is granted, but the camera is closed,
        // so the view shows closed and false is reported. Without CAMERA granted, only
        // setCamNoAppPermission runs and nothing is reported.
        if (cameraComponent.isCanOpenCamera()) {
            if (PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)) {
                if (cameraComponent.isCameraOpen()) {
                    view.setCamOpen();
                    setCameraEnabled(true);
                } else {
                    view.setCamClose();
                    setCameraEnabled(false);
                }
            } else {
                view.setCamNoAppPermission();
            }
        } else {
            view.setCamNoTeacherPermission();
        }
    }

    private void setCameraEnabled(boolean enable) {
        // Reports the camera state under code 13 and also records it in the DeviceInfo singleton.
        suiteService.addTlight(13, enable);
        DeviceInfo.getInstance().setCameraStatus(enable);
    }

    private void setMicEnabled(boolean enable) {
        // Same reporting as setCameraEnabled, using code 11 for the microphone.
        suiteService.addTlight(11, enable);
        DeviceInfo.getInstance().setMicrophoneStatus(enable);
    }

    private void updateMicState() {
        if (view == null) {
            return;
        }

        // Mirrors updateCameraState: a false isSpeakable leads to setMicNoTeacherPermission, and
        // RECORD_AUDIO is the runtime permission checked.
        if (micComponent.isSpeakable()) {
            if (PermissionUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                if (micComponent.isMicOpen()) {
                    view.setMicOpen();
                    setMicEnabled(true);
                } else {
                    view.setMicClose();
                    setMicEnabled(false);
                }
            } else {
                view.setMicNoAppPermission();
            }
        } else {
            view.setMicNoTeacherPermission();
        }
    }

    private void updateCameraType() {
        if (view != null) {
            // Called only from refreshAll, so facing is pushed on SettingOpenEvent and not by the
            // camera event handler.
            view.setCameraType(cameraComponent.getFacing());
        }
    }
}
