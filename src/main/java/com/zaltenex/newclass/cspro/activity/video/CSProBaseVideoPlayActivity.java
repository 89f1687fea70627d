/*
 * Runs a full-screen video player built around a CSProMediaController and records viewing progress
 * for upload. onCreate reads the category and goods ids from the intent, builds the controller
 * inside contentLayout, subscribes to app-wide network changes, and forces full screen with a
 * sensor-driven landscape side. Player callbacks and controller events all feed one path: the
 * TimeKeeper's DBUploadVideoLog is filled by updateUploadLog, stored in the local database, then
 * handed to UploadService by its id. Subclasses call playItem or playVideoList after onCreate,
 * because both need the mediaController that initPlayer creates.
 */
package com.zaltenex.newclass.cspro.activity.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import base.IVideoPlayer;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBUploadVideoLog;
import com.velrono.data.server.cspro.entity.CSProResource;
import com.velrono.data.server.cspro.entity.CSProVideoDPLog;
import com.velrono.data.server.cspro.response.CSProStudyPathRes;
import com.velrono.data.server.faq.entity.ListDialogItemBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.activity.CSProFaqListActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProHomeworkAnswerActivity;
import com.zaltenex.newclass.cspro.studypath.StudyPathManager;
import com.zaltenex.newclass.service.UploadService;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.coursedetail.presenter.BaseRecordContract;
import com.zaltenex.newclass.utils.AppObservable;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.video.CSProMediaController;
import com.zaltenex.newclass.video.CommonVideoView;
import com.zaltenex.newclass.video.CourseVideo;
import com.zaltenex.newclass.video.presenter.CourseQrCodePresenter;
import com.zaltenex.newclass.widget.CommonListDialog;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.model.BottomListItem;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.yy.android.educommon.log.Logger;

