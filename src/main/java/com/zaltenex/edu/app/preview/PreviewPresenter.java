/*
 * Drives the preview view from media callbacks, camera-control and slide bus events and a playing
 * event, and forwards the view's camera and publish requests to the camera component and the media
 * service. A PlayingEvent with playing true begins the app: the view is shown, is given the local
 * uid so it starts its preview and publishing, and gets the user's name, and the elapsed-time
 * timer starts. A PlayingEvent with playing false ends the app and stops the timer. The nested
 * timer reads the shared view field on each tick, and detachView clears that field, so the code
 * that touches the view checks it for null first. destroy unbinds the timer and removes the media
 * listener that the constructor added.
 */
package com.zaltenex.edu.app.preview;

import android.view.SurfaceView;

import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.edu.app.camera.event.PlayingEvent;
import com.zaltenex.edu.app.camera.event.VolumeEvent;
import com.zaltenex.edu.component.camera.CameraComponent;
import com.zaltenex.edu.module.camcontrol.event.CameraComponentEvent;
import com.zaltenex.edu.module.camcontrol.event.CameraConfirmEvent;
import com.zaltenex.edu.module.camcontrol.event.CameraOpenEvent;
import com.zaltenex.edu.module.slide.event.SlideEvent;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.edu.service.media.MediaListener;
import com.zaltenex.edu.service.media.MediaListenerAdapter;
import com.zaltenex.edu.service.media.MediaService;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.handler.WeakEventHandler;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.ghost.utils.TimeUtils;
import com.pelmezo.livesdk.video.ThunderPreviewView;

public class PreviewPresenter extends BasePresenter2 implements PreviewContract.Presenter {
    private PreviewContract.View view;
    // Proxy
    private CourseManager roomInfo;
    private CameraComponent cameraComponent;
    private MediaService mediaService;
    private PreviewTimer timer;
    // Media events
    private MediaListener mediaListener;

