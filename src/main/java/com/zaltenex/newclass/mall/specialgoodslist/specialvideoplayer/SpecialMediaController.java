/*
 * Draws and drives the on-screen controls of a portrait video player: play/pause, a seek bar in
 * whole seconds, elapsed and total time, a title, and popups for playback speed, definition and a
 * menu with download and feedback entries. Every tap goes through one onClick dispatcher. It
 * either acts on the attached SpecialVideoView or hands the event to OnPortraitEventListener or
 * OnShareImageClickListener. Timed work runs through ControllerMessageHandler. A progress tick
 * reschedules itself and refreshes the bar and time labels about once a second while the controls
 * are visible, and delayed messages hide the controls, the volume/brightness window and the
 * popups. setVideoView must be called before play, menu or speed taps, because those paths use the
 * video view directly; onDestroy releases the player and stops the tick.
 */
package com.zaltenex.newclass.mall.specialgoodslist.specialvideoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.weight.CSVideoPlaySpeedView;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.vov.vitamio.caidao.BaseMediaController;
import io.vov.vitamio.caidao.ControllerTipsView;
import io.vov.vitamio.caidao.VolumeManager;
import io.vov.vitamio.utils.SignalHandler;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.SeekBarWindow;

/**
 * controller pane of player(portrait)
 *
 */

public class SpecialMediaController extends BaseMediaController implements View.OnClickListener {

    /**
     * Message codes handled by {@link ControllerMessageHandler}
     */
    private static final class MessageWhat {
        /**
         * Dismisses the floating volume/brightness SeekBarWindow, posted 1 s after it is shown.
         */
        static final int HIDE_CONTROLS_WINDOW = 0;
        /**
         * Hides the control bars, posted 2 s after the last seek or showControls call.
         */
        static final int HIDE_CONTROLS = 1;
        /**
         * Progress tick: each delivery refreshes the UI and posts the next one.
         */
        static final int PROGRESS_UPDATE = 2;
        /**
         * Dismisses the speed popup 2 s after a speed is chosen in it.
         */
        static final int HIDE_SPEED_POP = 6;
        /**
         * Dismisses the menu popup, posted 5 s after it opens and re-posted 2 s after each speed
         * choice.
         */
        static final int HIDE_MULTI_RATE_POP = 7;
    }

    /**
     * Used only to mute the music stream while the user drags the seek bar with live seeking on.
     */
    private AudioManager audioManager;
    private View rootView;

    private CSVideoPlaySpeedView speedView;//  播放速度弹出框

    private View backButton;

    private View topLayout;
    private View centerLayout;
    private View bottomLayout;
    private ImageView pauseButton;
    private SeekBar seekBar;
    private ImageView tryPlayButton;
    private View multiSelectLayout;
    private ImageView menuButton;
    private ImageView toggleScreenButton;
    private TextView speedText;
    private TextView definitionText;
    private ImageView downloadButton;
    private ImageView fullscreenFeedbackButton;
    private ImageView playBgImage;
    private ImageView coursePlayIcon;

    private View definitionStandardView;
    private View definitionHighView;
    private View definitionSuperHighView;
    private View speedZeroPointEightView;
    private View speedOneView;
    private View speedOnePointTwoView;
    private View speedOnePointThreeView;
    private View speedOnePointFiveView;
    private View speedTwoView;

    /**
     * Each popup is rebuilt on every open, so these fields hold only the most recently shown
     * instance, which the delayed hide messages and click handlers dismiss.
     */
    private PopupWindow multiRatePopup;
    private PopupWindow speedPopup;
    private PopupWindow definitionPopup;

    private TextView titleText;//标题
    private TextView multiRateText;

    private View funcLayout;
    private View downloadView;
    private View feedbackView;

    private View loadingView;
    private ControllerTipsView tipsView;
    /**
     * Seek bar window
     */
    private SeekBarWindow seekBarWindow;
    /**
     * current time,total time
     */
    private TextView currentTimeText, totalTimeText;

