/*
 * Drives the overlay of a video view: it shows and hides the top and bottom bars with slide
 * animations, keeps the seek bar and the progress in step with playback, and shows loading,
 * net-speed, volume and brightness feedback. A ControllerHandler carries timed messages: code 1
 * hides the controls, code 2 refreshes progress and reposts itself, code 7 refreshes the net speed
 * every 1500 ms, and code 0 closes the volume and brightness popup; each message it acts on is
 * then passed to dispatchMessage for subclasses. The controlsShown, animating and seeking flags,
 * together with the inherited mIsLocked, decide what taps, seeks and timers do. onDestroy sets a
 * flag that stops the handler from acting, and subclasses supply the layout and react through
 * empty hooks.
 */
package com.zaltenex.newclass.video;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;

import base.IBaseVideoView;
import base.IVideoPlayer;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.vov.vitamio.caidao.BaseMediaController;
import io.vov.vitamio.caidao.ControllerTipsView;
import io.vov.vitamio.caidao.VolumeManager;
import io.vov.vitamio.utils.AnimationUtils;
import io.vov.vitamio.utils.SignalHandler;
import io.vov.vitamio.widget.SeekBarWindow;

public class CommonVideoController extends BaseMediaController {
    protected IBaseVideoView videoView;

    /**
     * Only the top pair gets animationListener, so the animating flag and the final GONE step
     * follow the top bar's timing.
     */
    protected TranslateAnimation topInAnimation;
    protected TranslateAnimation topOutAnimation;
    protected TranslateAnimation bottomInAnimation;
    protected TranslateAnimation bottomOutAnimation;

    protected View topLayout;
    protected View bottomLayout;

    protected View lockedRightLayout;
    protected View contentLayout;

    /**
     * The last duration read from the video view. The seek bar runs in duration/1000 steps, which
     * are seconds when the player reports milliseconds.
     */
    protected long duration;
    protected SeekBar seekBar;
    protected ControllerHandler handler;

    private Context context;

    /**
     * Every slide uses shortDuration except topOut, which uses longDuration when the status bar
     * height dimension is positive.
     */
    protected final long shortDuration = 500;
    protected final long longDuration = 1000;
    /**
     * Starts true, so the first performClick hides the bars rather than showing them.
     */
    protected boolean controlsShown = true;

    public CommonVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IVideoPlayer getVideoPlayer() {
        if(videoView != null) {
            return videoView.getMediaPlayer();
        }
        return null;
    }

    public IBaseVideoView getCommonVideoView() {
        return videoView;
    }

    public CommonVideoController(Context context) {
        this(context, null);
    }

    /**
     * Timed-message loop tied to one controller; handleMessage receives that controller as o and
     * casts it back.
     */
    public static class ControllerHandler extends SignalHandler {

        @Override
        protected void handleMessage(Object o, Message msg) {
            handleControllerMessage((CommonVideoController) o, msg);
        }

        public ControllerHandler(CommonVideoController object) {
            super(object);
        }

        // 处理播放控制有关的消息
        protected void handleControllerMessage(CommonVideoController controller, Message message) {
            // After onDestroy nothing is handled or dispatched, which also ends the self-reposting
            // loops for codes 2 and 7.
            if (controller != null && controller.destroyed) {
                return;
            }
            switch (message.what) {
                // 隐藏播放控制
                case 1:
                    controller.hideControls();
                    break;

                case 2:
                    long pos = 100;
                    // Progress is read only while the bars are up and no drag is in progress, or
                    // while locked; otherwise pos stays 100.
                    if ((controller.controlsShown && !controller.seeking) || controller.mIsLocked) {
                        pos = controller.refreshProgress();
                    }
                    controller.getVideoPosition();
                    message = obtainMessage(2);
                    // The next tick aims at the next whole second but is clamped to 800 to 1000
                    // ms: pos 2300 gives 1000-300=700, which is raised to 800; pos 2100 gives 900;
                    // the default 100 gives 900; pos 0 gives 1000.
                    sendSignalMessageDelayed(message,  Math.min(Math.max(800, 1000 - pos % 1000), 1000));
                    break;

                case 7:
                    if(controller != null) {
                        controller.updateNetSpeed();
                        message = obtainMessage(7);
                        // Repeats every 1500 ms until onBufferEnd removes the pending code 7
                        // messages.
                        sendSignalMessageDelayed(message, 1500);
                    }
                    break;
            }
            // 将消息分发给子类扩展
            if(controller != null) {
                // For codes 2 and 7, message now refers to the freshly obtained repost, which has
                // the same what, so overrides still see the code they expect. Codes this switch
                // lacks, such as 8, are handled only here.
                controller.dispatchMessage(controller, message);
            }
        }
    }

