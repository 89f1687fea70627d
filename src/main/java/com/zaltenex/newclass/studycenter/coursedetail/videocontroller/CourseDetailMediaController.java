/*
 * Drives the overlay controls of a course video player. It inflates portrait, landscape and locked
 * bottom bars, plus side panels and content overlays that are built on first use, and routes their
 * clicks into playback, speed, definition and lesson changes. Callers supply the lesson list, the
 * current record and the play info before setPlayVideoPath starts a video. That method gates
 * online playback on mobile networks, restores the saved position, resets the TimeKeeper and loads
 * the lecture text off the main thread. Lesson switches save the outgoing record through
 * saveCurrentRecord first. Shared state includes currentRecord, currentCourseIndex, playbackRate,
 * the lock check box and the QR code timers.
 */
package com.zaltenex.newclass.studycenter.coursedetail.videocontroller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velrono.data.models.CourseRecordDetail;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.PlayRecord;
import com.zaltenex.ijkwrapper.IJKMediaPlayer;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.coursedetail.adapter.HorizontalVideosListAdapter;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.video.CommonVideoController;
import com.zaltenex.newclass.video.CommonVideoView;
import com.zaltenex.newclass.video.CourseVideoDefinitionView;
import com.zaltenex.newclass.video.TimeKeeperMediaController;
import com.zaltenex.newclass.widget.NextLessonCountDownTimer;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.NetworkUtils;
import com.yy.yycwpack.WarePara;

import io.vov.vitamio.caidao.LectureView;
import io.vov.vitamio.caidao.TimeKeeper;
import io.vov.vitamio.caidao.TimeKeeperBean;
import io.vov.vitamio.utils.StringUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reuses the superclass's seekBar, handler, mIsLocked, top animations and refreshProgress. The
 * class is its own click listener, so every control registered with setOnClickListener(this) in
 * initViews ends up in onClick, which tells them apart by view id.
 */
public class CourseDetailMediaController extends TimeKeeperMediaController implements View.OnClickListener {
    private Context context;
    private RelativeLayout bottomLayout;
    private RelativeLayout lockedBottomLayout;
    private LinearLayout topLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout lockedRightLayout;
    //横屏底部布局
    private View horizontalBottomLayout;

    private SeekBar horizontalSeekBar;

    private TextView horizontalCurrentTimeView;

    private TextView horizontalTotalTimeView;

    private ImageView horizontalPlayButton;

    //下一个
    private View nextLessonButton;

    private ImageView shareView;

    //视频倍速
    private TextView speedView;
    //视频清晰度
    private TextView definitionView;
    //横屏视频和讲义切换
    private TextView watchToggleView;
    //视频列表
    private View videosView;
    private View toggleScreenView;
    //返回键
    private View backView;

    //竖屏底部布局
    private View verticalBottomLayout;

    private SeekBar portraitSeekBar;

    private TextView portraitCurrentTimeView;

    private TextView portraitTotalTimeView;

    private ImageView portraitPlayButton;

    private TextView titleView;
    private LectureView lectureView;
    //视频播放完成后显示的界面
    private View completionView;
    private TextView nextLessonNameView;
    private View homeworkEnterView;
    private TextView nextLessonEnterView;
    //视频加载异常提示界面
    private View loadingErrorView;
    //非WiFi网络提示界面
    private View mobileNetNoticeView;
    //竖屏扫码布局
    private ImageView qrCodeView;
    //课程二维码图片地址
    private String qrCodeImageUrl;
    //扫码倒计时
    private CountDownTimer qrCodeTimer;
    //扫码码是否过期
    private boolean qrCodeExpired;
    //是否等待显示二维码
    private boolean qrCodePending;

    //横屏播放速度面板
    private View speedPanel;
    //横屏视频清晰度面板
    private View definitionPanel;
    /**
     * Created together with the definition panel and kept so that each opening of the panel can
     * pass the current record's URLs to it again.
     */
    private CourseVideoDefinitionView definitionSelector;
    //横屏播放列表面板
    private View videosPanel;

    //视频锁定 勾选框
    private CheckBox lockCheckBox;
    //锁定时 底部栏
    private View lockedBottomView;
    //锁定时 进度条
    private SeekBar lockSeekBar;

    //横屏适配器 课程列表
    private HorizontalVideosListAdapter videosAdapter;

    /**
     * The lesson list shared by the landscape list adapter, next-lesson navigation and the
     * completion screen. currentCourseIndex points into it. The field stays null until
     * setCourseRecordBeansList runs.
     */
    private List<CourseRecordDetail> courseRecords;
    //正在播放视频实体类
    private CourseRecordDetail currentRecord;
    //当前播放视频在列表中的索引
    private int currentCourseIndex;

    /**
     * Set by setPlayInfo. The value 1 prefixes the title in setPlayVideoPath and makes
     * saveCurrentRecord write a replay record with categoryId; any other value writes a regular
     * play record.
     */
    private int playMode;

    /**
     * Course-level id from setPlayInfo. It keys the QR code show counter and is passed to
     * saveReplayRecord alongside currentRecord.courseId.
     */
    private int courseId;
    private int categoryId;
    //播放速度
    private float playbackRate;
    //开始播放时间
    private long startPlayTime;
    //播放回看的View
    private ImageView portraitReplayView;
    private ImageView horizontalReplayView;

    /**
     * Only stores the values. Call it before the first saveCurrentRecord or setPlayVideoPath,
     * since those read playMode, and saveCurrentRecord also reads categoryId and courseId.
     */
    public void setPlayInfo(int playMode, int categoryId, int courseId) {
        this.playMode = playMode;
        this.categoryId = categoryId;
        this.courseId = courseId;
    }

    /**
     * 传入视频列表项数据
     *
     * @param data 视频列表项数据
     */
    public void setCourseRecordBeansList(List<CourseRecordDetail> data) {
        // The list is stored by reference. The adapter exists only after the landscape videos
        // panel has been opened once, and later openings reuse it, so it gets the new list and a
        // refresh here.
        this.courseRecords = data;
        //若横屏列表Adapter为空，无需制定数据
        if (null != videosAdapter) {
            videosAdapter.setData(courseRecords);
            videosAdapter.notifyDataSetChanged();
        }
    }

    //设置当前播放视频数据
    public void setCurrentRecord(CourseRecordDetail currentRecord, boolean isVideo) {
        // currentCourseIndex changes only when isVideo is true and a record with the same lessonId
        // is found; otherwise it keeps its previous value. Example: records with lessonIds 7, 9
        // and 12 and a current lessonId of 9 give index 1.
        this.currentRecord = currentRecord;
        if (isVideo) {
            //当前播放视频索引
            if (null != courseRecords && courseRecords.size() > 0) {
                for (int i = 0; i < courseRecords.size(); i++) {
                    if (this.currentRecord.lessonId == courseRecords.get(i).lessonId) {
                        this.currentCourseIndex = i;
                        break;
                    }
                }
            }
        }
    }

    public int getCurrentCourseIndex() {
        return currentCourseIndex;
    }

    public CourseRecordDetail getCurrentCourseRecordDetailBean() {
        return currentRecord;
    }

    /**
     * Returns null when the superclass supplied no video view.
     */
    @Override
    public IVideoPlayer getVideoPlayer() {
        return null != commonVideoView ? commonVideoView.getMediaPlayer() : null;
    }

    /**
     * Sends the position to the video view and copies it into currentRecord.startPlayPosition.
     * restorePlayPosition calls this with the stored position, or 0, before each new path is set.
     */
    public void setStartPosition(int position) {
        if (null != commonVideoView) {
            commonVideoView.setPosition(position);
        }
        if (null != currentRecord) {
            currentRecord.startPlayPosition = position;
        }
    }

    public long getCurrentPosition() {
        return null != commonVideoView ? commonVideoView.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return null != commonVideoView ? commonVideoView.getDuration() : 0;
    }

    /**
     * Whole seconds, truncated by integer division: a duration of 90500 ms yields 90. Returns 0
     * when there is no video view.
     */
    public long getCurrentVideoSecondsLength() {
        return null != commonVideoView ? commonVideoView.getDuration() / 1000 : 0;
    }