    /**
     * current play state
     */
    private int playState;
    /**
     * whether controller is showing on screen
     */
    private boolean controlsVisible = true;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, updateProgress and the
     * tick leave the seek bar alone so the thumb stays under the finger.
     */
    private boolean isTrackingTouch;
    /**
     * Picks the seek mode: true seeks on every user progress change, false seeks once when the
     * finger is lifted.
     */
    private boolean seekEnabled;
    /**
     * Total length in milliseconds, refreshed from the video view on every updateDuration call and
     * used to turn seek bar seconds back into a position.
     */
    private long duration;
    /**
     * -1 means no stored position; otherwise updateProgress shows this value while the video is
     * not playing.
     */
    private long lastPosition = -1;

    //视频分享图
    private View shareView;
    private View shareBackButton;

    /**
     * Controller message handler
     */
    private ControllerMessageHandler handler;
    private SpecialVideoView videoView;
    private OnPortraitEventListener portraitListener;
    private OnShareImageClickListener shareListener;
    private Context appContext;
    private String superHighUrl;
    private String highUrl;
    private String standardUrl;
    private View selectedSpeedView;
    /**
     * Set by onDestroy so a PROGRESS_UPDATE already being handled does not post a new one.
     */
    private boolean isDestroyed = false;
    /**
     * Reused buffer for getLocationOnScreen, so the menu popup can be placed over this view.
     */
    private int[] screenLocation = new int[2];

    /**
     * Must be set before the pause button, menu or speed controls are used, since those paths call
     * the video view without a null check.
     */
    public void setVideoView(SpecialVideoView videoView) {
        this.videoView = videoView;
    }

    public void setOnPortraitEventListener(OnPortraitEventListener l) {
        this.portraitListener = l;
    }

    public void setOnShareImageClickListener(OnShareImageClickListener l) {
        this.shareListener = l;
    }

    /**
     * Receives the taps this controller does not handle itself; onPlayVideoDefType gets 1 for
     * super high, 2 for high and 3 for standard definition.
     */
    public interface OnPortraitEventListener {
        void onTopBackClick();

        void onDownloadClick();

        void onFeedBackClick();

        void toggleScreen();

        void onPlayVideoDefType(int type);

        /**
         * Fired from every first-play entry: the center pause button, the try-play icon, the
         * background image and the course play icon.
         */
        void onFirstPlayClick();

    }

    /**
     * onClick calls only onShareClick; the share back button is routed to
     * OnPortraitEventListener.onTopBackClick.
     */
    public interface OnShareImageClickListener {
        void onBackClick();

        void onShareClick();
    }

    public SpecialMediaController(Context context) {
        this(context, null);
    }