    private void initViews(Context context) {
        // getControllerLayoutId can be overridden, but the replacement layout must define every id
        // looked up below, because later methods use these views directly.
        LayoutInflater.from(context).inflate(getControllerLayoutId(), this, true);
        videoView = (IBaseVideoView) findViewById(R.id.common_surface_videoView);
        topLayout = findViewById(R.id.common_controller_top_layout);
        contentLayout = findViewById(R.id.common_controller_content_layout);
        lockedRightLayout = findViewById(R.id.common_controller_locked_right_layout);
        bottomLayout = findViewById(R.id.common_controller_bottom_layout);
        tipsView = (ControllerTipsView) findViewById(R.id.common_controller_tips_view);

        topInAnimation = AnimationUtils.getTopInAnimation(shortDuration);
        // 顶部栏
        float top = context.getResources().getDimension(R.dimen.status_bar_height);
        // The status bar height is passed to the slide-out, and when it is positive the top bar
        // leaves over longDuration.
        topOutAnimation = AnimationUtils.getTopOutAnimation(top, top > 0 ? longDuration : shortDuration);

        bottomInAnimation = AnimationUtils.getBottomInAnimation(shortDuration);
        bottomOutAnimation = AnimationUtils.getBottomOutAnimation(shortDuration);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        topInAnimation.setAnimationListener(animationListener);
        topOutAnimation.setAnimationListener(animationListener);

        this.context = context;
        seekBarWindow = new SeekBarWindow(context);

        // Created after the views; scheduleAutoHide, scheduleProgressUpdate and the seek callbacks
        // all post through it.
        handler = new ControllerHandler(this);

        videoView.setOnBufferingUpdateListener(bufferingListener);

        if(videoView instanceof CommonVideoView) {
            ((CommonVideoView) videoView).setCommonVideoController(this);
        }
    }

