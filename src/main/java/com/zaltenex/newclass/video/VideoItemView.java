/*
 * Plays one video inline at a 16:9 height and switches to full screen on rotation. The view builds
 * a VideoMediaController without the playlist, see-more button and definition text, and routes its
 * player callbacks and control events back here. Rotation takes two steps. toggleScreen, the back
 * key or the full-screen button only request an orientation from the host Activity. The Activity
 * must then forward the configuration change to onActivityConfigurationChanged, which resizes the
 * views, switches the orientation sensor and notifies the ScreenOrientationChangeListener. The
 * owner must call onDestroy to release the controller and turn off the sensor listener.
 */
package com.zaltenex.newclass.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.IVideoPlayer;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;

public class VideoItemView extends FrameLayout {

    protected VideoMediaController mMediaController;
    /**
     * Enabled by screenToHorizontal and when the controls are unlocked; disabled by
     * screenToVertical, when the controls are locked, and by onDestroy.
     */
    protected OrientationEventListener orientationEventListener;
    /**
     * Set both when an orientation is requested and when the configuration change arrives.
     * toggleScreen and both back handlers branch on it.
     */
    protected boolean isLandscape = false;
    private ScreenOrientationChangeListener mScreenOrientationChangeListener;
    /**
     * videoHeight is recomputed from the screen width on every attach, which overwrites
     * setVideoHeight. screenToVertical restores this height when leaving full screen.
     */
    protected int videoWidth;
    protected int videoHeight;