    public SpecialMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stored before initViews, which inflates the layout and looks up the audio service
        // through it.
        appContext = context;
        initViews();
    }

    /**
     * Inflating with attachToRoot true puts the layout under this controller, so the plain
     * findViewById calls below find its children. This controller is the click listener for every
     * control. The handler is created here, but the progress tick only starts when
     * startProgressUpdate is first called.
     */
    public void initViews() {
        rootView = LayoutInflater.from(appContext).inflate(R.layout.widget_portrait_media_controller,
                this, true);

        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        backButton = findViewById(R.id.icon_controller_back_img);
        topLayout = findViewById(R.id.rlyt_controller_top);
        centerLayout = findViewById(R.id.rlyt_controller_center);
        bottomLayout = findViewById(R.id.rlyt_controller_bottom);
        pauseButton = (ImageView) findViewById(R.id.icon_portrait_pause_btn);
        seekBar = (SeekBar) findViewById(R.id.sbar_portrait_controller);
        tryPlayButton = (ImageView) this.findViewById(R.id.icon_try_play);
        playBgImage = (ImageView) this.findViewById(R.id.icon_play_bg_img);
        menuButton = findViewById(R.id.icon_portrait_video_menu_img);
        toggleScreenButton = findViewById(R.id.btn_toggle_screen);
        speedText = findViewById(R.id.tv_portrait_controller_play_speed_view);
        definitionText = findViewById(R.id.tv_portrait_controller_definition_view);
        fullscreenFeedbackButton = findViewById(R.id.icon_portrait_controller_fullscreen_feedback_img);
        downloadButton = findViewById(R.id.icon_portrait_video_fullscreen_download_img);
        titleText = findViewById(R.id.icon_portrait_vidoe_title_view);

        loadingView = findViewById(R.id.bg_cs_video_loading_img);
        tipsView = (ControllerTipsView) findViewById(R.id.rlyt_portrait_controller_tips_view);

        currentTimeText = (TextView) findViewById(R.id.tv_portrait_controller_current_time);
        totalTimeText = (TextView) findViewById(R.id.tv_portrait_controller_total_time);
        shareView = findViewById(R.id.icon_portrait_controller_share);
        shareBackButton = findViewById(R.id.icon_portrait_controller_back_img);
        coursePlayIcon = findViewById(R.id.btn_course_play_icon);

        backButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        tryPlayButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        toggleScreenButton.setOnClickListener(this);
        definitionText.setOnClickListener(this);
        fullscreenFeedbackButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        playBgImage.setOnClickListener(this);
        shareView.setOnClickListener(this);
        shareBackButton.setOnClickListener(this);
        coursePlayIcon.setOnClickListener(this);

        handler = new ControllerMessageHandler(this);
        seekBarWindow = new SeekBarWindow(appContext);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from the tick also land here; skipping them stops
                // the player from seeking to the position it just reported.
                if (!fromUser) {
                    return;
                }
                if (seekEnabled && videoView != null) {
                    // The bar works in seconds and the player in milliseconds: with duration
                    // 120000 and max 120, progress 30 seeks to 120000 * 30 / 120 = 30000 ms.
                    videoView.seekTo((long) (duration * (progress * 1.0 / seekBar.getMax())));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = true;
                if (seekEnabled) {
                    // Muted only in live-seek mode, where each drag step makes the player jump and
                    // would otherwise play short bursts of sound.
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seek-on-release mode: a single seek to the final thumb position, and a paused
                // video is started so the user sees the result.
                if (!seekEnabled && videoView != null) {
                    videoView.seekTo((long) (duration * (seekBar.getProgress() * 1.0 / seekBar.getMax())));
                    if (videoView != null && !videoView.isPlaying()) {
                        videoView.start();
                        updatePlayPauseIcon(true);
                    }
                }
                // The flag is cleared before the tick restarts, otherwise updateProgress would
                // return early and the bar would stop updating.
                isTrackingTouch = false;
                startProgressUpdate();
                scheduleHideControls();
                // Reports the release to the analytics SDK as a click on the seek bar.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    private void startProgressUpdate() {
        // Sent with no delay; each delivery schedules the next, so one call keeps the tick running
        // until onDestroy.
        handler.sendSignalMessage(handler.obtainMessage(MessageWhat.PROGRESS_UPDATE));
    }

    public void setPlayBgImgByUrl(String url) {
        // Loads the poster image with Glide, cropped to fill the background view.
        Glide.with(getContext()).load(url).centerCrop().into(playBgImage);
    }

    private void scheduleHideControls() {
        // Clears the pending hide so repeated interactions restart the 2 s countdown instead of
        // hiding early.
        if (handler.hasMessages(MessageWhat.HIDE_CONTROLS)) {
            handler.removeMessages(MessageWhat.HIDE_CONTROLS);
        }
        handler.sendMessageDelayed(handler.obtainMessage(MessageWhat.HIDE_CONTROLS),
                2000L);
    }

    private void scheduleHideSpeedPopup() {
        if (handler.hasMessages(MessageWhat.HIDE_SPEED_POP)) {
            handler.removeMessages(MessageWhat.HIDE_SPEED_POP);
        }
        // Posts nothing when the speed popup has never been opened.
        if (speedPopup != null) {
            handler.sendSignalMessageDelayed(handler.obtainMessage(MessageWhat.HIDE_SPEED_POP),
                    2000L);
        }
    }

    public void setVideoViewTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Returns the position in milliseconds that was shown, or 0 when nothing was updated; the tick
     * uses that value to time its next run.
     */
    public long updateProgress() {
        if (videoView == null || isTrackingTouch) {
            return 0;
        }

        long position;
        // A playing video reports its live position; a paused one shows lastPosition when it holds
        // a value, and otherwise the player's position.
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
        } else if (lastPosition != -1) {
            position = lastPosition;
        } else {
            position = videoView.getCurrentPosition();
        }
        if (seekBar != null) {
            setSeekBarProgress(position);
        }
        currentTimeText.setText(StringUtils.generateTime(position));
        updateDuration();

        return position;
    }

    /**
     * The base class's progress hooks are left empty; seeking here goes through the SeekBar
     * listener instead.
     */
    @Override
    protected long getCurrentProgress() {
        return 0;
    }

    @Override
    protected void seekTo(long msec) {

    }

    @Override
    protected void onChangeCompleted() {

    }

    @Override
    protected void onProgressChanged(long msec, boolean fromuser) {

    }

    /**
     * Example: a duration of 95500 ms gives 95.5 and a bar max of 95, so the bar runs in whole
     * seconds.
     */
    protected void updateDuration() {
        if (videoView != null) {
            duration = videoView.getDuration();
            totalTimeText.setText(StringUtils.generateTime(duration));
            float tempMax = duration / 1000.0f;
            seekBar.setMax((int) tempMax);
        }
        // Runs even without a video view, passing the last known duration, which is 0 before any
        // update.
        super.setTotalTime(duration);
    }

    /**
     * While the controls are hidden the bar is not moved; the next tick after showControls brings
     * it up to date. Example: 61999 ms becomes progress 61.
     */
    private void setSeekBarProgress(long position) {
        if (controlsVisible) {
            seekBar.setProgress((int) position / 1000);
        }
    }

    private void showSeekBarWindow() {
        seekBarWindow.showAtLocation(SpecialMediaController.this, Gravity.CENTER, 0, 0);
        // Replacing the pending hide keeps the window up for 1 s after the latest volume or
        // brightness change, not the first.
        handler.removeMessages(MessageWhat.HIDE_CONTROLS_WINDOW);
        handler.sendSignalMessageDelayed(handler.obtainMessage(MessageWhat.HIDE_CONTROLS_WINDOW),
                1000L);
    }

    private void dismissSeekBarWindow() {
        // Dismisses only while the controller is attached to a window.
        if (getWindowToken() != null) {
            seekBarWindow.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Base cleanup runs first, then the player is released.
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        // Set before the queue is cleared so a tick already running does not post another one.
        isDestroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void showSpeedMenu() {
        // A new view tree is inflated on each open, and the option fields are pointed at its
        // views, so they always refer to the latest menu.
        View menuView = LayoutInflater.from(appContext).inflate(R.layout.pop_win_portrait_video_layout, SpecialMediaController.this, false);
        funcLayout = menuView.findViewById(R.id.portrait_video_func_layout);
        multiSelectLayout = menuView.findViewById(R.id.portrait_video_multi_select_layout);
        multiRateText = menuView.findViewById(R.id.portrait_video_multi_view);
        downloadView = menuView.findViewById(R.id.portrait_video_download_view);
        feedbackView = menuView.findViewById(R.id.portrait_video_feedback_view);
        speedZeroPointEightView = menuView.findViewById(R.id.portrait_video_multi_select_zero_point_eight_view);
        speedOneView = menuView.findViewById(R.id.portrait_video_multi_select_one_view);
        speedOnePointTwoView = menuView.findViewById(R.id.portrait_video_multi_select_one_point_two_view);
        speedOnePointThreeView = menuView.findViewById(R.id.portrait_video_multi_select_one_point_three_view);
        speedOnePointFiveView = menuView.findViewById(R.id.portrait_video_multi_select_one_point_five_view);
        speedTwoView = menuView.findViewById(R.id.portrait_video_multi_select_two_view);
        // Shows the current rate followed by a fixed Chinese label; tapping this text swaps the
        // function list for the speed list.
        multiRateText.setText(videoView.getCurrentRate() + "倍数播放");

        speedZeroPointEightView.setOnClickListener(this);
        speedOneView.setOnClickListener(this);
        speedOnePointTwoView.setOnClickListener(this);
        speedOnePointThreeView.setOnClickListener(this);
        speedOnePointFiveView.setOnClickListener(this);
        speedTwoView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        multiRateText.setOnClickListener(this);

        multiRatePopup = new PopupWindow(menuView);
        multiRatePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // The popup takes the controller's current height and is placed at its on-screen top, so
        // it covers the player area exactly.
        multiRatePopup.setHeight(SpecialMediaController.this.getHeight());
        // A background drawable is set so outside touches can dismiss the focusable popup.
        multiRatePopup.setBackgroundDrawable(new BitmapDrawable());
        multiRatePopup.setOutsideTouchable(true);
        multiRatePopup.setFocusable(true);

        SpecialMediaController.this.getLocationOnScreen(screenLocation);
        multiRatePopup.showAtLocation(SpecialMediaController.this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, screenLocation[1]);

        // The menu closes on its own after 5 s unless a speed choice re-posts the hide.
        handler.sendSignalMessageDelayed(handler.obtainMessage(MessageWhat.HIDE_MULTI_RATE_POP), 5000);
    }

    private void dismissSpeedMenu() {
        if (multiRatePopup != null && multiRatePopup.isShowing()) {
            multiRatePopup.dismiss();
        }
    }

    /**
     * Each speed choice resets the menu's auto-hide to 2 s, sets the player's rate, moves the
     * highlight from the last chosen option to this one and updates the label.
     */
    private void applySpeed(View selectedView, float speed) {
        if (handler.hasMessages(MessageWhat.HIDE_MULTI_RATE_POP)) {
            handler.removeMessages(MessageWhat.HIDE_MULTI_RATE_POP);
        }

        handler.sendSignalMessageDelayed(handler.obtainMessage(MessageWhat.HIDE_MULTI_RATE_POP), 2000);

        if (videoView != null) {
            videoView.setPlaybackRate(speed);
        }

        if (selectedSpeedView != null) {
            selectedSpeedView.setSelected(false);
        }
        selectedSpeedView = selectedView;
        selectedSpeedView.setSelected(true);
        // Float concatenation gives labels such as "1.5X" and "1.0X".
        speedText.setText(speed + "X");
    }

    /**
     * Uses exact float equality, so rates must be the same constants onClick applies; any other
     * value, such as 1.25, highlights the 1x option.
     */
    private void highlightSpeedOption(float rate) {

        if (rate == 0.8f) {
            selectedSpeedView = speedZeroPointEightView;
        } else if (rate == 1.0f) {
            selectedSpeedView = speedOneView;
        } else if (rate == 1.2f) {
            selectedSpeedView = speedOnePointTwoView;
        } else if (rate == 1.3f) {
            selectedSpeedView = speedOnePointThreeView;
        } else if (rate == 1.5f) {
            selectedSpeedView = speedOnePointFiveView;
        } else if (rate == 2.0f) {
            selectedSpeedView = speedTwoView;
        } else {
            selectedSpeedView = speedOneView;
        }
        selectedSpeedView.setSelected(true);
    }

    /**
     * Opens a 150 dp wide, full-height panel on the right edge, offering only definitions whose
     * URLs are set.
     */
    private void showDefinitionMenu() {
        View definitionView = LayoutInflater.from(appContext).inflate(R.layout.pop_win_cs_video_definition_layout, null);
        definitionStandardView = definitionView.findViewById(R.id.pop_cs_video_definition_standard_view);
        definitionHighView = definitionView.findViewById(R.id.pop_cs_video_definition_high_view);
        definitionSuperHighView = definitionView.findViewById(R.id.pop_cs_video_definition_super_high_view);

        definitionPopup = new PopupWindow(definitionView);
        definitionPopup.setWidth(DensityUtils.dp2px(appContext, 150.0F));
        definitionPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        definitionPopup.setBackgroundDrawable(new BitmapDrawable());
        definitionPopup.setOutsideTouchable(true);
        definitionPopup.setFocusable(true);

        definitionPopup.showAtLocation(SpecialMediaController.this, Gravity.RIGHT, 0, 0);
        // Visibility is applied after showing; the option fields were assigned just above, so
        // updateDefinitionButtons finds them.
        updateDefinitionButtons();

        definitionStandardView.setOnClickListener(this);
        definitionHighView.setOnClickListener(this);
        definitionSuperHighView.setOnClickListener(this);

        // Closes the panel after 2 s through the view's own message queue, whether or not an
        // option was picked.
        definitionView.postDelayed(new Runnable() {
            @Override
            public void run() {
                definitionPopup.dismiss();
            }
        }, 2000);
    }

    /**
     * Speed panel on the right edge; its speed view draws and reports the options, so this method
     * only applies the chosen rate.
     */
    private void showSpeedPopup() {
        View speedlayout = LayoutInflater.from(appContext).inflate(R.layout.pop_win_cs_video_speed_layout, null);
        speedView = (CSVideoPlaySpeedView) speedlayout.findViewById(R.id.cs_video_play_speed_view);

        speedPopup = new PopupWindow(speedlayout);
        speedPopup.setWidth(DensityUtils.dp2px(appContext, 150.0F));
        speedPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        speedPopup.setBackgroundDrawable(new BitmapDrawable());
        speedPopup.setOutsideTouchable(true);
        speedPopup.setFocusable(true);

        speedPopup.showAtLocation(SpecialMediaController.this, Gravity.RIGHT, 0, 0);

        // Starts the panel's highlight on the player's current rate.
        speedView.setInitRateView(videoView.getCurrentRate());
        speedView.setOnCSVideoPlaySpeedClickListener(new CSVideoPlaySpeedView.OnCSVideoPlaySpeedClickListener() {

            @Override
            public void onCSVideoPlaySpeedClick(float speed) {
                if (videoView != null) {
                    videoView.setPlaybackRate(speed);
                }
                scheduleHideSpeedPopup();
                speedText.setText(speed + "X");
            }
        });
    }

    private void dismissSpeedPopup() {
        if (speedPopup != null) {
            speedPopup.dismiss();
        }
    }

    public void showLoading() {
        // The tips view is made visible before its loading indicator is turned on, and hidden
        // again in hideLoading.
        tipsView.setVisibility(View.VISIBLE);
        tipsView.showLoadingView();
    }

    public void hideLoading() {
        tipsView.setVisibility(View.GONE);
        tipsView.hideLoadingView();
    }

    /**
     * true shows the pause artwork because the video is playing; false shows the play artwork.
     */
    public void updatePlayPauseIcon(boolean play) {
        if (pauseButton == null) {
            return;
        }
        if (play) {
            pauseButton.setBackgroundResource(R.drawable.selector_controller_pause);
        } else {
            pauseButton.setBackgroundResource(R.drawable.selector_controller_play);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches on view id because one listener serves the controller's views and every popup
        // view inflated later.
        int id = v.getId();
        if (id == R.id.icon_controller_back_img) {
            if (portraitListener != null) {
                portraitListener.onTopBackClick();
            }
        } else if (id == R.id.icon_portrait_pause_btn) {
            // A visible center layout means playback has not started yet, so the pause button acts
            // as the first-play button.
            if (centerLayout.getVisibility() == View.VISIBLE && portraitListener != null) {
                hideControls();
                loadingView.setVisibility(View.VISIBLE);
                updatePlayPauseIcon(true);
                portraitListener.onFirstPlayClick();
            } else if (videoView.isPlaying()) {
                updatePlayPauseIcon(false);
                videoView.pause();
            } else {
                updatePlayPauseIcon(true);
                videoView.start();
            }
        } else if (id == R.id.icon_portrait_video_menu_img) {
            showSpeedMenu();
        } else if (id == R.id.icon_try_play
                || id == R.id.icon_play_bg_img) {
            hideControls();
            updatePlayPauseIcon(true);
            loadingView.setVisibility(View.VISIBLE);
            if (portraitListener != null) {
                portraitListener.onFirstPlayClick();
            }
        } else if (id == R.id.btn_toggle_screen) {
            if (portraitListener != null) {
                portraitListener.toggleScreen();
            }
        } else if (id == R.id.portrait_video_multi_view) {
            // Swaps the menu from its function list to the speed list and highlights the current
            // rate.
            funcLayout.setVisibility(View.GONE);
            highlightSpeedOption(videoView.getCurrentRate());
            multiSelectLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.portrait_video_multi_select_zero_point_eight_view) {
            applySpeed(speedZeroPointEightView, 0.8f);
        } else if (id == R.id.portrait_video_multi_select_one_view) {
            applySpeed(speedOneView, 1.0f);
        } else if (id == R.id.portrait_video_multi_select_one_point_two_view) {
            applySpeed(speedOnePointTwoView, 1.2f);
        } else if (id == R.id.portrait_video_multi_select_one_point_three_view) {
            applySpeed(speedOnePointThreeView, 1.3f);
        } else if (id == R.id.portrait_video_multi_select_one_point_five_view) {
            applySpeed(speedOnePointFiveView, 1.5f);
        } else if (id == R.id.portrait_video_multi_select_two_view) {
            applySpeed(speedTwoView, 2.0f);
        } else if (id == R.id.portrait_video_feedback_view) {
            if (portraitListener != null) {
                portraitListener.onFeedBackClick();
            }
        } else if (id == R.id.portrait_video_download_view || id == R.id.icon_portrait_video_fullscreen_download_img) {
            if (portraitListener != null) {
                portraitListener.onDownloadClick();
            }
        } else if (id == R.id.icon_portrait_controller_fullscreen_feedback_img) {
            if (portraitListener != null) {
                portraitListener.onFeedBackClick();
            }
        } else if (id == R.id.tv_portrait_controller_play_speed_view) {
            hideControls();
            showSpeedPopup();
        } else if (id == R.id.tv_portrait_controller_definition_view) {
            hideControls();
            showDefinitionMenu();
        } else if (id == R.id.btn_course_play_icon) {
            hideControls();
            updatePlayPauseIcon(true);
            // The course play icon is shown only before the first play and is removed once tapped.
            if (coursePlayIcon.getVisibility() == VISIBLE) {
                coursePlayIcon.setVisibility(GONE);
            }
            loadingView.setVisibility(View.VISIBLE);
            if (portraitListener != null) {
                portraitListener.onFirstPlayClick();
            }
        } else if (id == R.id.pop_cs_video_definition_standard_view) {
            if (portraitListener != null) {
                // The panel closes only when a listener is set to receive the choice.
                portraitListener.onPlayVideoDefType(3);
                if (definitionPopup != null) {
                    definitionPopup.dismiss();
                }
            }
        } else if (id == R.id.pop_cs_video_definition_high_view) {
            if (portraitListener != null) {
                portraitListener.onPlayVideoDefType(2);
                if (definitionPopup != null) {
                    definitionPopup.dismiss();
                }
            }
        } else if (id == R.id.pop_cs_video_definition_super_high_view) {
            if (portraitListener != null) {
                portraitListener.onPlayVideoDefType(1);
                if (definitionPopup != null) {
                    definitionPopup.dismiss();
                }
            }
        } else if (id == R.id.icon_portrait_controller_share) {
            if (shareListener != null) {
                shareListener.onShareClick();
            }
        } else if (id == R.id.icon_portrait_controller_back_img) {
            // The share back button uses the same back callback as the top back button.
            if (portraitListener != null) {
                portraitListener.onTopBackClick();
            }
        }
        // Every tap, handled or not, is reported to the analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void updateDefinitionButtons() {
        // TextUtils.isEmpty treats null and "" alike, so an unset URL hides its option.
        if (TextUtils.isEmpty(standardUrl)) {
            definitionStandardView.setVisibility(GONE);
        } else {
            definitionStandardView.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(highUrl)) {
            definitionHighView.setVisibility(GONE);
        } else {
            definitionHighView.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(superHighUrl)) {
            definitionSuperHighView.setVisibility(GONE);
        } else {
            definitionSuperHighView.setVisibility(VISIBLE);
        }
    }

    /**
     * Puts the controller back to its pre-play look: center layout and course play icon visible,
     * top and bottom bars hidden, share views gone. controlsVisible is true, so the next
     * performClick hides them.
     */
    public void resetState() {
        controlsVisible = true;
        playState = 1;
        topLayout.setVisibility(INVISIBLE);
        tryPlayButton.setVisibility(GONE);
        bottomLayout.setVisibility(INVISIBLE);
        coursePlayIcon.setVisibility(VISIBLE);
        centerLayout.setVisibility(VISIBLE);
        shareView.setVisibility(GONE);
        shareBackButton.setVisibility(GONE);
    }
    /**
     * Toggles the share button and its back button together.
     */
    public void setShareUrlImageVisibleState(boolean isShow) {
        if (isShow) {
            shareView.setVisibility(View.VISIBLE);
            shareBackButton.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
            shareBackButton.setVisibility(View.GONE);
        }
    }
    /**
     * The flag makes repeated calls harmless; the center layout is removed from layout, while the
     * bars keep their space.
     */
    public void hideControls() {
        if (controlsVisible) {
            controlsVisible = false;
            topLayout.setVisibility(INVISIBLE);
            centerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(INVISIBLE);
            coursePlayIcon.setVisibility(View.GONE);
            shareBackButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The top bar stays invisible and the center layout is not restored; only the bottom bar
     * returns. Progress updates restart and the 2 s auto-hide is scheduled.
     */
    public void showControls() {
        if (!controlsVisible) {
            controlsVisible = true;
            topLayout.setVisibility(INVISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            startProgressUpdate();
            scheduleHideControls();
            // The share back button comes back only in landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                shareBackButton.setVisibility(View.VISIBLE);
            }
        }
    }


    public void setPlayDefText(String text) {
        definitionText.setText(text);
    }

    @Override
    public boolean performClick() {
        if (!controlsVisible) {
            showControls();
        } else {
            hideControls();
        }
        return super.performClick();
    }

    @Override
    protected void performDoubleClick() {
        // A double tap toggles playback and keeps the play/pause icon in step.
        if (videoView.isPlaying()) {
            updatePlayPauseIcon(false);
            videoView.pause();
        } else {
            updatePlayPauseIcon(true);
            videoView.start();
        }
        super.performDoubleClick();
    }

    @Override
    protected void onVolumeChanged(float volume) {
        if (tipsView == null) {
            return;
        }
        // Converts the volume to a percentage: volume 7 with a max of 15 gives round(46.67) = 47;
        // 0 selects the silence icon.
        int vol =
                Math.round(volume / VolumeManager.getInstance(appContext).getMaxVolume()
                        * 100.0F);
        if (vol == 0) {
            seekBarWindow.setIcon(R.drawable.icon_silence);
        } else {
            seekBarWindow.setIcon(R.drawable.icon_voice);
        }
        seekBarWindow.setTitle("音量");
        seekBarWindow.setProgress(vol);
        showSeekBarWindow();
    }

    @Override
    protected void onBrightnessChanged(float brightness) {
        if (tipsView == null) {
            return;
        }
        // Brightness is taken on a 0..255 scale: 128 gives round(50.2) = 50 percent.
        int progress = Math.round(Math.round(brightness / 255 * 100));
        seekBarWindow.setIcon(R.drawable.icon_bright);
        seekBarWindow.setTitle("亮度");
        seekBarWindow.setProgress(progress);
        showSeekBarWindow();
    }

    public void setIsNeedChangeVolumeOrBright(boolean isNeedChangeVolumeOrBright) {
        // Sets the flag inherited from BaseMediaController.
        this.isNeedChangeVolumeOrBright = isNeedChangeVolumeOrBright;
    }

    /**
     * Runs the controller's timed actions; each message is delivered along with the controller the
     * handler was built for.
     */
    private static class ControllerMessageHandler extends SignalHandler<SpecialMediaController> {

        public ControllerMessageHandler(SpecialMediaController controller) {
            super(controller);
        }

        @Override
        protected void handleMessage(SpecialMediaController ref, Message message) {
            switch (message.what) {
                case MessageWhat.PROGRESS_UPDATE: {
                    // Stops the self-rescheduling chain once the controller is destroyed.
                    if (ref.isDestroyed) return;
                    // 100 is the fallback when the UI is not refreshed, which gives a 900 ms wait.
                    long pos = 100;
                    if (ref.controlsVisible && !ref.isTrackingTouch) {
                        pos = ref.updateProgress();
                    }
                    // Aims the next tick at the next whole second, kept between 800 and 1000 ms.
                    // Examples: 12050 ms gives 1000 - 50 = 950; 12345 ms gives 655, raised to 800;
                    // a return of 0 gives 1000.
                    pos %= 1000;
                    long delayMills = Math.max(800, 1000L - pos);
                    sendSignalMessageDelayed(obtainMessage(MessageWhat.PROGRESS_UPDATE),
                            Math.min(delayMills, 1000));
                    break;
                }
                case MessageWhat.HIDE_CONTROLS:
                    ref.hideControls();
                    break;
                case MessageWhat.HIDE_CONTROLS_WINDOW:
                    ref.dismissSeekBarWindow();
                    break;
                case MessageWhat.HIDE_SPEED_POP:
                    ref.dismissSpeedPopup();
                    break;
                case MessageWhat.HIDE_MULTI_RATE_POP:
                    // Dismisses the menu popup if it is still showing.
                    ref.dismissSpeedMenu();
                default:
                    return;
            }
        }
    }
}
