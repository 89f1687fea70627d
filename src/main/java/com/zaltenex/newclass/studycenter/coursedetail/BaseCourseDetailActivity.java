/*
 * Hosts a course video player above a three-tab pager (catalogue, questions, reviews) and keeps
 * the playback log of the current lesson in step with the database and the server. Player
 * callbacks and the media controller's click listener feed into the log methods:
 * saveDBUploadVideoLog and updateDBUploadVideoLog turn the controller's TimeKeeper into a JSON
 * record, and syncLearnStateAndUpload, uploadLogByInterval and uploadLessonLog send it on through
 * the presenter or the upload service. Screen rotation is driven by a sensor listener that follows
 * the system auto-rotate setting, with a forceOrientation flag so user taps can override the
 * sensor, and onConfigurationChanged resizes the video area. Network changes arrive through the
 * java.util Observer update method and app messages through EventBus onEvent. Subclasses are
 * expected to set mediaController and fill the empty hook methods for menu actions.
 */
package com.zaltenex.newclass.studycenter.coursedetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import base.IVideoPlayer;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBUploadVideoLog;
import com.velrono.data.models.CourseRecordDetail;
import com.velrono.data.server.entity.VideoDPLog;
import com.velrono.data.server.response.MaterialDetailListRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.faq.fragment.CourseFaqListFragment;
import com.zaltenex.newclass.faq.presenter.AnswerPermissionPresenter;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.service.UploadService;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.coursedetail.presenter.BaseRecordContract;
import com.zaltenex.newclass.studycenter.coursedetail.presenter.BaseRecordPresenter;
import com.zaltenex.newclass.studycenter.coursedetail.videocontroller.CourseDetailMediaController;
import com.zaltenex.newclass.ui.material.MaterialDetailListActivity;
import com.zaltenex.newclass.utils.AppObservable;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.video.CommonVideoView;
import com.zaltenex.newclass.widget.RingProgressBar;
import com.google.gson.Gson;
import com.lorlanex.android.platform.stat.StatAgent;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.caidao.TimeKeeper;

import java.util.Observable;
import java.util.Observer;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 基础视频播放页面
 */
