/*
 * Drives an Android course-video player: it takes items from a VideoPlaylist, hands each playable
 * path to the CommonVideoView supplied by the TimeKeeperMediaController base class, and switches
 * between portrait, landscape and locked control bars, each with its own seek bar assigned to the
 * inherited seekBar field. When a video is left, playback progress is written to the item's
 * lastPosition and to a per-user database record, and restorePlayPosition reads it back before the
 * next path is set. Speed, definition and playlist panels are built on first use inside
 * rightLayout, while loading-error, mobile-network and completion overlays share contentLayout and
 * block taps while shown. A QR image appears once at the 25th second for about 20 seconds, a
 * handler message repeats every 60 seconds for uploads, and host-side actions go to an optional
 * OnEventListener. setPlayVideoPath does nothing while the playlist reports no current item, so
 * setPlayList has to supply items first.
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

import base.IVideoPlayer;

import com.bumptech.glide.Glide;
import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBCSProVideoPlayRecord;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.coursedetail.videocontroller.CourseVideoPlaySpeedView;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;

import io.vov.vitamio.caidao.TimeKeeper;
import io.vov.vitamio.caidao.TimeKeeperBean;
import io.vov.vitamio.utils.StringUtils;

import java.util.ArrayList;

/**
 * Description：CSPro视频使用的视频控制器
 */
