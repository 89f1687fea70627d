/*
 * A video player control overlay that builds separate portrait, landscape and locked control bars
 * on top of CommonVideoController, plus side panels for the playlist, definition and speed, and
 * overlays for load errors and mobile-network warnings. The inherited seekBar field points at one
 * of three seek bars at a time, and orientation and lock changes switch it. Playback starts in
 * setPlayVideoPath, which reads the current item from playListManager, may stop at the
 * mobile-network notice, then loads the URL into videoView and re-applies the saved speed. User
 * actions and timed messages go to the host through OnEventListener. A QR code image is shown once
 * around the 25-second mark and hidden again by a 20-second timer.
 */
package com.zaltenex.newclass.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.IBaseVideoView;
import base.IVideoPlayer;

import com.bumptech.glide.Glide;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.coursedetail.videocontroller.CourseVideoPlaySpeedView;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;

import io.vov.vitamio.utils.StringUtils;

import java.util.ArrayList;

/**
 * Summary: 视频媒体控制view
 */

public class VideoMediaController extends CommonVideoController implements View.OnClickListener {

    /**
     * Always stores the list in playListManager. The adapter exists only after the playlist panel
     * has been opened once; before that, the list is handed to the adapter when onClick creates
     * it.
     */
    public void setPlayList(ArrayList<VideoResource> videoResources) {
        playListManager.setItems(videoResources);
        if (playListAdapter != null) {
            playListAdapter.setData(videoResources);
            playListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callbacks to the host screen. Every call site checks eventListener for null first, so
     * running without a listener is allowed.
     */
    public interface OnEventListener {
        void onBackClick();

        void onFullScreenClick();

        void onStartDragSeekBar();

        void onSetLockEnable(boolean enabled);

        void onVideosItemListClick(int position);

        void onNextPlayLessonClick(int position);

        /**
         * 间隔回调上报(5分钟)
         */
        void onUploadByIntervalHandler();
    }

    /**
     * Public and also set through setOnEventListener. While it is null, clicks are still handled
     * locally and the 5-minute message chain stops.
     */
    public OnEventListener eventListener;
    private IBaseVideoView videoView;
    private RelativeLayout contentLayout, bottomLayout, lockedBottomLayout, lockedRightLayout, rightLayout;
    private LinearLayout topLayout;
    private Context context;

    /**
     * Only one of these three bars is the inherited seekBar at any moment: portraitSeekBar in
     * portrait, horizontalSeekBar in unlocked full screen, and lockSeekBar while locked.
     */
    private SeekBar portraitSeekBar, horizontalSeekBar, lockSeekBar;
    private ImageView portraitPlayButton, horizontalPlayButton, horizontalReplayView, portraitReplayView, qrCodeImage,
            nextLessonButton;
    private TextView horizontalCurrentTimeView, horizontalTotalTimeView,
            portraitCurrentTimeView, portraitTotalTimeView,
            speedText, definitionText, titleView;
    /**
     * The speed, definition, playlist, load-error and mobile-notice views are created on first use
     * and stay null until then, which is why every hide path checks them for null.
     */
    private View backImage, verticalBottomLayout,
            lockedSeekBarLayout, toggleScreenButton,
            speedView, definitionView, videosButton, mobileNetNoticeView, loadErrorView, tipView,
            videosListView;
    /**
     * Wall-clock milliseconds at which setPlayVideoPath last began loading an item; read through
     * getStartPlayTime.
     */
    private long startPlayTime;
    private CheckBox lockCheckBox;
    private VideosPlayListAdapter playListAdapter;
    private CourseVideoDefinitionView definitionSelectView;
    /**
     * Key under which the QR code show count is stored in preferences.
     */
    private int videoId;

    /**
     * Holds the play list and the current index. next, setIndex and getCurrentItem drive which
     * item setPlayVideoPath loads.
     */
    private VideoPlaylist<VideoResource> playListManager;

    public VideoMediaController(Context context) {
        this(context, null);
    }

    /**
     * Order matters here. initLockCheckBox adds the checkbox to lockedRightLayout, so that layout
     * must be found first. applySpeedRate and restoreDefinition write to speedText and
     * definitionText, which initViews looks up, so they run after it. initAnimations reads the
     * inherited top animations.
     */
    public VideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        playListManager = new VideoPlaylist<>();

        topLayout = (LinearLayout) findViewById(R.id.common_controller_top_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.common_controller_bottom_layout);
        lockedBottomLayout = (RelativeLayout) findViewById(R.id.common_controller_locked_bottom_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.common_controller_content_layout);
        lockedRightLayout = (RelativeLayout) findViewById(R.id.common_controller_locked_right_layout);
        initLockCheckBox();
        rightLayout = (RelativeLayout) findViewById(R.id.common_controller_right_layout);
        qrCodeImage = (ImageView) findViewById(R.id.common_iv_qrcode);

        // applySpeedRate calls setRate on this player view, so it must be fetched before that
        // call.
        videoView = super.getCommonVideoView();

        seeMoreButton = (Button) findViewById(R.id.btn_see_more);
        seeMoreButton.setOnClickListener(this);

        initViews();
        applySpeedRate();
        restoreDefinition();
        initAnimations();
    }

    /**
     * Inflates the top bar, the horizontal and vertical bottom bars (both into bottomLayout) and
     * the locked seek bar layout. It then binds the views and routes every button click to
     * onClick.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.course_video_top_layout, topLayout, true);
        LayoutInflater.from(context).inflate(R.layout.cspro_video_bottom_horizontal_layout,
                bottomLayout, true);
        LayoutInflater.from(context).inflate(R.layout.course_video_bottom_vertial_layout,
                bottomLayout, true);
        LayoutInflater.from(context).inflate(R.layout.locked_seekbar_layout,
                lockedBottomLayout, true);
        // The locked layout was inflated into an empty container, so child 0 is its root view.
        lockedSeekBarLayout = lockedBottomLayout.getChildAt(0);
        lockSeekBar = (SeekBar) lockedBottomLayout.findViewById(R.id.lock_sbar_controller);
        lockSeekBar.setPadding(0, 0, 0, 0);
        lockSeekBar.setOnSeekBarChangeListener(seekListener);
        // Inflation order makes child 0 the horizontal bar and child 1 the vertical bar. The two
        // fields are set only when bottomLayout holds exactly these two children.
        if (bottomLayout.getChildCount() == 2) {
            bottomHorizontalLayout = (View) bottomLayout.getChildAt(0);
            verticalBottomLayout = (View) bottomLayout.getChildAt(1);
        }
        backImage = findViewById(R.id.icon_video_controller_back_img);
        titleView = (TextView) findViewById(R.id.icon_video_controller_title_view);
        toggleScreenButton = findViewById(R.id.btn_toggle_screen);
        horizontalSeekBar = (SeekBar) findViewById(R.id.sbar_controller);
        horizontalSeekBar.setPadding(0, 0, 0, 0);
        horizontalSeekBar.setOnSeekBarChangeListener(seekListener);
        portraitSeekBar = (SeekBar) findViewById(R.id.sbar_portrait_controller);
        portraitSeekBar.setPadding(0, 0, 0, 0);
        portraitSeekBar.setOnSeekBarChangeListener(seekListener);
        horizontalCurrentTimeView = (TextView) findViewById(R.id.tv_horizontal_controller_current_time);
        horizontalTotalTimeView = (TextView) findViewById(R.id.tv_horizontal_controller_total_time);
        portraitCurrentTimeView = (TextView) findViewById(R.id.tv_portrait_controller_current_time);
        portraitTotalTimeView = (TextView) findViewById(R.id.tv_portrait_controller_total_time);

        speedText = (TextView) findViewById(R.id.tv_horizontal_controller_speed);
        definitionText = (TextView) findViewById(R.id.tv_horizontal_controller_definition);

        videosButton = findViewById(R.id.chk_horizontal_controller_videos);
        horizontalPlayButton = (ImageView) findViewById(R.id.chk_horizontal_controller_start);
        portraitPlayButton = (ImageView) findViewById(R.id.icon_portrait_pause_btn);
        nextLessonButton = (ImageView) findViewById(R.id.chk_horizontal_controller_next_lesson);
        portraitReplayView = (ImageView) findViewById(R.id.portrait_controller_replay_view);
        horizontalReplayView = (ImageView) findViewById(R.id.horizontal_controller_replay_view);

        lockSeekBar = (SeekBar) lockedSeekBarLayout.findViewById(R.id.lock_sbar_controller);

        // Starts in the portrait arrangement. Orientation value 2 is
        // Configuration.ORIENTATION_LANDSCAPE, so in landscape only the active bar is switched to
        // the horizontal one.
        setMediaControllerOrientation(false);
        if (getResources().getConfiguration().orientation == 2) {
            seekBar = horizontalSeekBar;
        } else {
            seekBar = portraitSeekBar;
        }
        toggleScreenButton.setOnClickListener(this);

        speedText.setOnClickListener(this);
        definitionText.setOnClickListener(this);
        videosButton.setOnClickListener(this);
        horizontalPlayButton.setOnClickListener(this);
        portraitPlayButton.setOnClickListener(this);
        nextLessonButton.setOnClickListener(this);
        backImage.setOnClickListener(this);

        portraitReplayView.setOnClickListener(this);
        horizontalReplayView.setOnClickListener(this);

        // Both bars start hidden and appear when the inherited show logic runs.
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the lock column's space in the layout while it is hidden.
     */
    public void setLockedRightLayoutVisible(boolean isVisible) {
        if (isVisible) {
            lockedRightLayout.setVisibility(View.VISIBLE);
        } else {
            lockedRightLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * CompoundButton.setChecked fires the change listener only when the state actually changes. So
     * this calls onSetLockEnable and setBottomLayoutByLockState only when the lock really flips.
     */
    private void setVideoLockState(boolean state) {
        if (lockCheckBox != null) {
            lockCheckBox.setChecked(state);
        }
    }

    /**
     * Locking hides the controls at once and keeps only the slim lock bar as the seek target.
     * Unlocking goes back to the horizontal bar, which assumes full screen, and forces the
     * controls visible.
     */
    private void setBottomLayoutByLockState(boolean isChecked) {
        if (isChecked) {
            //锁定
            mIsLocked = true;
            seekBar = lockSeekBar;
            hideControlsImmediately();
            lockedSeekBarLayout.setVisibility(View.VISIBLE);
        }else {
            //解锁
            mIsLocked = false;
            seekBar = horizontalSeekBar;
            lockedSeekBarLayout.setVisibility(View.INVISIBLE);

            // 解锁时强制显示 bottom panel
            forceShowControls();
        }
    }

    /**
     * The lock toggle is built in code. A transparent button drawable leaves only the selector
     * background to show the locked and unlocked states.
     */
    private void initLockCheckBox() {
        lockCheckBox = new CheckBox(context);
        lockCheckBox.setChecked(false);
        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (eventListener != null)
                    eventListener.onSetLockEnable(isChecked);
                setBottomLayoutByLockState(isChecked);

                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
        lockCheckBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        lockCheckBox.setBackground(context.getResources().getDrawable(R.drawable.video_lock_state_selector));
        lockedRightLayout.addView(lockCheckBox);
        // The cast works only after addView, because the parent RelativeLayout supplies the layout
        // params when the child is added.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lockCheckBox.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = DensityUtils.dpToPx(context, 25.0F);
        lockCheckBox.setLayoutParams(layoutParams);
    }

    private Button seeMoreButton;
    private boolean seeMoreShown = false;

    /**
     * Only starts the slide-out when the button is visible. The button becomes GONE in
     * hideAnimationListener once the animation ends, not here.
     */
    public void hideSeeMoreButton() {
        seeMoreShown = false;
        if (seeMoreButton.getVisibility() == View.VISIBLE) {
            seeMoreButton.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Single click dispatcher for every button. The analytics call at the end runs for each id,
     * including ids that no case handles.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toggle_screen:
                // In landscape this button leaves full screen, so the lock is cleared first.
                // Otherwise clicks could stay blocked after returning to portrait.
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    setVideoLockState(false);
                } else {
                    if (lockCheckBox == null) {
                        initLockCheckBox();
                    }
                }
                if (eventListener != null) {
                    eventListener.onFullScreenClick();
                }
                break;
            case R.id.chk_horizontal_controller_videos:
                // Hiding and then showing the right layout first hides every child panel. That way
                // only the panel opened below ends up visible.
                setLockedRightLayoutVisible(false);
                setRightViewVisible(false);
                setRightViewVisible(true);
                // The playlist panel is inflated once and its adapter takes playListManager's
                // items at creation. Later opens only move the highlight to the current index.
                if (videosListView == null) {
                    //加载视频列表
                    LayoutInflater.from(context).inflate(R.layout.course_horizontal_videos_list_layout, rightLayout, true);
                    videosListView = rightLayout.findViewById(R.id.course_horizontal_videos_list_root_view);
                    RecyclerView videosRecyclerView = (RecyclerView) rightLayout.findViewById(R.id.course_horizontal_videos_recycler_view);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setAutoMeasureEnabled(true);
                    videosRecyclerView.setLayoutManager(linearLayoutManager);
                    playListAdapter = new VideosPlayListAdapter<>(context);
                    playListAdapter.setData(playListManager.getItems());
                    videosRecyclerView.setAdapter(playListAdapter);
                    playListAdapter.setOnItemClickListener(new VideosPlayListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Clicking the row already playing does nothing. Otherwise the host is
                            // told first, then setPlayVideoByPos switches the index and starts
                            // loading.
                            if (position != playListManager.getIndex()) {
                                if (eventListener != null) {
                                    eventListener.onVideosItemListClick(position);
                                }
                                setPlayVideoByPos(position);
                            }
                        }
                    });
                    if (getCurrentPlayListItem() != null) {
                        //当进入列表界面,需要看当前是否处于播放状态
                        playListAdapter.setSelectedPosition(playListManager.getIndex());
                    }
                } else {
                    if (playListAdapter != null && getCurrentPlayListItem() != null) {
                        playListAdapter.setSelectedPosition(playListManager.getIndex());
                        playListAdapter.notifyDataSetChanged();
                    }
                }
                videosListView.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_horizontal_controller_definition:
                setLockedRightLayoutVisible(false);
                setRightViewVisible(false);
                setRightViewVisible(true);
                // The definition panel is added once. Its root is then looked up by id so later
                // opens and setRightViewVisible can show and hide it.
                if (definitionView == null) {
                    definitionSelectView = new CourseVideoDefinitionView(context);
                    rightLayout.addView(definitionSelectView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.getScreenHeight(getContext())));
                    definitionSelectView.setOnCourseVideoDefinitionClickListener(new CourseVideoDefinitionView.OnCourseVideoDefinitionClickListener() {
                        @Override
                        public void onCourseVideoDefinitionClick(int definition) {
                            // Codes 1, 2 and 3 are the only ones with labels and tracking events.
                            // The choice is saved to preferences, then the current item is
                            // reloaded without the loading indicator and the panel closes.
                            setCurrentPlayDefinitionViewText(definition);
                            CommonPreferences.getInstance().setVideoDefinition(definition);
                            switch (definition) {
                                case 1:
                                    EventTracker.trackEvent(getContext(), "FullScreen_VideoResolution_clickUltra");
                                    break;
                                case 2:
                                    EventTracker.trackEvent(getContext(), "FullScreen_VideoResolution_clickHD");
                                    break;
                                case 3:
                                    EventTracker.trackEvent(getContext(), "FullScreen_VideoResolution_clickSD");
                                    break;
                            }
                            dismissSeekWindow();
                            setPlayVideoPath(false);
                            setRightViewVisible(false);
                        }
                    });

                    definitionView = rightLayout.findViewById(R.id.course_horizontal_definition_root_view);
                }
                // Refreshed on every open from the current item's names for codes 1 to 3 and the
                // saved choice. This requires getCurrentItem to return a non-null item.
                if (definitionSelectView != null) {
                    definitionSelectView.updateDefinitions(playListManager.getCurrentItem().getDefinitionName(1),
                            playListManager.getCurrentItem().getDefinitionName(2),
                            playListManager.getCurrentItem().getDefinitionName(3),
                            CommonPreferences.getInstance().getVideoDefinition());
                }
                definitionView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_horizontal_controller_speed:
                setLockedRightLayoutVisible(false);
                setRightViewVisible(false);
                setRightViewVisible(true);
                if (speedView == null) {
                    CourseVideoPlaySpeedView speedOptionsView = new CourseVideoPlaySpeedView(context);
                    rightLayout.addView(speedOptionsView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.getScreenHeight(getContext())));
                    // A pick applies the rate to the player at once and shows its label, e.g.
                    // speed 1.5 with label "1.5X". Labels not in the switch are applied without a
                    // tracking event.
                    speedOptionsView.setOnCourseVideoSpeedItemClickListener(new BaseVideoPlaySpeedView.OnCourseVideoSpeedItemClickListener() {
                        @Override
                        public void onCourseVideoSpeedClick(float speed, String speedLabel) {
                            switch (speedLabel) {
                                case "0.8X":
                                    EventTracker.trackEvent(getContext(), "FullScreen_SpeedPlayback_click0.8x");
                                    break;
                                case "1.0X":
                                    EventTracker.trackEvent(getContext(), "FullScreen_SpeedPlayback_click1.0x");
                                    break;
                                case "1.2X":
                                    EventTracker.trackEvent(getContext(), "FullScreen_SpeedPlayback_click1.2x");
                                    break;
                                case "1.3X":
                                    EventTracker.trackEvent(getContext(), "FullScreen_SpeedPlayback_click1.3x");
                                    break;
                                case "1.5X":
                                    EventTracker.trackEvent(getContext(), "FullScreen_SpeedPlayback_click1.5x");
                                    break;
                                case "2.0X":
                                    EventTracker.trackEvent(getContext(), "FullScreen_SpeedPlayback_click2.0x");
                                    break;
                            }

                            videoView.setRate(speed);
                            speedText.setText(speedLabel);
                            setRightViewVisible(false);
                        }
                    });

                    // The panel opens with the saved speed index selected, the same index
                    // applySpeedRate reads.
                    speedOptionsView.setCurrentSelectedView(CommonPreferences.getInstance().getMediaPlaySpeed());
                    speedView = rightLayout.findViewById(R.id.course_horizontal_video_speed_root_view);
                }
                speedView.setVisibility(View.VISIBLE);
                break;
            case R.id.chk_horizontal_controller_next_lesson:
                playNextLesson();
                break;
            // Both play buttons share one toggle, so portrait and landscape controls stay
            // consistent.
            case R.id.chk_horizontal_controller_start:
            case R.id.icon_portrait_pause_btn:
                togglePlayPause();
                break;