    public void hideControls() {
        // In locked mode the bars are left as they are and only the right-hand lock panel is
        // hidden.
        if (mIsLocked) {
            controlsShown = false;
            lockedRightLayout.setVisibility(View.INVISIBLE);
        } else {
            // Ignored while a top-bar animation is running or the bars are already hidden, so
            // repeated calls don't restart the slide.
            if (controlsShown && !animating) {
                controlsShown = false;
                animateControlsOut();
                lockedRightLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showControls()
    {
        // When locked, only the lock panel is shown, and the progress loop is not started.
        if(mIsLocked) {
            // 手动点击隐藏了控制条，显示控制条（锁定模式下，只更新右侧状态选择，不做其他改变）
            controlsShown = true;
            lockedRightLayout.setVisibility(VISIBLE);
            // 自动隐藏掉锁
            scheduleAutoHide();
        } else {
            // Showing restarts the progress loop and a 4000 ms auto-hide; the lock panel appears
            // only in landscape.
            if (!controlsShown && !animating) {
                controlsShown = true;
                animateControlsIn();
                scheduleProgressUpdate();
                scheduleAutoHide();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    lockedRightLayout.setVisibility(VISIBLE);
                } else {
                    lockedRightLayout.setVisibility(INVISIBLE);
                }
            }
        }
    }

    private boolean animating;
    private AudioManager audioManager;
    private SeekBarWindow seekBarWindow;

    /**
     * While true, refreshProgress reads nothing, so the thumb isn't moved under the user's finger.
     */
    private boolean seeking;
    /**
     * Switches seeking from a single seek on release to live seeking on every move, with the music
     * stream muted.
     */
    private boolean fastSeek;

    /**
     * 关闭显示seekbar的悬浮窗
     */
    private void dismissSeekWindow() {
        // Dismissal happens only while the controller has a window token, that is, while it is
        // attached to a window.
        if (getWindowToken() != null)
            seekBarWindow.dismiss();
    }

    /**
     * 显示seekbar的悬浮窗
     */
    private void showSeekWindow() {
        // Centred on the controller; the code 0 message below reaches dispatchMessage, which
        // closes the popup.
        seekBarWindow.showAtLocation(CommonVideoController.this, Gravity.CENTER, 0, 0);
        // 1s后自动隐藏seekbar的悬浮窗
        handler.sendSignalMessageDelayed(handler.obtainMessage(0), 1000);
    }

    /**
     * 显示暂停播放等控制界面的动画监听
     */
    private AnimationListener animationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // The bottom animations have no listener, so only the top ones set and clear
            // animating.
            if (animation.equals(topInAnimation) || animation.equals(topOutAnimation)) {
                animating = true;
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation.equals(topInAnimation) || animation.equals(topOutAnimation)) {
                animating = false;
                // Both bars become GONE only when the top slide-out ends, whatever the bottom
                // slide's own length.
                if (animation.equals(topOutAnimation)) {
                    bottomLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Extension point called after the handler's own switch; overrides should call super so that
     * code 0 still closes the seek popup.
     */
    protected void dispatchMessage(CommonVideoController controller, Message message) {
        switch (message.what) {
            // 隐藏seekbar的悬浮窗，亮度、音量等设置
            case 0:
                dismissSeekWindow();
                break;
        }
    }

    private ControllerTipsView tipsView;

    public void showFirstLoading() {
        if(tipsView == null) {
            return;
        }
        tipsView.showFirstLoadingView();
    }

    public void hideFirstLoading() {
        if(tipsView == null) {
            return;
        }
        tipsView.hideFirstLoadingView();
    }

    /**
     * Clears the adjustment, download and no-network tips first, so only the loading view shows.
     */
    public void showLoadingTips() {
        if(tipsView == null) {
            return;
        }
        tipsView.hideAdjustView();
        tipsView.hideDownloadTips();
        tipsView.hideNoNetView();
        tipsView.showLoadingView();
    }

    @Override
    protected long getCurrentProgress() {
        if(videoView == null) {
            return 0;
        }
        return videoView.getCurrentPosition();
    }

    @Override
    protected void onProgressChanged(long value, boolean needSeek) {
        if(videoView == null) {
            return;
        }
        long pValue = value;
        // Clamps to 0..duration: with a duration of 60000, a value of 65000 becomes 60000 and -500
        // becomes 0. The lower bound is applied last, so it wins when the duration is negative.
        if(value > videoView.getDuration()) {
            pValue = videoView.getDuration();
        }
        if(pValue < 0) {
            pValue = 0;
        }

        if(tipsView == null) {
            return;
        }
        tipsView.showAdjustView();
        tipsView.adjustProgress(pValue, videoView.getDuration());
        // Without needSeek only the tip is updated, which gives a preview during a drag; with it
        // the player seeks and onChangeCompleted runs.
        if(needSeek) {
            seekTo(pValue);
            onChangeCompleted();
        }
    }

    @Override
    protected void onVolumeChanged(float percent) {
        if(tipsView == null) {
            return;
        }
        float readyVoice = percent;
        // Converts a volume level to a percent of the device maximum: level 7 of a maximum of 15
        // gives round(46.67)=47. A result of 0 selects the silence icon.
        int result = Math.round(readyVoice / VolumeManager.getInstance(context).getMaxVolume() * 100);
        if(result == 0) {
            seekBarWindow.setIcon(R.drawable.icon_silence);
        } else {
            seekBarWindow.setIcon(R.drawable.icon_voice);
        }
        seekBarWindow.setTitle("音量");
        seekBarWindow.setProgress(result);
        showSeekWindow();
    }

    @Override
    protected void onBrightnessChanged(float percent) {
        if(tipsView == null) {
            return;
        }
        // Brightness arrives on a 0 to 255 scale, so 128 gives round(50.2)=50.
        int step = Math.round(percent / 255f * 100);
        int result = Math.round(step);
        seekBarWindow.setIcon(R.drawable.icon_bright);
        seekBarWindow.setTitle("亮度");
        seekBarWindow.setProgress(result);
        showSeekWindow();
    }

    protected void scheduleAutoHide() {
        // Any earlier hide request is removed first, so the 4000 ms countdown restarts from the
        // latest interaction.
        if (handler.hasMessages(1))
            handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1), 4000);
    }

    public void scheduleProgressUpdate() {
        // Posts the first code 2 tick at once; the handler keeps reposting it until the controller
        // is destroyed.
        handler.sendSignalMessage(handler.obtainMessage(2));
    }

    private IVideoPlayer.OnBufferingUpdateListener bufferingListener = new IVideoPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IVideoPlayer mp, int percent) {
            if(tipsView == null) {
                return;
            }
            // Each buffering update refreshes the loading tips and the speed readout from the
            // player passed in.
            showLoadingTips();
            tipsView.setNetSpeedLoading(NetSpeedFormatter.format(mp.getNetSpeed()));
        }

        @Override
        public void onBufferStart() {
            showLoadingTips();
            // Starts the 1500 ms net-speed loop alongside the readout given with each update.
            startNetSpeedUpdate();
        }

        @Override
        public void onBufferEnd() {
            // Hides the loading view and cancels pending net-speed ticks, which ends that loop.
            showLoadingTips();
            tipsView.hideLoadingView();
            if (handler.hasMessages(7))
                handler.removeMessages(7);
        }
    };

