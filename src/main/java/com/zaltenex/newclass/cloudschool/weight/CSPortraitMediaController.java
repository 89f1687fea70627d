/*
 * Draws the portrait overlay for a CSVideoView: top, center and bottom bars, a seek bar with time
 * labels, and popups for speed, definition and a menu. Every tap goes through the one onClick
 * switch, which either drives the video view directly or passes the event to
 * OnPortraitEventListener or OnShareImageClickListener. A single MessageHandler queue carries all
 * timed work: the repeating progress refresh, auto-hiding the bars after 2 s, closing popups, and
 * closing the volume/brightness window. setVideoView must be called before playback, menu or
 * double-tap actions, because several of those paths use videoView without a null check. onDestroy
 * ends the progress loop and clears the queue.
 */
package com.zaltenex.newclass.cloudschool.weight;

import android.content.Context;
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
 * Script Name:CSPortraitMediaController
 * Script Function:
 *     竖屏控制器
 */
public class CSPortraitMediaController extends BaseMediaController implements View.OnClickListener {
    /**
     * Message codes for controllerHandler; MessageHandler.dispatchMessage maps each one to its
     * action. PROGRESS_HANDLE_SEEK_BAR closes the volume/brightness SeekBarWindow.
     */
    private static final int CONTROL_HIDE = 1;
    private static final int PROGRESS_CHANGED = 2;
    private static final int PROGRESS_HANDLE_SEEK_BAR = 0;

    /**
     * POP_WIN_SPEED_DIS_MSG closes speedPopup and POP_WIN_SPEED_HIDE_MSG closes speedMenuPopup.
     */
    private static final int POP_WIN_SPEED_DIS_MSG = 6;
    private static final int POP_WIN_SPEED_HIDE_MSG = 7;

    private Context context;
    /**
     * Media length in milliseconds, cached by updateTotalTime. The seek bar listener uses it to
     * turn a seek bar value back into a position.
     */
    private long duration;
    /**
     * Starts true because the layout shows its bars when inflated. hideControls and showControls
     * check it so that each runs only when the state actually changes, and setSeekBarProgress
     * skips updates while it is false.
     */
    private boolean isControllerShown = true;
    private View rootView;
    private View backView;
    private TextView titleText;
    /**
     * 当前课件清晰度类型
     */
    private int definitionType;
    /**
     * 标清
     */
    private String standardDefUrl;
    /**
     * 高清
     */
    private String highDefUrl;
    /**
     * 超清
     */
    private String superHighDefUrl;

    private View standardDefView;
    private View highDefView;
    private View superHighDefView;

    /**
     * Only the value 1 is tested; when it is 1, the share buttons are hidden and shown together
     * with the bars.
     */
    private int orientationMode;
    private AudioManager audioManager;
    private MessageHandler controllerHandler;
    /**
     * 是否已经销毁（退出播放）
     */
    private boolean isDestroyed = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, refreshProgress
     * and the progress loop leave the seek bar alone so the playback position does not overwrite
     * the user's thumb.
     */
    private boolean isTrackingTouch;
    /**
     * ture,产生拖动效果滑动到哪儿开始播放到哪儿；
     * false松手的时候播放到哪儿
     */
    private boolean seekOnDrag;
    /**
     * -1 means no position has been stored. In that case refreshProgress asks the video view for
     * the current position instead.
     */
    private long lastPosition = -1;

    private CSVideoView videoView;
    private View topLayout;
    private View centerLayout;
    private View bottomLayout;
    private SeekBarWindow seekBarWindow;
    private ImageView playBgImage;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private SeekBar progressSeekBar;
    private ImageView pauseButton;
    private ImageView tryPlayView;
    private ImageView menuView;
    private ImageView coursePlayIcon;
    private TextView playSpeedText;
    private TextView definitionText;
    private ImageView fullscreenFeedbackView;
    private ImageView fullscreenDownloadView;

    //分享URL图片
    private View shareView;
    private View shareBackView;

    private View loadingView;
    private ControllerTipsView tipsView;

    private ImageView toggleScreenView;

    private View funcLayout;

    private View multiSelectLayout;

    private View downloadView;

    private View feedbackView;

    private PopupWindow speedMenuPopup, definitionPopup, speedPopup;

    private View speedZeroPointEightView;

    private View speedOneView;

    private View speedOnePointTwoView;

    private View speedOnePointThreeView;

    private View speedOnePointFiveView;

    private View speedTwoView;

    /**
     * Speed option currently marked as selected in the menu popup, so that the next pick can clear
     * its selected state.
     */
    private View selectedSpeedView;