    public PreviewPresenter(CourseManager roomInfo, CameraComponent cameraComponent,
                            MediaService mediaService) {
        // The timer reaches this presenter through getTarget, and updateTime returns early when
        // that gives null.
        timer = (PreviewTimer) new PreviewTimer().bind(this);
        this.roomInfo = roomInfo;
        this.cameraComponent = cameraComponent;
        this.mediaService = mediaService;
        // The first local frame sent hides the loading holder. A platform switch resets the view,
        // so its next preview start passes the local video view to the media service again.
        mediaListener = new MediaListenerAdapter() {
            @Override
            public void onFirstLocalVideoFrameSent(int elapsed) {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void switchLivePlatform(String platform) {
                if (view != null) {
                    view.onReset();
                }
            }
        };
        // The listener is registered before any view is attached, so both callbacks check the view
        // for null.
        mediaService.addListener(mediaListener);
    }

    @Override
    public void attachView(PreviewContract.View view) {
        bindView((PreviewContract.View) view);
    }

    public void bindView(PreviewContract.View view) {
        this.view = view;
        // A newly bound view is ended at once, so it stays hidden and stops any preview or
        // publishing until a PlayingEvent begins the app.
        this.view.endApp();
    }

    @Override
    public void detachView() {
        try {
            view = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // The timer is unbound first, and the listener is then removed and nulled, so a second
        // destroy skips the removal.
        timer.unbind();

        if (mediaService != null && mediaListener != null) {
            mediaService.removeListener(mediaListener);
            mediaListener = null;
        }
    }

    @Override
    public boolean canOpenCamera() {
        return cameraComponent.isCanOpenCamera();
    }

    @Override
    public boolean isCameraOpen() {
        return cameraComponent.isCameraOpen();
    }

    @Override
    public boolean isYYLive() {
        return mediaService.isYyPlatform();
    }

    // 请求打开摄像头
    @Override
    public void openCamera() {
        // Opening is requested only while a view is attached, and closeCamera has no such check.
        if (view != null) {
            cameraComponent.openCamera();
        }
    }

    // 请求关闭摄像头
    @Override
    public void closeCamera() {
        cameraComponent.closeCamera();
    }

    // 设置视频采集方向
    @Override
    public void setVideoCaptureOrientation(boolean on) {
        if (mediaService != null) {
            mediaService.setAudioPaused(on);
        }
    }

    @Override
    public void startVideoPreView(boolean bEnable) {
        // true starts publishing and false stops it. The view sends true after its local preview
        // is set up.
        if (bEnable) {
            mediaService.startPublish();
        } else {
            mediaService.stopPublish();
        }
    }

    // 设置本地视频采集参数
    @Override
    public void setLocalVideoView(ThunderPreviewView thunderPreviewView, SurfaceView surfaceView, long uid) {
        if (mediaService != null){
            mediaService.startLocalPreview(thunderPreviewView, surfaceView, uid);
        }
    }

    private void onAppBegin() {
        if (view != null) {
            // 开始本地预览，显示名称并开始计时
            view.beginApp();
            // The view starts its local preview and publishing for this uid.
            view.onPreviewCreated(roomInfo.getMyUid());
            view.setName(roomInfo.getMyName());
            // startTimeMillis is -1 after stopTime, so this call records the current time and the
            // clock starts from zero.
            timer.updateTime();
        }
    }

    private void onAppEnd() {
        if (view != null) {
            view.endApp();
            // Resetting the start means a later begin counts from zero again instead of resuming.
            timer.stopTime();
        }
    }

    // ---------------------- Bus event handler ----------------------

    public void onEventMainThread(CameraOpenEvent event) {
        if (view != null) {
            view.updateActions();
        }
    }

    public void onEventMainThread(CameraComponentEvent event) {
        if (view != null) {
            view.updateActions();
        }
    }

    public void onEventMainThread(CameraConfirmEvent event) {
        openCamera();
    }

    public void onEventMainThread(PlayingEvent event) {
        if (event.playing) {
            onAppBegin();
        } else {
            onAppEnd();
            // When extra is set, the view also forgets that its local video view was set, so the
            // next start passes it to the media service again.
            if (event.extra) {
                if (view != null) {
                    view.onReset();
                }
            }
        }
    }

    public void onEventMainThread(VolumeEvent event) {
        // Only the local user's volume is shown. Events for other uids are ignored.
        if (view != null && event.getUid() == roomInfo.getMyUid()) {
            // 展示声浪效果
            view.updateVolume(event.getVolume());
        }
    }

    public void onEventMainThread(SlideEvent event) {
        // Slide events toggle the preview only in a secondary slot, in landscape and with the
        // camera open.
        if (view != null && view.getAppSlot() != AppSlot.Main
                && view.getScreenOrientation() == ScreenOrientation.Landscape
                && isCameraOpen()) {
            view.setPreviewVisible(event.isShown());
        }
    }

    // 计时器
    private static class PreviewTimer extends WeakEventHandler<PreviewPresenter> {
        /**
         * -1 means the clock is not running. Any non-negative value is the wall-clock start of the
         * current session.
         */
        private long startTimeMillis = -1;

        public void updateTime() {
            PreviewPresenter presenter = getTarget();
            if (presenter == null) {
                return;
            }

            // For example, if the clock started 300 ms earlier, the first scheduled tick formats a
            // 300 ms duration, and each later tick adds about 300 ms.
            if (startTimeMillis < 0) {
                startTimeMillis = System.currentTimeMillis();
            }
            String str = TimeUtils.formatDuration(System.currentTimeMillis() - startTimeMillis);
            // The next tick is scheduled only while a view is attached, so detaching stops the
            // ticking. Removing pending messages first keeps repeated calls from stacking several
            // ticks.
            if (presenter.view != null) {
                presenter.view.setTime(str);
                removeMessages(104);
                sendEmptyMessageDelayed(104, 300); // 300ms后，重复调用，更新时间信息
            }
        }

        public void stopTime() {
            startTimeMillis = -1;
            removeMessages(104);
        }

        @Override
        public void onEvent(PreviewPresenter target, int what) {
            if (what == 104) {
                updateTime();
            }
        }
    }
}