    public VideoItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViewSize();
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Run by every constructor, so the listeners are in place before startPlay can load anything.
     */
    protected void initViews(){
        mMediaController = new VideoMediaController(getContext());
        mMediaController.setVideoPlayListView(false);
        mMediaController.hideSeeMoreButton();
        mMediaController.hideDefinitionText();
        addView(mMediaController, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (mMediaController != null) {
            mMediaController.getCommonVideoView().setOnPlayStateChangeListener(
                    mOnPlayStateChangeListener);
            mMediaController.getCommonVideoView().setOnErrorListener(mOnErrorListener);
            mMediaController.getCommonVideoView().setOnCompletionListener(mOnCompletionListener);
            mMediaController.setOnEventListener(mOnEventListener);
        }

        // The sensor listener uses the application context, but its callback casts getContext() to
        // Activity without a check. This path therefore needs the view to be created with an
        // Activity context.
        orientationEventListener = new OrientationEventListener(getContext().getApplicationContext(), SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Orientation is in degrees, or -1 when unknown. Values from 56 to 124 request
                // reverse landscape and 236 to 304 request landscape. Anything else, such as 0,
                // 180 or -1, changes nothing, so the sensor never brings the screen back to
                // portrait.
                if (orientation > 55 && orientation < 125) { //右横屏
                    ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation > 235 && orientation < 305) { //左横屏
                    ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };
    }

    /**
     * For example, a screen width of 1080 gives 1080 * 9 / 16 = 607 after integer division, and
     * the view takes the full width at that height.
     */
    protected void initViewSize() {
        videoWidth = DensityUtils.getScreenWidth(getContext());
        videoHeight = videoWidth * 9 / 16;

        setViewSize(this, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
    }

    /**
     * 设置View的宽高
     */
    protected void setViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        // The view must already have layout params, which holds once it is attached. Both fields
        // are overwritten and reapplied so the new size is laid out.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Only requests the opposite orientation. The layout itself changes when the configuration
     * change reaches onActivityConfigurationChanged.
     */
    public void toggleScreen() {
        if (isLandscape) {
            setScreenVertical();
        } else {
            setScreenHorizontal();
        }
    }

    public void setScreenHorizontal(){
        // Outside an Activity context nothing is requested and isLandscape stays unchanged;
        // setScreenVertical behaves the same.
        if (getContext() instanceof Activity) {
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLandscape = true;
        }
    }

    public void setScreenVertical() {
        if (getContext() instanceof Activity) {
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandscape = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window pauses playback but keeps the player, unlike onDestroy.
        onPauseVideo();
    }

    /**
     * Owner's teardown; detaching alone neither releases the controller nor turns off the sensor
     * listener.
     */
    public void onDestroy() {
        if (mMediaController != null) {
            mMediaController.onDestroy();
        }
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 横屏，则切换到竖屏（实际是点击返回按钮后的回调）
        if (keyCode == KeyEvent.KEYCODE_BACK && isLandscape) {
            toggleScreen();
            return true;
        }
        return false;
    }

    /**
     * Runs on a landscape configuration. The surface is sized first and then this view fills its
     * parent. Enabling the sensor lets the device switch between the two landscape sides, and the
     * controller switches to its landscape controls.
     */
    protected void screenToHorizontal(){
        isLandscape = true;
        setVideoViewHorizontal();
        // 宽高同时设置成-1，会铺满屏幕
        setViewSize(this, -1, -1);
        if (orientationEventListener != null) {
            orientationEventListener.enable();
        }
        if (mMediaController != null) {
            mMediaController.setMediaControllerOrientation(true);
        }
        if (mScreenOrientationChangeListener != null) {
            mScreenOrientationChangeListener.onScreenToHorizontal();
        }
    }

    protected void setVideoViewHorizontal() {
        View videoView = findViewById(R.id.common_surface_videoView);
        if (videoView != null) {
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            // Width is 16/9 of the reported screen height; for example, a height of 1080 gives
            // 1920 wide by 1080 high.
            layoutParams.width = DensityUtils.getScreenHeight(getContext()) * 16 / 9;
            layoutParams.height = DensityUtils.getScreenHeight(getContext());
            videoView.setLayoutParams(layoutParams);
        }
    }

    protected void screenToVertical(){
        isLandscape = false;
        // Restores the inline 16:9 height computed on attach and lets the surface fill this view
        // again.
        setViewSize(this, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        setViewSize(findViewById(R.id.common_surface_videoView), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        if (mMediaController != null) {
            mMediaController.setMediaControllerOrientation(false);
        }
        if (mScreenOrientationChangeListener != null) {
            mScreenOrientationChangeListener.onScreenToVertical();
        }
    }

    /**
     * Any orientation other than landscape, including undefined, is handled as portrait.
     */
    public void onActivityConfigurationChanged(Configuration newConfig){
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenToHorizontal();
        } else{
            screenToVertical();
        }
    }

    /**
     * Wraps the resource in a one-item playlist and loads it with the first-loading spinner, which
     * onFirstPlay later hides.
     */
    public void startPlay(VideoResource videoResource) {
        ArrayList<VideoResource> videoResources = new ArrayList<>();
        videoResources.add(videoResource);
        mMediaController.setPlayList(videoResources);
        mMediaController.setPlayVideoPath(true);
    }

    private IVideoPlayer.OnPlayStateChangeListener mOnPlayStateChangeListener =
            new IVideoPlayer.OnPlayStateChangeListener() {
        @Override
        public void onOpenVideo() {

        }

        @Override
        public void onStartEvent() {
            // Start and pause events keep the controller's play button in step with the player.
            mMediaController.setPlayStatus(true);
        }

        @Override
        public void onPauseEvent() {
            mMediaController.setPlayStatus(false);
        }

        @Override
        public void onMediaPlay() {

        }

        @Override
        public void onMediaPause() {

        }

        @Override
        public void onFirstPlay() {
            // The first frame hides the spinner shown by startPlay, shows the controls and marks
            // the state as playing.
            if(null != mMediaController){
                mMediaController.hideFirstLoading();
                mMediaController.showControls();
                mMediaController.setPlayStatus(true);
            }
        }

        @Override
        public void onStop() {

        }
    };

    private IVideoPlayer.OnCompletionListener mOnCompletionListener = new IVideoPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IVideoPlayer mp) {
            // Uses the same 5000 threshold as the list cell. An early end refreshes the net speed
            // instead of the completion handling.
            if (mp != null && mp.getCurrentPosition() < (mp.getDuration() - 5000)) {
                if (mMediaController != null) {
                    mMediaController.updateNetSpeed();
                }
                return;
            }

            // Reached only near the end. With a duration of 60000, a position of 56000 passes the
            // check, while 50000 is below 55000 and returns early.
            if (mMediaController != null) {
                mMediaController.onPlayComplete();
            }

        }
    };

    private IVideoPlayer.OnErrorListener mOnErrorListener = new IVideoPlayer.OnErrorListener() {
        @Override
        public boolean onError(IVideoPlayer mp, int what, int extra) {
            Logger.d(this, "player onError: " + what + "/" + extra);
            // An error closes any open seek window, refreshes the speed display and shows a toast
            // with both codes; nothing here stops or reloads the player.
            if (mMediaController != null) {
                mMediaController.dismissSeekWindow();
                mMediaController.updateNetSpeed();
            }
            // 播放出错弹Toast
            ToastUtils.show(getContext(), "播放器出错("  + what + "/" + extra + ")");
            return false;
        }
    };

    private VideoMediaController.OnEventListener mOnEventListener = new VideoMediaController.OnEventListener() {

        @Override
        public void onUploadByIntervalHandler() {

        }

        @Override
        public void onBackClick() {
                // Back leaves full screen only in landscape; in portrait the click is ignored
                // here.
                if (isLandscape) {
                    toggleScreen();
            }
        }

        @Override
        public void onFullScreenClick() {
            // Only requests landscape; the configuration change that follows does the resizing.
            setScreenHorizontal();
        }

        @Override
        public void onStartDragSeekBar() {

        }

        @Override
        public void onSetLockEnable(boolean lock) {
            // Locking stops the sensor from flipping between the landscape sides; unlocking turns
            // it back on.
            if (lock) {
                orientationEventListener.disable();
            } else {
                orientationEventListener.enable();
            }
        }

        @Override
        public void onVideosItemListClick(int position) {

        }

        @Override
        public void onNextPlayLessonClick(int position) {

        }
    };

    public void setScreenOrientationChangeListener(ScreenOrientationChangeListener screenOrientationChangeListener) {
        this.mScreenOrientationChangeListener = screenOrientationChangeListener;
    }

    /**
     * Notified after the views have been resized, for each configuration change forwarded to
     * onActivityConfigurationChanged.
     */
    public interface ScreenOrientationChangeListener {
        void onScreenToHorizontal();
        void onScreenToVertical();
    }

    /**
     * Pauses only a playing player; also called when the view leaves its window.
     */
    public void onPauseVideo() {
        if (mMediaController != null && mMediaController.getCommonVideoView() != null) {
            if(mMediaController.getCommonVideoView().isPlaying()) {
                mMediaController.getCommonVideoView().pause();
            }
        }
    }
}
