/*
 * Tracks whether the local camera may be opened and whether it is open, driven by bus events and
 * by the class status that StatusComponent delivers. refreshCameraState sets canOpenCamera true
 * only while the status is On and systemAllowed is true, and losing that permission forces
 * cameraStatus to Disable. Opening and closing post PlayingEvent and update cameraStatus. When
 * reportEvent is set, they also push the state to SuiteService and DeviceInfo and post
 * CameraComponentEvent. setFacing pauses or resumes video through MediaService while the camera is
 * open.
 */
package com.zaltenex.edu.component.camera;

import com.zaltenex.edu.DeviceInfo;
import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.app.camera.event.PlayingEvent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.camera.event.CameraStateEvent;
import com.zaltenex.edu.component.camera.model.CameraFacing;
import com.zaltenex.edu.component.camera.model.CameraStatus;
import com.zaltenex.edu.component.status.StatusComponent;
import com.zaltenex.edu.component.status.model.ComponentStatus;
import com.zaltenex.edu.module.camcontrol.event.CameraCloseEvent;
import com.zaltenex.edu.module.camcontrol.event.CameraComponentEvent;
import com.zaltenex.edu.module.camcontrol.event.CameraDeviceEvent;
import com.zaltenex.edu.module.camcontrol.event.CameraEnabledEvent;
import com.zaltenex.edu.module.camcontrol.event.CameraOpenEvent;
import com.zaltenex.edu.service.media.MediaService;
import com.zaltenex.liveclass.SuiteService;

import de.greenrobot.event.EventBus;

public class CameraComponent extends StatusComponent {

    /**
     * Both services are fetched in onInit, so that must run before anything reaches
     * applyCameraState or the pause logic in setFacing.
     */
    private SuiteService suiteService;
    private MediaService mediaService;

    /**
     * systemAllowed changes only through a CameraStateEvent of type 5. canOpenCamera is only ever
     * recomputed in refreshCameraState from it and the status.
     */
    private boolean systemAllowed = false;
    private boolean canOpenCamera = false;
    /**
     * Stays None until the first open, close or refresh; a refresh turns None into Close or
     * Disable.
     */
    private CameraStatus cameraStatus = CameraStatus.None;
    private CameraFacing facing = CameraFacing.Front;

    @Override
    public ComponentType getType() {
        return ComponentType.Camera;
    }

    @Override
    protected void onInit() {
        super.onInit();
        suiteService = (SuiteService) getService(ServiceType.Suite);
        mediaService = (MediaService) getService(ServiceType.Media);
    }

    public void onEventMainThread(CameraDeviceEvent ev) {
        setFacing(ev.getDevice());
    }

    /**
     * A close event toggles, so it opens the camera when the camera is not open.
     */
    public void onEventMainThread(CameraCloseEvent ev) {
        toggleCamera();
    }

    public void onEventMainThread(CameraEnabledEvent ev) {
        if (ev.isEnabled()) {
            openCamera();
        } else {
            closeCamera();
        }
    }

    public void onEventMainThread(CameraStateEvent ev) {
        // Events of any other type are ignored by this component.
        if (ev.type == 5) {
            setSystemAllowed(ev.allowed);
        }
    }

    @Override
    protected void onUninit() {
        super.onUninit();
    }

    @Override
    protected void onStatusChanged(ComponentStatus status) {
        // Runs on every StatusEvent, even one that repeats the current status; the refresh posts
        // events only for values that actually change.
        refreshCameraState();
    }

    public boolean isCanOpenCamera() {
        return canOpenCamera;
    }

    public boolean isCameraOpen() {
        return cameraStatus == CameraStatus.Open;
    }

    /**
     * Always returns true, whether it opened or closed; the inner results are dropped.
     */
    public boolean toggleCamera() {
        if (isCameraOpen()) {
            closeCamera();
        } else {
            openCamera();
        }
        return true;
    }

    public boolean openCamera() {
        return openCamera(true);
    }