import io.vov.vitamio.caidao.TimeKeeper;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class CSProBaseVideoPlayActivity extends AppBaseActivity implements BaseRecordContract.IBaseRecordDetailView, Observer {

    /**
     * Holds the media controller view; initPlayer and setupFullScreen size it to match its parent.
     */
    protected FrameLayout contentLayout;

    //FrameContentLayout的宽高
    protected int screenWidth, videoHeight;
    /**
     * Set true by setupFullScreen; nothing in this class sets it back to false.
     */
    protected boolean fullScreen = false; // 全屏配置
    /**
     * Chooses between the pad and phone branches of setFullScreenFlags.
     */
    protected boolean isPad = false; // ipad配置

    /**
     * Built at the end of onCreate; onSetLockEnable enables or disables it, and onDestroy disables
     * it.
     */
    private OrientationEventListener orientationListener;

    /**
     * Last network type seen; update uses it to skip repeated notifications of the same type.
     */
    private NetworkInfoHelper.NetworkType networkType;

    /**
     * Created in initPlayer; most methods below use it without a null check, so it must exist
     * before any of them run.
     */
    protected CSProMediaController mediaController;

    /**
     * Defaults to -1 when the intent has no goods id; it is only passed on to the homework screen.
     */
    protected int goodsId;

    /**
     * Defaults to 0 when the intent carries no category id.
     */
    protected int categoryId;
    /**
     * Used once per first play to fetch a QR code image for the current item.
     */
    protected CourseQrCodePresenter qrCodePresenter;

    /**
     * Order matters here: the layout is inflated, contentLayout is found, the player is attached
     * to it, and only then is full-screen styling applied to the existing controller.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        categoryId = intent.getIntExtra("intent_category_id", 0);
        goodsId = intent.getIntExtra("intent_goods_id", -1);

        // Must run before findViewById, or contentLayout would be null and initPlayer would fail.
        setContentView(R.layout.cspro_activity_video_play);

        isPad = DensityUtils.isPad(this);

        qrCodePresenter = new CourseQrCodePresenter();

        contentLayout = (FrameLayout) findViewById(R.id.course_content_layout);

        // 初始化播放器
        initPlayer();

        // Paired with deleteObserver in onDestroy, so network updates stop once the screen is
        // gone.
        AppObservable.getInstance().addObserver(this);

        // Runs after initPlayer so that setMediaControllerOrientation reaches a real controller.
        setupFullScreen();

        // 根据重力感应切换横屏方向
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Bands of 35 degrees either side of 90 and 270 pick a landscape side: a reading
                // of 90 gives reverse landscape and 270 gives landscape. Readings outside both
                // bands, including the unknown value -1, leave the requested orientation
                // unchanged.
                if (orientation > 55 && orientation < 125) {
                    CSProBaseVideoPlayActivity.this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation > 235 && orientation < 305) {
                    CSProBaseVideoPlayActivity.this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };
    }

    protected void playItem(CourseVideo item) {
        // Wraps one item as a one-element playlist; unlike playVideoList it leaves the list view
        // and next button as the last call set them.
        ArrayList<CourseVideo> playlist = new ArrayList<CourseVideo>();
        playlist.add(item);

        mediaController.setPlayList(playlist);
        mediaController.setPlayVideoPath(true);
    }

    protected void playVideoList(ArrayList<CourseVideo> videoList, int videoIndex) {
        // A null or empty list is ignored, and the current playback continues.
        if (videoList == null || videoList.size() <= 0) return;

        // The list view and next button are shown only for two or more items; with one item both
        // are hidden.
        if (videoList.size() > 1) {
            mediaController.setVideoPlayListView(true);
            mediaController.setPlayNextButtonVisible(true);
        } else {
            mediaController.setVideoPlayListView(false);
            mediaController.setPlayNextButtonVisible(false);
        }

        mediaController.setPlayList(videoList);
        // videoIndex is passed on without a range check.
        mediaController.setPlayVideoByPos(videoIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on each resume so update compares against the network state in force when the
        // user returns.
        networkType = NetworkInfoHelper.getConnectedNetworkType(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering first stops network callbacks from touching a controller that is about to
        // be destroyed.
        AppObservable.getInstance().deleteObserver(this);

        if (orientationListener != null) orientationListener.disable();
        // Sends the log saved by onPause while mediaController still exists; mediaController is
        // destroyed only after this.
        uploadPendingLog();

        if (mediaController != null) mediaController.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only network-type notifications are handled; other objects from the observable are
        // ignored. While networkType is still null, the first type always passes the duplicate
        // check.
        if (arg instanceof NetworkInfoHelper.NetworkType) {
            NetworkInfoHelper.NetworkType type = (NetworkInfoHelper.NetworkType) arg;
            if (networkType != null && networkType.equals(type)) return;

            networkType = type;
            switch (type) {
                case G2:
                case G3:
                    // On 2G or 3G, playback stops only when the user has not allowed mobile data.
                    // A local file keeps playing because it needs no network.
                    if (mediaController != null && !CommonPreferences.getInstance().isAllowMobileNetPlay()) {
                        // 播放当前本地视频时,无需暂停播放
                        if (mediaController.getCurrentPlayListItem() != null) {
                            CourseVideo item = mediaController.getCurrentPlayListItem();
                            if (item != null && mediaController.isLocalVideoPath(item.getUrl())) {
                                return;
                            }
                        }
                        // The log is saved before pausing so it records the position at which
                        // playback stopped.
                        saveUploadLog();// 手动暂停，保存日志
                        mediaController.pauseVideo();
                        mediaController.showMobileNetNotice();
                    }
                    break;
                // Network types other than G2, G3 and WIFI match no case and do nothing.
                case WIFI:
                    ToastUtils.show(getApplicationContext(), "现在是wifi");
                    break;
            }
        }
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    protected void initPlayer() {
        //初始化播放器
        screenWidth = DensityUtils.getScreenWidth(this);
        // 16:9 height from the screen width, for example 1080 px wide gives 9 * 1080 / 16 = 607.
        videoHeight = 9 * screenWidth / 16;// ! 注意:必须按照16:9的方式！
        // The play area fills its parent; videoHeight does not size it here.
        setViewSize(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//设置播放区域的大小

        mediaController = new CSProMediaController(this);
        contentLayout.addView(mediaController);
        // All four player listeners are set before any playback starts, so the first-play, error
        // and completion callbacks are never missed.
        mediaController.getCommonVideoView().setOnPlayStateChangeListener(playStateListener);
        mediaController.setOnEventListener(mediaControllerListener);
        mediaController.getCommonVideoView().setOnErrorListener(errorListener);
        mediaController.getCommonVideoView().setOnCompletionListener(completionListener);
    }

    /**
     * 跳转到下个专项任务
     */
    protected void goToStudyPath() {
        // moveToNextPath runs before the current video is checked, so the manager's path has moved
        // even when nothing is launched.
        CSProStudyPathRes.StudyPathBean pathBean = StudyPathManager.getInstance().moveToNextPath();
        CourseVideo video = mediaController.getCurrentPlayListItem();
        // The next task receives the current item's values, and finish keeps back navigation from
        // returning to this player.
        if (pathBean != null && video != null) {
            StudyPathManager.launchStudyPath(this, pathBean, video.getWatchedDuration(), video.getLastPosition(), video.getType());
            finish();
        }
    }

    /**
     * 保存视频播放记录
     */
    protected void saveUploadLog() {
        // Does nothing until the controller has a TimeKeeper, which exists only once playback has
        // been set up.
        if (mediaController.getTimeKeeper() == null) return;

        TimeKeeper timeKeeper = mediaController.getTimeKeeper();
        DBUploadVideoLog videoLog = timeKeeper.getDBUploadVideoLog();
        if (videoLog != null) {
            long duration = timeKeeper.getDuration();
            // The TimeKeeper duration is in milliseconds and is cast to int before the division,
            // so 95,500 ms becomes 95 seconds.
            updateUploadLog(videoLog, (int) duration / 1000);
            DataManager.getInstance().getDBStorage().saveCSProDBUploadVideoLog(videoLog);
        }
    }

    /**
     * Sets the play status on the log and rebuilds its JSON; updateUploadLog stores the result.
     * Completion passes status 1.
     */
    protected void updatePlayStatus(int status) {
        if (mediaController.getTimeKeeper() == null) return;

        TimeKeeper timeKeeper = mediaController.getTimeKeeper();
        DBUploadVideoLog videoLog = timeKeeper.getDBUploadVideoLog();
        if (videoLog != null) {
            videoLog.setPlayStatus(status);
            long duration = timeKeeper.getDuration();
            updateUploadLog(videoLog, (int) duration / 1000);
        }
    }

    /**
     * Rebuilds the log's upload JSON from the current item, controller and TimeKeeper, then stores
     * the log. With no current item, the log is left unchanged and nothing is stored.
     */
    protected void updateUploadLog(DBUploadVideoLog videoLog, int duration) {
        CSProVideoDPLog uploadJson2 = new CSProVideoDPLog();
        CourseVideo video = mediaController.getCurrentPlayListItem();
        if (video != null) {
            uploadJson2.resourceId = video.getEndTime();
            uploadJson2.resourceType = video.getResourceType();
            uploadJson2.categoryId = video.getWatchedDuration();
            uploadJson2.length = duration;
            // Play time comes from the TimeKeeper in milliseconds and is stored in seconds.
            uploadJson2.videoLength = (int) (mediaController.getTimeKeeper().getVideoPlayTime() / 1000);
            CommonVideoView videoView = (CommonVideoView) mediaController.getCommonVideoView();
            if (videoView != null) {
                // If the view were null, position would keep the value the new CSProVideoDPLog
                // starts with.
                uploadJson2.position = mediaController.getCurrentPosition() / 1000;
            }
            // Type 3 marks local-file playback and 1 marks any other playback.
            if (videoView != null && videoView.isLocalPlay()) {
                uploadJson2.type = 3;
            } else {
                uploadJson2.type = 1;
            }
            uploadJson2.startTime = mediaController.getStartPlayTime();
            uploadJson2.status = videoLog.getPlayStatus();
            uploadJson2.startPosition = video.getStartPosition() / 1000;
            uploadJson2.speed = mediaController.getCommonVideoView().getCurrentPlayRate();

            videoLog.setUpLessonId((int) video.getStartTime());
            videoLog.setUpUserId(UserUtils.getUid());
            videoLog.setUpStartTime(mediaController.getStartPlayTime());
            // The JSON is serialised only after every field above has been set, so later changes
            // to uploadJson2 would not be stored.
            videoLog.setUpLoadJson(uploadJson2.writeJson());
            videoLog.setSourceId((int) video.getEndTime());
            videoLog.setSourceType(2);

            // The database copy is what UploadService later finds through the log's safe id.
            DataManager.getInstance().getDBStorage().saveCSProDBUploadVideoLog(videoLog);

            Logger.info(this, "CSPro updateDBUploadVideoLog: " + videoLog.toString() + " / " + videoLog.getPlayStatus() + " / " + duration);
        }
    }

    /**
     * 启动上传日志任务
     */
    protected void startUploadService() {
        // Without a connection nothing is sent; the log stays in the database until a later call
        // finds a network.
        if (NetworkInfoHelper.isConnected(this)) {
            try {
                if (mediaController.getTimeKeeper() != null &&
                        mediaController.getTimeKeeper().getDBUploadVideoLog() != null) {
                    DBUploadVideoLog videoLog = mediaController.getTimeKeeper().getDBUploadVideoLog();

                    Intent intent = new Intent(this, UploadService.class);
                    intent.setAction("command_upload_cspro_video_log");
                    // 设置开始播放时间
                    intent.putExtra("extra_lesson_start_time", mediaController.getStartPlayTime());
                    intent.putExtra("extra_source_id", videoLog.getSourceId());
                    intent.putExtra("extra_source_type", videoLog.getSourceType());
                    // The safe id lets the service find the stored row that saveUploadLog or
                    // updateUploadLog wrote.
                    intent.putExtra("extra_upload_key_id", videoLog.getSafeId());
                    startService(intent);
                }
            } catch (SecurityException e) {
                // startService can throw these; they are logged so a failed upload request does
                // not crash playback.
                Logger.exception(this, e);
            } catch (IllegalStateException e) {
                Logger.exception(this, e);
            }
        }
    }

    /**
     * Used before switching to another lesson, so the outgoing item's progress is stored and sent
     * first.
     */
    private void saveAndUploadLog() {
        saveUploadLog();
        startUploadService();
    }

    /**
     * Sends without saving first; on teardown, onPause has already saved the latest state.
     */
    public void uploadPendingLog() {
        if (mediaController.getCurrentPlayListItem() == null) return;
        if (mediaController.getTimeKeeper() == null) return;

        startUploadService();
    }

    /**
     * Marks the log as finished (status 1) and uploads it. It can run from both the position tick
     * and the completion listener.
     */
    private void onPlayComplete() {
        Logger.info("cspro", "play complete : " + mediaController.getCurrentPosition() + " / " + mediaController.getDuration());
        updatePlayStatus(1);
        startUploadService();
    }

    /**
     * Runs on the controller's periodic upload tick; it refreshes the stored log and sends it
     * without changing the play status.
     */
    private void uploadIntervalLog() {
        if (mediaController.getTimeKeeper() == null) return;

        TimeKeeper timeKeeper = mediaController.getTimeKeeper();
        DBUploadVideoLog videoLog = timeKeeper.getDBUploadVideoLog();
        if (videoLog == null) return;
        long duration = timeKeeper.getDuration();
        updateUploadLog(videoLog, (int) duration / 1000);
        startUploadService();
    }

    //转屏
    private void toggleOrientation() {
        // Flips between portrait and landscape based on the current configuration, overriding any
        // sensor-chosen landscape side.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 设置Activity全屏样式
     */
    private void setFullScreenFlags(boolean enterFullScreen) {
        // Entering full screen hides the status bar; pads also lay content out behind it and make
        // it transparent.
        if (enterFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (isPad) {
                View decorView = getWindow().getDecorView();
                // 防止活动的布局被拉伸
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // setStatusBarColor is only called on Android M and newer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            }
        } else {
            // On leaving full screen, pads get a solid black, visible status bar on M and newer
            // before the full-screen flag is cleared.
            if (isPad) {
                View decorView = getWindow().getDecorView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getWindow().setStatusBarColor(Color.BLACK);
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // Phones clear the full-screen bit by editing the window attributes directly.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(lp);
            }
            // Both branches clear the no-limits flag, so content stops drawing past the screen
            // edges.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Rotation is handled by setRequestedOrientation calls; this override only forwards the
     * change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //在这里可监听到屏幕的旋转
        super.onConfigurationChanged(newConfig);
    }

    private void setupFullScreen() {
        // Forces full screen, widens the surface to 16:9 of the screen height, and switches the
        // controller to its landscape controls.
        fullScreen = true;
        setFullScreenFlags(true);
        adjustVideoViewWidth();
        setViewSize(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The null checks matter because onCreate calls this before the orientation listener
        // exists.
        if (orientationListener != null) orientationListener.enable();
        if (mediaController != null) mediaController.setMediaControllerOrientation(true);
    }

    //重设布局的大小
    protected void setViewSize(View v, int weight, int height) {
        // The cast requires v's parent to be a FrameLayout; otherwise a ClassCastException is
        // thrown. The argument named weight sets the width.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        lp.height = height;
        lp.width = weight;
        v.setLayoutParams(lp);
    }

    //修正视频库的宽度
    private void adjustVideoViewWidth() {
        // Returns quietly when the layout or the controller's surface view is not present yet.
        if (contentLayout == null) return;

        View surfaceView = contentLayout.findViewById(R.id.common_surface_videoView);
        if (surfaceView == null) return;

        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        int screenHeight = DensityUtils.getScreenHeight(this);
        // Width from screen height at 16:9, for example 1080 px high gives 16 * 1080 / 9 = 1920.
        params.width = 16 * screenHeight / 9;
        surfaceView.setLayoutParams(params);
    }

    /**
     * 跳转到课后作业
     */
    protected void goToHomework() {
        // Builds a resource descriptor from the current item, opens the homework screen with the
        // item's section ids, and closes the player. Nothing happens when there is no current
        // item.
        CourseVideo item = mediaController.getCurrentPlayListItem();
        if (item != null) {
            CSProResource mobileResource = new CSProResource();
            mobileResource.setResourceId((int) item.getEndTime());
            mobileResource.setResourceType(item.getResourceType());
            mobileResource.setResourceName(item.getName());
            mobileResource.setObjId((int) item.getStartTime());
            mobileResource.setObjName(item.getTitle());
            mobileResource.setObjType(1);
            CSProHomeworkAnswerActivity.start(this, (ArrayList) item.getSectionIds(),
                    mobileResource, item.getWatchedDuration(), item.getLastPosition(), (int) item.getStartTime(),
                    item.getTitle(), goodsId);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Progress is saved before pausing, so a trip to the home screen or another app does not
        // lose the position.
        saveUploadLog();// 手动暂停/home/其它应用调用,保存日志
        mediaController.pauseVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // If the view is still playing after onPause, it is paused directly on the video view.
        if (mediaController != null
                && mediaController.getCommonVideoView() != null
                && mediaController.getCommonVideoView().isPlaying()) {
            mediaController.getCommonVideoView().pause();
        }
    }

    // 播放完成
    private IVideoPlayer.OnCompletionListener completionListener = new IVideoPlayer.OnCompletionListener() {
        // A completion more than 5 seconds before the end is shown as a loading error. For
        // example, with a duration of 600,000 ms, a position of 590,000 is below 595,000 and
        // counts as an error.
        @Override
        public void onCompletion(IVideoPlayer player) {
            // 距结尾超过5秒结束的不算播放完成
            if (player != null && player.getCurrentPosition() <
                    player.getDuration() - 5000L) {
                if (mediaController != null) {
                    mediaController.showLoadingError();
                }
                return;
            }
            // The log is marked finished and uploaded before the completion screen is shown.
            onPlayComplete();

            if (mediaController != null) {
                mediaController.pauseVideo();
                mediaController.showCompletion();
            }
        }
    };


    private IVideoPlayer.OnErrorListener errorListener = new IVideoPlayer.OnErrorListener() {
        @Override
        public boolean onError(IVideoPlayer player, int what, int extra) {
            // The error codes are logged and shown to the user; the log is saved before playback
            // stops.
            Logger.warn(this, "player onError: " + what + "/" + extra);
            saveUploadLog();
            if (mediaController != null) {
                mediaController.pauseVideo();
                mediaController.showLoadingError();
            }
            ToastUtils.show(getApplicationContext(), "播放器出错(" + what + "/" + extra + ")");
            // Returning false reports the error as not handled to the player.
            return false;
        }
    };

    private IVideoPlayer.OnPlayStateChangeListener playStateListener = new IVideoPlayer.OnPlayStateChangeListener() {

        @Override
        public void onOpenVideo() {

        }

        // Runs once playback starts: it swaps the loading view for the controls and may request a
        // QR code. One second later it saves and uploads the first log.
        @Override
        public void onFirstPlay() {//第一次播放时配置ui

            if (mediaController != null) {
                mediaController.hideFirstLoading();
                mediaController.setContentViewVisible(false);
                mediaController.showControlsAndCancelHide();
                mediaController.setPlayStatus(true);
                CourseVideo currentItem = mediaController.getCurrentPlayListItem();
                if (currentItem != null) {
                    // The QR request is made only while the stored show count for this item's
                    // lastPosition value is below 10.
                    if (CommonPreferences.getInstance().getCourseQrcodeShowCount(currentItem.getLastPosition()) < 10) {
                        qrCodePresenter.getCourseQrCode(getCompositeSubscription(),
                                currentItem.getLastPosition(), qrCodeListener);
                    }
                }

                // The delay gives the TimeKeeper a moment to have a log before saving;
                // saveUploadLog and startUploadService both skip when it does not.
                contentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveUploadLog();
                        startUploadService();
                    }
                }, 1000);
            }
        }

        @Override
        public void onStartEvent() {
            // Resuming playback also hides any QR code overlay.
            mediaController.setPlayStatus(true);
            mediaController.hideQrCodeView();
        }

        @Override
        public void onPauseEvent() {
            mediaController.setPlayStatus(false);
        }

        @Override
        public void onMediaPlay() {

        }

        @Override
        public void onMediaPause() {
        }

        @Override
        public void onStop() {
        }
    };

    /**
     * Routes controller UI events to navigation, orientation and log uploads in this activity.
     */
    private CSProMediaController.OnEventListener mediaControllerListener = new CSProMediaController.OnEventListener() {
        @Override
        public void onBackClick() {
            // 判断是否已经完成课后作业没 没完成提示是否继续退出播放 或者返回课后作业
            if (mediaController.getCurrentPlayListItem() != null &&
                    mediaController.getCurrentPlayListItem().hasSectionIds()) {
                CommonListDialog dialog = new CommonListDialog(CSProBaseVideoPlayActivity.this);
                dialog.setTitle(getHomeworkDialogTitle());
                dialog.setMessage("当前作业尚未提交，\n确定要返回任务列表吗");
                dialog.setItems(new ListDialogItemBean[]{
                        new ListDialogItemBean(0, "直接返回"),
                        new ListDialogItemBean(1, "前往课后作业"),
                        new ListDialogItemBean(2, "取消")
                });
                dialog.setOnItemClickListener(new CommonListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(BottomListItem item, int index) {
                        switch (index) {
                            case 0:
                                finish();
                                break;
                            case 1:
                                goToHomework();
                                break;
                        }
                    }
                });
                dialog.showCentered();
            } else {
                finish();
            }
        }

        @Override
        public void onUploadByIntervalHandler() {
            // The controller drives this timer; each tick refreshes and sends the log.
            uploadIntervalLog();
        }

        @Override
        public void onFullScreenClick() {
            // The full-screen button rotates the screen; window flags stay as setupFullScreen left
            // them.
            toggleOrientation();
        }

        @Override
        public void onNextPlayLessonClick(int currentPos) {
            // Saves and sends the current item's log before the controller moves to the next
            // lesson.
            saveAndUploadLog();
        }

        @Override
        public void onEnterHomeworkClick() {
            goToHomework();
        }

        @Override
        public void onSetLockEnable(boolean lock) {
            // Locking stops sensor rotation and is tracked as an event; unlocking turns sensor
            // rotation back on.
            if (lock) {
                EventTracker.trackEvent(getApplicationContext(), "FullScreen_clickScreenLock");
                orientationListener.disable();
            } else {
                orientationListener.enable();
            }
        }

        @Override
        public void onNextTaskClick() {
            // 判断是否已经完成课后作业没 没完成提示是否继续退出播放 或者返回课后作业
            if (mediaController.getCurrentPlayListItem() != null &&
                    mediaController.getCurrentPlayListItem().hasSectionIds()) {
                CommonListDialog dialog = new CommonListDialog(CSProBaseVideoPlayActivity.this);
                dialog.setTitle(getHomeworkDialogTitle());
                dialog.setMessage("  当前知识点还有课后作业未完成，\n要前往下一个任务吗");
                dialog.setItems(new ListDialogItemBean[]{
                        new ListDialogItemBean(0, "确认前往"),
                        new ListDialogItemBean(1, "前往课后作业"),
                        new ListDialogItemBean(2, "取消")
                });
                dialog.setOnItemClickListener(new CommonListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(BottomListItem item, int index) {
                        switch (index) {
                            case 0:
                                goToStudyPath();
                                break;
                            case 1:
                                goToHomework();
                                break;
                        }
                    }
                });
                dialog.showCentered();
            } else {
                goToStudyPath();
            }
        }

        @Override
        public void onFAQQuestionClick() {
            CourseVideo video = mediaController.getCurrentPlayListItem();
            if (video != null) {
                // Opens the FAQ list for the current item; nothing happens without one.
                CSProFaqListActivity.start(CSProBaseVideoPlayActivity.this, video.getStartTime(), video.getLastPosition(), video.getWatchedDuration(), video.getType());
            }
        }

        @Override
        public void onPlayPositionChanged(long position) {
            // Both values are in whole seconds. Completion is logged when exactly 10 seconds
            // remain: a duration of 300 and a position of 290 give 10. A tick that skips that
            // second does not trigger it.
            long duration = mediaController.getDuration() / 1000;
            if (duration > 0) {
                position /= 1000;
                long last = duration - position;
                // 剩余10秒时即记为播放完成
                if (last == 10) {
                    Logger.info(this, "onPlayPositionChanged: " + duration + " / " + position);
                    onPlayComplete();
                }
                // Once 5 or fewer seconds remain, the next-task tip is shown, and the
                // isNextTaskTipShowing check keeps it from being shown again.
                if (last <= 5) {
                    if (mediaController != null && !mediaController.isNextTaskTipShowing()) {
                        mediaController.showNextTaskTip();
                    }
                }
            }
        }

        @Override
        public void onVideosItemListClick(int position) {
            // Picking another item from the list stores and sends the outgoing item's log first.
            saveAndUploadLog();
        }

        @Override
        public void onStartDragSeekBar() {
        }
    };


    /**
     * These view-contract callbacks have no behaviour here.
     */
    @Override
    public void onLoadSynVideoLogSuccess() {

    }

    @Override
    public void onUploadIntervalVideoLogSuccess(int duration) {
    }

    @Override
    public void setCourseCanAsk(boolean canAsk) {

    }

    @Override
    public void onGetCourseQrCodeFailure(Throwable throwable) {
    }

    @Override
    public void onGetCourseQrCodeSuccess(String s) {
    }

    /**
     * A failed QR fetch is only logged; a successful one gives the URL to the controller to
     * display.
     */
    private CourseQrCodePresenter.OnGetCourseQrCodeEvent qrCodeListener =
            new CourseQrCodePresenter.OnGetCourseQrCodeEvent() {
                @Override
                public void onGetCourseQrCodeFailure(Throwable throwable) {
                    Logger.error(this, "onGetCourseQrCodeFailure: ", throwable);
                }

                @Override
                public void onGetCourseQrCodeSuccess(String s) {
                    mediaController.setQrCodeImageUrl(s);
                }
            };

    /**
     * This screen provides no download manager and returns null to callers.
     */
    @Override
    public com.halzhang.android.download.DownloadManager getDownloadManager() {
        return null;
    }

    /**
     * Subclasses can override this to change the title shared by both homework prompt dialogs.
     */
    protected String getHomeworkDialogTitle() {
        return "小智老师提醒";
    }
}