@SuppressLint("SourceLockedOrientationActivity")
public abstract class BaseCourseDetailActivity extends AppBaseActivity implements View.OnClickListener,
        DetailMenuWindow.DetailMenuListener, BaseRecordContract.IBaseRecordDetailView, Observer {

    protected FrameLayout contentLayout;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected View moreImageView;
    protected TextView productNameView;
    protected TextView finishStatusView;
    protected RingProgressBar finishProgressView;

    protected CourseDetailMediaController mediaController;
    protected CourseDetailPagerAdapter pagerAdapter;

    protected boolean isFullScreen = false;
    /**
     * Stored from the view contract; not read anywhere else in this class.
     */
    protected boolean courseCanAsk = false;   // 是否可以答疑
    protected boolean autoPlayEnabled = false;
    protected boolean statusBarTransparent = false;

    /**
     * Not read anywhere else in this class.
     */
    protected int lastOrientation = -1;
    /**
     * Last network type seen; refreshed in onResume so update can skip notifications that repeat
     * the current type.
     */
    private NetworkInfoHelper.NetworkType networkType;

    private OrientationEventListener orientationListener;
    private AnswerPermissionPresenter answerPermissionPresenter;

    /**
     * Display width in pixels, captured in initVideoPlayer and used to derive videoHeight.
     */
    protected int screenWidth;
    /**
     * Portrait height of the video area at 16:9, restored when returning from landscape.
     */
    protected int videoHeight;

    /**
     * 1 selects the recorded-course variant and 2 the live-course variant throughout this class
     * (tab content, stat event names, material type); other values get no catalogue fragment.
     */
    protected int courseType;
    protected int courseId;
    protected int goodsId;
    protected int productId;
    protected int categoryId;
    protected String productName;
    protected int totalCount;
    protected int finishedCount;

    /**
     * 监听屏幕旋转，判断是否允许自动转屏
     */
    ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.info(this, "onChange: ACCELEROMETER_ROTATION");
            // A missing setting is only logged, leaving the sensor listener in whatever state it
            // already had.
            try {
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                    orientationListener.enable();
                } else {
                    orientationListener.disable();
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 当前是否强制转屏，true-强制转屏，false-自动转屏
     */
    private boolean forceOrientation = false;

    /**
     * Only accepts a completion as real when playback got close to the end; otherwise the stop is
     * treated as a loading failure and no completion log is written.
     */
    private IVideoPlayer.OnCompletionListener completionListener = new IVideoPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IVideoPlayer mp) {
            // completion之前，先判断播放位置（当前播放位置小于总时长-5秒，认为是未播放完成completion，而是buffer播放中断）
            if (mp != null && mp.getCurrentPosition() < (mp.getDuration() - 5 * 1000)) {
                Logger.warn(this, "buffer error!");
                if (mediaController != null) {
                    mediaController.showLoadingError();
                }
                return;
            }

            if (mediaController != null) {
                mediaController.showCompletion();
            }
            onCompletionSaveLog();
        }

    };
    /**
     * Saves the log before stopping playback so the watched time up to the failure is kept, then
     * shows the error view and a toast with both error codes.
     */
    private IVideoPlayer.OnErrorListener errorListener = new IVideoPlayer.OnErrorListener() {
        @Override
        public boolean onError(IVideoPlayer mp, int what, int extra) {
            Logger.warn(this, "player onError: " + what + "/" + extra);
            saveDBUploadVideoLog();
            if (mediaController != null) {
                mediaController.getCommonVideoView().stopPlayback();
                mediaController.showLoadingError();
            }
            ToastUtils.show(getApplicationContext(), "播放器出错(" + what + "/" + extra + ")");
            return false;
        }
    };
    private IVideoPlayer.OnPlayStateChangeListener playStateListener = new IVideoPlayer.OnPlayStateChangeListener() {
        @Override
        public void onMediaPlay() {

        }

        @Override
        public void onMediaPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onStartEvent() {
            // Keeps the controller's play/pause button in step with player-initiated state
            // changes.
            mediaController.setPlayStatus(true);
        }

        @Override
        public void onPauseEvent() {
            mediaController.setPlayStatus(false);
        }

        @Override
        public void onOpenVideo() {

        }

        // Runs once real playback starts: begins the periodic log upload, swaps the loading view
        // for the controls, and requests the course QR code only while it has been shown fewer
        // than 10 times for this course.
        @Override
        public void onFirstPlay() {
            if (mediaController != null) {
                mediaController.scheduleUploadInterval();

                mediaController.hideFirstLoading();
                mediaController.showControls();
                mediaController.setPlayStatus(true);
                if (CommonPreferences.getInstance().getCourseQrcodeShowCount(courseId) < 10) {
                    coursePresenter.getCourseQrCode(courseId);
                }
            }
        }
    };
    /**
     * Translates media controller actions into orientation changes, log saves and subclass hooks.
     */
    private CourseDetailMediaController.OnCourseMediaControlClickListener controlClickListener = new CourseDetailMediaController.OnCourseMediaControlClickListener() {
        @Override
        public void onBackClick() {
            // In landscape, back first returns to portrait and sets forceOrientation so a
            // sideways-held device does not flip straight back; only in portrait does it close the
            // page.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                forceOrientation = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                BaseCourseDetailActivity.this.finish();
            }
        }

        @Override
        public void onNextClick() {
        }

        @Override
        public void onUploadByIntervalHandler() {
            uploadLogByInterval();
        }

        @Override
        public void onFullScreenClick() {
            // Marks the orientation as forced so the sensor listener does not undo the toggle
            // before the user turns the device.
            forceOrientation = true;
            toggleFullScreen();
        }

        @Override
        public void onDefinitionChanged(int definition) {
            // 切换清晰度
        }

        @Override
        public void onVideosItemListClick(int lessonPosition) {
            // The log of the lesson being left is saved and uploaded before onLessonSelected
            // switches lessons, so its watch time is not lost.
            saveAndUploadLog();
            onLessonSelected(lessonPosition);
        }

        @Override
        public void onNextPlayLessonClick(int lessonPosition) {
            saveAndUploadLog();
            onLessonSelected(lessonPosition);
        }

        @Override
        public void onEnterHomeworkClick() {
            StatAgent.onEvent(BaseCourseDetailActivity.this.getApplicationContext(),
                    "RecordedCourse_clickHomework");
            onHomeworkEntered();
        }

        @Override
        public void onVideoOrTextClick(View parent, boolean isTextLesson) {

        }

        @Override
        public void onStartDragSeekBar() {
            // Stat event name depends on courseType; types other than 1 and 2 send nothing.
            if (courseType == 1) {
                StatAgent.onEvent(BaseCourseDetailActivity.this.getApplicationContext(),
                        "RecordedCourse_DragProgressbar");
            } else if (courseType == 2) {
                StatAgent.onEvent(BaseCourseDetailActivity.this.getApplicationContext(),
                        "LiveCourse_DragProgressbar");
            }
        }

        @Override
        public void onSetLockEnable(boolean enable) {
            if (enable) {
                StatAgent.onEvent(BaseCourseDetailActivity.this.getApplicationContext(),
                        "FullScreen_clickScreenLock");
                // Locking stops sensor rotation; a later change of the system auto-rotate setting
                // can switch it again through rotationObserver.
                orientationListener.disable();
            } else {
                orientationListener.enable();
            }
        }
    };

    /**
     * 观看方式
     */
    private int tutorType = 0;
    /**
     * 播放来源
     */
    private int videoSrc = 0;

    private BaseRecordPresenter coursePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_course);

        // Devices without a notch draw the layout under a transparent status bar; notch devices
        // keep a visible black bar from Android M and record that choice in statusBarTransparent,
        // which updateWindowFlags later reads to restore it.
        if (!DensityUtils.hasNotch(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(Color.BLACK);
                statusBarTransparent = true;
            }
        }

        contentLayout = (FrameLayout) findViewById(R.id.course_content_layout);
        tabLayout = (TabLayout) findViewById(R.id.course_group_frg_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.course_group_view_pager);

        moreImageView = findViewById(R.id.course_group_more_img_view);
        productNameView = (TextView) findViewById(R.id.course_product_name_view);
        finishStatusView = (TextView) findViewById(R.id.course_product_finish_status_view);
        finishProgressView = (RingProgressBar) findViewById(R.id.course_product_finish_progress_view);

        // Runs before the pager and presenter exist, so the listeners wired there must not depend
        // on them at setup time.
        initVideoPlayer();

        pagerAdapter = new CourseDetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        coursePresenter = new BaseRecordPresenter(this, DataManager.getInstance().getServerApi());

        moreImageView.setOnClickListener(this);

        // The header shows whatever productName, totalCount and finishedCount hold at this point.
        productNameView.setText(productName);
        finishStatusView.setText(getString(R.string.product_update_finish_info, totalCount, finishedCount));
        // Skipping a zero total avoids a division by zero; 3 finished of 12 gives a ring progress
        // of 25.
        if (totalCount > 0) {
            finishProgressView.setProgress(finishedCount * 100 / totalCount);
        }

        EventBus.getDefault().register(this);
        AppObservable.getInstance().addObserver(this);

        // Maps raw sensor angles to requested orientations: about 270 degrees means landscape and
        // about 0 degrees means portrait, and angles between those bands change nothing.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                int currentOrientation = getRequestedOrientation();
                if (orientation > 260 && orientation < 280) {// 约270度：横屏
                    // Example: after back in landscape the request is portrait with
                    // forceOrientation true, so a 270 reading is ignored here; a later 0 reading
                    // reaches the portrait branch, clears the flag and sensor rotation resumes.
                    if (forceOrientation && currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        return;
                    }
                    forceOrientation = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation > 350 || orientation < 10) {// 约0度：竖屏
                    if (forceOrientation && currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        return;
                    }
                    forceOrientation = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        };

        // Matches the listener's initial state to the current auto-rotate setting;
        // rotationObserver keeps it in step afterwards.
        try {
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, rotationObserver);
    }

    /**
     * Fixes the video area at 16:9 of the screen width, e.g. 1080 px wide gives 1080 * 9 / 16 =
     * 607 px high. Listeners are attached only if mediaController is already set when this runs.
     */
    protected void initVideoPlayer() {
        // 默认的16:9
        screenWidth = DensityUtils.getDisplayWidth(this);
        videoHeight = screenWidth * 9 / 16;
        setViewSize(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        if (mediaController != null) {
            // 添加播放监听
            mediaController.getCommonVideoView().setOnPlayStateChangeListener(playStateListener);
            // 监听控制器view
            mediaController.setOnCourseMediaControlClickListener(controlClickListener);
            // 注册listener
            mediaController.getCommonVideoView().setOnErrorListener(errorListener);
            mediaController.getCommonVideoView().setOnCompletionListener(completionListener);
        }
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taking the type on resume means a change that happened while the page was hidden is not
        // reported again as a switch.
        networkType = NetworkInfoHelper.getConnectedNetworkType(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tells other screens to refresh their continue-lesson state; this class's own onEvent
        // ignores that type.
        EventBus.getDefault().post(new MessageEvent(MessageType.ON_REFRESH_CONTINUE_LESSON));
        EventBus.getDefault().unregister(this);

        AppObservable.getInstance().deleteObserver(this);

        if (orientationListener != null) {
            orientationListener.disable();
        }
        getContentResolver().unregisterContentObserver(rotationObserver);
    }

    /**
     * Receives network type notifications from the app-wide observable; any other data is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof NetworkInfoHelper.NetworkType) {
            NetworkInfoHelper.NetworkType type = (NetworkInfoHelper.NetworkType) data;
            // Repeated notifications of the current type are dropped, so the toast or stop runs
            // only on an actual change.
            if (networkType != null && networkType.equals(type)) {
                return;
            }
            networkType = type;
            switch (type) {
                case WIFI: {
                    ToastUtils.show(getApplicationContext(), "现在是wifi");
                    break;
                }
                case G2:
                case G3: {
                    // Mobile networks stop streaming only when the user has not allowed mobile
                    // playback; local files keep playing.
                    if (mediaController != null && !CommonPreferences.getInstance().isAllowMobileNetPlay()) {
                        // 判断切网络时是否是播放本地视频
                        boolean isLocalSource = false;
                        if (mediaController.getCurrentCourseRecordDetailBean() != null) {
                            CourseRecordDetail bean = mediaController.getCurrentCourseRecordDetailBean();
                            isLocalSource = mediaController.isLocalVideoUrl(bean.resolveVideoUrl());
                        }
                        if (isLocalSource) {
                            // 本地视频不需要处理
                            return;
                        }
                        // 切网络时保存log
                        saveDBUploadVideoLog();
                        mediaController.getCommonVideoView().stopPlayback();
                        mediaController.showMobileNetNotice();
                    }
                    break;
                }
            }
        }
    }

    /**
     * EventBus delivery method; evaluation commits go to the subclass hook, and leaving the
     * question screen brings back the completion view.
     */
    public void onEvent(MessageEvent event) {
        Logger.info(this, "receive msg info " + event.type.toString());
        switch (event.type) {
            case ON_COMMIT_EVALUATE_SUCCESS:
                onEvaluateCommitted();
                break;
            case ON_QUESTION_ACTIVITY_DESTROY:
            case ON_QUESTION_CANCEL_DO:
                // 退出考点，刷新UI
                if (mediaController != null) {
                    mediaController.showCompletion();
                }
                break;
        }
    }

    /**
     * Tab index 2 is the review tab; nothing happens if that fragment has not been created yet.
     */
    protected void refreshCourseFragment(int lessonId) {
        CourseEvaluateListFragment fragment = (CourseEvaluateListFragment) pagerAdapter.getCachedFragment(2);
        if (fragment != null) {
            fragment.setHandoutId(lessonId);
        }
    }

    /**
     * Tab index 1 is the question tab; it is given the lesson id and reloaded only if it already
     * exists.
     */
    protected void refreshQuestionFragment(int lessonId) {
        CourseFaqListFragment frg = (CourseFaqListFragment) pagerAdapter.getCachedFragment(1);
        if (frg != null) {
            frg.setPageIndex(lessonId);
            frg.getPresenter().refresh();
        }
    }

    protected void saveLog() {
        saveDBUploadVideoLog();
    }

    /**
     * Does nothing without a TimeKeeper or its log; otherwise converts the watched time to seconds
     * (125400 ms becomes 125) and rebuilds and stores the log.
     */
    protected void saveDBUploadVideoLog() {
        if (mediaController.getTimeKeeper() == null) {
            return;
        }
        TimeKeeper timeKeeper = mediaController.getTimeKeeper();
        DBUploadVideoLog videoLog = timeKeeper.getDBUploadVideoLog();
        if (videoLog != null) {
            // 单位为毫秒，转换为秒
            int duration = (int) timeKeeper.getDuration() / 1000;
            Logger.info(this, "saveDBUploadVideoLog: play length: " + duration);
            updateDBUploadVideoLog(videoLog, duration);
            DataManager.getInstance().getDatabase().saveDBUploadVideoLog(videoLog);
        }
    }

    /**
     * Same as saveDBUploadVideoLog but sets the play status first, so the status is included in
     * the rebuilt JSON; called with 1 when playback finishes.
     */
    protected void updatePlayStatus(int isLast) {
        Logger.error(this, "saveDBUploadVideoLog: ", new Exception());
        if (mediaController.getTimeKeeper() == null) {
            return;
        }
        TimeKeeper timeKeeper = mediaController.getTimeKeeper();
        DBUploadVideoLog videoLog = timeKeeper.getDBUploadVideoLog();
        if (videoLog != null) {
            videoLog.setPlayStatus(isLast);
            // 单位为毫秒，转换为秒
            int duration = (int) timeKeeper.getDuration() / 1000;
            Logger.info(this, "saveDBUploadVideoLog: play length: " + duration);
            updateDBUploadVideoLog(videoLog, duration);
        }
    }

    /**
     * Builds the JSON payload from the current lesson, controller and player state and stores it
     * in videoLog. Requires a current lesson bean, since its lessonId and startPlayPosition are
     * read directly.
     */
    private void updateDBUploadVideoLog(DBUploadVideoLog videoLog, int duration) {
        VideoDPLog log = new VideoDPLog();

        CourseRecordDetail bean = mediaController.getCurrentCourseRecordDetailBean();
        log.lessonId = bean.lessonId;
        // 播放时长
        log.length = duration;
        CommonVideoView commonVideoView = (CommonVideoView) mediaController.getCommonVideoView();
        if (commonVideoView != null) {
            // 结束播放点
            log.position = mediaController.getCurrentPosition() / 1000;
        }
        // Free-trial playback is logged as type 3, everything else as type 1.
        if (commonVideoView != null && commonVideoView.isFreeTrial()) {
            log.type = 3;
        } else {
            log.type = 1;
        }
        // 视频来源
        log.video_src = videoSrc;
        // 观看方式
        log.tutorType = tutorType;
        // 视频开始时间（客户端）
        log.startTime = mediaController.getStartPlayTime();
        // Copies the status already on the database entry, which updatePlayStatus may have just
        // set.
        log.status = videoLog.getPlayStatus();
        log.goods_id = goodsId;
        // 视频开始播放点
        log.startPosition = bean.startPlayPosition / 1000;
        videoLog.setUpLessonId(bean.lessonId);
        videoLog.setUpUserId(UserUtils.getUserId());
        videoLog.setUpStartTime(mediaController.getStartPlayTime());
        videoLog.setUpLoadJson(log.writeJson());
        DataManager.getInstance().getDatabase().saveDBUploadVideoLog(videoLog);
        Logger.info(this, "updateDBUploadVideoLog: " + videoLog.toString() + " / " + videoLog.getPlayStatus() + " / " + duration);
    }

    /**
     * 通过服务上传保存的log
     */
    private void uploadLessonLog() {
        if (NetworkInfoHelper.isConnected(this)) {
            try {
                Intent uploadServiceIntent = new Intent(this, UploadService.class);
                uploadServiceIntent.setAction("command_upload_lesson_log");
                uploadServiceIntent.putExtra("extra_lesson_id", mediaController.getCurrentCourseRecordDetailBean().lessonId);
                uploadServiceIntent.putExtra("extra_lesson_start_time", mediaController.getStartPlayTime());
                // The key id is sent only when a stored log exists, letting the service address
                // that entry.
                if (mediaController.getTimeKeeper() != null
                        && mediaController.getTimeKeeper().getDBUploadVideoLog() != null) {
                    uploadServiceIntent.putExtra("extra_upload_key_id",
                            mediaController.getTimeKeeper().getDBUploadVideoLog().getSafeId());
                }
                startService(uploadServiceIntent);
            } catch (SecurityException | IllegalStateException e) {
                Logger.error(this, e);
            }
        }
    }

    // 关闭页面/切换到下一视频时保存log
    public void saveAndUploadLog() {
        // 保存数据库log
        saveDBUploadVideoLog();
        // 立即上传log
        syncLearnStateAndUpload();
    }

    /**
     * Reports learning progress to the presenter only after more than 30 seconds of watching (25 s
     * skips the report), but always asks the upload service to send stored logs.
     */
    public void syncLearnStateAndUpload() {
        TimeKeeper timeKeeper = mediaController.getTimeKeeper();
        if (timeKeeper == null) {
            return;
        }
        int duration = (int) timeKeeper.getDuration() / 1000;
        if (duration > 30) {
            coursePresenter.saveSynVideoLearnState(mediaController.getCurrentCourseRecordDetailBean().lessonId, mediaController.getCurrentCourseRecordDetailBean().courseId, goodsId, duration, false,mediaController.getCurrentVideoSecondsLength());
        }
        uploadLessonLog();
    }

    /**
     * 播放完成时保存观看记录
     */
    private void onCompletionSaveLog() {
        // Play status 1 is written before the sync so the uploaded record marks the lesson as
        // finished; the replay view replaces the player afterwards.
        Logger.info(this, "onCompletionSaveLog: " + this.mediaController.getCurrentCourseRecordDetailBean().toString());
        updatePlayStatus(1);
        syncLearnStateAndUpload();
        if (this.mediaController != null) {
            this.mediaController.getCommonVideoView().stopPlayback();
            this.mediaController.showReplayView();
        }
    }

    /**
     * Hook for subclasses to switch to the lesson at the given position; the caller has already
     * saved and uploaded the previous lesson's log.
     */
    protected void onLessonSelected(int lessonPosition) {
    }

    /**
     * Driven by the controller's interval timer: refreshes the stored JSON, then sends that same
     * JSON and the learning state through the presenter, with no 30-second minimum.
     */
    private void uploadLogByInterval() {
        if (mediaController.getTimeKeeper() == null) {
            return;
        }
        TimeKeeper timeKeeper = mediaController.getTimeKeeper();
        DBUploadVideoLog dbLog = timeKeeper.getDBUploadVideoLog();
        if (dbLog == null) {
            return;
        }
        // 单位为毫秒，转换为秒
        int stopPlayPosition = (int) timeKeeper.getDuration() / 1000;

        updateDBUploadVideoLog(dbLog, stopPlayPosition);

        // Hook that lets subclasses react after the stored log has been refreshed.
        onVideoLogSaved();

        if (coursePresenter != null) {
            Gson gson = new Gson();
            // The payload is read back from the JSON just written, so the server receives exactly
            // what is stored.
            VideoDPLog videoDPLog = gson.fromJson(dbLog.getUpLoadJson(), VideoDPLog.class);
            coursePresenter.saveVideoLog(compositeSubscription, videoDPLog);

            CourseRecordDetail courseRecord = mediaController.getCurrentCourseRecordDetailBean();
            coursePresenter.saveSynVideoLearnState(courseRecord.lessonId, courseRecord.courseId, goodsId, stopPlayPosition, false, mediaController.getCurrentVideoSecondsLength());
        }
    }

    protected void onVideoLogSaved() {
    }

    /**
     * Only requests an orientation; isFullScreen itself changes in onConfigurationChanged. The
     * stat event is sent only when entering full screen.
     */
    private void toggleFullScreen() {
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (courseType == 1) {
                StatAgent.onEvent(BaseCourseDetailActivity.this.getApplicationContext(),
                        "RecordedCourse_clickFullScreen");
            } else if (courseType == 2) {
                StatAgent.onEvent(BaseCourseDetailActivity.this.getApplicationContext(),
                        "LiveCourse_clickFullScreen");
            }
        }
    }

    /**
     * Landscape hides the status bar. In portrait, the notch case restores the black visible bar
     * set up in onCreate, and the other case just clears the full-screen flag.
     */
    private void updateWindowFlags() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (statusBarTransparent) {
                View decorView = getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            }
        } else {
            if (statusBarTransparent) {
                View decorView = getWindow().getDecorView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    decorView.setSystemUiVisibility(decorView.SYSTEM_UI_FLAG_VISIBLE);
                    getWindow().setStatusBarColor(Color.BLACK);
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Switches the layout between the full-screen landscape player and the portrait player with
     * tabs; the more button is hidden in landscape so the menu cannot open over the video.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            moreImageView.setVisibility(View.INVISIBLE);

            isFullScreen = true;
            updateWindowFlags();
            adjustSurfaceWidth();

            setViewSize(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mediaController != null) {
                mediaController.updateLayoutByOrientation();
            }
        } else {
            moreImageView.setVisibility(View.VISIBLE);

            isFullScreen = false;
            updateWindowFlags();
            setViewSize(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);

            if (mediaController != null) {
                mediaController.updateLayoutByOrientation();
            }
        }
    }

    /**
     * Assumes the view sits in a RelativeLayout; other parent layouts make the cast fail.
     */
    protected void setViewSize(View view, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = height;
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * 全屏下按屏幕高度以16:9设置视频宽度
     */
    private void adjustSurfaceWidth() {
        if (contentLayout == null) {
            return;
        }
        View surfaceView = contentLayout.findViewById(R.id.common_surface_videoView);
        if (surfaceView != null) {
            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
            layoutParams.width = DensityUtils.getDisplayHeight(this) * 16 / 9;
            surfaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The menu height is the distance from the top of the info area to the bottom of the screen.
     * Dismissing the menu shows the more button again, which onClick hid.
     */
    private void showDetailMenu() {
        if (isFinishing()) {
            return;
        }
        View parentView = (View) findViewById(R.id.course_content_layout);
        DetailMenuWindow detailMenuWindow = new DetailMenuWindow(this,
                courseType, this, DensityUtils.getDisplayHeight(this) - findViewById(R.id.course_content_info_layout).getTop());
        detailMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreImageView.setVisibility(View.VISIBLE);
            }
        });
        detailMenuWindow.showAt(parentView);
    }

    /**
     * Serves the three tab fragments and remembers each one's tag so the activity can reach it
     * later through getCachedFragment.
     */
    protected class CourseDetailPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private SparseArray<String> fragmentTags = new SparseArray<>(3);

        public CourseDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Catalogue tab: recorded list for type 1, live list for type 2, and no
                    // fragment for other types.
                    if (courseType == 1) {
                        return CourseRecordDetailFragment.newInstance();
                    } else if (courseType == 2) {
                        return CourseLiveListFragment.newInstance();
                    }
                    return null;
                case 1:
                    String source = "";
                    if (courseType == 1) {
                        source = "record";
                    } else if (courseType == 2) {
                        source = "live";
                    }
                    CourseFaqListFragment fragment = new CourseFaqListFragment();
                    fragment.setCourseType(courseId);
                    fragment.setSource(source);
                    return fragment;
                case 2:
                    // Review tab uses courseTypeId 0 for recorded and 1 for live, and lesson id 0
                    // when no lesson is loaded yet.
                    int lessonId = 0;
                    int courseTypeId = 0;
                    if (courseType == 1) {
                        courseTypeId = 0;
                    } else if (courseType == 2) {
                        courseTypeId = 1;
                    }
                    if (mediaController != null && mediaController.getCurrentCourseRecordDetailBean() != null) {
                        lessonId = mediaController.getCurrentCourseRecordDetailBean().lessonId;
                        return CourseEvaluateListFragment.newInstance(lessonId, courseTypeId, goodsId, productId, "");
                    }
                    return CourseEvaluateListFragment.newInstance(lessonId, courseTypeId, goodsId, productId, "");
            }
            return null;
        }

        /**
         * Records the tag the fragment manager gave each fragment, since the adapter creates it
         * and the activity cannot know the tag otherwise.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                fragmentTags.put(position, ((Fragment) obj).getTag());
            }
            return obj;
        }

        /**
         * Returns null for a tab that has not been created yet.
         */
        @Nullable
        public Fragment getCachedFragment(int position) {
            String tag = fragmentTags.get(position);
            if (TextUtils.isEmpty(tag)) {
                return null;
            }

            return getSupportFragmentManager().findFragmentByTag(tag);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "目录";
                case 1:
                    return "答疑";
                case 2:
                    return "评价";
            }
            // Out-of-range positions fall back to the first tab's title.
            return "目录";
        }
    }

    @Override
    public void setCourseCanAsk(boolean canAsk) {
        this.courseCanAsk = canAsk;
    }

    /**
     * Hides the more button while the menu is open; the click tracking call runs for every click.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.course_group_more_img_view) {
            v.setVisibility(View.GONE);
            showDetailMenu();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDownloadClick() {
        onDownloadAction();
    }

    @Override
    public void onEvaluateClick() {
        onEvaluateAction();
    }

    /**
     * Runs the subclass hook, then asks the server for the product's materials (type 13 for live
     * courses, 0 otherwise) and opens the material list only if it is non-empty.
     */
    @Override
    public void onDownloadMaterialClicked() {
        onMaterialAction();
        compositeSubscription.add(DataManager.getInstance().getServerApi()
                .getProductMaterialDetailList(productId, courseType == 2 ? 13 : 0, UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.show(BaseCourseDetailActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.dismiss();
                        ToastUtils.show(BaseCourseDetailActivity.this.getApplicationContext(), "当前课程无关联资料!");
                    }

                    @Override
                    public void onNext(Object object) {
                        handleMaterials((MaterialDetailListRes) object);
                    }

                    public void handleMaterials(MaterialDetailListRes res) {
                        ProgressDialogUtils.dismiss();
                        if (res.isSuccessful() && res.data != null && res.data.size() > 0) {
                            MaterialDetailListActivity.startByProduct(BaseCourseDetailActivity.this,
                                    productId,
                                    courseType == 2 ? 13 : 0,
                                    1);
                        } else {
                            ToastUtils.show(BaseCourseDetailActivity.this.getApplicationContext(), "当前课程无关联资料!");
                        }
                    }

                })
        );
    }

    @Override
    public void onAskClick() {
        // The permission presenter and its listener are created on the first ask and reused
        // afterwards.
        if (answerPermissionPresenter == null) {
            answerPermissionPresenter = new AnswerPermissionPresenter();
            answerPermissionPresenter.setEventListener(new AnswerPermissionPresenter.OnEventListener() {
                @Override
                public void showLoadingDialog() {
                    ProgressDialogUtils.show(BaseCourseDetailActivity.this);
                }

                @Override
                public void dismissLoadingDialog() {
                    ProgressDialogUtils.dismiss();
                }

                @Override
                public void onGetPermission() {
                    onAskAction();
                }

                @Override
                public void onNoPermission() {
                    ToastUtils.show(BaseCourseDetailActivity.this.getApplicationContext(), "当前课程无答疑服务权限!");
                }
            });
        }
        // Checks answer permission for this course and category; onAskAction runs only when
        // permission is granted.
        answerPermissionPresenter.checkPermission(getCompositeSubscription(), courseId, categoryId);
    }

    @Override
    public void onHomeworkClick() {
        onHomeworkAction();
    }

    /**
     * Empty hooks below are for subclasses; this class only calls them from menu, controller and
     * event callbacks.
     */
    protected void onEvaluateCommitted() {

    }

    protected void onDownloadAction() {

    }

    protected void onEvaluateAction() {

    }

    protected void onAskAction() {

    }

    protected void onHomeworkAction() {

    }

    protected void onMaterialAction() {

    }

    protected void onHomeworkEntered() {

    }

    /**
     * Pauses rather than stops, so playback can continue from the same point when the page comes
     * back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mediaController != null
                && mediaController.getCommonVideoView() != null
                && mediaController.getCommonVideoView().isPlaying()) {
            mediaController.getCommonVideoView().pause();
        }
    }

    /**
     * Hands the QR code address to the controller, which presents it.
     */
    @Override
    public void onGetCourseQrCodeSuccess(String url) {
        mediaController.setQrCodeImageUrl(url);
    }

    @Override
    public void onGetCourseQrCodeFailure(Throwable e) {
        Logger.error(this, "onGetCourseQrCodeFailure: ", e);
    }
}
