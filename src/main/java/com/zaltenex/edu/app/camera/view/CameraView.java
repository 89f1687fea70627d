/*
 * Renders one remote camera stream in an app panel, using a ThunderPlayerView on the YY platform
 * and an AgoraPlayView surface otherwise. remoteUid holds the uid currently bound, and showVideo
 * asks the presenter to rebind only when that uid changes or a renderer was rebuilt. beginApp and
 * endApp show or hide the whole panel. The close and right buttons hide or restore just the
 * display area, muting and unmuting the stream as they go. A holder covers the area until
 * updatePlaying(true), and an optional volume wave shows the speaker level while no video plays.
 */
package com.zaltenex.edu.app.camera.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.app.AppHolder;
import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.edu.app.AppView;
import com.zaltenex.edu.app.camera.widget.VolumeWave;
import com.zaltenex.edu.app.common.message.AppTypeEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.pelmezo.livesdk.video.ThunderPlayerView;

import de.greenrobot.event.EventBus;

public class CameraView extends AppView implements CameraContract.View {


    protected CameraContract.Presenter presenter;
    /**
     * -1 means no stream is bound; showVideo and stopVideo then return without acting.
     */
    protected long remoteUid = -1;

    protected View rootView;

    protected RelativeLayout displayLayout;

    protected AppHolder holder;
    protected ThunderPlayerView playerView;
    protected AgoraPlayView agoraView;
    protected View infoLayout;
    protected TextView nameView;
    protected TextView timeView;
    protected VolumeWave volumeWave;
    /**
     * The last value given to updatePlaying, so the holder only toggles on a change.
     */
    private boolean playing = false;
    /**
     * Off by default; subclasses turn on the wave through setVolumeEnable.
     */
    protected boolean volumeEnabled = false;
    /**
     * True while this view has asked the presenter to mute remoteUid; endApp and onRightClick use
     * it to unmute.
     */
    private boolean streamStopped = false;


    public CameraView(Context context) {
        super(context);

        // Starts hidden; with remoteUid -1, endApp neither unmutes nor stops anything.
        endApp();
    }