    /**
     * Wall-clock milliseconds, set each time setPlayVideoPath gets past the mobile-network gate; 0
     * before the first start.
     */
    public long getStartPlayTime() {
        return startPlayTime;
    }

    /**
     * Taken from the superclass in the constructor, before initPlaySpeed calls setRate on it.
     */
    private CommonVideoView commonVideoView;

    //讲义内容
    private String lectureContent;

    /**
     * Hides the toggle and clears the text first, so the toggle from the previous lesson does not
     * stay visible when the new source has no lecture text. The lookup runs on the io scheduler,
     * and only the visibility change is posted back to the main thread.
     */
    public void loadLectureContent() {
        //默认隐藏
        watchToggleView.setVisibility(View.INVISIBLE);
        lectureContent = "";

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                // Local sources read the text embedded in the IJK player's ware parameters at the
                // current position. Online sources render the record's draftUrl as HTML and keep
                // only its plain text.
                if (commonVideoView.isLocalSource()) {
                    String s = getIJKMediaFileLectureContent();
                    if (!TextUtils.isEmpty(s)) {
                        lectureContent = s;
                    }
                } else {
                    if (currentRecord != null && !TextUtils.isEmpty(currentRecord.draftUrl)) {
                        lectureContent = Html.fromHtml(currentRecord.draftUrl).toString();
                    }
                }
                // The emitted flag tells the main-thread subscriber whether to reveal the toggle;
                // false leaves it hidden as set above.
                if (!TextUtils.isEmpty(lectureContent)) {
                    subscriber.onNext(true);
                } else {
                    subscriber.onNext(false);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failing lookup is only logged, and the toggle stays hidden.
                Logger.error(this, e);
            }

            @Override
            public void onNext(Boolean enable) {
                if (enable) {
                    watchToggleView.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * currentRecord must be non-null here. Passing isChangingVideo = false, as the definition
     * switch does, skips the progress refresh for the new video.
     */
    public void setPlayVideoPath(boolean isChangingVideo) {
        // A running next-lesson countdown is cancelled first, so its onFinish cannot call
        // playNextLesson on top of the video being started.
        cancelNextLessonCountdown();
        // Hiding the content container also hides the lecture, completion, error and
        // mobile-network views. The gate uses getVideoSourceType: a value that does not start with
        // http counts as local (1) and is never gated, while an empty URL counts as online.
        if (null != contentLayout) {
            setContentViewVisible(false);
            //移动网络下播放在线视频且用户未同意继续播放时，展示“非WiFi网络”提示界面
            if (NetworkUtils.isMobileNetwork(getContext()) && getVideoSourceType(currentRecord.resolveVideoUrl()) != 1) {
                // Without prior consent the method stops here, before the title, position and
                // TimeKeeper are touched. The notice's continue button stores consent and calls
                // setPlayVideoPath(true) again.
                if (!CommonPreferences.getInstance().isAllowMobileNetPlay()) {
                    showMobileNetNotice();
                    return;
                }
            }
        }
        //隐藏回看View
        setReplayViewVisible(false);
        // hideSeeMore starts the slide-out only when the button is visible; slideOutListener sets
        // the button GONE when the animation ends.
        hideSeeMore();


        //视频名称
        if (playMode == 1) {
            titleView.setText("回放：" + currentRecord.videoName);
        } else {
            titleView.setText(currentRecord.videoName);
        }


        // Recorded before the position is restored and the TimeKeeper reset, so getStartPlayTime
        // reflects each new start, including replays and definition switches.
        startPlayTime = System.currentTimeMillis();
        // restorePlayPosition pushes the stored position, or 0 when none exists, into the view
        // before the new path is set. For a lessonId of 0 or less it does nothing.
        restorePlayPosition();
        // The TimeKeeper is created once and reused. Later calls reset it and give it a fresh bean
        // with the new lesson and course ids and all counters at zero.
        TimeKeeper timeKeeper = getTimeKeeper();
        if (timeKeeper == null) {
            //设置TimeKeeper
            setTimeKeeper(new TimeKeeper(context, buildTimeKeeperBean(currentRecord.lessonId, currentRecord.courseId)));
        } else {
            timeKeeper.reset();
            timeKeeper.setTimeKeeperBean(buildTimeKeeperBean(currentRecord.lessonId, currentRecord.courseId));
        }

        // The loading indicator is shown before the path is set; showLoadingError and
        // showMobileNetNotice call hideFirstLoading.
        showFirstLoading();
        commonVideoView.setVideoPath(currentRecord.resolveVideoUrl());
        // The stored playbackRate is applied again after every path change, so a speed chosen
        // earlier carries over to the next lesson and to definition switches.
        commonVideoView.setRate(playbackRate);
        if (isChangingVideo) {
            refreshProgress();
        }
        // The lecture text depends on the new source, so it is loaded last, after the path is set.
        // For local files it reads from the player held by the view.
        loadLectureContent();
    }


    /**
     * 判断视频是否正在播放
     *
     * @return true: 正在播放; false: 未播放
     */
    public boolean isVideoPlaying() {
        return (commonVideoView != null) && commonVideoView.isPlaying();
    }

    public CourseDetailMediaController(Context context) {
        this(context, null);
    }

    /**
     * Order matters here. The containers and the video view are looked up before initViews.
     * initPlaySpeed and initDefinition need speedView and definitionView from initViews, and
     * initAnimations reads the superclass's top animations to set its durations.
     */
    public CourseDetailMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        topLayout = (LinearLayout) findViewById(R.id.common_controller_top_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.common_controller_bottom_layout);
        lockedBottomLayout = (RelativeLayout) findViewById(R.id.common_controller_locked_bottom_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.common_controller_content_layout);
        lockedRightLayout = (RelativeLayout) findViewById(R.id.common_controller_locked_right_layout);
        rightLayout = (RelativeLayout) findViewById(R.id.common_controller_right_layout);
        qrCodeView = (ImageView) findViewById(R.id.common_iv_qrcode);

        commonVideoView = (CommonVideoView) super.getCommonVideoView();

        // The see-more button is wired here and not in initViews. onClick forwards its clicks to
        // seeMoreListener when one is set.
        seeMoreButton = (Button) findViewById(R.id.btn_see_more);
        seeMoreButton.setOnClickListener(this);

        initViews();
        initPlaySpeed();
        initDefinition();
        initAnimations();
    }

    /**
     * Inflates the top bar, both bottom bars and the locked bar into containers from the
     * superclass layout. It then looks up controls across all of them by id and routes their
     * clicks to onClick.
     */
    private void initViews() {
        //顶部布局
        LayoutInflater.from(context).inflate(R.layout.course_video_top_layout, topLayout, true);
        //底部栏
        LayoutInflater.from(context).inflate(R.layout.course_video_bottom_horizontal_layout, bottomLayout, true);
        // Both bottom bars go into the same container. The horizontal one is inflated first, so it
        // becomes child 0 and the vertical one child 1, and the child-count check below relies on
        // that.
        LayoutInflater.from(context).inflate(R.layout.course_video_bottom_vertial_layout, bottomLayout, true);
        //锁定布局
        LayoutInflater.from(context).inflate(R.layout.locked_seekbar_layout, lockedBottomLayout, true);
        // The locked bar's root is the first child of lockedBottomLayout;
        // updateLayoutByOrientation and setBottomLayoutByLockState show and hide it.
        lockedBottomView = lockedBottomLayout.getChildAt(0);
        lockSeekBar = (SeekBar) lockedBottomLayout.findViewById(R.id.lock_sbar_controller);
        // The locked, landscape and portrait seek bars all get zero padding and the same
        // seekListener, so drags on whichever bar is showing go through one listener.
        lockSeekBar.setPadding(0, 0, 0, 0);
        lockSeekBar.setOnSeekBarChangeListener(seekListener);

        // The two layout fields are assigned only when the container holds exactly two children.
        if (bottomLayout.getChildCount() == 2) {
            //横屏底部布局
            horizontalBottomLayout = bottomLayout.getChildAt(0);
            //竖屏底部布局
            verticalBottomLayout = bottomLayout.getChildAt(1);
        }
        backView = findViewById(R.id.icon_video_controller_back_img);
        titleView = (TextView) findViewById(R.id.icon_video_controller_title_view);
        shareView = (ImageView) findViewById(R.id.icon_portrait_controller_share);

        toggleScreenView = findViewById(R.id.btn_toggle_screen);
        //横屏进度条及时间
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

        speedView = (TextView) findViewById(R.id.tv_horizontal_controller_speed);
        definitionView = (TextView) findViewById(R.id.tv_horizontal_controller_definition);
        videosView = findViewById(R.id.chk_horizontal_controller_videos);
        horizontalPlayButton = (ImageView) findViewById(R.id.chk_horizontal_controller_start);
        portraitPlayButton = (ImageView) findViewById(R.id.icon_portrait_pause_btn);
        nextLessonButton = findViewById(R.id.chk_horizontal_controller_next_lesson);
        //回看按钮
        portraitReplayView = (ImageView) findViewById(R.id.portrait_controller_replay_view);
        horizontalReplayView = (ImageView) findViewById(R.id.horizontal_controller_replay_view);

        lockSeekBar = (SeekBar) lockedBottomView.findViewById(R.id.lock_sbar_controller);

        //根据横竖屏切换进度条
        updateLayoutByOrientation();
        // At construction lockCheckBox is still null, so isLocked() is false here and seekBar ends
        // up as the landscape or portrait bar, chosen by orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            seekBar = horizontalSeekBar;
        } else {
            seekBar = portraitSeekBar;
        }
        //视频和讲义切换按钮
        watchToggleView = (TextView) findViewById(R.id.tv_horizontal_controller_watchTxt);
        watchToggleView.setOnClickListener(this);

        toggleScreenView.setOnClickListener(this);
        speedView.setOnClickListener(this);
        definitionView.setOnClickListener(this);
        videosView.setOnClickListener(this);
        horizontalPlayButton.setOnClickListener(this);
        portraitPlayButton.setOnClickListener(this);
        nextLessonButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        portraitReplayView.setOnClickListener(this);
        horizontalReplayView.setOnClickListener(this);
        //用户未点击前不显示上按钮
        topLayout.setVisibility(GONE);
        //初始状态不显示顶部 和底部栏
        bottomLayout.setVisibility(GONE);
        shareView.setOnClickListener(this);
    }

    /**
     * 退出全屏：隐藏讲义并解除锁定，之后由 Activity 切回竖屏
     */
    public void exitFullScreen() {
        // Unchecking a checked lock box fires its listener, which notifies controlClickListener
        // and restores the unlocked bottom bar. Nothing happens when the box was never created.
        hideLectureView();
        setVideoLockState(false);
    }

    /**
     * 切换到看视频
     */
    public void hideLectureView() {
        // Acts only while the lecture is visible. Closing the overlays hides it, and
        // togglePlayPause flips playback back, because opening the lecture from the toggle paused
        // a playing video.
        if (lectureView != null && lectureView.getVisibility() == View.VISIBLE) {
            //切换视频时隐藏讲义
            setContentViewVisible(false);
            togglePlayPause();
            watchToggleView.setText("看讲义");
        }
    }


    /**
     * 设置锁定按钮所在的右侧布局是否可见
     */
    public void setLockedRightLayoutVisible(boolean isVisible) {
        //锁定面板显示
        if (isVisible) {
            // Hiding uses INVISIBLE, so the lock column keeps its space in the layout.
            lockedRightLayout.setVisibility(View.VISIBLE);
        } else {
            lockedRightLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 切换底部布局
     */
    private void setBottomLayoutByLockState(boolean isLockEnable) {
        // Chooses which seek bar the superclass updates. Locking points seekBar at the thin locked
        // bar and hides the regular controls; unlocking points it back at the landscape bar and
        // shows them. mIsLocked mirrors the check box state for the superclass.
        if (isLockEnable) {
            mIsLocked = true;
            //1、底部seekbar锁定
            seekBar = lockSeekBar;
            hideControls();
            //2、显示底部
            lockedBottomView.setVisibility(VISIBLE);
        } else {
            mIsLocked = false;
            //1、未锁定seekBar
            seekBar = horizontalSeekBar;
            //2、隐藏底部
            lockedBottomView.setVisibility(INVISIBLE);
            showControls();
        }
    }

    /**
     * 初始化横屏锁定屏幕控件
     */
    private void initLockCheckBox() {
        // Built in code only on the first switch from portrait through the toggle button. Until
        // then isLocked returns false and setVideoLockState does nothing.
        lockCheckBox = new CheckBox(context);
        lockCheckBox.setChecked(false);
        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                //通知Activity，控制锁定屏幕标志位
                if (null != controlClickListener) {
                    // The activity learns about the lock change before the bottom bars are
                    // swapped.
                    controlClickListener.onSetLockEnable(isChecked);
                }
                setBottomLayoutByLockState(isChecked);

                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);

            }
        });
        // A transparent button drawable removes the default check mark, so only the selector
        // background shows the state.
        lockCheckBox.setButtonDrawable(new ColorDrawable(0));
        lockCheckBox
                .setBackground(context.getResources().getDrawable(R.drawable.video_lock_state_selector));