            case R.id.portrait_controller_replay_view:
            case R.id.horizontal_controller_replay_view:
                // Replay reloads the current item from the start of setPlayVideoPath, with the
                // loading indicator.
                setPlayVideoPath(true);//重播
                break;

            case R.id.icon_video_controller_back_img:
                if (eventListener != null)
                    eventListener.onBackClick();
                break;
            case R.id.btn_see_more:
                if (seeMoreClickListener != null) {
                    seeMoreClickListener.onClick(v);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Maps the saved index 0 to 5 onto the shared speedValues and speedLabels arrays. For example,
     * index 4 gives speedValues[4] and speedLabels[4]. Any other index falls back to entry 1. It
     * also runs on every setPlayVideoPath, so each newly loaded item gets the saved rate.
     */
    private void applySpeedRate() {
        int speedIndex = CommonPreferences.getInstance().getMediaPlaySpeed();
        float speed = CourseVideoPlaySpeedView.speedValues[1];
        // This local shadows the speedText field, which is why the field is written through this.
        // below.
        String speedText = CourseVideoPlaySpeedView.speedLabels[1];
        switch (speedIndex) {
            case 0:
                speed = CourseVideoPlaySpeedView.speedValues[0];
                speedText = CourseVideoPlaySpeedView.speedLabels[0];
                break;
            case 1:
                speed = CourseVideoPlaySpeedView.speedValues[1];
                speedText = CourseVideoPlaySpeedView.speedLabels[1];
                break;
            case 2:
                speed = CourseVideoPlaySpeedView.speedValues[2];
                speedText = CourseVideoPlaySpeedView.speedLabels[2];
                break;
            case 3:
                speed = CourseVideoPlaySpeedView.speedValues[3];
                speedText = CourseVideoPlaySpeedView.speedLabels[3];
                break;
            case 4:
                speed = CourseVideoPlaySpeedView.speedValues[4];
                speedText = CourseVideoPlaySpeedView.speedLabels[4];
                break;
            case 5:
                speed = CourseVideoPlaySpeedView.speedValues[5];
                speedText = CourseVideoPlaySpeedView.speedLabels[5];
                break;
            default:
                break;
        }
        videoView.setRate(speed);
        this.speedText.setText(speedText);
    }

    /**
     * Only restores the label text; which stream plays is decided by setPlayVideoPath.
     */
    private void restoreDefinition() {
        int lastDefinition = CommonPreferences.getInstance().getVideoDefinition();
        setCurrentPlayDefinitionViewText(lastDefinition);
    }

    /**
     * Any code other than 1, 2 or 3 leaves the current label unchanged.
     */
    private void setCurrentPlayDefinitionViewText(int definition) {
        switch (definition) {
            case 1:
                definitionText.setText("超清");
                break;
            case 2:
                definitionText.setText("高清");
                break;
            case 3:
                definitionText.setText("标清");
                break;
        }
    }

    /**
     * The index must be set before setPlayVideoPath, which reads the current item from
     * playListManager.
     */
    public void setPlayVideoByPos(int position) {
        playListManager.setIndex(position);
        dismissSeekWindow();
        setPlayVideoPath(true);
        setRightViewVisible(false);
    }

    public VideoResource getCurrentPlayListItem() {
        return playListManager.getCurrentItem();
    }

    /**
     * next advances the index and returns null at the end of the list. If the next item has no
     * definitions, the saved index is restored so the lesson now playing stays current. For
     * example, from index 2, a bad item 3 resets the index back to 2.
     */
    private void playNextLesson() {
        int currentIndex = playListManager.getIndex();
        VideoResource item = playListManager.next();
        if (item != null) {
            if (!item.hasDefinitions()) {
                playListManager.setIndex(currentIndex);
                ToastUtils.show(getContext(), "下一讲视频资源异常！");
                return;
            }
            if (eventListener != null) {
                eventListener.onNextPlayLessonClick(playListManager.getIndex());
            }
            //播放下一讲
            dismissSeekWindow();
            setPlayVideoPath(true);
        } else {
            ToastUtils.show(getContext(), "当前已是最后一讲！");
        }
    }

    /**
     * Loads the current item into the player. It does nothing when there is no current item, and
     * stops at the mobile-network notice when mobile playback is not allowed. Otherwise it resets
     * the replay, see-more, title and control state, sets the URL, updates the definition label
     * and re-applies the saved speed.
     */
    public void setPlayVideoPath(boolean showLoading) {
        VideoResource item = playListManager.getCurrentItem();
        if (item != null) {
            String playableUrl = item.getPlayableUrl();
            if (contentLayout != null) {
                setContentViewVisible(false);
                //非本地视频检查网络状态
                if (NetworkUtils.isMobileNetwork(getContext())
                        && getVideoSourceType(playableUrl) != 1) {
                    if (!CommonPreferences.getInstance().isAllowMobileNetPlay()) {
                        showMobileNetNotice();
                        return;
                    }
                }
            }

            setReplayViewVisible(false);
            hideSeeMoreButton();
            titleView.setText(item.getName());
            startPlayTime = System.currentTimeMillis();
            resetPlayState();
            hideControlsIfShown();

            videoView.setVideoPath(playableUrl);

            // A positive key means the URL matched one of the item's definitions, so its label is
            // shown. Otherwise the definition button is hidden.
            int definition = item.findDefinitionKey(playableUrl);
            if (definition > 0) {
                showDefinitionText();
                setCurrentPlayDefinitionViewText(definition);
            } else {
                hideDefinitionText();
            }

            applySpeedRate();
            if (showLoading) {
                showFirstLoading();
            }
        }
    }

    /**
     * The horizontal views use INVISIBLE and the portrait views use GONE, so the horizontal bar
     * keeps its layout while the portrait bar collapses.
     */
    private void setReplayViewVisible(boolean visible) {
        if (visible) {
            horizontalReplayView.setVisibility(View.VISIBLE);
            horizontalPlayButton.setVisibility(View.INVISIBLE);
            portraitReplayView.setVisibility(View.VISIBLE);
            portraitPlayButton.setVisibility(View.GONE);
        } else {
            horizontalPlayButton.setVisibility(View.VISIBLE);
            horizontalReplayView.setVisibility(View.INVISIBLE);
            portraitPlayButton.setVisibility(View.VISIBLE);
            portraitReplayView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the lock so the replay button and the controls can be reached when the video ends.
     */
    public void onPlayComplete() {
        setReplayViewVisible(true);
        setVideoLockState(false);
        showControlsAndCancelHide();//显示控制控件
    }

    @Override
    protected void onHideContent() {
        setReplayViewVisible(false);
        hideControls();
    }


    /**
     * Returns 1 for a non-empty URI that does not start with "http", such as /storage/x.mp4, and 2
     * otherwise. "https" URIs also start with "http", and an empty or null URI counts as 2.
     */
    private int getVideoSourceType(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return 2;
        }
        return uri.startsWith("http") ? 2 : 1;
    }

    /**
     * Only the label for the current orientation is updated. The other keeps stale text until it
     * becomes active and the next progress update arrives.
     */
    @Override
    protected void onPlaybackProgress(long position) {
        if (getResources().getConfiguration().orientation == 2) {
            horizontalCurrentTimeView.setText(StringUtils.generateTime(position));
        } else {
            portraitCurrentTimeView.setText(StringUtils.generateTime(position));
        }
    }

    @Override
    protected void onDurationChanged(long newTotal) {
        if (getResources().getConfiguration().orientation == 2) {
            horizontalTotalTimeView.setText(StringUtils.generateTime(newTotal));
        } else {
            portraitTotalTimeView.setText(StringUtils.generateTime(newTotal));
        }
    }

    /**
     * Full screen picks the lock bar or the horizontal bar depending on the lock state. Portrait
     * clears the lock first. Through the checkbox listener, that briefly sets the horizontal bar,
     * so the portrait assignment must come after it. refreshProgress then syncs the newly active
     * bar.
     */
    public void setMediaControllerOrientation(boolean isFullScreen) {
        if (isFullScreen) {
            // isLocked reports whether the lock box is checked. A locked full
            // screen keeps the slim lock seek bar as the active bar.
            if (isLocked()) {
                seekBar = lockSeekBar;
                lockedSeekBarLayout.setVisibility(View.VISIBLE);
            }else {
                seekBar = horizontalSeekBar;
                bottomHorizontalLayout.setVisibility(View.VISIBLE);
            }
            verticalBottomLayout.setVisibility(View.GONE);
            setLockedRightLayoutVisible(true);
        }else {
            setVideoLockState(false);
            seekBar = portraitSeekBar;
            verticalBottomLayout.setVisibility(View.VISIBLE);
            bottomHorizontalLayout.setVisibility(View.GONE);
            lockedSeekBarLayout.setVisibility(View.GONE);
            setRightViewVisible(false);
            setLockedRightLayoutVisible(false);
        }
        refreshProgress();//更新进度条
    }

    /**
     * Showing forces full height and fades the QR code out. Hiding closes every panel and fades
     * the QR code back in only while qrCodeHidden is false, that is, while its 20-second timer is
     * still running.
     */
    protected void setRightViewVisible(boolean visible) {
        if (visible) {
            rightLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            rightLayout.setLayoutParams(params);
            rightLayout.requestLayout();
            fadeOutQrCode();
        } else {
            rightLayout.setVisibility(View.GONE);
            if (speedView != null) {
                speedView.setVisibility(View.GONE);
            }
            if (definitionView != null) {
                definitionView.setVisibility(View.GONE);
            }
            if (videosListView != null) {
                videosListView.setVisibility(View.GONE);
            }
            if (!qrCodeHidden) {
                fadeInQrCode();
            }
        }
    }

    /**
     * True when any notice overlay is visible; taps on the player are ignored while it is.
     */
    private boolean isAnyTipShown() {
        if ((tipView != null && tipView.getVisibility() == View.VISIBLE) ||
                (loadErrorView != null && loadErrorView.getVisibility() == View.VISIBLE) ||
                (mobileNetNoticeView != null && mobileNetNoticeView.getVisibility() == View.VISIBLE)) {
            return true;
        }
        return false;
    }

    public boolean isLocked() {
        if (lockCheckBox != null && lockCheckBox.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * A tap while a notice is up does nothing. A tap while a side panel is open only closes the
     * panel. Both cases return false instead of passing the tap to the inherited control toggle.
     */
    @Override
    public boolean performClick() {
        if (isAnyTipShown()) {
            return false;
        }
        if (rightLayout.getVisibility() == View.VISIBLE) {
            setRightViewVisible(false);
            return false;
        }

        return super.performClick();
    }

    /**
     * After the inherited double-tap handling, the play icon is synced with the player's real
     * state.
     */
    @Override
    protected void performDoubleClick() {
        if (isAnyTipShown()) {
            return;
        }
        super.performDoubleClick();
        setPlayStatus(videoView.isPlaying());
    }

    /**
     * Pauses only if the player is currently playing, then syncs the icon. When already paused it
     * does nothing.
     */
    public void startNetSpeedUpdate() {
        if (videoView != null && videoView.isPlaying()) {
            togglePlayPause();
            setPlayStatus(videoView.isPlaying());
        }
    }

    /**
     * True selects the play_icon image pair and false the pause_icon pair, for both bars together.
     */
    public void setPlayStatus(boolean status) {
        if (status) {
            horizontalPlayButton.setImageResource(R.mipmap.horizontal_media_controller_play_icon);
            portraitPlayButton.setImageResource(R.mipmap.vertical_media_controller_play_icon);
        } else {
            horizontalPlayButton.setImageResource(R.mipmap.horizontal_media_controller_pause_icon);
            portraitPlayButton.setImageResource(R.mipmap.vertical_media_controller_pause_icon);
        }
    }

    private void resetPlayState() {

    }

    public void dismissSeekWindow() {

    }

    /**
     * Shows the load-error overlay. The first call inflates it and wires the retry button; later
     * calls only make it visible again. Retry reloads with the loading indicator only when a
     * network is available.
     */
    public void updateNetSpeed() {
        hideFirstLoading();

        if (loadErrorView == null) {
            LayoutInflater.from(context).inflate(R.layout.course_video_loading_error_layout,
                    contentLayout, true);
            loadErrorView = contentLayout.findViewById(R.id.course_video_loading_error_root_view);

            View retryView = contentLayout.findViewById(R.id.course_video_loading_error_retry_view);
            retryView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.isNetworkAvailable(getContext()))
                        setPlayVideoPath(true);
                    else
                        ToastUtils.show(getContext(), "当前无网络！");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            loadErrorView.setVisibility(View.VISIBLE);
        }
        setContentViewVisible(true);
    }

    /**
     * Pauses playback and hides the loading indicator before showing the notice. The notice view
     * is inflated once.
     */
    public void showMobileNetNotice() {
        startNetSpeedUpdate();
        hideFirstLoading();

        if (mobileNetNoticeView == null) {
            LayoutInflater.from(context).inflate(R.layout.course_video_mobile_net_notice_layout,
                    contentLayout, true);
            mobileNetNoticeView = contentLayout.findViewById(R.id.course_video_mobile_net_notice_root_view);
            // This listener only records the click. Having a listener still makes the overlay take
            // taps instead of passing them to the views below.
            mobileNetNoticeView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            View continueView = contentLayout.findViewById(R.id.course_video_mobile_net_continue_view);
            continueView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    // Saving the permission makes every later setPlayVideoPath skip the
                    // mobile-network check.
                    CommonPreferences.getInstance().setAllowMobileNetPlay(true);
                    setPlayVideoPath(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        mobileNetNoticeView.setVisibility(View.VISIBLE);
        setContentViewVisible(true);
    }

    /**
     * Hiding the content layer also hides each overlay. The next show then displays only the
     * overlay its caller made visible.
     */
    protected void setContentViewVisible(boolean flag) {
        if (flag) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
            if (loadErrorView != null) {
                loadErrorView.setVisibility(View.GONE);
            }
            if (mobileNetNoticeView != null) {
                mobileNetNoticeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the inherited position polling to trigger the QR code. pos / 1000 == 25 holds for any
     * position from 25000 to 25999 ms, e.g. 25400 gives 25. Clearing qrCodePending limits this to
     * one showing, and one count increment under videoId, per setQrCodeImageUrl call.
     */
    @Override
    protected long getVideoPosition() {
        long pos = super.getVideoPosition();
        Log.d("MediaController", "preformUpdateProgress: " + pos + "/" + qrCodePending + "/" + qrCodeImageUrl);
        if (pos / 1000 == 25 && qrCodePending && !TextUtils.isEmpty(qrCodeImageUrl)) {
            int count = CommonPreferences.getInstance().getCourseQrcodeShowCount(videoId);
            CommonPreferences.getInstance().setCourseQrcodeShowCount(videoId, ++count);
            showQrCodeImage();
            qrCodePending = false;
        }
        return pos;
    }

    /**
     * qrCodePending is set by setQrCodeImageUrl and cleared when the code is shown. qrCodeHidden
     * is false only while the display timer runs.
     */
    private boolean qrCodePending;
    private CountDownTimer qrCodeTimer;
    private boolean qrCodeHidden = true;
    private String qrCodeImageUrl;

    public void setQrCodeImageUrl(String url) {
        qrCodeImageUrl = url;
        qrCodePending = true;
    }

    /**
     * Clears the old image so it does not flash while Glide loads the new URL. Any earlier timer
     * is cancelled, so only one countdown is ever running.
     */
    private void showQrCodeImage() {
        Log.d("MediaController", "showQrCodeImage: ");
        qrCodeImage.setImageDrawable(null);
        qrCodeImage.setVisibility(View.VISIBLE);
        Glide.with(getContext())
                .load(qrCodeImageUrl)
                .into(qrCodeImage);

        if (qrCodeTimer != null) {
            qrCodeTimer.cancel();
            qrCodeTimer = null;
        }

        // With 20001 ms total and 1000 ms ticks, onFinish runs after about 20 seconds. It marks
        // the code hidden before fading it, so setRightViewVisible(false) will not bring it back.
        qrCodeTimer = new CountDownTimer(20001, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                qrCodeHidden = true;
                fadeOutQrCode();
            }
        };
        qrCodeHidden = false;
        qrCodeTimer.start();
    }

    /**
     * Returns null when there is no player view.
     */
    @Override
    public IVideoPlayer getVideoPlayer() {
        if (videoView != null) {
            return videoView.getMediaPlayer();
        }
        return null;
    }

    /**
     * Does nothing without a player view; getCurrentPosition and getDuration below return 0 in
     * that case.
     */
    public void setStartPosition(long startPosition) {
        if (videoView != null) {
            videoView.setPosition(startPosition);
        }
    }

    public long getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        }
        return 0;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    /**
     * Shows or hides only the playlist button; an already open panel is left as it is.
     */
    public void setVideoPlayListView(boolean visible) {
        if (visible) {
            videosButton.setVisibility(View.VISIBLE);
        } else {
            videosButton.setVisibility(View.GONE);
        }
    }

    public void hideDefinitionText() {
        definitionText.setVisibility(View.GONE);
    }

    public void showDefinitionText() {
        definitionText.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener seeMoreClickListener;
    private View bottomHorizontalLayout;

    public void setSeeMoreClickListener(View.OnClickListener seeMoreClickListener) {
        this.seeMoreClickListener = seeMoreClickListener;
    }

    private Animation slideInAnimation, slideOutAnimation;
    /**
     * Sets the see-more button to GONE only when its slide-out ends, so it stays on screen while
     * animating out.
     */
    private Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            seeMoreButton.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * The durations are copied from the inherited top bar animations so the see-more button slides
     * in step with the top bar. Those animations must already exist when the constructor runs
     * this.
     */
    private void initAnimations() {
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left);
        slideInAnimation.setDuration(topInAnimation.getDuration());
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
        slideOutAnimation.setAnimationListener(hideAnimationListener);
        slideOutAnimation.setDuration(topOutAnimation.getDuration());
    }

    @Override
    protected void animateControlsIn() {
        super.animateControlsIn();
    }

    @Override
    protected void animateControlsOut() {
        super.animateControlsOut();
    }

    @Override
    public void hideControlsImmediately() {
        super.hideControlsImmediately();
    }

    public void setOnEventListener(OnEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Removing all callbacks and messages also ends the 5-minute type-6 chain and any pending
     * progress messages.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The superclass handles each message first. Type 8 reports the start of a seek drag to the
     * host.
     */
    @Override
    protected void dispatchMessage(CommonVideoController controller, Message msg) {
        super.dispatchMessage(controller, msg);
        switch (msg.what) {
            case 8://拖动播放进度
                if (eventListener != null) {
                    eventListener.onStartDragSeekBar();
                }
                break;
            case 6: { // 间隔5分钟
                // Each type-6 message posts the next one 5 * 60 * 1000 = 300000 ms later. The
                // chain stops for good the first time no listener is set, and only a newly posted
                // type-6 message restarts it.
                if (eventListener != null) {
                    // When offline, this upload is skipped but the next interval is still
                    // scheduled.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        eventListener.onUploadByIntervalHandler();
                    }
                    // 发送下一个间隔定时任务
                    handler.sendSignalMessageDelayed(handler.obtainMessage(6), 5 * 60 * 1000);
                }
                break;
            }
        }
    }

    /**
     * Returns early unless the image is visible, so repeated hide calls do not replay the fade.
     */
    private void fadeOutQrCode() {
        if (qrCodeImage.getVisibility() == View.GONE
                || qrCodeImage.getVisibility() == View.INVISIBLE) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        qrCodeImage.setAnimation(anim);
        anim.start();
        qrCodeImage.setVisibility(View.GONE);
    }

    /**
     * Has no visibility check, so it can replay the fade-in on an image that is already showing.
     */
    private void fadeInQrCode() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        qrCodeImage.setAnimation(anim);
        anim.start();
        qrCodeImage.setVisibility(View.VISIBLE);
    }
}