    @Override
    public void initView(Context context) {
        EduLog.logVerbose("LC:CameraView", "onCreateView");
        rootView = LayoutInflater.from(context).inflate(R.layout.lc_app_camera, this, true);
        displayLayout = rootView.findViewById(R.id.lc_app_camera_display);
        displayLayout.setClickable(true);
        // Tapping posts this panel's app type; onAppSlotChanged turns taps off in the main slot.
        displayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AppTypeEvent(getAppType()));
            }
        });

        holder = rootView.findViewById(R.id.lc_app_camera_holder);
        holder.show();
        holder.setLoadingMsg("正在加载视频中...");

        // The YY player is built up front, but the Agora surface is only made in showVideo.
        playerView = createPlayerView();

        agoraView = rootView.findViewById(R.id.lc_app_camera_agora);

        infoLayout = rootView.findViewById(R.id.lc_app_camera_info_layout);
        infoLayout.setVisibility(GONE);
        nameView = rootView.findViewById(R.id.lc_app_camera_name);
        timeView = rootView.findViewById(R.id.lc_app_camera_time);
        volumeWave = rootView.findViewById(R.id.lc_app_camera_volume);
        volumeWave.setVisibility(GONE);

    }

    @Override
    public void setPresenter(CameraContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // endApp runs first because it still needs the renderers and presenter released below.
        endApp();
        hideVolumeWave();
        if (holder != null) {
            holder.hide();
        }

        if (playerView != null) {
            playerView.removeAllViews();
            playerView = null;
        }
        // agoraView is null afterwards, so showVideo, stopVideo on the Agora path and
        // clearVideoView must not run after destroy.
        agoraView.removeSurface();
        agoraView = null;
        presenter.detachView();
    }

    /**
     * Drops both renderers and forgets the uid, so the next showVideo rebuilds the renderer and
     * rebinds even the same uid.
     */
    @Override
    public void clearVideoView() {
        if (playerView != null) {
            playerView.removeAllViews();
            displayLayout.removeView(playerView);
            playerView = null;
        }
        agoraView.removeSurface();
        remoteUid = -1;
    }

    private ThunderPlayerView createPlayerView() {
        playerView = new ThunderPlayerView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        playerView.setLayoutParams(params);
        playerView.setBackgroundResource(R.color.lc_black);
        playerView.setVisibility(View.GONE);
        // Index 0 places the player beneath the layout's other children; it stays GONE until
        // showVideo.
        displayLayout.addView(playerView, 0);
        return playerView;
    }

    protected void setVolumeEnable(boolean enable) {
        volumeEnabled = enable;
    }

    @Override
    public void setHolder(int resId) {
        holder.setImage(resId);
    }

    @Override
    public void beginApp() {
        makeVisible();
        updateClickable();
        resetInfo();
        setShowing(true);
    }

    @Override
    public void endApp() {
        // A stream muted by the close button is unmuted before hiding, so it is not left muted.
        if (streamStopped && remoteUid != -1) {
            setStopStream(false);
        }
        makeGone();
        stopVideo(remoteUid);
        setShowing(false);
    }

    @Override
    public void setStopStream(boolean isStop) {
        streamStopped = isStop;
        // Always acts on remoteUid, the stream last bound here, not on the presenter's target.
        presenter.stopRemoteVideoStream(remoteUid, isStop);
    }

    private void resetInfo() {
        infoLayout.setVisibility(View.GONE);
        nameView.setText("");
        timeView.setText("");
        // With the wave enabled, a fresh panel shows a flat wave (level 0) until playback begins.
        if (volumeEnabled) {
            showVolumeWave(0);
        } else {
            hideVolumeWave();
        }
    }

    private void showInfo() {
        infoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setName(String name) {
        showInfo();
        nameView.setText(name);
    }

    @Override
    public void setTime(String time) {
        showInfo();
        timeView.setText(time);
    }

    @Override
    public void showVideo(long uid) {
        if (uid == -1 || !presenter.isRemoteStreamByUid(uid)) {
            return;
        }

        // reset marks a renderer built just now, which must be bound even when uid equals
        // remoteUid; for example, after clearVideoView the same uid 42 is rebound because a new
        // player was made.
        boolean reset = false;
        if (presenter.isYYLive()) {
            if (playerView == null) {
                playerView = createPlayerView();
                reset = true;
            }
            playerView.setVisibility(View.VISIBLE);
        } else {
            agoraView.setVisibility(View.VISIBLE);
            if (agoraView.getSurfaceView() == null){
                agoraView.showSurface();
                reset = true;
            }
        }
        if (remoteUid != uid || reset) {
            // On YY the stream goes to the player view with no surface; otherwise the Agora
            // surface is passed along with the player view.
            presenter.setRemoteVideoView(playerView, presenter.isYYLive()?null:agoraView.getSurfaceView(), uid);
        }
        remoteUid = uid;
    }

    @Override
    public void stopVideo(long uid) {
        if (uid == -1) {
            return;
        }
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
        }
        if (agoraView != null){
            agoraView.setVisibility(View.GONE);
            // The surface is discarded, not just hidden, so the next Agora showVideo builds a new
            // one and rebinds.
            agoraView.removeSurface();
        }


        updatePlaying(false);
    }

    @Override
    public void updatePlaying(boolean playing) {
        // Repeated calls with the same value leave the holder alone.
        if (this.playing != playing) {
            if (playing) {
                holder.hide();
            } else {
                holder.show();
            }
        }

        this.playing = playing;
        if (this.playing && volumeEnabled) {
            hideVolumeWave();
        }
    }

    @Override
    public void updateVolume(int volume) {
        // The wave follows the volume only while no video plays; during playback each update keeps
        // it hidden.
        if (volumeEnabled) {
            if (playing) {
                hideVolumeWave();
            } else {
                showVolumeWave(volume);
            }
        }
    }

    private void showVolumeWave(int volume) {
        volumeWave.setVisibility(VISIBLE);
        volumeWave.startWave();
        // Scaled by 100, so a volume of 45 gives a wave height of 0.45.
        volumeWave.setWaveHeight((float) volume / 100);
    }

    private void hideVolumeWave() {
        volumeWave.stopWave();
        volumeWave.setVisibility(GONE);
    }

    @Override
    public void onReset() {
        // Forgets the bound uid without touching renderers, so the next showVideo rebinds.
        remoteUid = -1;
    }

    @Override
    protected void onShowingChanged(boolean showing) {
        updateLayout();
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientation orientation) {
        updateLayout();
        // Re-runs updateVideo after rotation.
        presenter.showVideo();
    }

    @Override
    protected void onAppSlotChanged(AppSlot slot) {
        // The main slot turns off the tap that posts AppTypeEvent.
        displayLayout.setClickable(slot != AppSlot.Main);
        updateLayout();
        holder.setProgressBarSize(slot == AppSlot.Main);
    }

    @Override
    protected void onShowLeftClick() {
    }

    /**
     * Hides only the display area, mutes the bound stream and stops rendering; remoteUid is kept
     * so onRightClick can restore it.
     */
    @Override
    protected void onCloseClick() {
        setButtonsVisible(false, false, true);
        hideDisplay();

        if (remoteUid != -1) {
            setStopStream(true);
        }
        stopVideo(remoteUid);
    }

    /**
     * Restores the display and renderer for remoteUid and unmutes if close muted it. Off YY it
     * clears the holder directly; on YY the holder waits for updatePlaying(true), for example from
     * onRemoteVideoPlay.
     */
    @Override
    protected void onRightClick() {
        setButtonsVisible(true, false, false);
        updateClickable();

        showVideo(remoteUid);
        if (remoteUid != -1
                && presenter.isRemoteStreamByUid(remoteUid)) {
            if (streamStopped) {
                setStopStream(false);
            }
            if (!presenter.isYYLive()) {
                updatePlaying(true);
            }
        }
    }

    protected void updateClickable() {
        displayLayout.setVisibility(VISIBLE);
    }

    private void hideDisplay() {
        displayLayout.setVisibility(GONE);
    }

    protected boolean isDisplayVisible() {
        return displayLayout.getVisibility() == VISIBLE;
    }

    /**
     * Buttons are hidden in the main slot and in landscape; otherwise the first flag is set while
     * the display is visible and the third while it is hidden, matching onRightClick and
     * onCloseClick.
     */
    private void updateLayout() {
        if (getAppSlot() == AppSlot.Main) {
            setButtonsVisible(false, false, false);
        } else if (getScreenOrientation() == ScreenOrientation.Landscape) {
            setButtonsVisible(false, false, false);
        } else if (isDisplayVisible()) {
            setButtonsVisible(true, false, false);
        } else {
            setButtonsVisible(false, false, true);
        }
    }

    @Override
    public void onVideoSizeChange(int width, int height) {

    }

}