    public void startNetSpeedUpdate() {
        handler.sendSignalMessage(handler.obtainMessage(7));
    }

    protected SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Locked playback ignores seek-bar drags entirely.
            if(mIsLocked) { // 锁定播放
                return;
            }
            seeking = true;
            if (fastSeek) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
            // Auto-hide is cancelled for the length of the drag, and code 8 reaches only
            // dispatchMessage overrides, since this class has no case for it.
            if (handler.hasMessages(1))
                handler.removeMessages(1);
            handler.sendSignalMessage(handler.obtainMessage(8));
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(mIsLocked) { // 锁定播放
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                return;
            }
            if (!fastSeek) {
                if (videoView != null) {
                    // Seeks to duration × progress / max: with a duration of 120000 and a max of
                    // 120, progress 30 seeks to 30000. A paused video is then started.
                    videoView.seekTo((long) (videoView.getDuration() * (seekBar.getProgress() * 1.0 / seekBar.getMax())));
                    if (videoView != null && !videoView.isPlaying()) {
                        videoView.start();
                        scheduleAutoHide();
                    }
                }
            }
            seeking = false;
            // A visible content panel is closed through the onHideContent hook before the progress
            // loop and the hide timer restart.
            if (contentLayout.getVisibility() == View.VISIBLE) {
                onHideContent();
            }
            scheduleProgressUpdate();
            scheduleAutoHide();
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress calls made by refreshProgress arrive with fromUser false and are
            // ignored.
            if (!fromUser) {
                return;
            }
            if (fastSeek) {
                // Uses the same formula as the release path, applied on every thumb move.
                if (videoView != null)
                    videoView.seekTo((long) (videoView.getDuration() * (progress * 1.0 / seekBar.getMax())));
            }
        }
    };

    protected void hideControlsIfShown() {
        hideControls();
    }

    protected void updateDuration() {
        if (null != videoView) {
            duration = videoView.getDuration();
            onDurationChanged(duration);
            if (null != seekBar) {
                // Max is duration/1000 truncated to an int, so a duration of 95500 gives a max of
                // 95.
                seekBar.setMax((int) (duration / 1000.f));
            }
        }
        // Runs even without a video view, in which case the last stored duration is passed.
        super.setTotalTime(duration);
    }

    public long refreshProgress() {
        // While a drag is in progress nothing is read and 0 is returned, which gives the handler a
        // 1000 ms next tick.
        if (null != videoView && !seeking) {
            long currentPosition = videoView.getCurrentPosition();
            if (null != seekBar) {
                setSeekBarProgress(currentPosition);
            }
            onPlaybackProgress(currentPosition);
            // Duration is re-read on every tick, so the seek bar max and the total time follow any
            // change in the reported duration.
            updateDuration();
            return currentPosition;
        }

        return 0;
    }

    @Override
    protected void seekTo(long time) {
        if(videoView != null) {
            videoView.seekTo(time);
        }
    }

    private void setSeekBarProgress(long percent) {
        // The int cast comes before the division: position 65432 gives progress 65.
        seekBar.setProgress((int) (percent) / 1000);
    }

    public void onControllerShown() {}

    public void onControllerHidden() {}

    /**
     * Called on each refresh tick with the current position, just before the duration is re-read.
     */
    protected void onPlaybackProgress(long percent) {
    }

    protected void onDurationChanged(long duration) {
    }

    public void onSeekPreview(long seekPos) {
    }

    public void onSeekFinished(long seekPos) {
    }

    protected void onHideContent() { }

    @Override
    public boolean performClick() {
        // A single tap toggles the bars, and showing them is still subject to the lock and
        // animating checks in showControls.
        if (controlsShown) {
            hideControls();
        } else {
            showControls();
        }
        return super.performClick();
    }

    @Override
    protected void performDoubleClick() {
        // When locked, a double tap only toggles the lock panel, as a single tap does, and
        // playback is untouched.
        if(mIsLocked) { // 锁定状态下
            if (controlsShown) {
                hideControls();
            } else {
                showControls();
            }
            return;
        }
        // Pausing keeps the bars up with no auto-hide; resuming hides them if they are shown.
        if (videoView.isPlaying()) {
            videoView.pause();
            showControlsAndCancelHide();
        } else {
            videoView.start();
            if (controlsShown) {
                hideControls();
            }
        }
        super.performDoubleClick();
    }

    public void togglePlayPause() {
        if(mIsLocked) { // 锁定状态下
            if (controlsShown) {
                hideControls();
            } else {
                showControls();
            }
            return;
        }
        // Unlike a double tap, this hides shown bars after either toggle, including a pause.
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        if (controlsShown) {
            hideControls();
        }
    }

    /**
     * Pauses only if playing, and it does so whether or not the player is locked.
     */
    public void pauseVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        if (controlsShown) {
            hideControls();
        }
    }

    /**
     * Bypasses the lock and animating checks and schedules neither an auto-hide nor the progress
     * loop, so the bars stay until something hides them.
     */
    public void forceShowControls() {
        controlsShown = true;
        animateControlsIn();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lockedRightLayout.setVisibility(VISIBLE);
        } else {
            lockedRightLayout.setVisibility(INVISIBLE);
        }
    }

    public void showControlsAndCancelHide() {
        // Cancels the pending hide so the bars stay up while paused; the progress loop is not
        // restarted here.
        if(handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        controlsShown = true;
        animateControlsIn();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lockedRightLayout.setVisibility(VISIBLE);
        } else {
            lockedRightLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Skips the slide-out by clearing running animations and setting both bars GONE at once; the
     * lock panel and the animating flag are left untouched.
     */
    public void hideControlsImmediately() {
        controlsShown = false;
        topLayout.clearAnimation();
        bottomLayout.clearAnimation();
        topLayout.setVisibility(GONE);
        bottomLayout.setVisibility(GONE);
    }

    public void updateNetSpeed() {
        // Speed is read only when a player exists; otherwise the readout keeps its last text.
        if(videoView.getMediaPlayer() != null) {
            tipsView.setNetSpeedLoading(NetSpeedFormatter.format(videoView.getMediaPlayer().getNetSpeed()));
        }
    }

    protected long getVideoPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * Returns playbackRate, which starts at 1.0F.
     */
    public float getCurrentRate() {
        return playbackRate;
    }

    protected void animateControlsIn() {
        // The bars are made VISIBLE before sliding in; the top-in listener clears animating when
        // the slide ends.
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        topLayout.startAnimation(topInAnimation);
        bottomLayout.startAnimation(bottomInAnimation);
    }

    protected void animateControlsOut() {
        // The bars stay VISIBLE during the slide-out, and the top-out listener sets both GONE when
        // it ends.
        topLayout.startAnimation(topOutAnimation);
        bottomLayout.startAnimation(bottomOutAnimation);
    }

    protected int getControllerLayoutId() {
        return R.layout.base_common_video_controller_layout;
    }

    @Override
    protected void onChangeCompleted() {

    }

    private float playbackRate = 1.0F;
    private boolean destroyed = false;
    @Override
    public void onDestroy() {
        // Set before super.onDestroy, so the handler drops any message delivered after this point.
        destroyed = true;
        super.onDestroy();
    }
}