public class CSProMediaController extends TimeKeeperMediaController implements View.OnClickListener {
    private Context context;
    private LinearLayout topLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout lockedBottomLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout lockedRightLayout;
    private CommonVideoView commonVideoView;
    private Button seeMoreButton;
    /**
     * Optional host callback. Every call site in this class checks it for null first, so leaving
     * it unset just drops the events, and the 60-second upload loop also stops re-arming without
     * it.
     */
    public OnEventListener eventListener;
    private View.OnClickListener seeMoreClickListener;
    private boolean seeMoreVisible = false;
    /**
     * Attached only to slideOutAnimation in initAnimations. The see-more button is therefore set
     * GONE when the slide-out ends rather than when it starts, so the slide plays on a
     * still-visible view.
     */
    private Animation.AnimationListener seeMoreAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) { }

        @Override
        public void onAnimationRepeat(Animation animation) { }

        @Override
        public void onAnimationEnd(Animation animation) { //动画结束后，设置seemore的visitibility
            seeMoreButton.setVisibility(View.GONE);
        }
    };
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Key under which the QR show count is stored in preferences. It is refreshed from the current
     * item each time setPlayVideoPath gets past the mobile-network check.
     */
    private int lessonId;//课件id
    private ImageView qrCodeView;
    private CountDownTimer qrCodeTimer;
    /**
     * True when no QR image needs restoring. It starts true, showQrCodeImage sets it false, and
     * the 20-second timer sets it back to true. setRightViewVisible(false) fades the QR view back
     * in only while this is false.
     */
    private boolean qrCodeExpired = true;
    private String qrCodeImageUrl;//二维码
    /**
     * Set by setQrCodeImageUrl and cleared after the one showing at 25 seconds, so each URL is
     * shown at most once even though getVideoPosition runs many times within that second.
     */
    private boolean qrCodePending;//二维码开关
    /**
     * Shared source of the current item for playback, progress saving, restoring, and the
     * definition and list panels. Its index is what setPlayVideoByPos and playNextLesson move.
     */
    private VideoPlaylist<CourseVideo> playList;
    private ImageView portraitPlayButton;//竖屏播放暂停按钮
    private ImageView horizontalPlayButton;//横屏播放暂停按钮
    private RelativeLayout rightLayout;
    private View toggleScreenButton;  //最大化按钮
    private View backButton;
    private View horizontalBottomLayout;
    private View verticalBottomLayout;
    private View lockedBottomView;
    private View loadingErrorView;
    private View mobileNetNoticeView;
    private SeekBar portraitSeekBar;//竖屏
    private SeekBar horizontalSeekBar;//横屏
    private SeekBar lockSeekBar;//锁屏
    private TextView portraitTotalTimeView;
    private TextView portraitCurrentTimeView;
    private TextView horizontalTotalTimeView;
    private TextView horizontalCurrentTimeView;
    private TextView speedView;
    private TextView definitionView;
    private TextView nextTaskView; //下一环节入口
    private TextView faqView;// 在线答疑
    private ImageView portraitReplayView; //竖屏播放暂停按钮
    private ImageView horizontalReplayView; //播放暂停按钮
    /**
     * Stays null until the video list panel is first opened, which is why setPlayList only
     * refreshes it when present. When it is finally built, the adapter reads playList.getItems().
     */
    private VideosPlayListAdapter playListAdapter;
    private CheckBox lockCheckBox;
    private TextView titleView; //视频播放器标题
    /**
     * Wall-clock milliseconds at which the current item last started through setPlayVideoPath. It
     * stays unchanged when the mobile-network notice stops a start.
     */
    private long startPlayTime;
    private CourseVideoDefinitionView definitionSelector;
    /**
     * These three panels are created on first use in onClick and only toggled afterwards;
     * setRightViewVisible(false) hides whichever of them exist.
     */
    private View speedPanel;
    private View definitionPanel;
    private View videosPanel;
    private ImageView nextLessonButton; // 播放下一课程
    /**
     * Overlay views inflated lazily into contentLayout. isOverlayVisible reads their visibility to
     * decide whether taps reach the controls.
     */
    private View completionView;
    private View homeworkEnterView;
    private View videosListButton;

    /**
     * 设置播放列表
     */
    public void setPlayList(ArrayList<CourseVideo> list) {
        // The playlist always receives the list. The adapter exists only after the list panel has
        // been opened, so before that nothing else needs refreshing.
        playList.setItems(list);
        if (playListAdapter != null) {
            playListAdapter.setData(list);
            playListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public IVideoPlayer getVideoPlayer() {
        // Returns null while no CommonVideoView is present, so callers of this override must
        // handle a null player.
        if (commonVideoView != null) {
            return commonVideoView.getMediaPlayer();
        } else {
            return null;
        }
    }

    /**
     * 设置初始播放的位置
     *
     * @param startPos 播放起始位置
     */
    public void setStartPosition(long startPos) {
        // Ignored when there is no video view. restorePlayPosition passes every start position
        // through here.
        if (commonVideoView != null) {
            commonVideoView.setPosition(startPos);
        }
    }

    /**
     * 获取当前播放的位置
     */
    public long getCurrentPosition() {
        // Falls back to 0 when there is no video view. In that case getDuration also returns 0, so
        // showSeekWindow sees 0 - 0 < 5000 and saves position 0.
        return commonVideoView != null ? commonVideoView.getCurrentPosition() : 0;
    }

    /**
     * 获取当前视频时长
     */
    public long getDuration() {
        return commonVideoView != null ? commonVideoView.getDuration() : 0;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    /**
     * 播放播放列表当前位置的视频
     */
    public void setPlayVideoPath(boolean startPlay) {
        // Entry point for starting the playlist's current item. It hides the overlays and may stop
        // at the mobile-network notice; otherwise it restores the saved position, resets time
        // keeping, sets the path, and reapplies the definition label and speed. List taps, next
        // lesson, definition switches, replay, retry and continue-on-mobile-data all go through
        // here.
        CourseVideo courseVideo = playList.getCurrentItem();
        if (null == courseVideo) {
            return;
        }

        String playPath = courseVideo.getPlayableUrl();
        //取消seek窗口
        dismissSeekWindow();

        // Without contentLayout the notice could not be shown, so the network check is skipped.
        // Example: on mobile data, with a path starting with "http" and the preference not set,
        // the notice appears and nothing below runs, so title, start time and path stay as they
        // were.
        if (contentLayout != null) {
            //判断是否是WIFI状态或是已经允许非wifi播放
            boolean isMobileNet = NetworkUtils.isMobileNetwork(getContext());
            int videoSourceType = getVideoSourceType(playPath);

            //非wifi状态，并且播放的是网络视频，没有允许在移动网络播放
            if (isMobileNet && videoSourceType != 1 && !CommonPreferences.getInstance().isAllowMobileNetPlay()) {
                showMobileNetNotice();
                return;
            }
        }

        titleView.setText(courseVideo.getTitle());
        //记录播放的起始点
        startPlayTime = System.currentTimeMillis();
        //设置初始位置
        restorePlayPosition();
        // The QR show count is kept under the key that the player screen reads.
        lessonId = courseVideo.getLastPosition();

        // One TimeKeeper is kept for the controller's life. Later videos reset it and give it a
        // fresh bean carrying the new item's freeCount instead of creating another.
        TimeKeeper timeKeeper = getTimeKeeper();
        if (timeKeeper == null) {
            timeKeeper = new TimeKeeper(context, createTimeKeeperBean(courseVideo.getFreeCount(), 0));
            setTimeKeeper(timeKeeper);
        } else {
            timeKeeper.reset();
            timeKeeper.setTimeKeeperBean(createTimeKeeperBean(courseVideo.getFreeCount(), 0));
        }
        // Controls are hidden before the new path is set, so the switch starts with the bars out
        // of view.
        hideControlsIfShown();
        commonVideoView.setVideoPath(playPath);
        // The label follows the definition found for the actual path. A key of 0 or less leaves
        // the label as it was, for example the preference value set by updateDefinitionText.
        int videoDefinition = courseVideo.findDefinitionKey(playPath);
        if (videoDefinition > 0) {
            setCurrentPlayDefinitionViewText(videoDefinition);
        }
        // Speed is reapplied from preferences on every start, so each new path plays at the stored
        // rate.
        updatePlaySpeed();
        // Definition switches pass false, so only full starts show the first-loading indicator.
        if (startPlay) {
            showFirstLoading();
        }
    }

    /**
     * 关闭seek窗口
     */
    public void dismissSeekWindow() {
        // Hides the overlays in contentLayout, switches the replay icons back to play buttons and
        // slides the see-more button out. It runs at the start of every setPlayVideoPath, before
        // the network check.
        setContentViewVisible(false);
        setReplayViewVisible(false);
        // 隐藏看更多按钮
        hideSeeMoreButton();
    }

    public CSProMediaController(Context context) {
        this(context, null);
    }

    public CSProMediaController(Context context, AttributeSet attrs) {
        // The lock box needs lockedRightLayout, so it is created after that lookup. initViews
        // must run before updatePlaySpeed and updateDefinitionText, which write to views it finds.
        // initAnimations takes its durations from the base class animations.
        super(context, attrs);
        this.context = context;
        playList = new VideoPlaylist<>();
        topLayout = findViewById(R.id.common_controller_top_layout);
        bottomLayout = findViewById(R.id.common_controller_bottom_layout);
        lockedBottomLayout = findViewById(R.id.common_controller_locked_bottom_layout);
        contentLayout = findViewById(R.id.common_controller_content_layout);
        lockedRightLayout = findViewById(R.id.common_controller_locked_right_layout);
        //锁屏CheckBox
        createLockCheckBox();
        rightLayout = findViewById(R.id.common_controller_right_layout);
        qrCodeView = findViewById(R.id.common_iv_qrcode);
        // The video view comes from the base class. setSuitVideoSize(true) is set once here, not
        // per video.
        commonVideoView = (CommonVideoView) super.getCommonVideoView();
        commonVideoView.setSuitVideoSize(true);
        seeMoreButton = findViewById(R.id.btn_see_more);
        // Clicks on the see-more button reach onClick, which forwards them to seeMoreClickListener
        // only if one was set.
        seeMoreButton.setOnClickListener(this);
        initViews();
        updatePlaySpeed();
        updateDefinitionText();
        initAnimations();
    }

    private void initViews() {
        //填充视频上方view
        LayoutInflater.from(context).inflate(R.layout.course_video_top_layout, topLayout, true);
        //填充视频下方横屏view
        LayoutInflater.from(context).inflate(R.layout.cspro_video_bottom_horizontal_layout, bottomLayout, true);
        //填充视频下方竖屏view
        LayoutInflater.from(context).inflate(R.layout.course_video_bottom_vertial_layout, bottomLayout, true);
        //填充锁屏的seekbar
        LayoutInflater.from(context).inflate(R.layout.locked_seekbar_layout, lockedBottomLayout, true);
        // The locked layout inflates a single root. It is taken as child 0 and shown or hidden as
        // a whole when locking.
        lockedBottomView = lockedBottomLayout.getChildAt(0);
        lockSeekBar = lockedBottomLayout.findViewById(R.id.lock_sbar_controller);
        lockSeekBar.setPadding(0, 0, 0, 0);
        lockSeekBar.setOnSeekBarChangeListener(seekListener);
        // bottomLayout receives the horizontal layout first and the vertical one second, so index
        // 0 is landscape and index 1 is portrait. With any other child count, both fields stay
        // null.
        final int childCount = bottomLayout.getChildCount();
        if (childCount == 2) {
            horizontalBottomLayout = bottomLayout.getChildAt(0);
            verticalBottomLayout = bottomLayout.getChildAt(1);
        }

        backButton = findViewById(R.id.icon_video_controller_back_img);
        titleView = findViewById(R.id.icon_video_controller_title_view);
        toggleScreenButton = findViewById(R.id.btn_toggle_screen); //切换屏幕大小
        horizontalSeekBar = findViewById(R.id.sbar_controller); //横屏的seekbar
        horizontalSeekBar.setPadding(0, 0, 0, 0);
        horizontalSeekBar.setOnSeekBarChangeListener(seekListener);
        portraitSeekBar = findViewById(R.id.sbar_portrait_controller); //竖屏的seekbar
        portraitSeekBar.setPadding(0, 0, 0, 0);
        portraitSeekBar.setOnSeekBarChangeListener(seekListener);
        horizontalCurrentTimeView = findViewById(R.id.tv_horizontal_controller_current_time);
        horizontalTotalTimeView = findViewById(R.id.tv_horizontal_controller_total_time);
        portraitCurrentTimeView = findViewById(R.id.tv_portrait_controller_current_time);
        portraitTotalTimeView = findViewById(R.id.tv_portrait_controller_total_time);
        speedView = findViewById(R.id.tv_horizontal_controller_speed); //倍速
        definitionView = findViewById(R.id.tv_horizontal_controller_definition); //清晰度
        videosListButton = findViewById(R.id.chk_horizontal_controller_videos); //播放列表按钮
        nextTaskView = findViewById(R.id.text_nex_task); //下一环节
        faqView = findViewById(R.id.text_faq_question);
        horizontalPlayButton = findViewById(R.id.chk_horizontal_controller_start); //播放暂停按钮
        portraitPlayButton = findViewById(R.id.icon_portrait_pause_btn);
        nextLessonButton = findViewById(R.id.chk_horizontal_controller_next_lesson); //下一课程按钮
        portraitReplayView = findViewById(R.id.portrait_controller_replay_view);
        horizontalReplayView = findViewById(R.id.horizontal_controller_replay_view);
        lockSeekBar = lockedBottomView.findViewById(R.id.lock_sbar_controller);
        // This first puts the portrait bar in place and unlocks. The configuration check below
        // then picks the seek bar for the real orientation, for example horizontalSeekBar when the
        // controller is created in landscape.
        setMediaControllerOrientation(false);
        //当前进度条的判断
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            seekBar = horizontalSeekBar;
        } else {
            seekBar = portraitSeekBar;
        }
        // 切换大小屏
        toggleScreenButton.setOnClickListener(this);
        speedView.setOnClickListener(this);
        definitionView.setOnClickListener(this);
        videosListButton.setOnClickListener(this);
        nextTaskView.setOnClickListener(this);
        faqView.setOnClickListener(this);
        horizontalPlayButton.setOnClickListener(this);
        portraitPlayButton.setOnClickListener(this);
        nextLessonButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        portraitReplayView.setOnClickListener(this);
        horizontalReplayView.setOnClickListener(this);
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 设置横向锁屏条是否可见
     *
     * @param isShowLockLayout
     */
    public void setLockedRightLayoutVisible(boolean isShowLockLayout) {
        // INVISIBLE rather than GONE keeps the strip's space in the layout while it is hidden.
        if (isShowLockLayout) {
            lockedRightLayout.setVisibility(View.VISIBLE);
        } else {
            lockedRightLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 通过当前锁屏状态进行Layout的切换
     *
     * @param isLock
     */
    private void setBottomLayoutByLockState(boolean isLock) {
        // Called only from the lock box listener. Locking hides the controls at once and routes
        // progress to the thin locked bar. Unlocking chooses horizontalSeekBar and forces the
        // controls back. A portrait switch then replaces that choice with portraitSeekBar in
        // setMediaControllerOrientation.
        if (isLock) {
            mIsLocked = true;
            //当前进度条锁屏状态的判断
            seekBar = lockSeekBar;
            hideControlsImmediately();
            lockedBottomView.setVisibility(View.VISIBLE);
        } else { //如果是未锁定状态
            mIsLocked = false;
            //当前进度条非锁屏状态的判断
            seekBar = horizontalSeekBar;
            lockedBottomView.setVisibility(View.INVISIBLE);
            forceShowControls();
        }
    }

    /**
     * 添加锁屏的CheckBox控件到锁屏View中
     */
    private void createLockCheckBox() {
        // Runs in the constructor after lockedRightLayout is found. The box starts unchecked, and
        // every later change of its checked state goes through the listener below, which notifies
        // the host and swaps the bottom layout.
        lockCheckBox = new CheckBox(context);
        lockCheckBox.setChecked(false);
        lockCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (eventListener != null) {
                    eventListener.onSetLockEnable(isChecked);
                }
                setBottomLayoutByLockState(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        //去掉CheckBox的原有样式
        lockCheckBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

        lockCheckBox.setBackground(context.getResources()
                .getDrawable(R.drawable.video_lock_state_selector));
        // addView without params gives the box RelativeLayout default params, so the cast below
        // holds. The added rule and the 25 dp right margin centre the box vertically near the
        // strip's right edge.
        lockedRightLayout.addView(lockCheckBox);
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) lockCheckBox.getLayoutParams();
        layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutparams.rightMargin = DensityUtils.dpToPx(context, 25.0F);
        lockCheckBox.setLayoutParams(layoutparams);
    }

    /**
     * 设置锁屏状态
     */
    private void setVideoLockState(boolean isLocked) {
        // CompoundButton only fires its listener when the checked state actually changes.
        // Unlocking an unlocked box therefore does nothing, while unlocking a locked one runs
        // setBottomLayoutByLockState(false) and onSetLockEnable(false).
        if (lockCheckBox != null) {
            lockCheckBox.setChecked(isLocked);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Single dispatcher for every controller button registered in initViews and the
        // constructor. After the switch, the click is reported to the tracking helper for every
        // id, including ids no case handles.
        switch (v.getId()) {
            case R.id.btn_see_more:
                if (seeMoreClickListener != null) {
                    seeMoreClickListener.onClick(v);
                }
                break;

            case R.id.btn_toggle_screen:
                // In landscape the lock is cleared first, so a locked state is not carried into
                // portrait. The orientation change itself is left to the listener's
                // onFullScreenClick.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                    setVideoLockState(false);
                } else {//竖屏 设置锁屏checkbox
                    if (lockCheckBox == null) {
                        createLockCheckBox();
                    }
                }
                if (eventListener != null) {
                    eventListener.onFullScreenClick();
                }
                break;

            case R.id.tv_horizontal_controller_speed: {//倍速
                // The lock strip is hidden while a panel is open. Calling
                // setRightViewVisible(false) and then true first hides any open panel and then
                // shows the right layout, so only the panel chosen below ends up visible.
                setLockedRightLayoutVisible(false);
                setRightViewVisible(false);
                setRightViewVisible(true);
                // The speed view is built once. Its root is found by id after the view is added
                // and is reused on later opens.
                if (speedPanel == null) {
                    CourseVideoPlaySpeedView playSpeedView = new CourseVideoPlaySpeedView(context);
                    rightLayout.addView(playSpeedView);
                    playSpeedView.setOnCourseVideoSpeedItemClickListener(new BaseVideoPlaySpeedView.OnCourseVideoSpeedItemClickListener() {

                        @Override
                        public void onCourseVideoSpeedClick(float speed, String speedStr) {
                            // Each known label sends its own tracking event. An unknown label
                            // sends none, but the rate is still applied below.
                            switch (speedStr) {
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
                                default:
                                    break;
                            }
                            // The new rate takes effect at once and the label follows. The panel
                            // then closes, and the host is asked to upload immediately rather than
                            // waiting for the 60-second message.
                            commonVideoView.setRate(speed);
                            speedView.setText(speedStr);
                            setRightViewVisible(false);

                            if (eventListener != null) {
                                eventListener.onUploadByIntervalHandler();
                            }
                        }
                    });
                    // The highlighted entry comes from the stored speed preference when the view
                    // is first built.
                    playSpeedView.setCurrentSelectedView(CommonPreferences.getInstance().getMediaPlaySpeed());
                    speedPanel = rightLayout.findViewById(R.id.course_horizontal_video_speed_root_view);
                }
                speedPanel.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.tv_horizontal_controller_definition: {//清晰度
                setLockedRightLayoutVisible(false);
                setRightViewVisible(false);
                setRightViewVisible(true);
                // Built once, like the speed panel; the names it lists are refreshed on every open
                // below.
                if (definitionPanel == null) {
                    definitionSelector = new CourseVideoDefinitionView(context);
                    rightLayout.addView(definitionSelector);
                    definitionSelector.setOnCourseVideoDefinitionClickListener(new CourseVideoDefinitionView.OnCourseVideoDefinitionClickListener() {
                        @Override
                        public void onCourseVideoDefinitionClick(int definition) {
                            // Worked order: the label and preference update first. Then
                            // showSeekWindow stores the current position in the item's
                            // lastPosition, and setPlayVideoPath(false) reads it back through
                            // restorePlayPosition, so the new path resumes where the old one
                            // stopped. If under 5 seconds remained, 0 is stored and the video
                            // starts from the beginning.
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
                                default:
                                    break;
                            }
                            showSeekWindow();
                            setPlayVideoPath(false);
                            setRightViewVisible(false);
                        }
                    });
                    definitionPanel = rightLayout.findViewById(R.id.course_horizontal_definition_root_view);
                }
                // Definition names 1 to 3 and the stored preference are pushed each time the panel
                // opens, so a new current item shows its own options. With no current item, the
                // previous contents stay.
                if (definitionSelector != null && playList.getCurrentItem() != null) {
                    definitionSelector.updateDefinitions(playList.getCurrentItem().getDefinitionName(1),
                            playList.getCurrentItem().getDefinitionName(2),
                            playList.getCurrentItem().getDefinitionName(3),
                            CommonPreferences.getInstance().getVideoDefinition());
                }
                definitionPanel.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.chk_horizontal_controller_videos: {//视频列表
                setLockedRightLayoutVisible(false);
                setRightViewVisible(false);
                setRightViewVisible(true);
                // The list panel is inflated once. Its adapter is built with the playlist's items,
                // and the selection is set to the current index.
                if (videosPanel == null) {
                    LayoutInflater.from(context).inflate(R.layout.course_horizontal_videos_list_layout, rightLayout, true);
                    videosPanel = rightLayout.findViewById(R.id.course_horizontal_videos_list_root_view);
                    RecyclerView recyclerView = rightLayout.findViewById(R.id.course_horizontal_videos_recycler_view);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setAutoMeasureEnabled(true);
                    recyclerView.setLayoutManager(layoutManager);
                    playListAdapter = new VideosPlayListAdapter<CourseVideo>(context);
                    playListAdapter.setData(playList.getItems());
                    recyclerView.setAdapter(playListAdapter);
                    playListAdapter.setOnItemClickListener(new VideosPlayListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            //如果点击的是当前播放的条目，则不响应
                            if (position != playList.getIndex()) {
                                if (eventListener != null) {
                                    eventListener.onVideosItemListClick(position);
                                }
                                // The host hears about the tap before playback switches.
                                setPlayVideoByPos(position);
                            }
                        }

                    });
                    //设置当前选中的position
                    if (getCurrentPlayListItem() != null) {
                        playListAdapter.setSelectedPosition(playList.getIndex());
                    }
                } else if (playListAdapter != null && getCurrentPlayListItem() != null) {
                    // On later opens only the highlighted index is refreshed; changes to the item
                    // data arrive through setPlayList.
                    playListAdapter.setSelectedPosition(playList.getIndex());
                    playListAdapter.notifyDataSetChanged();
                }
                videosPanel.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.icon_video_controller_back_img: {//返回按钮
                if (eventListener != null) {
                    eventListener.onBackClick();
                }
                break;
            }
            case R.id.chk_horizontal_controller_start:
            case R.id.icon_portrait_pause_btn: {
                // The landscape and portrait buttons share the base toggle. This case does not
                // update the icons itself; setPlayStatus does that.
                togglePlayPause();
                break;
            }
            case R.id.chk_horizontal_controller_next_lesson: {//下一课程
                playNextLesson();
                break;
            }

            case R.id.text_nex_task: {//下一环节按钮点击事件
                if (eventListener != null) {
                    eventListener.onNextTaskClick();
                }
                break;
            }

            case R.id.text_faq_question: {//在线答疑
                if (eventListener != null) {
                    eventListener.onFAQQuestionClick();
                }
                break;
            }

            case R.id.horizontal_controller_replay_view:
            case R.id.portrait_controller_replay_view: {
                // Replay starts the current item again through the full start path, including the
                // mobile-network check and the position restore.
                setPlayVideoPath(true);
                break;
            }
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 播放速度初始化
     */
    private void updatePlaySpeed() {
        // Preference values 0 to 5 index SPEED_VALUES and SPEED_NAMES directly; any other value
        // keeps the index-1 defaults set just below. Example: 3 picks SPEED_VALUES[3] and
        // SPEED_NAMES[3].
        int mediaPlaySpeed = CommonPreferences.getInstance().getMediaPlaySpeed();
        String speedStr = CourseVideoPlaySpeedView.SPEED_NAMES[1];//默认1倍速
        float speed = CourseVideoPlaySpeedView.SPEED_VALUES[1];
        switch (mediaPlaySpeed) {
            case 0:
                speed = CourseVideoPlaySpeedView.SPEED_VALUES[0];
                speedStr = CourseVideoPlaySpeedView.SPEED_NAMES[0];
                break;
            case 1:
                speed = CourseVideoPlaySpeedView.SPEED_VALUES[1];
                speedStr = CourseVideoPlaySpeedView.SPEED_NAMES[1];
                break;
            case 2:
                speed = CourseVideoPlaySpeedView.SPEED_VALUES[2];
                speedStr = CourseVideoPlaySpeedView.SPEED_NAMES[2];
                break;
            case 3:
                speed = CourseVideoPlaySpeedView.SPEED_VALUES[3];
                speedStr = CourseVideoPlaySpeedView.SPEED_NAMES[3];
                break;
            case 4:
                speed = CourseVideoPlaySpeedView.SPEED_VALUES[4];
                speedStr = CourseVideoPlaySpeedView.SPEED_NAMES[4];
                break;
            case 5:
                speed = CourseVideoPlaySpeedView.SPEED_VALUES[5];
                speedStr = CourseVideoPlaySpeedView.SPEED_NAMES[5];
                break;
        }
        // Called from the constructor and from every setPlayVideoPath, so at those points the
        // view's rate and label match the stored preference.
        commonVideoView.setRate(speed);
        speedView.setText(speedStr);
    }

    /**
     * 标清、高清、超清 播放的初始化
     */
    private void updateDefinitionText() {
        // Runs only in the constructor. Later label changes come from setPlayVideoPath and from
        // the definition panel.
        int videoDefinition = CommonPreferences.getInstance().getVideoDefinition();
        setCurrentPlayDefinitionViewText(videoDefinition);
    }

    private void setCurrentPlayDefinitionViewText(int videoDefinition) {
        // Keys 1, 2 and 3 each have a label. Any other key leaves the previous text, so an unknown
        // definition does not blank the view.
        switch (videoDefinition) {
            case 1:
                definitionView.setText("超清");
                break;
            case 2:
                definitionView.setText("高清");
                break;
            case 3:
                definitionView.setText("标清");
                break;
            default:
                break;
        }
    }


    /**
     * 播放当前列表的指定位置的视频
     *
     * @param position
     */
    public void setPlayVideoByPos(int position) {
        // Saves the outgoing item's progress before moving the index, so the item being left can
        // resume later. It then plays the new index and closes the right panels.
        showSeekWindow();
        playList.setIndex(position);
        setPlayVideoPath(true);
        setRightViewVisible(false);
    }

    private void playNextLesson() {
        //保存当前播放进度
        showSeekWindow();
        //计算当前播放视频的index
        int currentIndex = playList.getIndex();
        // The old index is kept because next() moves it. An invalid next resource puts it back, so
        // the playlist still points at the video on screen.
        CourseVideo courseVideo = playList.next();
        if (courseVideo != null) {
            if (!courseVideo.isResourceValid()) {
                playList.setIndex(currentIndex);
                ToastUtils.show(getContext(), "下一讲视频资源异常！");
                return;
            }
            // The host is told the new index before playback starts.
            if (eventListener != null) {
                eventListener.onNextPlayLessonClick(playList.getIndex());
            }
            //重新播放
            setPlayVideoPath(true);
        } else {
            // A null from next() is treated as the end of the list.
            ToastUtils.show(getContext(), "当前已是最后一讲！");
        }
    }

    /**
     * 恢复播放的初始位置
     */
    private void restorePlayPosition() {
        // Decides where the current item starts. A positive in-memory lastPosition wins. Otherwise
        // it uses the saved record, looked up with the same user, freeCount and startTime keys
        // that showSeekWindow writes, and copies it back into lastPosition. With no record,
        // playback starts at 0.
        CourseVideo courseVideo = playList.getCurrentItem();
        if (null == courseVideo) {
            return;
        }
        //如果当前是恢复播放状态，则直接从之前暂停的位置开始播放
        if (courseVideo.getLastPosition() > 0) {
            setStartPosition(courseVideo.getLastPosition());
        } else {
            //非恢复播放，则从数据库读取最后一次播放的位置
            DBCSProVideoPlayRecord cSProVideoPlayRecord = DataManager
                .getInstance()
                .getDbRepository()
                .getDBCSProVideoPlayRecord(UserUtils.getUserId(), courseVideo.getFreeCount(), courseVideo.getStartTime());
            if (null != cSProVideoPlayRecord && null != cSProVideoPlayRecord.getLastPlayPosition()) {
                //保存当前播放进度至播放列表cache中，用于恢复播放
                courseVideo.setLastPosition(cSProVideoPlayRecord.getLastPlayPosition().intValue());
                // Example: a stored position of 90000 sets lastPosition to 90000 and starts
                // playback there.
                setStartPosition(cSProVideoPlayRecord.getLastPlayPosition());
            } else {
                setStartPosition(0L);
            }
        }
    }

    /**
     * 保存当前视频的播放进度
     */
    public void showSeekWindow() {
        // Persists the current item's progress instead of showing anything. The position goes into
        // the item's lastPosition and into a database record keyed by user, freeCount and
        // startTime. Example: with duration 600000 and position 597000, 3000 ms remain, which is
        // under 5000, so 0 is saved and the video restarts next time; position 300000 is saved as
        // is.
        long startPos = getCurrentPosition();
        //视频快结束的话，则播放时长设置为空
        if (getDuration() - startPos < 5 * 1000) {
            startPos = 0;
        }

        // The null check comes after the position is read, so with no current item nothing is
        // stored.
        CourseVideo courseVideo = playList.getCurrentItem();
        if (null == courseVideo) {
            return;
        }

        //将上次播放时间记录至视频播放列表cache中
        courseVideo.setLastPosition((int) startPos);

        //保存播放记录至数据库
        DBCSProVideoPlayRecord cSProVideoPlayRecord = new DBCSProVideoPlayRecord();
        cSProVideoPlayRecord.setUserId(UserUtils.getUserId());
        cSProVideoPlayRecord.setLessonId(courseVideo.getFreeCount());
        cSProVideoPlayRecord.setKnowledgeId(courseVideo.getStartTime());
        // The record takes the value just written to lastPosition, so memory and database agree
        // after each save.
        cSProVideoPlayRecord.setLastPlayPosition((long) courseVideo.getLastPosition());
        DataManager.getInstance().getDbRepository().saveCSProPlayRecord(cSProVideoPlayRecord);
    }

    /**
     * 设置是否显示播放基本暂停按钮
     *
     * @param isVisible
     */
    public void setReplayViewVisible(boolean isVisible) {
        // Landscape icons use INVISIBLE and portrait ones GONE. The landscape bar therefore keeps
        // its layout, while the portrait bar collapses the hidden icon.
        if (isVisible) {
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
     * Shows the replay icons, drops the lock so the controls can appear, and then calls
     * showControlsAndCancelHide.
     */
    public void showReplayView() {
        setReplayViewVisible(true);
        //视频播放完毕，直接取消当前锁屏状态
        setVideoLockState(false);
        showControlsAndCancelHide();
    }

    @Override
    protected void onHideContent() {
        // Hiding the content also restores the play icons, so replay icons do not linger once the
        // controls return.
        setReplayViewVisible(false);
        hideControls();
    }

    @Override
    protected void onPlaybackProgress(long progress) {
        // Only the text view for the current device orientation is written. The other keeps its
        // last value until a later update made in that orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalCurrentTimeView.setText(StringUtils.generateTime(progress));
        } else {
            portraitCurrentTimeView.setText(StringUtils.generateTime(progress));
        }
    }

    @Override
    protected void onDurationChanged(long duration) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalTotalTimeView.setText(StringUtils.generateTime(duration));
        } else {
            portraitTotalTimeView.setText(StringUtils.generateTime(duration));
        }
    }

    /**
     * 横竖屏两种模式下控制条的切换
     *
     * @param isFullScreenMode
     */
    public void setMediaControllerOrientation(boolean isFullScreenMode) {
        // isFullScreenMode picks the bar set. In full screen, a locked controller keeps the locked
        // bar and leaves horizontalBottomLayout untouched; an unlocked one shows the horizontal
        // bar. Portrait always unlocks first, which through the lock listener briefly selects
        // horizontalSeekBar before portraitSeekBar replaces it.
        if (isFullScreenMode) { //横屏的布局
            if (isLocked()) {
                seekBar = lockSeekBar;
                lockedBottomView.setVisibility(View.VISIBLE);
            } else {
                seekBar = horizontalSeekBar;
                horizontalBottomLayout.setVisibility(View.VISIBLE);
            }
            verticalBottomLayout.setVisibility(View.GONE);
            setLockedRightLayoutVisible(true);
        } else { //竖屏的布局
            setVideoLockState(false);
            seekBar = portraitSeekBar;
            verticalBottomLayout.setVisibility(View.VISIBLE);
            horizontalBottomLayout.setVisibility(View.GONE);
            lockedBottomView.setVisibility(View.GONE);
            setRightViewVisible(false);
            setLockedRightLayoutVisible(false);

        }
        // The base refreshProgress runs after the seekBar swap, with the newly chosen bar in
        // place.
        refreshProgress();
    }

    private TimeKeeperBean createTimeKeeperBean(int freeCount, int courseId) {
        // Every counter starts at 0, and lessonId carries the item's freeCount. setPlayVideoPath
        // always passes 0 as the course id, and the user id is stored as a string.
        TimeKeeperBean bean = new TimeKeeperBean();
        bean.setCompleted(0);
        bean.setCurrentTime(0);
        bean.setCurrentPosition(0);
        bean.setTotalPlayTime(0);
        bean.setLessonId(freeCount);
        bean.setCourseId(courseId);
        bean.setUserId(String.valueOf(UserUtils.getUserId()));
        return bean;
    }


    /**
     * 判断视频链接是本地视频还是http等网络视频
     * 1: 本地视频; 2: 网络视频
     */
    private int getVideoSourceType(String path) {
        // A "http" prefix also matches "https". An empty or null path counts as network (2), so it
        // falls under the mobile-data check; any other string, such as a file path, counts as
        // local (1).
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return 2;
        } else {
            return 1;
        }
    }

    public boolean isLocalVideoPath(String path) {
        // Same test as getVideoSourceType with a boolean result: it is true exactly when that
        // method returns 1.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return false;
        } else {
            return true;
        }
    }

    protected void setRightViewVisible(boolean isVisible) {
        // Opening shows the panel area and hides the QR image without ending its timer. Closing
        // hides the area and every panel built so far.
        if (isVisible) {
            rightLayout.setVisibility(View.VISIBLE);
            // hideQrCodeImage leaves qrCodeExpired false, which is what lets a panel close bring
            // the QR image back.
            hideQrCodeImage();
        } else {
            rightLayout.setVisibility(View.GONE);
            if (speedPanel != null) {
                speedPanel.setVisibility(View.GONE);
            }
            if (definitionPanel != null) {
                definitionPanel.setVisibility(View.GONE);
            }
            if (videosPanel != null) {
                videosPanel.setVisibility(View.GONE);
            }
            // After a panel closes, the QR view fades back in if a code was shown and its 20 s
            // timer has not finished.
            if (!qrCodeExpired) { //重新显示二维码
                fadeInQrCode();
            }
        }
    }

    private boolean isOverlayVisible() {
        // Any one of the three overlays showing counts. Views that were never inflated count as
        // hidden.
        return (completionView != null && completionView.getVisibility() == View.VISIBLE)
            || (loadingErrorView != null && loadingErrorView.getVisibility() == View.VISIBLE)
            || (mobileNetNoticeView != null && mobileNetNoticeView.getVisibility() == View.VISIBLE);
    }

    public boolean isLocked() {
        // With no box, the controller counts as unlocked.
        return lockCheckBox != null && lockCheckBox.isChecked();
    }

    @Override
    public boolean performClick() {
        // Taps on an overlay are swallowed without toggling the controls. A tap while a panel is
        // open only closes that panel; otherwise the base class handles the tap.
        if (isOverlayVisible()) {
            return false;
        }
        if (rightLayout.getVisibility() == View.VISIBLE) { //当前显示右面板，设置不可见
            setRightViewVisible(false);
            return false;
        } else { //当前显示controllerView
            return super.performClick();
        }
    }

    @Override
    protected void performDoubleClick() {
        // Overlays block double taps as well. After the base class handles one, the play icons are
        // synced with the actual playing state.
        if (!isOverlayVisible()) {
            super.performDoubleClick();
            setPlayStatus(commonVideoView.isPlaying());
        }
    }

    public void updateNetSpeed() {
        // Only pauses: when playing, it toggles once and updates the icons; when already paused,
        // nothing changes. showMobileNetNotice calls it so playback stops behind the notice.
        if (commonVideoView != null && commonVideoView.isPlaying()) {
            togglePlayPause();
            setPlayStatus(commonVideoView.isPlaying());
        }
    }

    public void setPlayStatus(boolean isplaying) {
        final int resIdHorizontalPlayS = R.mipmap.horizontal_media_controller_play_icon;
        final int resIdHorizontalPause = R.mipmap.horizontal_media_controller_pause_icon;
        final int resIdVerticalPlayS = R.mipmap.vertical_media_controller_play_icon;
        final int resIdVerticalPause = R.mipmap.vertical_media_controller_pause_icon;
        // While playing, both buttons get the *_play_icon images; otherwise they get the
        // *_pause_icon ones.
        if (isplaying) {
            horizontalPlayButton.setImageResource(resIdHorizontalPlayS);
            portraitPlayButton.setImageResource(resIdVerticalPlayS);
        } else {
            horizontalPlayButton.setImageResource(resIdHorizontalPause);
            portraitPlayButton.setImageResource(resIdVerticalPause);
        }
    }

    public void showLoadingError() {
        // The first call inflates the error layout, which is visible on inflation; later calls
        // re-show the same view. Either way contentLayout is made visible, and isOverlayVisible
        // then counts the error view.
        hideFirstLoading();
        if (loadingErrorView == null) {
            LayoutInflater.from(context).inflate(R.layout.course_video_loading_error_layout, contentLayout, true);
            loadingErrorView = contentLayout.findViewById(R.id.course_video_loading_error_root_view);
            //点击重试
            contentLayout.findViewById(R.id.course_video_loading_error_retry_view).setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Retry runs the full start path only with a connection; without one it just
                    // shows a toast.
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        setPlayVideoPath(true);
                    } else {
                        ToastUtils.show(getContext(), "当前无网络！");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            loadingErrorView.setVisibility(VISIBLE);
        }
        setContentViewVisible(true);
    }

    public void showMobileNetNotice() {
        updateNetSpeed();
        hideFirstLoading();
        if (mobileNetNoticeView == null) {
            LayoutInflater.from(context).inflate(R.layout.course_video_mobile_net_notice_layout, contentLayout, true);
            mobileNetNoticeView = contentLayout.findViewById(R.id.course_video_mobile_net_notice_root_view);
            // Setting a click listener makes the notice clickable, so taps on it are consumed
            // instead of passing to views beneath it.
            mobileNetNoticeView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    //不做处理

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //点击继续播放
            contentLayout.findViewById(R.id.course_video_mobile_net_continue_view).setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The permission is stored first so that the following setPlayVideoPath passes
                    // the mobile-data check. That call also hides the notice through
                    // dismissSeekWindow.
                    CommonPreferences.getInstance().setAllowMobileNetPlay(true);
                    setPlayVideoPath(true);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Unlike the error view, the notice is set VISIBLE on every call, including the first.
        mobileNetNoticeView.setVisibility(VISIBLE);
        setContentViewVisible(true);
    }

    public void setContentViewVisible(boolean isVisible) {
        // A null contentLayout makes this a no-op in both directions.
        if (contentLayout != null) {
            if (isVisible) {
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
                // Each overlay child is hidden one by one, not just the parent. isOverlayVisible
                // reads the children's own visibility, which would still be VISIBLE if only
                // contentLayout were GONE.
                if (completionView != null) completionView.setVisibility(View.GONE);
                if (loadingErrorView != null) loadingErrorView.setVisibility(View.GONE);
                if (mobileNetNoticeView != null) mobileNetNoticeView.setVisibility(View.GONE);

            }
        }
    }

    public void showCompletion() {
        // Only items with section ids get a completion overlay; for other items nothing happens.
        // The layout is inflated once with its background cleared, and later calls re-show it.
        CourseVideo courseVideo = playList.getCurrentItem();
        if (courseVideo != null && courseVideo.hasSectionIds()) {
            if (completionView == null) {
                LayoutInflater.from(context).inflate(R.layout.cspro_video_play_completion_layout, contentLayout, true);
                completionView = contentLayout.findViewById(R.id.course_video_completion_root_view);
                completionView.setBackground(null);
                homeworkEnterView = contentLayout.findViewById(R.id.course_video_completion_homework_enter_view);
                homeworkEnterView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (eventListener != null) {
                            eventListener.onEnterHomeworkClick();
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                completionView.setVisibility(VISIBLE);
            }
            setContentViewVisible(true);
        }
    }

    public boolean isCompletionShown() {
        // Uses the same test that isOverlayVisible applies to the completion view.
        return completionView != null && completionView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected long getVideoPosition() {
        // Runs each time the base class reads the position. The position is returned unchanged and
        // also forwarded to onPlayPositionChanged.
        final long videoPosition = super.getVideoPosition();
        // Integer division makes every position from 25000 to 25999 ms count as second 25, so the
        // check below can match several times within that second.
        long sec = videoPosition / 1000;
        Log.d("MediaController", "preformUpdateProgress: " + videoPosition + "/" + qrCodePending + "/" + qrCodeImageUrl);
        // 播放到第25秒时显示二维码
        if (sec == 25) {
            // Requires a pending, non-empty URL. The show count for lessonId goes up by one per
            // showing, and qrCodePending is cleared so later reads in the same second skip this
            // block. Seeking back past 25 seconds does not show the code again until
            // setQrCodeImageUrl is called anew.
            if (qrCodePending && !TextUtils.isEmpty(qrCodeImageUrl)) {
                int showCount = CommonPreferences.getInstance().getCourseQrcodeShowCount(lessonId);
                showCount++;
                CommonPreferences.getInstance().setCourseQrcodeShowCount(lessonId, showCount);
                showQrCodeImage();
                qrCodePending = false;
            }

        }
        if (eventListener != null) {
            eventListener.onPlayPositionChanged(videoPosition);
        }
        return videoPosition;
    }

    public void setQrCodeImageUrl(String qrCodeImageUrl) {
        // Arms a single showing. The QR appears only when playback next reads a position in second
        // 25.
        this.qrCodeImageUrl = qrCodeImageUrl;
        qrCodePending = true;
    }

    private void showQrCodeImage() {
        Log.d("MediaController", "showQrCodeImage: ");
        // The old image is cleared so a previous code does not flash while the new URL loads.
        qrCodeView.setImageDrawable(null);
        qrCodeView.setVisibility(VISIBLE);
        Glide.with(getContext())
            .load(qrCodeImageUrl)
            .into(qrCodeView);
        // A running timer is cancelled first so that two timers never both try to hide the view.
        if (qrCodeTimer != null) {
            qrCodeTimer.cancel();
            qrCodeTimer = null;
        }
        // Runs for 20001 ms with 1000 ms ticks. The ticks do nothing; only onFinish matters, and
        // it marks the code expired and fades it out after about 20 seconds.
        qrCodeTimer = new CountDownTimer(20 * 1000 + 1, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                qrCodeExpired = true;
                hideQrCodeImage();
            }
        };
        // The code is marked unexpired before the timer starts, so a panel closed during these 20
        // seconds fades the QR back in.
        qrCodeExpired = false;
        qrCodeTimer.start();
    }

    public void setVideoPlayListView(boolean hasPlayList) {
        if (hasPlayList) {
            videosListButton.setVisibility(VISIBLE);
        } else {
            videosListButton.setVisibility(GONE);
        }
    }

    public void hideSeeMoreButton() {
        // The button is slid out only when it is visible. It stays VISIBLE during the slide, and
        // seeMoreAnimationListener sets it GONE at the end.
        seeMoreVisible = false;
        if (seeMoreButton.getVisibility() == View.VISIBLE) {
            // 隐藏"更多"按钮
            seeMoreButton.startAnimation(slideOutAnimation);
        }
    }

    private void hideQrCodeImage() {
        // Returns early unless the view is VISIBLE, so repeated hides do not replay the fade.
        if (qrCodeView.getVisibility() == GONE ||
            qrCodeView.getVisibility() == INVISIBLE) return;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        qrCodeView.setAnimation(animation);
        animation.start();
        qrCodeView.setVisibility(GONE);
    }

    private void fadeInQrCode() {
        // Unlike hideQrCodeImage, this has no visibility check; its only caller runs it only while
        // qrCodeExpired is false.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        qrCodeView.setAnimation(animation);
        animation.start();
        qrCodeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Clears every pending handler message, which also ends the repeating 60-second upload
        // loop. It then cancels the QR timer so onFinish cannot touch the view afterwards.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (qrCodeTimer != null) {
            qrCodeTimer.cancel();
            qrCodeTimer = null;
        }
    }

    public void startIntervalUpload() {
        // The hasMessages(6) guard means repeated calls still leave a single loop. Nothing is
        // scheduled while offline, and the first upload comes 60 seconds after the call.
        if (handler != null && !handler.hasMessages(6)) {
            if (NetworkUtils.isNetworkConnected(context)) {
                handler.sendSignalMessageDelayed(handler.obtainMessage(6), 60 * 1000);
            }
        }
    }

    @Override
    protected void dispatchMessage(CommonVideoController videoController, Message msg) {
        // The base class handles each message first; this override adds two cases.
        super.dispatchMessage(videoController, msg);
        switch (msg.what) {
            case 6: {
                // The loop re-arms only when online and a listener is set. Example: if the network
                // drops, the next message uploads nothing and schedules nothing, so
                // startIntervalUpload has to be called again to restart uploads.
                if (NetworkUtils.isNetworkConnected(context)) {
                    if (eventListener != null) {
                        eventListener.onUploadByIntervalHandler();
                        //下一轮循环
                        handler.sendSignalMessageDelayed(handler.obtainMessage(6), 60 * 1000);
                    }
                }
                break;
            }
            // Message 8 is only forwarded to onStartDragSeekBar.
            case 8: {
                if (eventListener != null) {
                    eventListener.onStartDragSeekBar();
                }
                break;
            }
            default:
                break;
        }
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.eventListener = onEventListener;
    }

    public void setSeeMoreClickListener(View.OnClickListener listener) {
        this.seeMoreClickListener = listener;
    }

    private void initAnimations() {
        // Only slideOutAnimation carries the listener that sets the see-more button GONE.
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left);
        slideInAnimation.setDuration(topInAnimation.getDuration());
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
        slideOutAnimation.setAnimationListener(seeMoreAnimationListener);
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

    public CourseVideo getCurrentPlayListItem() {
        // Returns null when the playlist has no current item; onClick checks for this before
        // selecting a list row.
        return playList.getCurrentItem();
    }

    public void hideQrCodeView() {
        // Hides the view at once, without a fade, and leaves the timer and qrCodeExpired alone. A
        // later panel close can therefore still fade the QR back in while the timer runs.
        qrCodeView.setVisibility(GONE);
    }

    // 下一任务提示: 视频将结束时控制栏保持显示, 以便看到下一环节入口
    private boolean nextTaskTipShowing;

    public void showNextTaskTip() {
        // Sets the flag read by isNextTaskTipShowing and then calls showControlsAndCancelHide.
        nextTaskTipShowing = true;
        showControlsAndCancelHide();
    }

    public boolean isNextTaskTipShowing() {
        return nextTaskTipShowing;
    }

    public void setNextTaskButton(boolean show) {
        if (show) {
            nextTaskView.setVisibility(View.VISIBLE);
        } else {
            nextTaskView.setVisibility(View.GONE);
        }
    }

    public void setFQQQuestionText(boolean show) {
        if (show) {
            faqView.setVisibility(View.VISIBLE);
        } else {
            faqView.setVisibility(View.GONE);
        }
    }

    public void setPlayNextButtonVisible(boolean show) {
        if (show) {
            nextLessonButton.setVisibility(View.VISIBLE);
        } else {
            nextLessonButton.setVisibility(View.GONE);
        }
    }

    /**
     * Host-facing callbacks. Each is invoked from this controller's own events, none returns a
     * value, and every call is skipped while no listener is set.
     */
    public interface OnEventListener {

        /**
         * on Back click
         */
        void onBackClick();

        /**
         * on Full Screen Button Toggle click
         */
        void onFullScreenClick();

        /**
         * on set video Play Lock Enable
         *
         * @param enable true: to lock screen; false: to unlock screen
         */
        void onSetLockEnable(boolean enable);

        /**
         * on videos list item click
         */
        void onVideosItemListClick(int index);

        /**
         * on upload handler. 60 seconds a message
         */
        void onUploadByIntervalHandler();

        /**
         * on seek bar drag start
         */
        void onStartDragSeekBar();

        /**
         * 点击播放下一课程
         */
        void onNextPlayLessonClick(int index);

        /**
         * Fired from onClick for the next-task text view.
         */
        void onNextTaskClick();

        /**
         * Fired from onClick for the online Q&A text view.
         */
        void onFAQQuestionClick();

        /**
         * Fired by the homework entry in the completion overlay.
         */
        void onEnterHomeworkClick();

        /**
         * Receives each position, in milliseconds, read through getVideoPosition, including reads
         * in second 25 that may also show the QR image.
         */
        void onPlayPositionChanged(long pos);
    }
}