    /**
     * Returns false with no side effects when already open. Otherwise it opens from None, Close or
     * Disable alike, without checking canOpenCamera. With reportEvent false, only PlayingEvent is
     * posted and the status changes; SuiteService, DeviceInfo and CameraComponentEvent are not
     * told.
     */
    public boolean openCamera(boolean reportEvent) {
        if (isCameraOpen()) {
            return false;
        }

        // Posted before cameraStatus changes, so a subscriber that handles it synchronously and
        // calls isCameraOpen still sees the old state.
        EventBus.getDefault().post(new PlayingEvent(true));

        cameraStatus = CameraStatus.Open;

        if (reportEvent) {
            applyCameraState(true);
            EventBus.getDefault().post(new CameraComponentEvent(cameraStatus));
        }

        return true;
    }

    public boolean closeCamera() {
        return closeCamera(true);
    }

    /**
     * Returns false when not open, which covers None, Close and Disable.
     */
    private boolean closeCamera(boolean reportEvent) {
        if (!isCameraOpen()) {
            return false;
        }

        EventBus.getDefault().post(new PlayingEvent(false));

        cameraStatus = CameraStatus.Close;

        if (reportEvent) {
            applyCameraState(false);
            EventBus.getDefault().post(new CameraComponentEvent(cameraStatus));
        }

        return true;
    }

    /**
     * Sends the state to the suite service under code 13 and to the DeviceInfo singleton. It runs
     * on each reported open or close and on every refresh without permission, even when the camera
     * was already closed.
     */
    private void applyCameraState(boolean isOpen) {
        // 上报摄像头状态
        suiteService.addTlight(13, isOpen);
        DeviceInfo.getInstance().setCameraStatus(isOpen);
    }

    private void setSystemAllowed(boolean allowed) {
        // Repeated values return early, so an unchanged permission causes no refresh.
        if (systemAllowed == allowed) {
            return;
        }

        systemAllowed = allowed;
        refreshCameraState();
    }

    /**
     * Example: status On with systemAllowed true makes canOpenCamera true and posts
     * CameraOpenEvent(true) if it was false. If the status then becomes After,
     * CameraOpenEvent(false) is posted, an open camera gets PlayingEvent(false), and cameraStatus
     * becomes Disable.
     */
    private void refreshCameraState() {
        boolean lastCanOpenCamera = canOpenCamera;
        if (getStatus() != ComponentStatus.On) {
            canOpenCamera = false;
        } else {
            canOpenCamera = systemAllowed;
        }

        if (lastCanOpenCamera != canOpenCamera) {
            EduLog.logDebug("LC:CameraComponent", "updateCanOpenCamera " + canOpenCamera);
            EventBus.getDefault().post(new CameraOpenEvent(canOpenCamera));
        }

        CameraStatus oldCameraStatus = cameraStatus;
        if (canOpenCamera) {
            // An open camera stays Open; None or Disable becomes Close here once permission
            // returns.
            if (isCameraOpen()) {
                cameraStatus = CameraStatus.Open;
            } else {
                cameraStatus = CameraStatus.Close;
            }
        } else {
            if (isCameraOpen()) {
                EventBus.getDefault().post(new PlayingEvent(false));
            }

            cameraStatus = CameraStatus.Disable;

            // Reported on every refresh without permission, not only on change, so repeated status
            // events resend the closed state.
            applyCameraState(false);
        }

        if (oldCameraStatus != cameraStatus) {
            EventBus.getDefault().post(new CameraComponentEvent(cameraStatus));
        }
    }

    public CameraFacing getFacing() {
        return facing;
    }

    /**
     * Only a real change made while the camera is open touches media: Back resumes video and Front
     * pauses it. A change made while closed is just recorded; openCamera does not apply it later.
     */
    public void setFacing(CameraFacing facing) {
        if (this.facing != facing) {
            this.facing = facing;

            if (isCameraOpen()) {
                if (facing == CameraFacing.Back) {
                    mediaService.setVideoPaused(false);
                } else {
                    mediaService.setVideoPaused(true);
                }
            }
        }
    }
}
