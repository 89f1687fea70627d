/*
 * Tracks one target remote video uid and keeps the camera view in step with it: updateVideo starts
 * the video when that uid's stream is active and ends it otherwise. A media listener registered in
 * the constructor passes stream start and stop to overridable hooks, marks the view playing when
 * the target starts playing, and clears everything on a platform switch. Event-bus handlers
 * forward a matching volume, and for side-slot views in landscape they resume or stop the target
 * when a SlideEvent is shown or hidden. Subclasses choose the target through onStreamStart and
 * onStreamStop.
 */
package com.zaltenex.edu.app.camera.view;

import android.view.SurfaceView;

import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.edu.app.camera.event.VolumeEvent;
import com.zaltenex.edu.module.slide.event.SlideEvent;
import com.zaltenex.edu.service.media.MediaListener;
import com.zaltenex.edu.service.media.MediaListenerAdapter;
import com.zaltenex.edu.service.media.MediaService;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.pelmezo.livesdk.video.ThunderPlayerView;

public class CameraPresenter extends BasePresenter2 implements CameraContract.Presenter {
    protected MediaService mediaService;
    protected MediaListener mediaListener;

    protected CameraContract.View view;

    /**
     * Zero means no target, and updateVideo then ends the video.
     */
    protected long targetUid;

    @Override
    public void attachView(CameraContract.View view) {
        setView((CameraContract.View) view);
    }

    public CameraPresenter(MediaService mediaService) {
        this.mediaService = mediaService;
        // Held in a field so destroy can remove this same instance from the media service.
        this.mediaListener = new MediaListenerAdapter() {
            @Override
            public void onVideoStreamStart(long uid) {
                CameraPresenter.this.onStreamStart(uid);
            }

            @Override
            public void onVideoStreamStop(long uid, boolean hr) {
                CameraPresenter.this.onStreamStop(uid, hr);
            }

            @Override
            public void onRemoteVideoPlay(long uid) {
                // Only playback of the current target clears the loading holder; other uids are
                // ignored.
                if (view != null && uid == targetUid) {
                    view.updatePlaying(true);
                }
            }

            @Override
            public void switchLivePlatform(String platform) {
                // Target 0 ends the video; clearing both renderers makes the next showVideo
                // rebuild them for the new platform.
                CameraPresenter.this.setTargetUid(0);
                if (view != null) {
                    view.clearVideoView();
                }
            }
        };
        this.mediaService.addListener(mediaListener);
    }

    public void onEventMainThread(VolumeEvent event) {
        if (view == null) {
            return;
        }

        if (event.getUid() == targetUid) {
            view.updateVolume(event.getVolume());
        }
    }

    public void onEventMainThread(SlideEvent event) {
        // For example, in portrait or in the main slot the event is ignored.
        if (view == null
                || view.getAppSlot() == AppSlot.Main
                || view.getScreenOrientation() != ScreenOrientation.Landscape) {
            return;
        }

        if (event.isShown()) {
            // Unmutes the target before updateVideo shows it again.
            if (view != null && targetUid != 0 && isRemoteStreamByUid(targetUid)) {
                view.setStopStream(false);
            }
            updateVideo();
        } else {
            // Mutes and stops rendering without changing targetUid, so a later shown event can
            // bring the same stream back.
            stopCurrent();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // After this, methods that reach mediaService must not be called, because the field is
        // null.
        mediaService.removeListener(mediaListener);
        mediaListener = null;
        mediaService = null;
    }


    public void setView(CameraContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // With no view, updateVideo, stopCurrent and the listener callbacks do nothing.
        this.view = null;
    }

    @Override
    public void showVideo() {
        updateVideo();
    }

    @Override
    public boolean isRemoteStreamByUid(long uid) {
        return mediaService.isVideoStreamActive(uid);
    }

    @Override
    public boolean isYYLive() {
        return mediaService.isYyPlatform();
    }

    @Override
    public void stopRemoteVideoStream(long uid, boolean isStop) {
        mediaService.setRemoteVideoMute(uid, isStop);
    }

    @Override
    public void setRemoteVideoView(ThunderPlayerView playerView, SurfaceView view, long uid) {
        mediaService.startRemoteView(playerView, view, uid);
    }

    @Override
    public void setTargetUid(long uid) {
        // Stored first so updateVideo reads the new uid.
        targetUid = uid;
        updateVideo();
    }

    private void stopCurrent() {
        if (view == null || targetUid == 0) {
            return;
        }

        // Mutes before stopping; setStopStream acts on the uid the view last bound.
        this.view.setStopStream(true);

        this.view.stopVideo(targetUid);
    }

    /**
     * beginApp makes the area visible before showVideo binds the stream; then onVideoShown lets
     * subclasses start extras.
     */
    private void startVideo(long uid) {
        view.beginApp();
        view.showVideo(uid);
        onVideoShown();
    }

    private void endVideo() {
        view.endApp();
        onVideoHidden();
    }

    private void updateVideo() {
        if (view == null) {
            return;
        }

        // For example, targetUid 0 or an inactive stream both lead to endVideo.
        if (targetUid != 0 && isRemoteStreamByUid(targetUid)) {
            startVideo(this.targetUid);
        } else {
            endVideo();
        }
    }

    /**
     * No-op hooks; StudentCameraPresenter overrides the show and hide hooks to run its timer and
     * the stream hooks to pick targets.
     */
    protected void onVideoShown() {

    }

    protected void onVideoHidden() {

    }

    protected void onStreamStart(long uid) {

    }

    protected void onStreamStop(long uid, boolean hr) {

    }
}