        // Adding the box to a RelativeLayout gives it that layout's default params, so the cast
        // below holds. A vertical-centre rule and a 25 dp right margin are then set on those
        // params.
        lockedRightLayout.addView(lockCheckBox);
        RelativeLayout.LayoutParams lockCheckBoxParams = (RelativeLayout.LayoutParams) lockCheckBox
                .getLayoutParams();
        lockCheckBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        lockCheckBoxParams.rightMargin = DensityUtils.dip2px(context, 25f);
        lockCheckBox.setLayoutParams(lockCheckBoxParams);
    }

    /**
     * Changing the check state goes through the box's listener, so unlocking here also notifies
     * the activity and swaps the bottom bars. Setting the state it already has fires nothing.
     */
    private void setVideoLockState(boolean isLocked) {
        if (lockCheckBox != null) {
            lockCheckBox.setChecked(isLocked);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Matches the clicked view by id. The tracking call after the switch runs for every click,
        // including ids that have no case.
        switch (v.getId()) {
            case R.id.chk_horizontal_controller_start:
            case R.id.icon_portrait_pause_btn:
                togglePlayPause();
                break;
            case R.id.icon_video_controller_back_img: {
                // In landscape the lecture is closed before the activity handles back, so playback
                // is flipped back first.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    hideLectureView();
                }

                if (null != controlClickListener) {
                    controlClickListener.onBackClick();
                }
            }
            break;
            case R.id.btn_toggle_screen: {
                // In landscape the lock is cleared before the activity switches orientation. In
                // portrait the lock box is created on first use, so it exists once landscape is
                // shown.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //隐藏讲义
                    hideLectureView();
                    // 手动切换屏幕方向，重置屏幕锁定状态
                    setVideoLockState(false);
                } else {
                    //竖屏播放时添加横屏锁定CheackBox
                    if (null == lockCheckBox) {
                        initLockCheckBox();
                    }
                }
                if (null != controlClickListener) {
                    //通知Activity切换屏幕
                    controlClickListener.onFullScreenClick();
                }
            }
            break;
            case R.id.tv_horizontal_controller_speed: {
                // Hiding and then showing the side area closes whichever panel was open and hides
                // the QR code, so only the speed panel ends up visible. The panel is built once;
                // setCurrentSelectedView gets the stored speed index only at that point.
                setLockedRightLayoutVisible(false);
                setRightViewVisible(false);
                setRightViewVisible(true);

                if (null == speedPanel) {
                    CourseVideoPlaySpeedView videoSpeedView = new CourseVideoPlaySpeedView(context);
                    rightLayout.addView(videoSpeedView);
                    videoSpeedView.setOnCourseVideoSpeedItemClickListener((name, str) -> changePlaySpeed(name, str));
                    videoSpeedView.setCurrentSelectedView(CommonPreferences.getInstance().getPlaySpeedIndex());

                    speedPanel = rightLayout.findViewById(R.id.course_horizontal_video_speed_root_view);
                }
                speedPanel.setVisibility(VISIBLE);
            }
            break;
            case R.id.tv_horizontal_controller_definition: {
                setLockedRightLayoutVisible(false);
                setRightViewVisible(false);
                setRightViewVisible(true);

                // The panel and its listener are created once. Every opening passes the current
                // record's three URLs and the stored definition to the selector again.
                if (null == definitionPanel) {
                    definitionSelector = new CourseVideoDefinitionView(context);
                    rightLayout.addView(definitionSelector);
                    definitionSelector.setOnCourseVideoDefinitionClickListener(new CourseVideoDefinitionView.OnCourseVideoDefinitionClickListener() {
                        @Override
                        public void onCourseVideoDefinitionClick(int definitionType) {
                            // A choice updates the label, stores the definition and copies the
                            // matching URL into playUrl: 1 takes hdUrl, 2 middleUrl and 3 sdUrl.
                            // Other values leave playUrl as it was.
                            if (null == currentRecord) {
                                return;
                            }
                            setCurrentPlayDefinitionViewText(definitionType);
                            CommonPreferences.getInstance().setVideoDefinition(definitionType);
                            switch (definitionType) {
                                case 1:
                                    //FullScreen_VideoResolution_clickUltra  横屏清晰度切换超清数
                                    EventTracker.trackEvent(getContext(), "FullScreen_VideoResolution_clickUltra");
                                    //超清
                                    currentRecord.playUrl = currentRecord.hdUrl;
                                    break;
                                case 2:
                                    //FullScreen_VideoResolution_clickHD 横屏清晰度切换高清数
                                    EventTracker.trackEvent(getContext(), "FullScreen_VideoResolution_clickHD");
                                    //高清
                                    currentRecord.playUrl = currentRecord.middleUrl;
                                    break;
                                case 3:
                                    //FullScreen_VideoResolution_clickSD 横屏清晰度切换标清数
                                    EventTracker.trackEvent(getContext(), "FullScreen_VideoResolution_clickSD");
                                    //标清
                                    currentRecord.playUrl = currentRecord.sdUrl;
                                    break;
                            }
                            // The position is saved before setPlayVideoPath, which reads the
                            // stored record back through restorePlayPosition.
                            saveCurrentRecord();
                            setPlayVideoPath(false);
                            setRightViewVisible(false);
                        }
                    });

                    definitionPanel = rightLayout.findViewById(R.id.course_horizontal_definition_root_view);
                }
                if (null != definitionSelector && null != currentRecord) {
                    definitionSelector.updateDefinitions(currentRecord.hdUrl, currentRecord.middleUrl, currentRecord.sdUrl, CommonPreferences.getInstance().getVideoDefinition());
                }
                definitionPanel.setVisibility(VISIBLE);
            }
            break;
            case R.id.chk_horizontal_controller_videos: {
                setLockedRightLayoutVisible(false);
                setRightViewVisible(false);
                setRightViewVisible(true);

                // On first open the list layout is inflated into rightLayout with a new adapter
                // over courseRecords. Later openings only move the highlight to the current
                // lessonId and refresh the list.
                if (null == videosPanel) {
                    LayoutInflater.from(context).inflate(R.layout.course_horizontal_videos_list_layout, rightLayout, true);
                    videosPanel = rightLayout.findViewById(R.id.course_horizontal_videos_list_root_view);
                    RecyclerView recyclerView = (RecyclerView) rightLayout.findViewById(R.id.course_horizontal_videos_recycler_view);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setAutoMeasureEnabled(true);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    //创建横屏Adapter
                    videosAdapter = new HorizontalVideosListAdapter(context);
                    //填充数据源
                    videosAdapter.setData(courseRecords);
                    //设置适配器
                    recyclerView.setAdapter(videosAdapter);

                    //横屏列表点击事件回调
                    videosAdapter.setItemClickListener(new HorizontalVideosListAdapter.OnHorizontalItemVideoClickListener() {
                        @Override
                        public void onHorizontalItemClick(int position) {
                            // The activity is told first; setPlayVideoByPos then switches the
                            // lesson and closes the panel.
                            if (null != controlClickListener) {
                                controlClickListener.onVideosItemListClick(position);
                            }
                            setPlayVideoByPos(position);
                        }
                    });
                    if (null != currentRecord) {
                        videosAdapter.setSelectedId(currentRecord.lessonId);
                    }
                } else {
                    if (null != videosAdapter && null != currentRecord) {
                        videosAdapter.setSelectedId(currentRecord.lessonId);
                        videosAdapter.notifyDataSetChanged();
                    }
                }
                videosPanel.setVisibility(VISIBLE);
            }
            break;
            case R.id.chk_horizontal_controller_next_lesson:
                playNextLesson();
                break;
            case R.id.tv_horizontal_controller_watchTxt: {
                //视图切换
                if (null != lectureView && (lectureView.getVisibility() == VISIBLE)) {
                    togglePlayPause();
                    //隐藏第三方讲义文件界面
                    setContentViewVisible(false);
                    watchToggleView.setText("看讲义");
                } else {
                    watchToggleView.setText("看视频");
                    pauseIfPlaying();
                    showLectureView();
                    forceShowControls();
                }
            }
            break;
            case R.id.portrait_controller_replay_view:
            case R.id.horizontal_controller_replay_view: {
                // 回看
                if (null != nextLessonTimer) {
                    nextLessonTimer.cancel();
                }
                setPlayVideoPath(true);
            }
            break;
            case R.id.btn_see_more: {
                if (null != seeMoreListener) {
                    seeMoreListener.onClick(v);
                }
            }
            break;
            case R.id.icon_portrait_controller_share: {
                if (null != shareListener) {
                    shareListener.onShareClick();
                }
            }
            break;
            case R.id.course_video_play_homework_enter_view: {
                //进入作业
                if (null != controlClickListener) {
                    controlClickListener.onEnterHomeworkClick();
                }
            }
            break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * name is the numeric rate and str is the label shown in speedView.
     */
    private void changePlaySpeed(float name, String str) {
        // Only these labels send a tracking event; the rate is applied for any label.
        // playbackRate keeps the rate so setPlayVideoPath reapplies it. The preference is not
        // written here.
        switch (str) {
            case "0.8X":
                //FullScreen_SpeedPlayback_click0.8x  横屏播放速度切换点击0.8倍数
                EventTracker.trackEvent(getContext(), "FullScreen_SpeedPlayback_click0.8x");
                break;
            case "1.0X":
                //FullScreen_SpeedPlayback_click1.0x  横屏播放速度切换点击1.0倍数
                EventTracker.trackEvent(getContext(), "FullScreen_SpeedPlayback_click1.0x");
                break;
            case "1.2X":
                //FullScreen_SpeedPlayback_click1.2x  横屏播放速度切换点击1.2倍数
                EventTracker.trackEvent(getContext(), "FullScreen_SpeedPlayback_click1.2x");
                break;
            case "1.3X":
                //FullScreen_SpeedPlayback_click1.3x  横屏播放速度切换点击1.3倍数
                EventTracker.trackEvent(getContext(), "FullScreen_SpeedPlayback_click1.3x");
                break;
            case "1.5X":
                //FullScreen_SpeedPlayback_click1.5x  横屏播放速度切换点击1.5倍数
                EventTracker.trackEvent(getContext(), "FullScreen_SpeedPlayback_click1.5x");
                break;
            case "2.0X":
                //FullScreen_SpeedPlayback_click2.0x  横屏播放速度切换点击2.0倍数
                EventTracker.trackEvent(getContext(), "FullScreen_SpeedPlayback_click2.0x");
                break;
        }
        playbackRate = name;
        commonVideoView.setRate(name);
        speedView.setText(str);
        setRightViewVisible(false);
    }

    //初始化倍速
    private void initPlaySpeed() {
        // A stored index from 0 to 5 picks the matching entries of SPEED_VALUES and SPEED_NAMES;
        // any other index keeps entry 1. Example: index 3 sets playbackRate to SPEED_VALUES[3] and
        // shows SPEED_NAMES[3], while index 7 falls back to SPEED_VALUES[1].
        int playSpeed = CommonPreferences.getInstance().getPlaySpeedIndex();
        String playSpeedStr = CourseVideoPlaySpeedView.SPEED_NAMES[1];
        playbackRate = CourseVideoPlaySpeedView.SPEED_VALUES[1];
        switch (playSpeed) {
            case 0:
                playbackRate = CourseVideoPlaySpeedView.SPEED_VALUES[0];
                playSpeedStr = CourseVideoPlaySpeedView.SPEED_NAMES[0];
                break;
            case 1:
                playbackRate = CourseVideoPlaySpeedView.SPEED_VALUES[1];
                playSpeedStr = CourseVideoPlaySpeedView.SPEED_NAMES[1];
                break;
            case 2:
                playbackRate = CourseVideoPlaySpeedView.SPEED_VALUES[2];
                playSpeedStr = CourseVideoPlaySpeedView.SPEED_NAMES[2];
                break;
            case 3:
                playbackRate = CourseVideoPlaySpeedView.SPEED_VALUES[3];
                playSpeedStr = CourseVideoPlaySpeedView.SPEED_NAMES[3];
                break;
            case 4:
                playbackRate = CourseVideoPlaySpeedView.SPEED_VALUES[4];
                playSpeedStr = CourseVideoPlaySpeedView.SPEED_NAMES[4];
                break;
            case 5:
                playbackRate = CourseVideoPlaySpeedView.SPEED_VALUES[5];
                playSpeedStr = CourseVideoPlaySpeedView.SPEED_NAMES[5];
                break;
        }
        commonVideoView.setRate(playbackRate);
        speedView.setText(playSpeedStr);
    }

    private void initDefinition() {
        // Only sets the label. A stored type of 1, 2 or 3 picks the text, and any other value
        // leaves the label as it came from the layout.
        int definitionType = CommonPreferences.getInstance().getVideoDefinition();
        setCurrentPlayDefinitionViewText(definitionType);
    }

    /**
     * 设置当前化播放视频清晰度标题
     *
     * @param definitionType
     */
    private void setCurrentPlayDefinitionViewText(int definitionType) {
        switch (definitionType) {
            case 1:
                definitionView.setText("超清");
                break;
            case 2:
                definitionView.setText("高清");
                break;
            case 3:
                definitionView.setText("标清");
                break;
        }
    }

    //播放视频通过索引
    public void setPlayVideoByPos(int pos) {
        //判空
        if (null == currentRecord) {
            // Without a current record nothing is switched, so this path cannot start the first
            // lesson.
            return;
        }
        //吐出视频名称
        ToastUtils.showToast(this.getContext(), courseRecords.get(pos).videoName);
        //当前播放视频索引
        this.currentCourseIndex = pos;
        //是否播放同一讲
        boolean isPlaySameLessonId = (currentRecord.lessonId == courseRecords.get(pos).lessonId);
        //不同视频
        if (!isPlaySameLessonId) {
            // Only a different lessonId triggers a switch. The old record is saved before
            // currentRecord is replaced, so the saved position belongs to the lesson being left.
            // Picking the lesson already playing keeps playback running but still shows the toast
            // and updates the index and highlight.
            saveCurrentRecord();
            //重新设置当前视频URL
            currentRecord = courseRecords.get(pos);
            setPlayVideoPath(true);
        }
        //更新列表选中状态
        if (null != videosAdapter) {
            videosAdapter.setSelectedId(currentRecord.lessonId);
            videosAdapter.notifyDataSetChanged();
        }
        //隐藏选集面板
        setRightViewVisible(false);
    }

    //播放下一集
    private void playNextLesson() {
        // Moves forward by one only when a later entry exists and has some URL. An entry without
        // any URL stops with a toast and leaves the index unchanged, and a null or empty list does
        // nothing. Example: with 3 records at index 1, record 2 is checked, the index becomes 2,
        // the activity is notified, the old record is saved and the new one started.
        if (null != courseRecords && courseRecords.size() > 0) {
            //播放下一集
            if (currentCourseIndex < courseRecords.size() - 1) {
                //2、下一集课程地址为空
                if (courseRecords.get(currentCourseIndex + 1).hasAnyUrl() == false) {
                    ToastUtils.showToast(getContext(), "下一讲视频资源异常！");
                    return;
                }
                //1、判断当前播放视频索引
                currentCourseIndex++;

                if (null != controlClickListener) {
                    //结束上一节 播放
                    controlClickListener.onNextPlayLessonClick(currentCourseIndex);
                }
                //保存播放记录
                saveCurrentRecord();
                //重新设置当前视频URL
                currentRecord = courseRecords.get(currentCourseIndex);
                setPlayVideoPath(true);
            } else {
                ToastUtils.showToast(getContext(), "当前已是最后一讲！");
            }
        }
    }

    private void restorePlayPosition() {
        // Stored positions are keyed by the user id string and lessonId, and the long position is
        // cast to int. A missing record resets the start to 0, so a new lesson does not inherit
        // the previous lesson's position.
        if (null != currentRecord && currentRecord.lessonId > 0) {
            PlayRecord record = StorageManager.getInstance().getPlayRecordStorage().getPlayRecord(String.valueOf(UserUtils.getUserId()), currentRecord.lessonId);

            if (record != null) {
                setStartPosition((int) record.getPosition());
            } else {
                setStartPosition(0);
            }
        }
    }

    /**
     * 保存当前视频播放记录，临近结束时播放位置记为0
     */
    public void saveCurrentRecord() {
        if (currentRecord == null) {
            return;
        }
        // The record's currentPosition keeps the real position, while the stored value becomes 0
        // when less than 5000 ms remain. Example: a duration of 600000 and a position of 597000
        // leave 3000 ms, so 0 is stored; a position of 590000 is stored as it is.
        long playPosition = getCurrentPosition();
        currentRecord.currentPosition = playPosition;
        if ((getDuration() - playPosition) < 5 * 1000) {
            //对于临近播放结束的视频，设置播放位置为0
            playPosition = 0;
        }

        // Replay mode stores categoryId from setPlayInfo and the course-level courseId. The other
        // mode looks up the course for this user, takes its second_category, and saves nothing
        // when no course is found.
        if (playMode == 1) {
            StorageManager.getInstance().getPlayRecordStorage().saveReplayRecord(currentRecord.lessonId,
                    currentRecord.courseId,
                    courseId,
                    String.valueOf(UserUtils.getUserId()),
                    playPosition,
                    currentRecord.videoName,
                    currentRecord.categoryName,
                    currentRecord.className,
                    System.currentTimeMillis(),
                    playMode,
                    currentRecord.goodsId,
                    categoryId
            );
        } else {
            Course course = StorageManager.getInstance().getCourseStorage().getCourse(currentRecord.courseId, UserUtils.getUserId());
            if (course != null) {
                int secondCategoryId = course.second_category;
                StorageManager.getInstance().getPlayRecordStorage().savePlayRecord(currentRecord.lessonId,
                        currentRecord.courseId,
                        secondCategoryId,
                        String.valueOf(UserUtils.getUserId()),
                        playPosition,
                        currentRecord.videoName,
                        currentRecord.categoryName,
                        currentRecord.className,
                        System.currentTimeMillis(),
                        playMode,
                        currentRecord.goodsId
                );
            }
        }
    }

    /**
     * 设置回看按钮是否可见
     *
     * @param viewVisiable true 视图可见; false 隐藏
     */
    private void setReplayViewVisible(boolean viewVisiable) {
        // Landscape buttons swap using INVISIBLE and portrait buttons using GONE. After the call,
        // each bar shows exactly one of its replay and play buttons.
        if (viewVisiable) {
            horizontalReplayView.setVisibility(VISIBLE);
            horizontalPlayButton.setVisibility(View.INVISIBLE);

            portraitReplayView.setVisibility(VISIBLE);
            portraitPlayButton.setVisibility(View.GONE);
        } else {
            horizontalPlayButton.setVisibility(VISIBLE);
            horizontalReplayView.setVisibility(View.INVISIBLE);

            portraitPlayButton.setVisibility(VISIBLE);
            portraitReplayView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示回看按钮
     */
    public void showReplayView() {
        // Clearing the lock brings back the regular bars, which hold the replay buttons, before
        // the controls are shown.
        setReplayViewVisible(true);

        setVideoLockState(false);
        showControlsAndCancelHide();
    }

    /**
     * 隐藏内容视图时调用
     */
    @Override
    protected void onHideContent() {
        //根据横竖屏调整下一节名称宽度
        adjustNextLessonNameWidth(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        //隐藏回看按钮
        setReplayViewVisible(false);

        // Hiding the content ends with the controls shown again, after the replay buttons have
        // given way to the play buttons.
        showControls();
    }

    @Override
    protected void onPlaybackProgress(long seconds) {
        // Only the time label of the current orientation's bar gets the formatted seconds; the
        // other bar's label keeps its old text.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalCurrentTimeView.setText(StringUtils.generateTime(seconds));
        } else {
            portraitCurrentTimeView.setText(StringUtils.generateTime(seconds));
        }
    }

    @Override
    protected void onDurationChanged(long length) {
        // Same rule as the progress label: only the total-time label of the current orientation is
        // written.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalTotalTimeView.setText(StringUtils.generateTime(length));
        } else {
            portraitTotalTimeView.setText(StringUtils.generateTime(length));
        }
    }

    /**
     * Works only while the completion screen is visible. Landscape gives the name half the screen
     * width, and portrait the full width minus 20 dp. Example: on a screen 1080 px wide, landscape
     * gives 540 px.
     */
    private void adjustNextLessonNameWidth(boolean isLandscape) {
        if (completionView != null && completionView.getVisibility() == VISIBLE) {
            if (isLandscape) {
                ViewGroup.LayoutParams params = nextLessonNameView.getLayoutParams();
                params.width = DensityUtils.getScreenWidth(context) / 2;
                nextLessonNameView.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = nextLessonNameView.getLayoutParams();
                params.width = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20f);
                nextLessonNameView.setLayoutParams(params);
            }
        }
    }


    /**
     * 显示第三方课程讲义的View
     */
    private void showLectureView() {
        // The lecture view is created once and added to contentLayout. Tapping it calls
        // performClick, so taps on the lecture act like taps on the video area. Its content is set
        // again from lectureContent on every show, together with whether the source is local.
        if (null == lectureView) {
            lectureView = new LectureView(context);
            contentLayout.addView(lectureView);
            //Toogle视频控制
            lectureView.setLactureOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    performClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        boolean isLocalVideo = commonVideoView.isLocalSource();
        lectureView.setContentViewByType(lectureContent, isLocalVideo);
        lectureView.setVisibility(VISIBLE);
        //第三方讲义文件显示 则所有PPT View可见
        contentLayout.setVisibility(VISIBLE);
    }

    public void updateLayoutByOrientation() {
        // Points seekBar at the bar shown for the current orientation and lock state. Landscape
        // shows the locked or regular bar and the lock column. Portrait clears the lock, shows the
        // vertical bar, closes the side panels and hides the lock column. refreshProgress runs at
        // the end for the newly chosen bar.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //1、底部栏【是否锁定】
            if (isLocked()) {
                seekBar = lockSeekBar;
                lockedBottomView.setVisibility(VISIBLE);
            } else {
                seekBar = horizontalSeekBar;
                horizontalBottomLayout.setVisibility(VISIBLE);
            }
            //2、隐藏竖屏底部栏
            verticalBottomLayout.setVisibility(GONE);
            //完成状态
            if (null != nextLessonNameView
                    && completionView.getVisibility() == View.VISIBLE) {
                adjustNextLessonNameWidth(true);
            }
            adjustNextLessonNameWidth(true);
            setLockedRightLayoutVisible(true);
        } else {
            // Unlocking runs first. Its listener points seekBar at the landscape bar, and the next
            // line overrides that with the portrait bar.
            setVideoLockState(false);
            //1、底部栏
            seekBar = portraitSeekBar;
            verticalBottomLayout.setVisibility(VISIBLE);
            horizontalBottomLayout.setVisibility(GONE);
            lockedBottomView.setVisibility(GONE);
            setRightViewVisible(false);
            //完毕状态
            if (null != nextLessonNameView && completionView.getVisibility() == View.VISIBLE) {
                adjustNextLessonNameWidth(false);
            }
            setLockedRightLayoutVisible(false);
        }
        refreshProgress();
    }

    //构造视频打点Bean
    private TimeKeeperBean buildTimeKeeperBean(int lessonId, int currentCourseId) {
        // Each start gets a fresh bean with the completed flag, times and position at zero, so
        // tracking starts over for every lesson, replay or definition switch.
        TimeKeeperBean bean = new TimeKeeperBean();
        bean.setCompleted(0);
        bean.setCurrentTime(0);
        bean.setCurrentPosition(0);
        bean.setTotalPlayTime(0);
        bean.setLessonId(lessonId);
        bean.setCourseId(currentCourseId);
        bean.setUserId(String.valueOf(UserUtils.getUserId()));

        return bean;
    }

    /**
     * @return 1 本地地址; 2 网络地址
     */
    private int getVideoSourceType(String url) {
        // Example: a file path yields 1, a URL beginning with http yields 2, and a null or empty
        // value also yields 2. The check is a plain prefix test, so https URLs count as network
        // too.
        return !TextUtils.isEmpty(url) && !url.startsWith("http") ? 1 : 2;
    }

    public boolean isLocalVideoUrl(String videoUrl) {
        // Same rule as getVideoSourceType, as a boolean: true only for a non-empty value that does
        // not start with http.
        return TextUtils.isEmpty(videoUrl) || videoUrl.startsWith("http") ? false : true;
    }


    /**
     * 设置右边区域的布局是否可见
     */
    protected void setRightViewVisible(boolean isVisiable) {
        // Showing a side panel hides the QR code. Hiding the side area closes all three lazily
        // created panels and fades the code back in if it was shown and has not expired.
        if (isVisiable) {
            rightLayout.setVisibility(VISIBLE);
            hideQrCodeAnimated();
        } else {
            rightLayout.setVisibility(GONE);
            if (null != speedPanel) {
                speedPanel.setVisibility(GONE);
            }
            if (null != definitionPanel) {
                definitionPanel.setVisibility(GONE);
            }
            if (null != videosPanel) {
                videosPanel.setVisibility(GONE);
            }
            //关闭侧栏后如果二维码未过期，重新显示
            if (!qrCodeExpired && qrCodeTimer != null) {
                showQrCodeAnimated();
            }
        }
    }

    /**
     * 是否正在显示各种提示View
     * <p>
     * true 有提示遮罩在显示;false 没有提示遮罩在显示,可显示topMenuView/bottomMenuView/...
     */
    private boolean isOverlayShowing() {
        // The lecture view is not counted, so taps still reach the controls while the lecture is
        // shown.
        if ((completionView != null && completionView.getVisibility() == VISIBLE)
                || (loadingErrorView != null && loadingErrorView.getVisibility() == VISIBLE)
                || (mobileNetNoticeView != null && mobileNetNoticeView.getVisibility() == VISIBLE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * False until the lock box exists, which first happens when the toggle button is pressed in
     * portrait.
     */
    public boolean isLocked() {
        return lockCheckBox != null && lockCheckBox.isChecked();
    }

    @Override
    public boolean performClick() {
        // Overlays swallow taps. An open side panel is closed by a tap instead of toggling the
        // controls, and both cases return false without reaching the superclass.
        if (isOverlayShowing()) {
            return false;
        }
        //若右边面板处于显示状态 点击视频区域后隐藏右边面板
        if (rightLayout.getVisibility() == View.VISIBLE) {
            setRightViewVisible(false);
            return false;
        } else {
            //正常显示横竖屏时点击事件的逻辑
            return super.performClick();
        }
    }

    @Override
    protected void performDoubleClick() {
        // After the superclass handles the double tap, the icons are synced with the player's
        // actual state. While an overlay is showing, the double tap is ignored.
        if (!isOverlayShowing()) {
            super.performDoubleClick();
            setPlayStatus(commonVideoView.isPlaying());
        }
    }

    /**
     * 暂停播放并更新播放/暂停按钮状态
     */
    public void pauseIfPlaying() {
        // Toggles only when the player reports that it is playing, so it never resumes a paused
        // video. The icons are then synced with the resulting state.
        if (null != commonVideoView && commonVideoView.isPlaying()) {
            togglePlayPause();
            setPlayStatus(commonVideoView.isPlaying());
        }
    }

    /**
     * 设置播放或暂停状态按钮图标
     *
     * @param isPlaying 是否正在播放
     */
    public void setPlayStatus(boolean isPlaying) {
        // The buttons for both orientations change together, so a rotation needs no icon update.
        if (isPlaying) {
            horizontalPlayButton.setImageResource(R.mipmap.horizontal_media_controller_play_icon);
            portraitPlayButton.setImageResource(R.mipmap.vertical_media_controller_play_icon);
        } else {
            horizontalPlayButton.setImageResource(R.mipmap.horizontal_media_controller_pause_icon);
            portraitPlayButton.setImageResource(R.mipmap.vertical_media_controller_pause_icon);
        }
    }

    /**
     * 显示视频播放失败View
     */
    public void showLoadingError() {
        // The error layout is inflated into contentLayout on the first failure, and its retry
        // handler installed. Later failures only make it visible again. Retry restarts the current
        // record when the network is connected and shows a toast otherwise.
        hideFirstLoading();
        if (null == loadingErrorView) {
            LayoutInflater.from(context).inflate(R.layout.course_video_loading_error_layout, contentLayout, true);
            loadingErrorView = contentLayout.findViewById(R.id.course_video_loading_error_root_view);
            contentLayout.findViewById(R.id.course_video_loading_error_retry_view).setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        if (null != currentRecord) {
                            setPlayVideoPath(true);
                        }
                    } else {
                        ToastUtils.showToast(getContext(), "当前无网络！");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            loadingErrorView.setVisibility(VISIBLE);
        }
        setContentViewVisible(true);
    }

    /**
     * 显示移动网络提示View
     */
    public void showMobileNetNotice() {
        // Pauses playback and removes the loading indicator before the notice appears. The notice
        // root has a click handler that only tracks, so taps on it are consumed and do not reach
        // the video area.
        pauseIfPlaying();
        hideFirstLoading();
        if (null == mobileNetNoticeView) {
            LayoutInflater.from(context).inflate(R.layout.course_video_mobile_net_notice_layout, contentLayout, true);
            mobileNetNoticeView = contentLayout.findViewById(R.id.course_video_mobile_net_notice_root_view);
            mobileNetNoticeView.setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            contentLayout.findViewById(R.id.course_video_mobile_net_continue_view).setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    //设置用户同意在移动网络下播放数据
                    CommonPreferences.getInstance().setAllowMobileNetPlay(true);
                    if (null != currentRecord) {
                        setPlayVideoPath(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        mobileNetNoticeView.setVisibility(VISIBLE);
        setContentViewVisible(true);
    }


    /**
     * 设置内容视图可见
     */
    protected void setContentViewVisible(boolean isVisible) {
        // Showing only reveals the container; callers make their specific overlay visible first.
        // Hiding closes the container and every overlay that has been created, so the next show
        // starts with only the one the caller chose.
        if (isVisible) {
            contentLayout.setVisibility(VISIBLE);
        } else {
            contentLayout.setVisibility(GONE);
            //隐藏PPT
            if (null != lectureView) {
                lectureView.setVisibility(GONE);
            }
            if (null != completionView) {
                completionView.setVisibility(GONE);
            }
            if (null != loadingErrorView) {
                loadingErrorView.setVisibility(GONE);
            }
            if (null != mobileNetNoticeView) {
                mobileNetNoticeView.setVisibility(GONE);
            }
        }
    }

    public void pauseNextLessonCountdown() {
        // Pauses the auto-play countdown only while the completion screen is up and the timer is
        // running.
        if (completionView != null && completionView.getVisibility() == VISIBLE) {
            if (nextLessonTimer.isRunning()) {
                nextLessonTimer.pause();
            }
        }
    }

    /**
     * 取消下一讲倒计时
     */
    private void cancelNextLessonCountdown() {
        // Skips the call when the timer is already cancelled, so a second call does nothing.
        if (nextLessonTimer != null && !nextLessonTimer.isCancelled()) {
            nextLessonTimer.cancel();
        }
    }

    // 显示自动播放下一讲提示
    private NextLessonCountDownTimer nextLessonTimer = new NextLessonCountDownTimer(5000, 1000) {
        // The timer counts 5000 ms in 1000 ms ticks, and the label shows whole seconds left: 4999
        // ms shows 4.
        @Override
        public void onTick(long millisUntilFinished) {
            nextLessonEnterView.setText("播放下一节 (" + (millisUntilFinished / 1000) + "s )");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the completion overlay closes and the next lesson starts,
            // just as when the next button is tapped.
            setContentViewVisible(false);
            playNextLesson();
        }
    };

    /**
     * 显示视频播放完成后界面
     */
    public void showCompletion() {
        // The overlay and its three click handlers are built once. The lesson name, homework
        // button and next button are then refreshed on every call from courseRecords and
        // currentCourseIndex.
        if (this.completionView == null) {
            LayoutInflater.from(context).inflate(R.layout.course_video_play_completion_layout, contentLayout, true);
            this.completionView = contentLayout.findViewById(R.id.course_video_completion_root_view);
            this.nextLessonNameView = (TextView) contentLayout.findViewById(R.id.course_video_completion_next_lesson_name_view);
            this.homeworkEnterView = contentLayout.findViewById(R.id.course_video_completion_homework_enter_view);
            this.nextLessonEnterView = (TextView) contentLayout.findViewById(R.id.course_video_completion_next_lesson_enter_view);

            completionView.setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            homeworkEnterView.setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The countdown is stopped before going to homework, so the next lesson does
                    // not start in the background.
                    if (null != nextLessonTimer) {
                        nextLessonTimer.stop();
                    }

                    if (null != currentRecord.paragraphHomeworkIds && currentRecord.paragraphHomeworkIds.size() > 0) {
                        if (null != controlClickListener) {
                            controlClickListener.onEnterHomeworkClick();
                        }
                    } else {
                        ToastUtils.showToast(getContext(), "当前无课后作业");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            nextLessonEnterView.setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    setContentViewVisible(false);
                    playNextLesson();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            //若View存在 直接显示
            completionView.setVisibility(VISIBLE);
        }
        // Example: with 4 records lastIndex is 3. Index 2 names record 3 and starts the countdown;
        // index 3 shows the finished text and hides the next button.
        int lastIndex = courseRecords.size() - 1;
        if (currentCourseIndex < lastIndex) {
            //播放下一集
            CourseRecordDetail nextLesson = courseRecords.get(currentCourseIndex + 1);
            nextLessonNameView.setText("下一节：" + nextLesson.videoName);
        } else {
            //最后一讲
            nextLessonNameView.setText("最后一节已学完！");
        }
        //当前课程是否存在作业
        if (null != currentRecord) {
            if (null != currentRecord.paragraphHomeworkIds && currentRecord.paragraphHomeworkIds.size() > 0) {
                homeworkEnterView.setVisibility(VISIBLE);
            } else {
                //隐藏作业
                homeworkEnterView.setVisibility(GONE);
            }
        }
        if (currentCourseIndex < lastIndex) {
            nextLessonEnterView.setVisibility(VISIBLE);
            //开始倒计时
            nextLessonTimer.start();
        } else {
            nextLessonEnterView.setVisibility(GONE);
        }
        //调整下一节名称宽度
        adjustNextLessonNameWidth(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false);
        setContentViewVisible(true);
    }

    @Override
    public long refreshProgress() {
        //是否在时间线显示二维码
        long mProgressMillis = super.refreshProgress();
        // The QR code appears once per setQrCodeImageUrl call, when a refresh falls within the
        // 25th second (25000 to 25999 ms) and the URL is not empty. Each showing raises the stored
        // per-course count by one.
        if (mProgressMillis / 1000 == 25 && qrCodePending && !TextUtils.isEmpty(qrCodeImageUrl)) {
            int courseQrCodeCount = CommonPreferences.getInstance().getCourseQrcodeShowCount(courseId);
            //标识更新二维码展示次数
            CommonPreferences.getInstance().setCourseQrcodeShowCount(courseId, courseQrCodeCount + 1);
            //展示二维码
            showQrCode();
            //重置标识
            qrCodePending = false;
        }
        return mProgressMillis;
    }

    /**
     * 设置二维码图片地址
     */
    public void setQrCodeImageUrl(String qrCodeImageUrl) {
        // Arms the one-shot QR display; the image is loaded only when refreshProgress reaches
        // second 25.
        this.qrCodeImageUrl = qrCodeImageUrl;
        this.qrCodePending = true;
    }


    /**
     * 显示二维码
     */
    private void showQrCode() {
        // The old image is cleared before Glide loads the new one, and any earlier timer is
        // cancelled so that only one expiry runs. After 20001 ms the code is marked expired and
        // faded out; closing a side panel brings it back only before then.
        qrCodeView.setImageDrawable(null);
        qrCodeView.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(qrCodeImageUrl).into(qrCodeView);

        if (qrCodeTimer != null) {
            qrCodeTimer.cancel();
            qrCodeTimer = null;
        }
        //20s后隐藏视图
        qrCodeTimer = new CountDownTimer(20001, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                qrCodeExpired = true;

                //隐藏二维码
                hideQrCodeAnimated();
            }
        };

        // Reset after the new timer is created, so a code shown again starts out unexpired.
        qrCodeExpired = false;
        qrCodeTimer.start();
    }

    //隐藏视频列表入口
    public void hideVideosEntry() {
        videosView.setVisibility(GONE);
    }

    //隐藏视频清晰度入口
    public void hideDefinitionEntry() {
        definitionView.setVisibility(GONE);
    }

    //显示查看更多按钮
    public void showSeeMore() {
        // seeMoreVisible holds the intended state. The button becomes visible at once while it
        // slides in; hideSeeMore hides it only when the slide-out ends.
        seeMoreVisible = true;
        seeMoreButton.startAnimation(slideInAnimation);
        seeMoreButton.setVisibility(VISIBLE);
    }

    //隐藏查看更多按钮
    public void hideSeeMore() {
        seeMoreVisible = false;
        if (seeMoreButton.getVisibility() == VISIBLE) {
            seeMoreButton.startAnimation(slideOutAnimation);
        }
    }

    //课程分享操作事件
    public interface OnShareImageClickListener {
        void onShareClick();
    }

    /**
     * 播放器操作回调（back、切换全屏/半屏、点击横竖屏视频列表项)
     */
    public interface OnCourseMediaControlClickListener {
        void onBackClick();

        /**
         * 切换全屏/半屏
         */
        void onFullScreenClick();

        //切换视频或讲义
        void onVideoOrTextClick(View data, boolean isVideo);

        //播放下一节
        void onNextPlayLessonClick(int position);

        //横竖屏锁定回调

        void onSetLockEnable(boolean isLockEnable);

        //开始拖动 进度条回调

        void onStartDragSeekBar();

        //设置间隔传输播放记录
        void onUploadByIntervalHandler();
        //点击横屏视频列表回调

        void onVideosItemListClick(int position);

        //切换视频清晰度回调
        void onDefinitionChanged(int definitionType);

        //进入作业列表
        void onEnterHomeworkClick();

        //播放下一节
        void onNextClick();
    }


    //播放器操作回调
    public OnCourseMediaControlClickListener controlClickListener;

    //点击分享图片监听器
    private OnShareImageClickListener shareListener;

    public void setOnCourseMediaControlClickListener(OnCourseMediaControlClickListener listener) {
        controlClickListener = listener;
    }

    //设置分享图片监听器
    public void setOnShareImageClickListener(OnShareImageClickListener listener) {
        shareListener = listener;
    }

    //设置查看更多按钮点击监听器
    public void setSeeMoreClickListener(OnClickListener listener) {
        // The button was wired in the constructor; this only sets what its clicks are forwarded
        // to.
        seeMoreListener = listener;
    }

    private void hideQrCodeAnimated() {
        // Returns early when the view is already hidden, so the fade-out does not play again.
        // Visibility becomes GONE right after the animation starts.
        if (qrCodeView.getVisibility() == View.GONE || qrCodeView.getVisibility() == View.INVISIBLE) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        qrCodeView.setAnimation(animation);
        animation.start();
        qrCodeView.setVisibility(View.GONE);
    }

    private void showQrCodeAnimated() {
        // Has no visibility check, so the fade-in plays even when the code is already shown.
        // setRightViewVisible calls it only while the timer exists and the code has not expired.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        qrCodeView.setAnimation(animation);
        animation.start();
        qrCodeView.setVisibility(View.VISIBLE);
    }

    /**
     * The cast throws ClassCastException for any other player type. Returns null when there is no
     * player, no list or no matching entry. The first ncontbytes bytes of the content are decoded
     * with the platform default charset.
     */
    public String getIJKMediaFileLectureContent() {
        IJKMediaPlayer mp = (IJKMediaPlayer) commonVideoView.getMediaPlayer();
        if (mp == null) return null;
        List<WarePara> wareParaList = mp.getWareParas();
        if (wareParaList == null) return null;
        // Whole seconds from the player's position. The loop stops at the first non-null entry
        // whose ts is greater than that: at 65 s, entries with ts 60 and 70 pick the one with 70.
        long ts = mp.getCurrentPosition() / 1000;
        //取第一个时间戳大于当前播放秒数的讲义片段
        WarePara warePara = null;
        for (int i = 0; i < wareParaList.size(); i++) {
            WarePara item = wareParaList.get(i);
            if (item == null) continue;

            if (ts < item.ts) {
                warePara = item;
                break;
            }
        }
        String content = null;
        if (warePara != null && warePara.ncontbytes > 0) {
            content = new String(warePara.content, 0, warePara.ncontbytes);
        }
        return content;
    }


    //查看更多按钮
    private Button seeMoreButton;
    //查看更多按钮点击监听器
    private OnClickListener seeMoreListener;
    private boolean seeMoreVisible = false;
    // 查看更多按钮入场动画
    private Animation slideInAnimation;
    // 查看更多按钮出场动画
    private Animation slideOutAnimation;


    /**
     * Removing every pending handler message ends the 5-minute upload chain, and both countdowns
     * are cancelled so that neither runs onFinish after teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != nextLessonTimer) {
            nextLessonTimer.cancel();
        }
        if (null != qrCodeTimer) {
            qrCodeTimer.cancel();
        }
    }

    @Override
    protected void dispatchMessage(CommonVideoController controller, Message msg) {
        // The superclass handles each message first; ids 6 and 8 then get the extra handling
        // below.
        super.dispatchMessage(controller, msg);
        // Message 6 uploads the play record and re-posts itself every 300000 ms, which is 5
        // minutes. The upload is skipped while the network is down. The chain stops when no
        // listener is set, and scheduleUploadInterval restarts it. Message 8 only forwards the
        // start of a seek bar drag.
        switch (msg.what) {
            case 6:
                if (null != controlClickListener) {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        //上传当前视频播放记录
                        controlClickListener.onUploadByIntervalHandler();
                    }
                    //设置间隔上传
                    handler.sendSignalMessageDelayed(handler.obtainMessage(6), 300000L);
                }
                break;
            case 8: {
                if (null != controlClickListener) {
                    controlClickListener.onStartDragSeekBar();
                }
            }
            break;
            default:
                break;
        }
    }

    public void scheduleUploadInterval() {
        // hasMessages prevents a second chain from starting while one is pending. Nothing is
        // scheduled while offline, and dispatchMessage posts the message again after each run.
        if (handler != null && !handler.hasMessages(6) && NetworkUtils.isNetworkConnected(context)) {
            handler.sendSignalMessageDelayed(handler.obtainMessage(6), 300000L);
        }
    }

    /**
     * 初始化查看更多按钮动画
     */
    private void initAnimations() {
        // The slide animations take their durations from the superclass's top animations, which
        // must already be loaded when the constructor reaches this call.
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left);
        slideInAnimation.setDuration(topInAnimation.getDuration());
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
        slideOutAnimation.setAnimationListener(slideOutListener);
        slideOutAnimation.setDuration(topOutAnimation.getDuration());
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initAnimations attaches it.
     */
    private Animation.AnimationListener slideOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            seeMoreButton.setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Shown and hidden callbacks, and hideControls below, only delegate to the superclass.
     * setBottomLayoutByLockState calls hideControls when locking.
     */
    @Override
    public void onControllerShown() {
        super.onControllerShown();
    }

    @Override
    public void onControllerHidden() {
        super.onControllerHidden();
    }

    @Override
    public void hideControls() {
        super.hideControls();
    }
}