    private TextView multiRateText;
    private OnPortraitEventListener eventListener;
    private OnShareImageClickListener shareListener;

    private CSVideoPlaySpeedView speedView;


    /**
     * Reused buffer filled by getLocationOnScreen; index 1 holds the controller's on-screen y used
     * to place the menu popup.
     */
    private int[] locationOnScreen = new int[2];

    public CSPortraitMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // initView is called from the three-argument constructor, which the other two constructors
        // delegate to, so every instance inflates its layout and finds its views once.
        this.initView();
    }

    /**
     * 必须设置
     * @param videoView
     */
    public void setVideoView(CSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setOnPortraitEventListener(OnPortraitEventListener eventListener){
        this.eventListener = eventListener;
    }

    public void setOnShareImageClickListener(OnShareImageClickListener listener){
        this.shareListener = listener;
    }

    public CSPortraitMediaController(Context context) {
        this(context, null);
    }

    public CSPortraitMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView() {
        // 加载布局
        rootView = LayoutInflater.from(context).inflate(R.layout.list_item_media_controller, this, true);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 控件获取
        backView = findViewById(R.id.icon_controller_back_img);
        topLayout = findViewById(R.id.rlyt_controller_top);
        centerLayout = findViewById(R.id.rlyt_controller_center);
        bottomLayout = findViewById(R.id.rlyt_controller_bottom);

        pauseButton = (ImageView) findViewById(R.id.icon_portrait_pause_btn);
        progressSeekBar = (SeekBar) findViewById(R.id.sbar_portrait_controller);
        tryPlayView = (ImageView) findViewById(R.id.icon_try_play);
        playBgImage = (ImageView) findViewById(R.id.icon_play_bg_img);
        menuView = (ImageView) findViewById(R.id.icon_portrait_video_menu_img);
        toggleScreenView = (ImageView) findViewById(R.id.btn_toggle_screen);
        playSpeedText = (TextView) findViewById(R.id.tv_portrait_controller_play_speed_view);
        definitionText = (TextView) findViewById(R.id.tv_portrait_controller_definition_view);
        fullscreenFeedbackView = (ImageView) findViewById(R.id.icon_portrait_controller_fullscreen_feedback_img);
        fullscreenDownloadView = (ImageView) findViewById(R.id.icon_portrait_video_fullscreen_download_img);
        titleText = (TextView) findViewById(R.id.icon_portrait_vidoe_title_view);
        loadingView = (View) findViewById(R.id.bg_cs_video_loading_img);
        tipsView = (ControllerTipsView) findViewById(R.id.rlyt_portrait_controller_tips_view);

        currentTimeText = (TextView) findViewById(R.id.tv_portrait_controller_current_time);
        totalTimeText = (TextView) findViewById(R.id.tv_portrait_controller_total_time);

        shareView = findViewById(R.id.icon_portrait_controller_share);
        shareBackView = findViewById(R.id.icon_portrait_controller_back_img);

        coursePlayIcon = (ImageView)findViewById(R.id.btn_course_play_icon);

        // 点击事件响应注册
        backView.setOnClickListener(this);

        pauseButton.setOnClickListener(this);
        playSpeedText.setOnClickListener(this);
        tryPlayView.setOnClickListener(this);
        menuView.setOnClickListener(this);
        toggleScreenView.setOnClickListener(this);
        definitionText.setOnClickListener(this);
        fullscreenFeedbackView.setOnClickListener(this);
        fullscreenDownloadView.setOnClickListener(this);
        playBgImage.setOnClickListener(this);
        shareView.setOnClickListener(this);
        shareBackView.setOnClickListener(this);
        coursePlayIcon.setOnClickListener(this);

        // The handler and the SeekBarWindow are created after the views exist, because their
        // callbacks touch those views.
        controllerHandler = new MessageHandler(this);
        seekBarWindow = new SeekBarWindow(context);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled; programmatic setProgress calls from
                // setSeekBarProgress also fire this callback and must not trigger a seek.
                if (!fromUser) {
                    return;
                }
                //激情拖动
                if (seekOnDrag && videoView != null) {
                    // Seek bar values are whole seconds, so the position is scaled back to
                    // milliseconds through duration. Example: duration 125500 ms, max 125,
                    // progress 62 gives 125500 × 62 / 125 = 62248 ms.
                    videoView.seekTo((long) (duration * (1.0 * progress / seekBar.getMax())));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = true;

                // In seek-on-drag mode onProgressChanged seeks repeatedly while the thumb moves,
                // so the music stream is muted for the drag.
                if (seekOnDrag) {
                    // 静音
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // In release mode the seek happens only once, here, using the same
                // seconds-to-milliseconds scaling as onProgressChanged.
                if (!seekOnDrag && videoView != null) {
                    //开始播放时所在位置
                    videoView.seekTo((long) (duration * (1.0 * seekBar.getProgress() / seekBar.getMax())));
                    // If playback was stopped during the drag, it is restarted and the button is
                    // switched to its pause look.
                    if (videoView != null && !videoView.isPlaying()) {//拖动时停止了
                        videoView.startPlayback();
                        updatePlayButton(true);
                    }
                }
                // The flag is cleared before the loop restarts; otherwise the progress loop would
                // still treat the drag as active and skip refreshProgress.
                isTrackingTouch = false;
                startProgressLoop();
                scheduleHideController();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

    }

    /**
     * 启动循环
     */
    private void startProgressLoop() {
        // Queues the first PROGRESS_CHANGED message. From then on, dispatchMessage re-queues it
        // after each tick, so calling this while a loop is already running queues a second tick
        // chain.
        controllerHandler.sendSignalMessage(controllerHandler.obtainMessage(PROGRESS_CHANGED));
    }

    public void setPlayBgImgByUrl(String url) {
        Glide.with(getContext())
                .load(url)
                .centerCrop()
                .into(playBgImage);
    }

    /**
     * 安排隐藏控制器
     */
    private void scheduleHideController() {
        // Removes any pending hide so the 2 s countdown always runs from the latest interaction,
        // not the first one.
        if (controllerHandler.hasMessages(CONTROL_HIDE)) {
            controllerHandler.removeMessages(CONTROL_HIDE);
        }
        controllerHandler.sendMessageDelayed(controllerHandler.obtainMessage(CONTROL_HIDE), 2000);
    }

    private void scheduleDismissSpeedPopup() {
        if (controllerHandler.hasMessages(POP_WIN_SPEED_DIS_MSG)) {
            controllerHandler.removeMessages(POP_WIN_SPEED_DIS_MSG);
        }

        // The dismiss is queued only if the speed popup has been created; before the first
        // showSpeedPopup there is nothing to close.
        if (speedPopup != null) {
            controllerHandler.sendSignalMessageDelayed(controllerHandler.obtainMessage(POP_WIN_SPEED_DIS_MSG), 2000);
        }
    }

    /**
     * 更改标题
     *
     * @param title
     */
    public void setVideoViewTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 更新播放视频进度
     *
     * @return
     */
    public long refreshProgress() {
        // Returns 0 without touching the UI when no video view is set or the user is dragging. The
        // progress loop then uses the full 1000 ms delay.
        if (videoView == null || isTrackingTouch) {
            return 0;
        }
        long position;
        // While paused, the stored lastPosition is preferred over the player's position.
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
        } else {
            position = lastPosition;
            if (position == -1) {  //正常不到这儿
                position = videoView.getCurrentPosition();
            }
        }

        if (progressSeekBar != null) {
            setSeekBarProgress(position);
        }
        currentTimeText.setText(StringUtils.generateTime(position));

        // 控件初始化
        updateTotalTime();

        //返回距当前播放的位置
        return position;
    }

    /**
     * 初始化进度条和时间
     */
    protected void updateTotalTime() {
        if (videoView != null) {
            // The seek bar works in whole seconds: max = duration / 1000 cut to an int. Example:
            // 125500 ms gives max 125.
            duration = videoView.getDuration();
            totalTimeText.setText(StringUtils.generateTime(duration));
            progressSeekBar.setMax((int) (duration / 1000f));
        }
        // setTotalTime in BaseMediaController is called even when videoView is null; in that case
        // it receives the last cached duration.
        super.setTotalTime(duration);
    }

    /**
     * 更新进度条,单位s,控制器显示时才更新
     *
     * @param progress
     */
    private void setSeekBarProgress(long progress) {
        if (isControllerShown) {
            // The cast binds to progress before the division, which is an integer division.
            // Example: 62300 ms becomes 62. Nothing is updated while the bars are hidden.
            progressSeekBar.setProgress((int) progress / 1000);
        }
    }

    /**
     * 加载控制器窗口
     */
    private void showSeekBarWindow() {
        // Shown centered over this controller. Each call restarts the 1 s close timer below, so
        // the window closes only after changes stop.
        seekBarWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        // The volume/brightness window closes 1 s after the last change; each change replaces the
        // queued dismiss.
        controllerHandler.removeMessages(PROGRESS_HANDLE_SEEK_BAR);
        controllerHandler.sendSignalMessageDelayed(controllerHandler.obtainMessage(PROGRESS_HANDLE_SEEK_BAR), 1000);
    }

    /**
     * 隐藏控制器窗口
     */
    private void hideSeekBarWindow() {
        // The window is dismissed only while this view is still attached to a window (non-null
        // token).
        if (getWindowToken() != null) {
            seekBarWindow.dismiss();
        }
    }

    /**
     * 摧毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before clearing the queue. A PROGRESS_CHANGED already being handled then
        // returns without re-queuing itself, and removeCallbacksAndMessages(null) drops every
        // pending hide, dismiss and tick.
        isDestroyed = true;
        controllerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示菜单
     */
    private void showSpeedMenu(){
        // A new menu layout is inflated on each open. Passing this as the parent with attachToRoot
        // false resolves the root's layout params without attaching it here. The fields below then
        // point at the newest menu's views.
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_win_portrait_video_layout, this, false);

        funcLayout = menuView.findViewById(R.id.portrait_video_func_layout);
        multiSelectLayout = menuView.findViewById(R.id.portrait_video_multi_select_layout);

        multiRateText = (TextView) menuView.findViewById(R.id.portrait_video_multi_view);
        downloadView = menuView.findViewById(R.id.portrait_video_download_view);
        feedbackView = menuView.findViewById(R.id.portrait_video_feedback_view);

        speedZeroPointEightView = menuView.findViewById(R.id.portrait_video_multi_select_zero_point_eight_view);
        speedOneView = menuView.findViewById(R.id.portrait_video_multi_select_one_view);
        speedOnePointTwoView = menuView.findViewById(R.id.portrait_video_multi_select_one_point_two_view);
        speedOnePointThreeView = menuView.findViewById(R.id.portrait_video_multi_select_one_point_three_view);
        speedOnePointFiveView = menuView.findViewById(R.id.portrait_video_multi_select_one_point_five_view);
        speedTwoView = menuView.findViewById(R.id.portrait_video_multi_select_two_view);

        // The label shows the current rate followed by the suffix, e.g. rate 1.5 gives "1.5倍数播放".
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

        speedMenuPopup = new PopupWindow(menuView);
        speedMenuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is full width and exactly as tall as this controller. Shown at the
        // controller's on-screen y, it covers the player area only.
        speedMenuPopup.setHeight(this.getHeight());
        // An empty BitmapDrawable background together with outside-touchable and focusable lets
        // taps outside the popup or the back key close it.
        speedMenuPopup.setBackgroundDrawable(new BitmapDrawable());

        speedMenuPopup.setOutsideTouchable(true);
        speedMenuPopup.setFocusable(true);

        this.getLocationOnScreen(locationOnScreen);
        speedMenuPopup.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, locationOnScreen[1]);
        // The menu closes itself after 5 s unless selectSpeed shortens this to 2 s.
        controllerHandler.removeMessages(POP_WIN_SPEED_HIDE_MSG);
        controllerHandler.sendSignalMessageDelayed(controllerHandler.obtainMessage(POP_WIN_SPEED_HIDE_MSG), 5000);
    }

    private void hideSpeedMenu(){
        if(speedMenuPopup != null && speedMenuPopup.isShowing()){
            speedMenuPopup.dismiss();
        }
    }

    private void selectSpeed(View selectedView, float speed){
        // Choosing a speed replaces the 5 s auto-close with a 2 s one, so the new highlight stays
        // visible briefly before the menu goes away.
        if(controllerHandler.hasMessages(POP_WIN_SPEED_HIDE_MSG)){
            controllerHandler.removeMessages(POP_WIN_SPEED_HIDE_MSG);
        }
        controllerHandler.sendSignalMessageDelayed(controllerHandler.obtainMessage(POP_WIN_SPEED_HIDE_MSG), 2000);
        if(videoView != null){
            videoView.setPlaybackRate(speed);
        }
        // Only one option is selected at a time: the previous one is cleared before the new one is
        // marked.
        if(selectedSpeedView != null){
            selectedSpeedView.setSelected(false);
        }
        selectedSpeedView = selectedView;
        selectedView.setSelected(true);
        // The label is built from the float, so 1.0f shows "1.0X" and 2f shows "2.0X".
        playSpeedText.setText(speed + "X");
    }

    /**
     * Maps the player's rate to the matching menu option by exact float equality. Any rate outside
     * the six listed values highlights the 1.0 option. It must run after showSpeedMenu has
     * inflated the option views.
     */
    private void highlightSpeed(float currentSpeed){
        if(currentSpeed == 0.8f){
            selectedSpeedView = speedZeroPointEightView;
        }else if(currentSpeed == 1.0f){
            selectedSpeedView = speedOneView;
        }else if(currentSpeed == 1.2f){
            selectedSpeedView = speedOnePointTwoView;
        } else if (currentSpeed == 1.3f){
            selectedSpeedView = speedOnePointThreeView;
        } else if(currentSpeed == 1.5f){
            selectedSpeedView = speedOnePointFiveView;
        } else if(currentSpeed == 2.0f){
            selectedSpeedView = speedTwoView;
        }else {
            selectedSpeedView = speedOneView;
        }
        selectedSpeedView.setSelected(true);
    }

    private void showDefinitionMenu(){
        // Builds a 150 dp popup on the right edge, full height. Its three options are routed to
        // onClick as definition types 3, 2 and 1.
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_win_cs_video_definition_layout, null);
        standardDefView = menuView.findViewById(R.id.pop_cs_video_definition_standard_view);
        highDefView = menuView.findViewById(R.id.pop_cs_video_definition_high_view);
        superHighDefView = menuView.findViewById(R.id.pop_cs_video_definition_super_high_view);

        definitionPopup = new PopupWindow(menuView);
        definitionPopup.setWidth(DensityUtils.dip2px(context, 150.0F));
        definitionPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        definitionPopup.setBackgroundDrawable(new BitmapDrawable());
        definitionPopup.setOutsideTouchable(true);
        definitionPopup.setFocusable(true);

        definitionPopup.showAtLocation(this, Gravity.RIGHT, 0, 0);
        // Called after the popup is shown: options whose URL from setDefinitionUrls is null or
        // empty are removed with GONE.
        updateDefinitionVisibility();
        standardDefView.setOnClickListener(this);
        highDefView.setOnClickListener(this);
        superHighDefView.setOnClickListener(this);
        // The popup closes itself 2 s after opening, whether or not an option was picked.
        menuView.postDelayed(new Runnable() {
            @Override
            public void run() {
                definitionPopup.dismiss();
            }
        },2000);
    }

    private void showSpeedPopup() {
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_win_cs_video_speed_layout, null);
        speedView = (CSVideoPlaySpeedView) menuView.findViewById(R.id.cs_video_play_speed_view);

        speedPopup = new PopupWindow(menuView);
        speedPopup.setWidth(DensityUtils.dip2px(context, 150.0F));
        speedPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        speedPopup.setBackgroundDrawable(new BitmapDrawable());
        speedPopup.setOutsideTouchable(true);
        speedPopup.setFocusable(true);

        speedPopup.showAtLocation(this, Gravity.RIGHT, 0, 0);

        // The speed view starts with the player's current rate marked. Every pick then sets the
        // rate, restarts the 2 s close timer and updates the speed label.
        speedView.setInitRateView(videoView.getCurrentRate());
        speedView.setOnCSVideoPlaySpeedClickListener(new CSVideoPlaySpeedView.OnCSVideoPlaySpeedClickListener() {
            @Override
            public void onCSVideoPlaySpeedClick(float speed) {
                if (videoView != null) {
                    videoView.setPlaybackRate(speed);
                }
                scheduleDismissSpeedPopup();
                playSpeedText.setText(speed + "X");
            }
        });
    }

    private void hideSpeedPopup() {
        if (speedPopup != null) {
            speedPopup.dismiss();
        }
    }

    public void hideLoadingBackground(){
        // Hides the loading background that the play buttons in onClick make visible.
        loadingView.setVisibility(GONE);
    }

    public void showTipsLoadingView(){
        tipsView.setVisibility(VISIBLE);
        tipsView.showLoadingView();
    }

    public void hideTipsLoadingView(){
        tipsView.setVisibility(GONE);
        tipsView.hideLoadingView();
    }

    /**
     * 修改播放按钮的显示
     *
     * @param playing
     */
    public void updatePlayButton(boolean playing) {
        // Checked in case the layout lacks the pause button, so this method does nothing instead
        // of crashing.
        if (pauseButton == null) {
            return;
        }

        if (playing) {
            // The background shows the action the next tap performs: the pause image while
            // playing, the play image while paused.
            pauseButton.setBackgroundResource(R.drawable.selector_controller_pause);
        } else {
            pauseButton.setBackgroundResource(R.drawable.selector_controller_play);
        }
    }

    /**
     * A static class with no implicit reference to the outer class. The controller reaches it only
     * as the host passed to SignalHandler, and handleMessage casts that host back.
     */
    private static class MessageHandler extends SignalHandler {

        public MessageHandler(CSPortraitMediaController host) {
            super(host);
        }

        @Override
        protected void handleMessage(Object host, Message msg) {
            dispatchMessage((CSPortraitMediaController) host, msg);
        }

        protected void dispatchMessage(CSPortraitMediaController host, Message msg) {
            switch (msg.what) {
                case PROGRESS_HANDLE_SEEK_BAR:
                    host.hideSeekBarWindow();
                    break;
                case CONTROL_HIDE:
                    host.hideControls();
                    break;
                case PROGRESS_CHANGED:
                    if (host.isDestroyed) { //销毁后直接返回不更新进度条
                        return;
                    }
                    long pos;
                    // While the bars are hidden or the user is dragging, no refresh is done, and
                    // pos = 100 gives a 900 ms wait.
                    if (!host.isControllerShown || host.isTrackingTouch) {
                        pos = 100;
                    } else {
                        pos = host.refreshProgress(); //获取当前播放的位置
                    }
                    // The delay targets the next whole second of playback, kept between 800 and
                    // 1000 ms. Example: pos 62300 gives 1000 − 300 = 700, raised to 800; pos 62100
                    // gives 900; pos 0 gives 1000.
                    sendSignalMessageDelayed(obtainMessage(PROGRESS_CHANGED), Math.min(Math.max(800, 1000 - pos % 1000), 1000));  //800ms-1000ms,递归调用,递归次数按秒记录
                    break;
                case POP_WIN_SPEED_HIDE_MSG:
                    host.hideSpeedMenu();
                    break;
                case POP_WIN_SPEED_DIS_MSG:
                    host.hideSpeedPopup();
                    break;
            }
        }
    }

    /**
     * 拖动seekbar触发事件,更新对应View状态信息
     *
     * @param newPosition
     * @param fromUser
     */
    @Override
    protected void onProgressChanged(long newPosition, boolean fromUser) {
    }

    /**
     * 拖动seekbar触发事件,更新对应媒体资源状态信息
     *
     * @param newPosition
     */
    @Override
    protected void seekTo(long newPosition) {
    }

    /**
     * Returns 0 unconditionally; seek handling in this class lives in the seek bar listener set in
     * initView, not in these base-class hooks.
     */
    @Override
    protected long getCurrentProgress() {
        return 0;
    }

    @Override
    protected void onChangeCompleted() {
        //控制器调节完成
    }

    /**
     * 隐藏
     */
    public void hideControls() {
        if (isControllerShown) {
            isControllerShown = false;
            // The top and bottom bars become INVISIBLE and keep their space in the layout, while
            // the center area and the course play icon become GONE.
            topLayout.setVisibility(INVISIBLE);
            centerLayout.setVisibility(GONE);
            bottomLayout.setVisibility(INVISIBLE);
            coursePlayIcon.setVisibility(GONE);
            if(orientationMode == 1){
                shareView.setVisibility(INVISIBLE);
                shareBackView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 显示
     */
    public void showControls() {
        // Only the top and bottom bars come back; the center area and the course play icon stay
        // hidden. The progress loop restarts, and a new 2 s auto-hide is scheduled.
        if (!isControllerShown) {
            isControllerShown = true;
            topLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(VISIBLE);
            startProgressLoop();
            scheduleHideController();

            // When orientationMode is 1, the top bar is hidden again and the share and back
            // buttons are shown in its place.
            if(orientationMode == 1) {
                topLayout.setVisibility(INVISIBLE);
                shareView.setVisibility(VISIBLE);
                shareBackView.setVisibility(VISIBLE);
            }
        }
    }

    public void forceShowControls() {
        // Unlike showControls, this runs regardless of the current state, also restores the center
        // area, and cancels the pending auto-hide without starting a new one or the progress loop.
        isControllerShown = true;
        topLayout.setVisibility(VISIBLE);
        centerLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
        if (controllerHandler != null && controllerHandler.hasMessages(CONTROL_HIDE)) {
            controllerHandler.removeMessages(CONTROL_HIDE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_controller_back_img:
                if (eventListener != null) {
                    eventListener.onTopBackClick();
                }
                break;
            case R.id.btn_course_play_icon:
                hideControls();
                updatePlayButton(true);
                // The course play icon is already GONE after hideControls, so this check normally
                // finds it hidden.
                if(coursePlayIcon.getVisibility() == VISIBLE){
                    coursePlayIcon.setVisibility(GONE);
                }
                loadingView.setVisibility(VISIBLE);
                if (eventListener != null) {
                    eventListener.onFirstPlayClick();
                }
                break;
            case R.id.icon_try_play:
            case R.id.icon_play_bg_img:
                hideControls();
                updatePlayButton(true);
                loadingView.setVisibility(VISIBLE);
                if (eventListener != null) {
                    eventListener.onFirstPlayClick();
                }
                break;
            case R.id.icon_portrait_video_menu_img:
                showSpeedMenu();
                break;
            case R.id.portrait_video_multi_view:
                funcLayout.setVisibility(View.GONE);
                // Switches the menu from its function list to the speed list and marks the current
                // rate. This needs showSpeedMenu to have run and videoView to be set.
                highlightSpeed(videoView.getCurrentRate());
                multiSelectLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.portrait_video_multi_select_zero_point_eight_view:
                selectSpeed(speedZeroPointEightView, 0.8f);
                break;
            case R.id.portrait_video_multi_select_one_view:
                selectSpeed(speedOneView, 1.0f);
                break;
            case R.id.portrait_video_multi_select_one_point_two_view:
                selectSpeed(speedOnePointTwoView, 1.2f);
                break;
            case R.id.portrait_video_multi_select_one_point_three_view:
                selectSpeed(speedOnePointThreeView, 1.3f);
                break;
            case R.id.portrait_video_multi_select_one_point_five_view:
                selectSpeed(speedOnePointFiveView, 1.5f);
                break;
            case R.id.portrait_video_multi_select_two_view:
                selectSpeed(speedTwoView, 2f);
                break;
            case R.id.portrait_video_download_view:
                if (eventListener != null) {
                    eventListener.onDownloadClick();
                }
                break;
            case R.id.icon_portrait_video_fullscreen_download_img:
                if (eventListener != null) {
                    eventListener.onDownloadClick();
                }
                break;
            case R.id.portrait_video_feedback_view:
            case R.id.icon_portrait_controller_fullscreen_feedback_img:
                if (eventListener != null) {
                    eventListener.onFeedBackClick();
                }
                break;
            case R.id.icon_portrait_controller_share:
                if(shareListener != null){
                    shareListener.onShareClick();
                }
                break;
            case R.id.icon_portrait_controller_back_img:
                if(shareListener != null){
                    shareListener.onBackClick();
                }
                break;
            case R.id.icon_portrait_pause_btn:
                // A visible center area means playback has not started yet. The tap is then
                // treated like the first play button; otherwise it toggles pause and play on the
                // video view.
                if ((centerLayout.getVisibility() == VISIBLE) && eventListener != null) {
                    hideControls();
                    loadingView.setVisibility(VISIBLE);
                    updatePlayButton(true);
                    eventListener.onFirstPlayClick();
                } else if (videoView.isPlaying()) {
                    updatePlayButton(false);
                    videoView.pausePlayback();
                } else {
                    updatePlayButton(true);
                    videoView.startPlayback();
                }
                break;
            case R.id.tv_portrait_controller_play_speed_view:
                // The bars are hidden before the popup opens so the two do not overlap.
                hideControls();
                showSpeedPopup();
                break;
            case R.id.btn_toggle_screen:
                if(eventListener != null){
                    eventListener.toggleScreen();
                }
                break;
            case R.id.tv_portrait_controller_definition_view:
                hideControls();
                showDefinitionMenu();
                break;
            case R.id.pop_cs_video_definition_standard_view:
                if(eventListener != null){
                    //标清
                    eventListener.onPlayVideoDefType(3);
                    if(definitionPopup != null){
                        definitionPopup.dismiss();
                    }
                }
                break;
            case R.id.pop_cs_video_definition_high_view:
                if(eventListener != null){
                    //高清
                    eventListener.onPlayVideoDefType(2);
                    if(definitionPopup != null){
                        definitionPopup.dismiss();
                    }
                }
                break;
            case R.id.pop_cs_video_definition_super_high_view:
                if(eventListener != null){
                    //超清
                    eventListener.onPlayVideoDefType(1);
                    if(definitionPopup != null){
                        definitionPopup.dismiss();
                    }
                }
                break;
        }
        // Runs for every click, including ids not matched by any case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean performClick() {
        // A tap on the overlay toggles the bars before the base class's performClick runs.
        if (isControllerShown) {
            hideControls();
        } else {
            showControls();
        }
        return super.performClick();
    }

    /**
     * 双击之后进行暂停/播放
     */
    @Override
    protected void performDoubleClick() {
        // A double tap toggles playback the same way the pause button does once playback has
        // started. The button image is updated before the player call.
        if (videoView.isPlaying()) {
            updatePlayButton(false);
            videoView.pausePlayback();
        } else {
            updatePlayButton(true);
            videoView.startPlayback();
        }
        super.performDoubleClick();
    }

    @Override
    protected void onVolumeChanged(float progress) {
        // 控件若未实例化则直接返回
        if (tipsView == null) {
            return;
        }
        // 计算百分比
        int percent = Math.round(progress / VolumeManager.getInstance(context).getMaxVolume() * 100f);
        if (percent == 0) {
            seekBarWindow.setIcon(R.drawable.icon_silence);
        } else {
            seekBarWindow.setIcon(R.drawable.icon_voice);
        }
        seekBarWindow.setTitle("音量");
        seekBarWindow.setProgress(percent);
        showSeekBarWindow();
    }

    @Override
    protected void onBrightnessChanged(float progress) {
        // 控件若未实例化则直接返回
        if (tipsView == null) {
            return;
        }

        // Brightness is scaled against 0xff. Example: progress 127.5 gives 50.
        int percent = Math.round(Math.round(progress / 0xff * 100f));
        seekBarWindow.setIcon(R.drawable.icon_bright);
        seekBarWindow.setTitle("亮度");
        seekBarWindow.setProgress(percent);
        showSeekBarWindow();
    }

    public void setIsNeedChangeVolumeOrBright(boolean isNeedChangeVolumeOrBright) {
        // Stores the flag in the field inherited from BaseMediaController.
        this.isNeedChangeVolumeOrBright = isNeedChangeVolumeOrBright;
    }

    public interface OnPortraitEventListener{
        void toggleScreen();

        void onTopBackClick();

        void onFirstPlayClick();

        /**
         * Receives 3 for standard, 2 for high and 1 for super-high definition, as sent from the
         * definition popup in onClick.
         */
        void onPlayVideoDefType(int definitionType);

        void onDownloadClick();

        void onFeedBackClick();
    }

    public interface OnShareImageClickListener{

        void onShareClick();

        void onBackClick();

    }

    private void updateDefinitionVisibility(){
        // Called only while a definition popup is open, because the three option views are created
        // in showDefinitionMenu.
        if(TextUtils.isEmpty(standardDefUrl)){
            standardDefView.setVisibility(View.GONE);
        } else {
            standardDefView.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(highDefUrl)){
            highDefView.setVisibility(View.GONE);
        } else {
            highDefView.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(superHighDefUrl)){
            superHighDefView.setVisibility(View.GONE);
        }else {
            superHighDefView.setVisibility(View.VISIBLE);
        }
    }

    public void setDefinitionUrls(String standardDefUrl,
                                  String highDefUrl,
                                  String superHighDefUrl,
                                  int definitionType) {
        // The URLs are only read when the definition menu is next opened, so calling this while
        // the menu is open does not change the options shown.
        this.standardDefUrl = standardDefUrl;
        this.highDefUrl = highDefUrl;
        this.superHighDefUrl = superHighDefUrl;
        this.definitionType = definitionType;
    }

    /**
     * 显示标题、清晰度和倍速按钮,隐藏菜单和全屏按钮
     */
    public void showVideoControls(){
        // In both layouts the fullscreen download and feedback icons stay hidden; the two methods
        // differ only in the title, speed, definition, menu and toggle views.
        fullscreenDownloadView.setVisibility(View.GONE);
        fullscreenFeedbackView.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        definitionText.setVisibility(View.VISIBLE);
        playSpeedText.setVisibility(View.VISIBLE);
        menuView.setVisibility(View.GONE);
        toggleScreenView.setVisibility(View.GONE);
    }

    /**
     * 隐藏标题、清晰度和倍速按钮,显示菜单和全屏按钮
     */
    public void hideVideoControls(){
        fullscreenDownloadView.setVisibility(View.GONE);
        fullscreenFeedbackView.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        definitionText.setVisibility(View.GONE);
        playSpeedText.setVisibility(View.GONE);
        menuView.setVisibility(View.VISIBLE);
        toggleScreenView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the share and back buttons as a pair. hideControls and showControls also
     * change them when orientationMode is 1.
     */
    public void setShareUrlImageVisibleState(boolean isShowShare){
        if(isShowShare){
            shareView.setVisibility(View.VISIBLE);
            shareBackView.setVisibility(View.VISIBLE);
        }else {
            shareView.setVisibility(GONE);
            shareBackView.setVisibility(GONE);
        }
    }

    public void setPlayDefText(String text){
        definitionText.setText(text);
    }
}
