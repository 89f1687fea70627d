/*
 * Runs the video player screen. It reads a mode number and lesson data from the launching intent,
 * builds a playlist, plays a local or online source through the VideoView and its MediaController
 * overlay, and records watch time. The integer field mode decides most branches: which buttons
 * show, and which save, upload, quiz and homework paths run. setMode changes it when playlist
 * items of other types are played. Lesson details arrive asynchronously, through the presenterView
 * callbacks or a direct server call, and fill videoInfo with the URL, paragraph quiz data and tags
 * that later steps read. Lifecycle methods save the position and learning time, and onDestroy
 * releases what onCreate registered.
 */
package com.zaltenex.newclass.videov1;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.IVideoPlayer;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBDetailTask;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLiveClass;
import com.velrono.data.db.entity.DBLiveClassDao;
import com.velrono.data.db.entity.DBUploadVideoLog;
import com.velrono.data.models.LessonDetail;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.CheckPointLessonWeiKeTask;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.KnowledgeDetail;
import com.velrono.data.server.entity.Paragraph;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.velrono.data.server.entity.VideoDPLog;
import com.velrono.data.server.entity.VideoLog;
import com.velrono.data.server.entity.VideoRecord;
import com.velrono.data.server.exception.ApiCodeException;
import com.velrono.data.server.exception.ServerMessageException;
import com.velrono.data.server.response.KnowledgeDetailRes;
import com.velrono.data.server.response.SaveTaskRes;
import com.velrono.data.server.response.VideoTagRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolDownloadItem;
import com.zaltenex.newclass.download.DownloadBeanFactory;
import com.zaltenex.newclass.download.DownloadDbUtils;
import com.zaltenex.newclass.download.bean.IDownloadBean;
import com.zaltenex.newclass.message.EventBusManager;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.service.UploadService;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.homework.activity.OldQuestionAnswerActivity;
import com.zaltenex.newclass.studycenter.homework.activity.QuestionAnswerActivity;
import com.zaltenex.newclass.ui.feedback.FeedBackActivity;
import com.zaltenex.newclass.ui.livechannel.ScaleFadeAnimations;
import com.zaltenex.newclass.utils.AppObservable;
import com.zaltenex.newclass.utils.CollectionUtils;
import com.zaltenex.newclass.utils.CommonDialogs;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.NetworkInfoHelper.NetworkType;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.utils.VideoLogUploader;
import com.zaltenex.newclass.videov1.model.PlayerInfo;
import com.zaltenex.newclass.videov1.model.PlaylistItem;
import com.zaltenex.newclass.videov1.model.VideoScaleMapper;
import com.zaltenex.newclass.videov1.model.WeiKeItem;
import com.zaltenex.newclass.videov1.presenter.PlayerContract;
import com.zaltenex.newclass.videov1.presenter.PlayerPresenter;
import com.zaltenex.newclass.widget.VitamioLayout;
import com.google.gson.Gson;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.HtmlUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.service.AppRouter;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.NetUtils;

import io.vov.vitamio.PhoneAndHeadsetListener;
import io.vov.vitamio.caidao.ControllerTipsView;
import io.vov.vitamio.caidao.MediaController;
import io.vov.vitamio.caidao.TimeKeeper;
import io.vov.vitamio.caidao.TimeKeeperBean;
import io.vov.vitamio.widget.VideoGuideWindow;
import io.vov.vitamio.widget.VideoTakeWeikeTipsWindow;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Acts as the playlist item listener, the player's completion, error and prepared listener, the
 * controller's click listener and an Observer of AppObservable for network type changes. All of
 * these callbacks read and write the same shared fields below, so a change in one path often shows
 * up in another.
 */
public class VideoPlayerActivity extends AppBaseActivity implements
        AdapterView.OnItemClickListener, IVideoPlayer.OnCompletionListener, IVideoPlayer.OnErrorListener,
        IVideoPlayer.OnPreparedListener, VitamioLayout.OnSizeChangeListener,
        MediaController.OnClickListener, Observer {

    /**
     * Current player mode, read from the intent extra "mode" with default 1. setMode rewrites it
     * when playback switches items: playListItem sets 5 for item type 2 and 3 for item type 3, and
     * playNextLesson sets 1. Nearly every save, upload and UI branch tests this value.
     */
    public int mode;

    private VitamioLayout mRlytRoot;
    private VideoView mSurfaceView;
    private MediaController mMediaController;

    private ListView mLvPlayList;
    private VideoPlayerAdapter mPlayerAdapter;

    private List<LessonGroup> homeworkList;

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * 列表数据
     */
    private List<PlaylistItem> videoItems = new ArrayList<>();
    /**
     * Index in videoItems of the item now playing. It stays -1 until a list load finds the item
     * whose lesson id equals videoInfo.lessonId. If a later load finds no match, the previous
     * index is kept unchanged.
     */
    private int currentIndex = -1;
    /**
     * The playlist item now playing. Its selected flag is cleared when playback moves to another
     * item, so the adapter highlights exactly one row.
     */
    private PlaylistItem currentItem = null;
    private DBLesson currentLesson;
    /**
     * Original lessons keyed by lesson id. Only setLessonList fills it, and setPlayList clears it
     * without refilling. onLessonDetailLoaded uses it to keep the list title for a freshly loaded
     * lesson.
     */
    private SparseArray<DBLesson> lessonMap = new SparseArray<>();
    /**
     * 微课信息
     */
    private ArrayList<PlaylistItem> playList;
    /**
     * Last weike task seen: taken from the intent extra at start and replaced in
     * onGetLessonWeiKeSuccess. The sizes of its two lists are compared with each new response to
     * decide whether new items were pushed.
     */
    private CheckPointLessonWeiKeTask weiKeTask;
    private VideoTakeWeikeTipsWindow takeWeikeTipsWindow;

    /**
     * Mutable description of the current video (ids, URL, position in milliseconds, definition,
     * lesson detail, tags). Almost every method shares it. init fills it from the intent in
     * onCreate, and item switches overwrite lessonId, title and URL.
     */
    private PlayerInfo videoInfo;
    /**
     * Counts watched time for logs. loadVideo creates it and hands it to the VideoView. In modes 3
     * and 5 that waits until the enter tips close, and in mode 6 it is created only for local
     * sources. playNextOrExit sets it back to null at the last item, so every reader checks for
     * null.
     */
    private TimeKeeper timeKeeper;
    private TimeKeeperBean timeKeeperBean;
    private OrientationEventListener orientationListener;

    private TipContentWindow tipContentWindow;
    private TipListWindow tipListWindow;

    private String classes;

    /**
     * Set by startHomework. If the screen resumes after that, onResume moves on with
     * playNextOrExit instead of restoring the saved position.
     */
    private boolean exitedToHomework = false;

    private boolean showEnterTips = false;

    /**
     * True between onStart and onStop. flushTipMessages shows queued tips only while this holds,
     * so tips that arrive in the background wait for the next start.
     */
    private boolean started = false;

    /**
     * Callbacks for the tip panels the controller shows. Dismissing a panel is what actually
     * triggers the deferred action: the first load, the next item or the homework screen.
     */
    private MediaController.VideoPauseTipsViewEvent pauseTipsEvent = new MediaController.VideoPauseTipsViewEvent() {
        @Override
        public void onEnterVideoTipsViewDismiss() {
            // In modes 3 and 5, onCreate skips loadVideo and shows the enter tips instead, so the
            // first video of those modes is loaded here.
            loadVideo();
            if (timeKeeper != null) {
                // After a load or switch, the keeper's own total duration is passed back to
                // resetTempDuration.
                timeKeeper.resetTempDuration(timeKeeper.getDuration());
            }
        }

        @Override
        public void onNextVideoTipsViewDismiss() {
            // playNextOrExit shows the next-video tips only after checking that currentIndex is
            // not the last index, so currentIndex + 1 is inside the list here.
            playLessonAt(currentIndex + 1);
            if (timeKeeper != null) {
                timeKeeper.resetTempDuration(timeKeeper.getDuration());
            }
        }

        @Override
        public void onEnterHomeworkTipsviewDismiss() {
            startHomework();
        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int scale = intent.getIntExtra("scale", 100);
                int level = intent.getIntExtra("level", 0);
                // Battery level as a percentage. scale defaults to 100, so a missing extra leaves
                // level as is. Example: level 45 with scale 50 gives 45 * 100 / 50 = 90. Integer
                // division truncates.
                int percent = level * 100 / scale;
                mMediaController.setPower(percent);
            }
        }
    };

    private int categoryId;

    private int goodsId;
    /**
     * Sends one tracking event chosen by mode: mode 3 has its own event, modes 4 and 5 share one,
     * and every other mode sends nothing.
     */
    private void reportPageEvent() {
        switch (mode) {
            case 3:
                EventTracker.trackEvent(this, "LearningCenter_Yunsishu_Alltasks_Weike");
                break;
            case 4:
            case 5:
                EventTracker.trackEvent(this, "LearningCenter_Yunsishu_Video");
                break;
            default:
                break;
        }
    }

    /**
     * Question ids for after-video homework. In mode 3, applyKnowledgeDetail fills them. In mode
     * 1, hasHomeworkQuestions refills them from the homework list. startHomework passes them to
     * the answer screens. The list is final, so it is cleared and refilled rather than replaced.
     */
    private final ArrayList<Long> questionIds = new ArrayList<>();

    /**
     * Presenter that loads lesson detail, homework, tags and weike tasks and saves learning state.
     * Its results come back through presenterView.
     */
    private PlayerContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // Keeps the display awake for the whole session. onDestroy clears the flag.
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventTracker.trackEvent(this, "Watch_Recorded_Video");

        setContentView(R.layout.act_video_player);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Normal audio mode, and the volume keys adjust the music stream while this screen has
        // focus.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Both default to 0 when the extras are absent. goodsId goes into upload logs,
        // learning-state saves and lesson relation lookups. categoryId goes into relation lookups
        // and the ask-question screen.
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        categoryId = getIntent().getIntExtra("extra_category_id", 0);

        mode = getIntent().getIntExtra("mode", 1);
        // Serialized extras, either of which may be null. setPlayList returns at once for a null
        // list, and the weike code treats a null task as having no items.
        weiKeTask = (CheckPointLessonWeiKeTask) getIntent().getSerializableExtra("weikeInfo");
        playList = (ArrayList<PlaylistItem>) getIntent().getSerializableExtra("playList");

        mRlytRoot = (VitamioLayout) findViewById(R.id.rlyt_root);
        mSurfaceView = (VideoView) findViewById(R.id.surface_videoView);
        mMediaController = (MediaController) findViewById(R.id.rlyt_media_controller);

        mMediaController.setVideoPauseTipsViewEvent(pauseTipsEvent);

        AppObservable.getInstance().addObserver(this);

        // videoInfo must be initialised before restoreProgress, initPlayer and the presenter
        // callbacks, since they all read lessonId, title and URL from it.
        videoInfo = new PlayerInfo();
        videoInfo.init(getIntent(), getApplicationContext());
        presenter = new PlayerPresenter(this, presenterView);
        // Runs before initPlayer and loadVideo so that videoInfo.position and startPosition hold
        // the resume point before any source is opened.
        restoreProgress();
        initPlayer();
        mSurfaceView.initLocalVideoParam(videoInfo.videoUrl);

        if (isWeikeMode()) {
            CSCategoryTotalBean csCategoryTotalBean = CommonPreferences.getInstance().getCurrentCsCategoryInfo();
            if (csCategoryTotalBean != null) {
                classes = csCategoryTotalBean.classes;
            }
        }

        // Modes 5 and 3 arrive with a ready playlist from the intent. Mode 2 instead reads the
        // tutor type it later reports in upload logs; updateLearnState never overwrites tutorType
        // in mode 2, so this value is kept.
        if (mode == 5 || mode == 3) {
            setPlayList(playList);
        } else if (mode == 2) {
            tutorType = getIntent().getIntExtra("uploadSourceType", 0);
        }
        // Runs after the playlist is set because updateControlsForMode also refreshes the playlist
        // and next buttons from the size of videoItems.
        setMode(mode);

        reportPageEvent();

        // Maintains the weekday marker in preferences that onResume uses to reset the weekly watch
        // time.
        updateCalendarWeek();

        // Unregistered in onDestroy after super.onDestroy. The sticky battery broadcast gives the
        // controller a level right away.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        showGuideIfNeeded();

        // Pauses on calls and headset unplug through phoneStateListener. It also takes audio
        // focus. All three registrations are undone at the start of onDestroy.
        phoneHeadsetListener = new PhoneAndHeadsetListener(this);
        phoneHeadsetListener.setPhoneAndHeadsetStateListener(phoneStateListener);
        phoneHeadsetListener.requestAudioFocus();
        phoneHeadsetListener.registerPhoneListener();
        phoneHeadsetListener.registerAlermHeadsetReceiver();

        // One receiver handles two actions: a finished download refreshes the list icons, and
        // homework completion in mode 5 asks again for weike tasks.
        IntentFilter intentFilter = new IntentFilter("download.intent.action.SUCCESS");
        intentFilter.addAction(ACTION_HOMEWORK_FINISH);
        registerReceiver(downloadReceiver, intentFilter);

        // In modes 5 and 3, loading waits until the user dismisses the enter tips (see
        // pauseTipsEvent). Those tips are posted 200 ms later. Every other mode loads at once.
        showEnterTips = mode == 5 || mode == 3;
        if (showEnterTips) {
            mRlytRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mode == 5) {
                        mMediaController.showEnterVideoTipsView(getString(R.string.enter_video_tips), getString(R.string.enter_video_tips1));
                    } else if (mode == 3) {
                        String title = "";
                        // The title falls back to empty when currentIndex is outside the list, for
                        // example still -1 because no playlist item matched videoInfo.lessonId.
                        if (currentIndex >= 0 && currentIndex < videoItems.size()) {
                            WeiKeItem curItem = videoItems.get(currentIndex).weiKeItem;
                            title = curItem.title;
                        }
                        mMediaController.showEnterVideoTipsView(title, getString(R.string.enter_weike_tips));
                    }

                }
            }, 200);
        } else {
            loadVideo();
        }

        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Follows the sensor only between the two landscapes. Angles 56 to 124 pick
                // reverse landscape, and 236 to 304 pick landscape. Other angles, including
                // near-portrait ones, leave the orientation as it is.
                if (orientation > 55 && orientation < 125) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation > 235 && orientation < 305) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };
        orientationListener.enable();
        // The callback only shows a toast when a network is lost. It is registered for API 24 and
        // later, and onDestroy unregisters it under the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            assert connectivityManager != null;
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    ToastUtils.showToast(VideoPlayerActivity.this.getApplicationContext(), "网络丢失，请检查网络情况");
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);
                }
            };
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    private void showGuideIfNeeded() {
        // Shows the usage guide once, one second after start. The preference flag is set only when
        // the runnable actually runs, so leaving within that second shows it again next time.
        if (!QaPreferences.getInstance().isVideoGuideShown()) {
            mMediaController.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoGuideWindow window = new VideoGuideWindow(VideoPlayerActivity.this);
                    window.show(mMediaController);
                    QaPreferences.getInstance().markVideoGuideShown();
                }
            }, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. handleBackPress decides whether to close overlays,
        // ask about quizzes or finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPress() {
        // Only modes 4 and 5 ask before leaving, and only when some paragraph quiz of the loaded
        // lesson has never been opened. The left button leaves anyway. The right button opens the
        // first unopened quiz.
        if (isTrainingMode() && !allParagraphsDone()) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage("有随堂测未参与！\n不参与随堂测无法获得微课推送！");
            dialog.setLeftButtonText("下次再学");
            dialog.setLeftButtonListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, int button) {
                    exitPlayer();
                }
            });
            dialog.setRightButtonText("测完再走");
            dialog.setRightButtonListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, int button) {
                    // Paragraphs are returned in lesson-detail order, so the earliest unopened
                    // quiz is offered first.
                    ArrayList<Paragraph> list = getUnfinishedParagraphs();
                    if (list.size() > 0) {
                        openParagraphQuestions(list.get(0).id);
                    }
                }
            });
            dialog.show();
        } else {
            exitPlayer();
        }
    }

    private boolean isTrainingMode() {
        // Both modes use the paragraph quiz flow with QuestionAnswerActivity and fetch video tags.
        return mode == 4 || mode == 5;
    }

    private void exitPlayer() {
        // Each back press closes only the top-most overlay: tip content, then tip list, then
        // lecture view. The activity finishes only when none of these is showing.
        if (tipContentWindow != null && tipContentWindow.isShowing()) {
            tipContentWindow.dismiss();
        } else if (tipListWindow != null && tipListWindow.isShowing()) {
            tipListWindow.dismiss();
        } else if (mMediaController.isShowingLectureView()) {
            mMediaController.hideLectureView();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        Logger.info("VideoView", "Activity onResume()");

        // Stores the current network type so update() can ignore later notifications of the same
        // type.
        networkState = NetworkInfoHelper.getConnectedNetworkType(this);
        if (null != mSurfaceView) {
            mSurfaceView.setIsLandScapePlay(true);
            // After homework was opened, resuming moves to the next item without the homework
            // check. Otherwise the player seeks back to the position saved in onPause.
            if (exitedToHomework) {
                playNextOrExit(false, true);
            } else {
                mSurfaceView.setPosition(videoInfo.position);
            }
            mSurfaceView.onResume();
        }

        super.onResume();

        // A stored weekday of -1 marks a new week, set by updateCalendarWeek on a Sunday-to-Monday
        // change. The weekly seconds of the current class are zeroed once, and the marker is then
        // set to Saturday so the reset does not repeat.
        if (CommonPreferences.getInstance().getWeekDay() == -1) {
            Course course = CommonPreferences.getInstance()
                    .getCurrentSecondCategory();
            if (course != null) {
                int classId = course.second_category;
                VideoLog videoLog = StorageManager.getInstance()
                        .getVideoLogDao().getVideoLog(classId, UserUtils.getUserId());
                if (videoLog != null) {
                    videoLog.week_time = 0;
                }

                StorageManager.getInstance().getVideoLogDao()
                        .saveVideoLog(videoLog, classId, UserUtils.getUserId());
                CommonPreferences.getInstance().setWeekDay(Calendar.SATURDAY);
            }
        }
    }

    @Override
    protected void onStart() {
        started = true;
        mSurfaceView.onStart();

        super.onStart();

        // Delivers weike tips that arrived while the screen was stopped. They are shown one second
        // after the start.
        mSurfaceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                flushTipMessages();
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        Logger.info("VideoView", "Activity onMediaPause()");
        mSurfaceView.onPause();

        super.onPause();

        // Both saves read getCurrentPosition after the player has paused. saveWatchRecord updates
        // videoInfo.position, and saveCurrentPosition writes the resume record that
        // restoreProgress reads.
        saveWatchRecord();
        saveCurrentPosition();

        if (null != mSurfaceView && null != timeKeeper) {
            // Learning time is added only in these modes and only once a TimeKeeper exists. The
            // state argument 0 is the value written into the upload log for a pause.
            if (mode == 1
                    || mode == 4
                    || mode == 5
                    || mode == 3
                    || mode == 6) {
                saveLearnProgress(0);
            }
        }
    }

    @Override
    protected void onStop() {
        started = false;
        Logger.info("VideoView", "Activity onStop()");
        mSurfaceView.onStop();

        super.onStop();
    }

    private void fillUploadLog(DBUploadVideoLog uploadLog,
                               int state, int lastingTime) {
        // Builds the detail log object from the current state and stores it as JSON in the
        // keeper's upload log.
        VideoDPLog videoDPLog = new VideoDPLog();
        videoDPLog.lessonId = videoInfo.lessonId;
        videoDPLog.length = lastingTime;
        if (mSurfaceView != null) {
            // Position is stored in whole seconds, for example 125900 ms becomes 125.
            long currentPosition = mSurfaceView.getCurrentPosition();
            videoDPLog.position = currentPosition / 1000;
        }

        // Type 3 marks a local file source and 1 an online one, as decided by the VideoView.
        if (mSurfaceView != null && mSurfaceView.isLocalVideo()) {
            videoDPLog.type = 3;
        } else {
            videoDPLog.type = 1;
        }
        videoDPLog.video_src = videoSrc;
        videoDPLog.tutorType = tutorType;
        videoDPLog.startTime = startTime;
        videoDPLog.status = state;
        videoDPLog.goods_id = goodsId;

        // startPosition is the resume point from restoreProgress, in milliseconds, converted here
        // to seconds.
        videoDPLog.startPosition = startPosition / 1000;

        // The class list is attached only when updateLearnState (or the mode 2 extra) set
        // tutorType to 1.
        if (videoDPLog.tutorType == 1) {
            videoDPLog.classes = classes;
        }

        uploadLog.setUpLessonId(videoInfo.lessonId);

        uploadLog.setUpUserId(UserUtils.getUserId());
        uploadLog.setUpStartTime(startTime);

        uploadLog.setUpLoadJson(videoDPLog.writeJson());
    }

    /**
     * Wall-clock milliseconds when the current load or item switch began. It goes into upload logs
     * and the upload service intents.
     */
    private long startTime;

    private void uploadLearnLog(int state) {
        // Mode 2 never writes an upload log. updateLearnState must run before fillUploadLog so
        // tutorType and videoSrc match the current mode.
        if (mode == 2) {
            return;
        }
        updateLearnState();

        if (timeKeeper == null) return;

        DBUploadVideoLog uploadLog = timeKeeper.getDBUploadVideoLog();

        long duration = timeKeeper.getDuration();
        // The cast applies to duration before the division, so 95400 ms gives 95 seconds.
        int lastingTime = (int) duration / 1000;

        if (uploadLog != null) {
            fillUploadLog(uploadLog, state, lastingTime);
            DataManager.getInstance().getDataService().saveDBUploadVideoLog(uploadLog);
        }
    }

    private void saveLearnProgress(int state) {
        // Adds the keeper's watched seconds to both the total and the weekly counters of the
        // current class. Example: all_time 600 and a duration of 95400 ms give 695. The upload log
        // is written at the end even when no class is selected.
        Course course = CommonPreferences.getInstance()
                .getCurrentSecondCategory();
        if (course != null) {
            int classId = course.second_category;
            VideoLog videoLog = StorageManager.getInstance().getVideoLogDao()
                    .getVideoLog(classId, UserUtils.getUserId());
            if (timeKeeper != null) {
                if (videoLog == null) {
                    videoLog = new VideoLog();
                    // A new record takes its title from the loaded lesson if there is one, and
                    // otherwise from the intent title.
                    videoLog.title = currentLesson != null ? currentLesson.getTitle() : videoInfo.title;
                }
                videoLog.all_time = videoLog.all_time
                        + timeKeeper.getDuration() / 1000;
                videoLog.week_time = (int) (videoLog.week_time
                        + timeKeeper.getDuration() / 1000);

                StorageManager.getInstance().getVideoLogDao()
                        .saveVideoLog(videoLog, classId, UserUtils.getUserId());
            }
        }

        uploadLearnLog(state);
    }

    private int tutorType;
    private int videoSrc;

    /**
     * 跟新学习状态。
     */
    private void updateLearnState() {
        // Maps mode to the two log fields: 1 gives (0,0), 4 and 5 give (1,0), 3 gives (1,1), 6
        // gives (1,3). Mode 2 sets only videoSrc to 2 and keeps the tutorType read from the
        // intent.
        if (mode == 1) {
            tutorType = 0;
            videoSrc = 0;
        } else if (mode == 4 || mode == 5) {
            tutorType = 1;
            videoSrc = 0;
        } else if (mode == 3) {
            tutorType = 1;
            videoSrc = 1;
        } else if (mode == 2) {
            videoSrc = 2;
        } else if (mode == 6) {
            tutorType = 1;
            videoSrc = 3;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int currentOrientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    private void resetTimeKeeperPosition() {
        // Zeroes the stored position in the keeper's bean. onCompletion calls it before starting
        // the upload service, so the next start of this lesson is not at the end.
        if (timeKeeper != null) {
            timeKeeperBean = timeKeeper.getTimeKeeperBean();
            timeKeeperBean.setCurrentPosition(0L);
        }
    }

    private void refreshTimeKeeperBean() {
        // A fresh bean carries the lessonId and courseId now in videoInfo. Item switches call this
        // after updating videoInfo.lessonId so later counts are booked to the new lesson.
        if (timeKeeper != null) {
            timeKeeperBean = createTimeKeeperBean();
            timeKeeper.setTimeKeeperBean(timeKeeperBean);
        }
    }

    private void setUploadLogForKeeper() {
        if (timeKeeper != null) {
            timeKeeper.setDBUploadVideoLog();
        }
    }

    private static final String ACTION_HOMEWORK_FINISH = "action_homework_finish";
    /**
     * Listens for the download success action and the homework finish action registered in
     * onCreate.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "download.intent.action.SUCCESS")) {
                if (mPlayerAdapter != null) {
                    mPlayerAdapter.notifyDataSetChanged();
                }
            } else if (action.equals(ACTION_HOMEWORK_FINISH)) {
                // Only mode 5 refreshes weike tasks after homework. The answer arrives in
                // onGetLessonWeiKeSuccess.
                if (mode == 5) {
                    presenter.getLessonWeiKe(compositeSubscription, videoInfo.taskId, videoInfo.lessonId);
                }
            }
        }
    };

    /**
     * Controller callbacks for paragraph quizzes and questions. judeShowParagraphHomework is where
     * the controller asks for the quiz and tip check at the current second.
     */
    private MediaController.ParagraphHomeworkListener paragraphListener = new MediaController.ParagraphHomeworkListener() {
        @Override
        public void judeShowParagraphHomework() {
            showParagraphHomework();
        }

        @Override
        public void onClickParhgraphHomework(Paragraph para) {
            openParagraphQuestions(para.id);
        }

        @Override
        public void onClickAskQuestion() {
            CommitAnswerActivity.start(VideoPlayerActivity.this, categoryId, videoInfo.courseId);
        }
    };

    /**
     * Paragraph ids whose quiz was opened at least once for the current source. startPlayback
     * clears it. The back-press check and getUnfinishedParagraphs read it.
     */
    private Set<Long> answeredParagraphIds = new HashSet<>();
    /**
     * Ids of tips now on screen. It keeps a tip from being added twice during its time window, and
     * removeTipView frees the id so the tip can show again after a seek back.
     */
    private Set<Integer> shownTipIds = new HashSet<>();
    /**
     * Tip views currently added to the controller's tips layer, each tagged with its TipInfo.
     */
    private ArrayList<View> tipViews = new ArrayList<>();
    /**
     * True when opening a tip paused a playing video. The tip content dismiss listener or the
     * error dialog uses it to resume.
     */
    private boolean resumeAfterTip = false;
    private boolean resumeAfterPhone = false;
    /**
     * Retry first hides the no-network view and then runs the full loadVideo path again, including
     * its own connectivity check.
     */
    private ControllerTipsView.OnNoNetClickListener mTipsNoNetListener =
            new ControllerTipsView.OnNoNetClickListener() {
                @Override
                public void onBackClick(View v) {
                    VideoPlayerActivity.this.finish();
                }

                @Override
                public void onRetryClick(View v) {
                    mMediaController.getTipsView().hideNoNetView();
                    loadVideo();
                }
            };

    private PhoneAndHeadsetListener.PhoneAndHeadsetStateListener phoneStateListener = new PhoneAndHeadsetListener.PhoneAndHeadsetStateListener() {

        /**
         * 来电话的时候触发的方法。
         */
        @Override
        public void doOnPhoning() {
            // The OR keeps the flag true when a second call arrives while already paused. It is
            // cleared when the call ends.
            resumeAfterPhone = mSurfaceView.isPlaying() || resumeAfterPhone;
            mSurfaceView.pause();
        }

        @Override
        public void onHeadsetOn() {

        }

        @Override
        public void doOnPhoneOff() {
            // Resumes only if the call interrupted playback. The flag is then cleared so an
            // unrelated later call end does not start the video.
            if (resumeAfterPhone) {
                mSurfaceView.start();
            }
            resumeAfterPhone = false;
        }

        /**
         * 监听到耳机拔出时候触发的方法。
         */
        @Override
        public void onHeadsetOff() {
            // Unplugging pauses without setting any resume flag, so the user must start playback
            // again.
            mSurfaceView.pause();
        }

    };

    /**
     * True once pauseDownloadForPlay paused all downloads for an online video. stopDownloadTask
     * resumes downloads only when this is set.
     */
    private boolean downloadStarted = false;
    private IVideoPlayer.OnPlayStateChangeListener playStateListener = new IVideoPlayer.OnPlayStateChangeListener() {
        @Override
        public void onMediaPlay() {

        }

        @Override
        public void onMediaPause() {

        }

        @Override
        public void onOpenVideo() {

        }

        @Override
        public void onFirstPlay() {
            // Paragraph points are placed using the player duration. They are drawn here once
            // playback begins, and also when lesson detail arrives, whichever is later.
            showParagraphPoints();

            mMediaController.startUploadVideoHandler();
            // The loading view set by loadVideo or retry is hidden once the first frame plays.
            mMediaController.hideLoadingView();
        }

        @Override
        public void onStartEvent() {
            // Starting playback re-enables the controller and switches the play/pause icon. A
            // pause only switches the icon back.
            mMediaController.setEnabled(true);
            mMediaController.updatePausePlay(true);
        }

        @Override
        public void onPauseEvent() {
            mMediaController.updatePausePlay(false);
        }

        @Override
        public void onStop() {

        }
    };

    /**
     * Tip messages waiting for flushTipMessages. They are added when weike responses report new
     * items.
     */
    private ArrayList<String> tipMessages = new ArrayList<>();
    private IVideoPlayer.OnSeekCompleteListener seekListener = new IVideoPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IVideoPlayer mp) {
            // Progress is refreshed after a seek only while the controller is visible.
            if (mMediaController.isShowing()) {
                mMediaController.sendUpdataProgressMsg();
            }
        }
    };

    private IVideoPlayer.OnBufferingUpdateListener bufferListener = new
            IVideoPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IVideoPlayer mp, int percent) {
                }

                @Override
                public void onBufferStart() {
                }

                @Override
                public void onBufferEnd() {
                }
            };

    private PlayerContract.View presenterView = new PlayerContract.View() {
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void dismissLoadingDialog() {

        }

        @Override
        public void showLoadingDialog() {

        }

        // An empty result leaves homeworkList null, so onLessonDetailLoaded requests it again on
        // the next lesson load.
        @Override
        public void onGetHomeworkSuccess(List<LessonGroup> lessonGroupList) {
            if (lessonGroupList.size() > 0) {
                homeworkList = lessonGroupList;
            }
        }

        @Override
        public void onGetCourseListSuccess(List<DBLesson> lessons) {
            setLessonList(lessons);
        }

        @Override
        public void onGetLessonWeiKeSuccess(CheckPointLessonWeiKeTask task, int originCount, int relatedCount) {
            if (task != null) {
                // Optional items are announced only once the last paragraph quiz of the lesson was
                // reached (see isLastParagraphPlayed).
                boolean hasParaQuest = isLastParagraphPlayed();

                boolean pushNewWeiKe = false;
                if (task.weiCourse.size() > 0) {
                    // New items are detected by count only. Example: a previous task with 2 items
                    // and a response with 3 counts as new. A response with the same count but
                    // different items does not.
                    if (weiKeTask == null || weiKeTask.weiCourse.size() != task.weiCourse.size()) {
                        pushNewWeiKe = true;
                        hasNewTips = true;
                    }
                }

                boolean pushSelectedWeike = false;
                if (hasParaQuest && task.relatedWeiCourse.size() > 0) {
                    if (weiKeTask == null || weiKeTask.relatedWeiCourse.size() != task.relatedWeiCourse.size()) {
                        pushSelectedWeike = true;
                        hasNewTips = true;
                    }
                }

                // Required items replace the playlist entries after the head lesson. Optional
                // items only produce a message.
                if (pushNewWeiKe) {
                    tipMessages.add("必修微课领取成功，已添加至关卡子任务中");
                    replaceWeiKeItems(task.weiCourse);
                }

                if (pushSelectedWeike) {
                    tipMessages.add("已掌握知识点的选修微课也已添加至关卡子任务，供时间富裕时可选强化");
                }

                // hasNewTips is a field, so a response that arrives while the screen is stopped
                // keeps the flag until onStart's delayed flush.
                if (hasNewTips) {
                    flushTipMessages();
                }

                // Stored after the comparison so the next response is compared with this one.
                weiKeTask = task;
            }
        }

        @Override
        public void onGetVideoTagSuccess(VideoTagRes.VideoTag videoTag) {
            videoInfo.videoTag = videoTag;
            // Without tips the key points button is hidden. Otherwise tips are sorted by start
            // second ascending. showParagraphHomework scans them in that order, and
            // onKeyPointsBtnClick walks them backwards to list the latest first.
            if (videoInfo.videoTag == null || videoInfo.videoTag.tips == null || videoInfo.videoTag.tips.isEmpty()) {
                mMediaController.hideKeyPointsBtn();
            } else {
                mMediaController.showKeyPointsBtn();
                Collections.sort(videoInfo.videoTag.tips, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareTips((VideoTagRes.TipInfo) lhs, (VideoTagRes.TipInfo) rhs);
                    }

                    public int compareTips(VideoTagRes.TipInfo lhs, VideoTagRes.TipInfo rhs) {
                        // Equal start seconds compare as equal, and Collections.sort is stable, so
                        // such tips keep their server order.
                        if (lhs.ts == rhs.ts) {
                            return 0;
                        }
                        return lhs.ts < rhs.ts ? -1 : 1;
                    }
                });
            }
        }

        @Override
        public void onGetLessonDetailSuccess(LessonDetail lessonDetail) {
            // A null detail is ignored here. Failures go through onGetLessonDetailFailure to the
            // error dialog.
            if (lessonDetail != null) {
                videoInfo.lessonDetail = lessonDetail;
                onLessonDetailLoaded(lessonDetail.detail);
            }
        }

        @Override
        public void onGetLessonDetailFailure(Throwable t) {
            showLoadError(t);
        }

        @Override
        public void onUploadIntervalVideoLogSuccess(int recordId) {

        }

        @Override
        public void onNeedLoginAgain() {
            // An expired login sends the user to the phone login screen and closes the player.
            ToastUtils.showToast(VideoPlayerActivity.this, R.string.login_expired);
            AppRouter.openPhoneLogin(VideoPlayerActivity.this);
            finish();
        }

        @Override
        public void setPresenter(PlayerContract.Presenter presenter) {
            VideoPlayerActivity.this.presenter = presenter;
        }
    };

    private void initPlayer() {
        // Wires the playlist, the controller and all player listeners. It must run before
        // loadVideo, since playback callbacks arrive on these listeners.
        mLvPlayList = mMediaController.getLv();

        mPlayerAdapter = new VideoPlayerAdapter(this);
        mLvPlayList.setAdapter(mPlayerAdapter);
        mLvPlayList.setOnItemClickListener(this);
        mMediaController.setMCOnClickListener(this);
        mMediaController.setTitle(videoInfo.title);

        mSurfaceView.setMediaController(mMediaController);
        mSurfaceView.setOnPreparedListener(this);
        mSurfaceView.setOnPlayStateChangeListener(playStateListener);
        // Buffering updates go directly to the controller. The unused bufferListener field is not
        // attached.
        mSurfaceView.setOnBufferingUpdateListener(mMediaController);
        mSurfaceView.setOnSeekCompleteListener(seekListener);
        mSurfaceView.setOnCompletionListener(this);
        mSurfaceView.setOnErrorListener(this);
        // Buffer of 1048576 bytes, that is 1024 * 1024.
        mSurfaceView.setBufferSize(1048576);

        mRlytRoot.setOnSizeChangeListener(this);
        mMediaController.show();
        mMediaController.setTipsNoNetListener(mTipsNoNetListener);

        mMediaController.setParagraphHomeworkListener(paragraphListener);

        // No definition URLs yet. applyDefinitionUrls or applyKnowledgeDetail fills them once
        // lesson data arrives.
        mMediaController.setDefinitionData(null, null, null, 1);

        mSurfaceView.setLectureHtml(null);

        // Window that queues messages such as the quiz count and weike notices. flushTipMessages
        // and the detail handlers feed it.
        takeWeikeTipsWindow = new VideoTakeWeikeTipsWindow(this, mMediaController);
    }

    private void restoreProgress() {
        // Only these modes resume from a saved record. Other modes always start at 0.
        if (mode == 1
                || mode == 4
                || mode == 5
                || mode == 6) {
            VideoRecord videoRecord = StorageManager.getInstance()
                    .getVideoRecordDao()
                    .getVideoRecord(videoInfo.lessonId);
            if (videoRecord != null) {
                long totalDuration = videoRecord.getDuration();
                videoInfo.position = videoRecord.getPosition();
                // Clamps the stored position to the stored duration. If it is within 5 s of the
                // end, it is moved back 5 s. Example: 118000 of 120000 gives 113000, and 60000 of
                // 120000 stays. For videos shorter than 5 s the result can be negative, and
                // startPlayback treats any value not above 0 as 0.
                videoInfo.position = videoInfo.position >= totalDuration ? totalDuration
                        : videoInfo.position;
                if (videoInfo.position - totalDuration > -5000) {
                    videoInfo.position = videoInfo.position - 5000;
                }
            } else {
                videoInfo.position = 0;
            }
            // Kept separately because videoInfo.position changes during playback, while
            // fillUploadLog reports where this session began.
            startPosition = videoInfo.position;
        } else {
            videoInfo.position = 0;
        }
    }

    private void loadVideo() {
        // 1 means a non-empty URL that does not start with "http", that is, a local source.
        // Everything else, including an empty URL, counts as online.
        int type = getVideoSourceType();
        if (mode == 1) {
            // Mode 1 also loads the course's lesson list. It arrives in onGetCourseListSuccess and
            // becomes the playlist.
            presenter.requestListData(this, compositeSubscription, videoInfo.courseId);
        }
        // A local file plays at once without a network check. The lesson detail is still requested
        // when online so paragraphs, tags and titles arrive, and onLessonDetailLoaded leaves the
        // URL of a local source alone.
        if (type == 1) {
            timeKeeperBean = createTimeKeeperBean();
            if (timeKeeper == null) {
                timeKeeper = new TimeKeeper(getApplicationContext(), timeKeeperBean);
            } else {
                timeKeeper.reset();
                timeKeeper.setTimeKeeperBean(timeKeeperBean);
            }
            mSurfaceView.setTimeKeeper(timeKeeper);
            startPlayback();

            requestVideoUrl();
            startTime = System.currentTimeMillis();
        } else {
            // An online source with no network shows the no-network view and stops here. The retry
            // button in mTipsNoNetListener calls loadVideo again.
            if (!NetworkInfoHelper.isConnected(this)) {
                mMediaController.setTipsNoNet();
                return;
            }
            startTime = System.currentTimeMillis();
            mMediaController.setTipsLoading();
            // Mode 6 online playback runs without a TimeKeeper, so the save and upload steps that
            // check for null skip it.
            if (mode != 6) {
                timeKeeperBean = createTimeKeeperBean();
                if (timeKeeper == null) {
                    timeKeeper = new TimeKeeper(getApplicationContext(), timeKeeperBean);
                } else {
                    timeKeeper.reset();
                    timeKeeper.setTimeKeeperBean(timeKeeperBean);
                }
                mSurfaceView.setTimeKeeper(timeKeeper);
            }

            // Without a URL from the intent, the detail request supplies one and starts playback
            // from its callback.
            if (TextUtils.isEmpty(videoInfo.videoUrl)) {
                requestVideoUrl();
            } else {
                resetVideoSource();
            }
        }
    }

    private boolean isWeikeMode() {
        return (mode == 4
                || mode == 5
                || mode == 3
                || mode == 6);
    }

    private void requestVideoUrl() {
        // Offline this does nothing. Callers show the no-network view themselves when they need
        // it.
        if (NetworkInfoHelper.isConnected(this)) {
            loadLessonDetail(videoInfo.lessonId);
        }
    }

    private void resetVideoSource() {
        // Resets the controller and restarts the player on the current URL. An empty URL does
        // nothing.
        if (!TextUtils.isEmpty(videoInfo.videoUrl)) {
            mMediaController.reset();
            startPlayback();
        }
    }

    private void setLessonList(List<DBLesson> lessonList) {
        // An empty or null result leaves the current list untouched.
        if (CollectionUtils.isEmpty(lessonList)) {
            return;
        }
        videoItems.clear();
        lessonMap.clear();
        for (int i = 0; i < lessonList.size(); i++) {
            // The map keeps the lesson as delivered. The playlist item gets the relation lesson
            // looked up for this course, category and goods.
            lessonMap.put(lessonList.get(i).getLesson_id(), lessonList.get(i));

            DBLesson lesson = lessonList.get(i);
            lesson = lesson.getRelationDBLesson(lesson.getSafeCourse_id(), categoryId, goodsId);

            PlaylistItem item = new PlaylistItem();
            // 1：课程列表中的课件
            item.type = 1;
            item.lesson = lesson;

            // Marks the item whose id equals the playing lesson. Example: with lessons 11, 12, 13
            // and lessonId 12, currentIndex becomes 1.
            if (lesson.getLesson_id().intValue() == videoInfo.lessonId) {
                item.selected = true;
                currentIndex = i;
                currentItem = item;
            } else {
                item.selected = false;
            }
            videoItems.add(item);
        }
        mPlayerAdapter.setData(videoItems);
        mPlayerAdapter.notifyDataSetChanged();
        // Scrolls the list to the playing row. With no match, currentIndex keeps its previous
        // value.
        mLvPlayList.setSelection(currentIndex);

        updatePlayListButton();
        updateNextButton();
    }

    private void loadWeiKeTasks(DBLesson lesson) {
        // A missing task gives a list with only the lesson itself.
        List<CheckPointLessonWeiKeTask.CheckPointLessonTaskWeiKe> weiKeTaskList = null;
        if (weiKeTask != null)
            weiKeTaskList = weiKeTask.weiCourse;
        setPlayList(buildPlayList(lesson, weiKeTaskList));
    }

    private void setPlayList(ArrayList<PlaylistItem> list) {
        // Rebuilds videoItems from a ready list. It sets the selected flags on the caller's items
        // in place, checking lesson ids for type 2 and weike lesson ids for type 3. Items of other
        // types keep their flags.
        if (list == null) {
            return;
        }

        videoItems.clear();
        lessonMap.clear();
        for (int i = 0, N = list.size(); i < N; i++) {
            PlaylistItem item = list.get(i);

            if (item.type == 2) {
                if (item.lesson.getLesson_id().intValue() == videoInfo.lessonId) {
                    item.selected = true;
                    currentIndex = i;
                    currentItem = item;
                } else {
                    item.selected = false;
                }
            } else if (item.type == 3) {
                if (item.weiKeItem.lessonId == videoInfo.lessonId) {
                    item.selected = true;
                    currentIndex = i;
                    currentItem = item;
                } else {
                    item.selected = false;
                }
            }
        }

        videoItems.addAll(list);
        mPlayerAdapter.setData(videoItems);
        mPlayerAdapter.notifyDataSetChanged();
        mLvPlayList.setSelection(currentIndex);

        updatePlayListButton();
        updateNextButton();
    }

    private void appendWeiKeItems(List<CheckPointLessonWeiKeTask.CheckPointLessonTaskWeiKe> checkPointLessonTaskWeiKes) {
        if (checkPointLessonTaskWeiKes == null) return;
        // Adds weike items after the single head item that replaceWeiKeItems keeps. That is why a
        // match at loop index i becomes currentIndex i + 1.
        for (int i = 0; i < checkPointLessonTaskWeiKes.size(); i++) {
            WeiKeItem temp = new WeiKeItem(checkPointLessonTaskWeiKes.get(i));

            PlaylistItem item = new PlaylistItem();
            item.type = 3;
            item.weiKeItem = temp;

            videoItems.add(item);
            if (temp.lessonId == videoInfo.lessonId) {
                item.selected = true;
                currentIndex = i + 1;
                currentItem = item;
            } else {
                item.selected = false;
            }
        }
    }

    /**
     * 生成播放列表。类型 2 为课件，3 为微课。
     */
    public static ArrayList<PlaylistItem> buildPlayList(
            DBLesson lesson,
            List<CheckPointLessonWeiKeTask.CheckPointLessonTaskWeiKe> checkPointLessonTaskWeiKes) {
        // The lesson is always at index 0, followed by one type 3 item for each weike entry in
        // server order.
        ArrayList<PlaylistItem> list = new ArrayList<>();

        PlaylistItem item = new PlaylistItem();
        item.type = 2;
        item.lesson = lesson;
        list.add(item);

        if (checkPointLessonTaskWeiKes != null) {
            for (int i = 0; i < checkPointLessonTaskWeiKes.size(); i++) {
                WeiKeItem temp = new WeiKeItem(checkPointLessonTaskWeiKes.get(i));
                item = new PlaylistItem();
                item.type = 3;
                item.weiKeItem = temp;
                list.add(item);
            }
        }

        return list;
    }

    private void replaceWeiKeItems(List<CheckPointLessonWeiKeTask.CheckPointLessonTaskWeiKe> checkPointLessonTaskWeiKes) {
        // An empty list leaves the playlist unchanged. Otherwise only the head lesson item at
        // index 0 is kept before the new weike items are appended.
        if (CollectionUtils.isEmpty(checkPointLessonTaskWeiKes)) return;
        PlaylistItem curItem = videoItems.get(0);
        videoItems.clear();
        videoItems.add(curItem);
        appendWeiKeItems(checkPointLessonTaskWeiKes);
        mPlayerAdapter.setData(videoItems);
        mPlayerAdapter.notifyDataSetChanged();

        updatePlayListButton();
        updateNextButton();
    }

    private TimeKeeperBean createTimeKeeperBean() {
        // Counters start at zero and the bean carries the ids of the video now in videoInfo.
        TimeKeeperBean item = new TimeKeeperBean();
        item.setCompleted(0);
        item.setCurrentTime(0);
        item.setCurrentPosition(0);
        item.setTotalPlayTime(0);
        item.setLessonId(videoInfo.lessonId);
        item.setCourseId(videoInfo.courseId);
        item.setUserId(String.valueOf(UserUtils.getUserId()));
        return item;
    }

    /**
     * Resume point in milliseconds at the start of this session, set by restoreProgress.
     */
    private long startPosition;

    private void startPlayback() {
        Logger.debug("VideoPlay", " setVideoPath " + videoInfo.videoUrl);

        // 播放次数清零，方便重试。
        retryCount = 0;
        // The quiz state and controller markers are cleared before the URL check, so a source
        // without a URL still starts with no answered paragraphs.
        answeredParagraphIds.clear();
        mMediaController.clearParagrapHomeworPoints();

        if (TextUtils.isEmpty(videoInfo.videoUrl)) {
            return;
        }
        // The previous stream is stopped before the seek position and new path are set.
        mSurfaceView.stopPlayback();
        if (videoInfo.position > 0) {
            mSurfaceView.setPosition(videoInfo.position);
        } else {
            mSurfaceView.setPosition(0);
        }

        // The cache directory must be set before setVideoPath opens the source.
        mSurfaceView.setVLCCacheFileDir(videoInfo.vlcCacheDir);
        mSurfaceView.setVideoPath(videoInfo.videoUrl);

        // For online sources, downloads are paused when the user preference asks for it.
        // stopDownloadTask resumes them on Wi-Fi in onDestroy.
        if (!mSurfaceView.isLocalVideo()) {
            CommonPreferences pref = CommonPreferences.getInstance();
            if (pref.isPlayVideoStopDownload()) {
                pauseDownloadForPlay();
            }
        }
    }

    private void saveCurrentPosition() {
        // 同步当前播放位置。
        videoInfo.position = mSurfaceView.getCurrentPosition();
        long totalDuration = mSurfaceView.getDuration();
        if (mode == 1
                || mode == 4
                || mode == 5) {
            // Keeps the position unless less than 5 s remain. Example: at 117000 of 120000 only
            // 3000 ms remain, so 0 is stored and the next open starts from the beginning.
            if (totalDuration - videoInfo.position >= 5000) {
                StorageManager.getInstance().getVideoRecordDao()
                        .saveVideoRecord(videoInfo.lessonId, videoInfo.position,
                                totalDuration);
            } else {
                StorageManager.getInstance().getVideoRecordDao()
                        .saveVideoRecord(videoInfo.lessonId, 0, totalDuration);
            }
        }
    }

    private void saveWatchRecord() {
        // Also refreshes videoInfo.position, which saveCurrentPosition and the TimeKeeper bean
        // then use.
        videoInfo.position = mSurfaceView.getCurrentPosition();
        long totalDuration = mSurfaceView.getDuration();

        // 数据库更新播放记录
        if (mode == 1) {
            // Copies the current position into the keeper's bean before the record is written.
            syncTimeKeeperBean();
            Course course = StorageManager.getInstance().getCourseStorage().getCourse(
                    videoInfo.courseId, UserUtils.getUserId());
            int classId = 0;
            // With the course stored locally, the live record uses its class and flag 0. Otherwise
            // the class comes from the first matching live-class row and flag 1 is used. Without
            // such a row nothing is saved.
            if (course != null) {
                classId = course.second_category;

                StorageManager
                        .getInstance()
                        .getLiveRecordDao()
                        .saveLiveRecord(
                                videoInfo.lessonId,
                                videoInfo.courseId,
                                classId,
                                String.valueOf(UserUtils.getUserId()),
                                videoInfo.position,
                                videoInfo.title,
                                videoInfo.categoryName,
                                videoInfo.className,
                                System.currentTimeMillis(),
                                0,
                                goodsId);
            } else {
                List<DBLiveClass> dbLiveClasses = DatabaseManager.getInstance().getLiveClassDao()
                        .queryBuilder().where(DBLiveClassDao.Properties.Video.eq(videoInfo.courseId),
                                DBLiveClassDao.Properties.UserId.eq(UserUtils.getUserId()))
                    .list();
                if (dbLiveClasses == null || dbLiveClasses.isEmpty()) return;

                DBLiveClass dbLiveClass = dbLiveClasses.get(0);
                if (dbLiveClass.getSecond_category() != null) {
                    classId = dbLiveClass.getSecond_category().intValue();
                    StorageManager
                            .getInstance()
                            .getLiveRecordDao()
                            .saveLiveRecord(
                                    videoInfo.lessonId,
                                    videoInfo.courseId,
                                    classId,
                                    String.valueOf(UserUtils.getUserId()),
                                    videoInfo.position,
                                    videoInfo.title,
                                    videoInfo.categoryName,
                                    videoInfo.className,
                                    System.currentTimeMillis(),
                                    1,
                                    goodsId);
                }
            }

        } else if (mode == 4
                || mode == 5) {
            syncTimeKeeperBean();
        }
    }

    /**
     * Puts videoInfo.position into the keeper's current bean. Item switches call it while
     * videoInfo.position already holds the restored position of the new item.
     */
    private void syncTimeKeeperBean() {
        if (null != timeKeeper) {
            timeKeeperBean = timeKeeper.getTimeKeeperBean();
            timeKeeperBean.setCurrentPosition(videoInfo.position);
        }
    }

    @Override
    public void onBackClick(View v) {
        handleBackPress();
    }

    /**
     * 下载按钮点击回调。
     */
    @Override
    public int onDownloadClick(View v) {
        // Returns an int status to the controller. In mode 1 it is -1 when nothing applies, 3 for
        // a resource type 2 lesson, 4 when the lesson cannot be downloaded, 2, 1 or 0 by download
        // state, and 0 when a download is linked or started. Modes 4 and 5 defer to
        // startPrivateDownload. Every other mode returns -1.
        DownloadManager downloadManager = DownloadManager.getInstance(getApplicationContext());
        if (mode == 1) {
            if (videoInfo.lessonId <= 0
                    || currentLesson == null
                    || currentLesson.getLesson_id().intValue() <= 0) {
                return -1;
            }
            if (videoInfo.resourceInfo != null
                    && videoInfo.resourceInfo.resource == 2) {
                // 如果是免费视频，就不要下载了。
                return 3;
            }

            // The download flag is read from the selected playlist item, so mode 1 needs a loaded
            // lesson list.
            if (currentItem == null) {
                return -1;
            }
            if (currentItem.lesson.getSafeCanDownload() <= 0) {
                return 4;
            }
            DBLesson curLesson = currentItem.lesson;
            // Loads the lesson's relation for this course, category and goods before
            // createLessonBean reads the download id.
            curLesson.getRelationDBLesson(videoInfo.courseId, categoryId, goodsId);
            IDownloadBean bean = DownloadBeanFactory.createLessonBean(downloadManager,
                    curLesson, curLesson.getNewDownloadId());
            if (bean != null) {
                if (bean.isDownloadComplete()) {
                    return 2;
                }
                // 暂停逻辑
                int state = bean.getState();
                // State 0 falls through to the lookups below. State 4 resumes the paused download
                // and reports 1, state 5 reports 2, and any other non-zero state reports 1.
                if (state != 0) {
                    switch (state) {
                        case 4:
                            //下载暂停，恢复下载
                            downloadManager.resume(bean.getDownloadId());
                            return 1;
                        case 5:
                            return 2;
                        default:
                            return 1;
                    }
                }
            }

            // Looks up the lesson stored for this user. If a download task already exists for its
            // package URL, that task's id is saved into the relation and announced with an event
            // instead of starting a new one.
            DBLesson storeLesson = DownloadDbUtils.getLessonByIdAndUser(videoInfo.lessonId,
                    UserUtils.getUserId());
            if (storeLesson != null) {
                String url = storeLesson.getPak_url();
                storeLesson.getRelationDBLesson(videoInfo.courseId, categoryId, goodsId);
                DBLessonRelation safeMDBLessonRelation = storeLesson.getmDBLessonRelation();
                DownloadTask task = DownloadManager.getInstance(getApplicationContext()).getTask(url);
                if (task != null && safeMDBLessonRelation != null) {
                    long downloadId = task.downloadId;
                    safeMDBLessonRelation.setLessonDownloadId(downloadId);
                    DataManager.getInstance().getDataService().saveDBLessonRelation(safeMDBLessonRelation, UserUtils.getUserId());
                    mPlayerAdapter.notifyDataSetChanged();
                    //发送下载中的event
                    MessageEvent event = new MessageEvent(MessageType.VIDEO_ACTIVITY_ADD_NEW_DOWNLOAD);
                    event.putExtra("lessonId", videoInfo.lessonId);
                    event.putExtra("downloadId", downloadId);
                    EventBusManager.getInstance().post(event);
                    return 0;
                }

                // Without a download id, any stale log is removed and a download into
                // videoInfo.downloadPath is started. Its id is stored on the lesson and relation,
                // and posted to listeners.
                if (storeLesson.getNewDownloadId() <= 0) {
                    VideoLogUploader.getInstance().removeLog(storeLesson.getSafeLesson_id());
                    IDownloadBean b = DownloadBeanFactory.createLessonBean(downloadManager,
                            storeLesson, storeLesson.getNewDownloadId());
                    long dlId = b.startDownload(videoInfo.downloadPath);
                    storeLesson.setDownloadId(dlId);
                    currentLesson.setCourse_id(videoInfo.courseId);
                    storeLesson.setClassName(videoInfo.className);
                    storeLesson.setCategoryName(videoInfo.categoryName);
                    if (safeMDBLessonRelation != null) {
                        safeMDBLessonRelation.setLessonDownloadId(dlId);
                        DataManager.getInstance().getDataService().saveDBLessonRelation(safeMDBLessonRelation, UserUtils.getUserId());
                    }
                    mPlayerAdapter.notifyDataSetChanged();
                    //发送下载中的event
                    MessageEvent event = new MessageEvent(MessageType.VIDEO_ACTIVITY_ADD_NEW_DOWNLOAD);
                    event.putExtra("lessonId", videoInfo.lessonId);
                    event.putExtra("downloadId", dlId);
                    EventBusManager.getInstance().post(event);
                    return 0;
                } else {
                    // An existing download keeps the stored study progress on the current lesson.
                    currentLesson.setStudy_progress(storeLesson.getSafeStudyProgress());
                }
            }
            currentLesson.getRelationDBLesson(videoInfo.courseId, categoryId, goodsId);
            bean = DownloadBeanFactory.createLessonBean(downloadManager, currentLesson,
                    currentLesson.getNewDownloadId());
            // Last check on the current lesson's bean: state 5 reports 2, states 2 and 6 report 1,
            // anything else falls through to -1.
            if (bean.getState() == 5) {
                return 2;
            }

            if (bean.getState() == 2) {
                return 1;
            }

            if (bean.getState() == 6) {
                return 1;
            }
        } else if (mode == 4 || mode == 5) {
            // Modes 4 and 5 download the whole school task, not a single lesson.
            EventTracker.trackEvent(this, "LearningCenter_Yunsishu_Video_Download");
            return startPrivateDownload(downloadManager);
        }
        return -1;
    }

    private int startPrivateDownload(DownloadManager downloadManager) {
        int taskId = videoInfo.taskId;
        PrivateSchoolTask task = DataManager.getInstance().getDataService()
                .getPrivateSchoolTask(taskId);
        IDownloadBean bean = null;
        // Without a stored task, no bean exists and -1 is returned.
        if (task != null) {
            bean = DownloadBeanFactory.createSchoolTaskBean(downloadManager, task);
        }
        if (bean != null) {
            if (bean.isDownloadComplete()) {
                return 2;
            }
            // 暂停逻辑
            int state = bean.getState();
            // Unlike the lesson path, state 0 also falls to the default and returns 1, so an
            // existing bean never starts a new download here.
            switch (state) {
                case 4:
                    //下载暂停，恢复下载
                    downloadManager.resume(bean.getDownloadId());
                    return 1;
                case 5:
                    return 2;
                default:
                    return 1;
            }
        }
        if (task != null) {
            final PrivateSchoolDownloadItem item = new PrivateSchoolDownloadItem(task,
                    downloadManager);
            VideoLogUploader.getInstance().removeLog(item.getIdAsInt());
            // An item not yet downloaded starts into the default download directory. A positive id
            // is saved on the task's detail row.
            if (!item.hasDownloaded()) {
                long downloadid = item.startDownload(
                        StoragePathUtils.getDefaultDownloadDir(VideoPlayerActivity.this));
                if (downloadid > 0) {
                    // 保存下载任务
                    item.getData().dbDetailTask.setFkDownloadId(downloadid);
                }
                // The detail row is written to the database on a plain background thread. The
                // click still returns 0 at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DatabaseManager.getInstance().getDetailTaskDao()
                                .insertOrReplaceInTx(new DBDetailTask[]{item.getPrivateSchoolTask().dbDetailTask});
                    }
                }).start();
                return 0;
            }
        }
        return -1;
    }

    @Override
    public void onClickFeedback() {
        openFeedback();
    }

    @Override
    public void onDefinitionChanged(int definition) {
        // Ignored until a lesson detail is loaded, because the URLs come from currentLesson.
        if (currentLesson == null) {
            return;
        }
        String videoUrl = null;
        videoInfo.definition = definition;
        // The chosen definition is saved to preferences before the URL is checked, so it becomes
        // the default for later lessons even when this lesson lacks it.
        CommonPreferences.getInstance().setVideoDefinition(videoInfo.definition);
        switch (definition) {
            case 1:
                videoUrl = currentLesson.getHd_url();
                break;
            case 2:
                videoUrl = currentLesson.getMd_url();
                break;
            case 3:
                videoUrl = currentLesson.getSd_url();
                break;
            default:
                break;
        }
        // An empty URL or the one already playing leaves playback alone. Otherwise the new URL
        // restarts at the current position.
        if (TextUtils.isEmpty(videoUrl)
                || TextUtils.equals(videoUrl, videoInfo.videoUrl)) {
            return;
        }
        videoInfo.videoUrl = videoUrl;
        videoInfo.position = mSurfaceView.getCurrentPosition();
        resetVideoSource();
    }

    @Override
    public void onVideoOrTextClick(View v, boolean isSelect) {
        int currentMode = mode;
    }

    @Override
    public void onBuyClick(View v) {
        int currentMode = mode;
    }


    @Override
    public int onAskQuestionClick(View v) {
        // Returning -1 blocks the question screen for a resource type 2 lesson in mode 1. Every
        // other case returns 0.
        if (mode == 1) {
            if (videoInfo.resourceInfo != null && videoInfo.resourceInfo.resource == 2) {

                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.trying_lesson_list_homework_notice));
                // 免费视频就没有课后作业。
                return -1;
            }
        }
        return 0;
    }

    private void openFeedback() {
        FeedBackActivity.start(this);
    }

    private void uploadLessonLog() {
        // 立即上传课件学习记录
        if (NetworkInfoHelper.isConnected(this)) {
            try {
                Intent service = new Intent(this, UploadService.class);
                service.setAction("command_upload_lesson_log");
                service.putExtra("extra_lesson_id", videoInfo.lessonId);
                service.putExtra("extra_lesson_start_time", startTime);
                if (timeKeeper != null && timeKeeper.getDBUploadVideoLog() != null) {
                    service.putExtra("extra_upload_key_id", timeKeeper.getDBUploadVideoLog().getSafeId());
                }
                startService(service);
            } catch (SecurityException | IllegalStateException e) {
                Logger.error(this, e);
            }
        }

    }

    private void stopAndSave() {
        // Runs before the next item or a clicked item replaces the lesson, so the leaving lesson's
        // log is written with state 0. Mode 1 also syncs its learning state when at least 1 s was
        // watched.
        uploadLearnLog(0);
        if (mode == 1) {
            if (timeKeeper == null) return;
            long duration = timeKeeper.getDuration();
            int lastingTime = (int) duration / 1000;
            if (lastingTime > 0) {
                presenter.saveSynVideoLearnState(videoInfo.lessonId, videoInfo.courseId,
                        goodsId, lastingTime, false, mMediaController.getCurrentVideoSecondsLength());
            }
        }
        uploadLessonLog();
    }

    @Override
    public void onUploadByIntervalHandler() {
        updateLearnState();

        if (timeKeeper == null) return;
        DBUploadVideoLog uploadLog = timeKeeper.getDBUploadVideoLog();
        long duration = timeKeeper.getDuration();
        int lastingTime = (int) duration / 1000;

        fillUploadLog(uploadLog, 0, lastingTime);
        if (presenter != null) {
            // The JSON just written by fillUploadLog is parsed back into a VideoDPLog for the
            // presenter, so the database row and the request carry the same fields.
            VideoDPLog videoDPLog = new Gson().fromJson(uploadLog.getUpLoadJson(),
                    VideoDPLog.class);
            presenter.saveVideoLog(compositeSubscription, videoDPLog);

            if (mode == 1) {
                presenter.saveSynVideoLearnState(videoInfo.lessonId, videoInfo.courseId, goodsId,
                        lastingTime, false, mMediaController.getCurrentVideoSecondsLength());
            }
        }
    }

    private void playLessonAt(int index) {
        // Clears the last opened paragraph so isLastParagraphPlayed and the paragraph trigger
        // start fresh for the new item.
        videoInfo.paragraphId = 0;
        startTime = System.currentTimeMillis();
        // Mode 1 plays lessons from the course list. Modes 4, 5 and 3 play mixed lesson and weike
        // items. Other modes have no next item.
        if (mode == 1) {
            playNextLesson(index);
        } else if (mode == 4
                || mode == 5
                || mode == 3) {
            playListItem(index);
        }
    }

    private void playNextLesson(int index) {
        // Out-of-range indexes, an empty list and items without a lesson are ignored, so callers
        // need not check bounds.
        if (index < 0 || CollectionUtils.isEmpty(videoItems)) {
            Logger.warn("VideoPlay", "没下一讲啊，currentIndex == -1 or mVideos is empty");
            return;
        }

        if (index > videoItems.size() - 1) {
            return;
        }

        PlaylistItem curItem = currentItem;
        PlaylistItem nextItem = videoItems.get(index);
        DBLesson lesson = videoItems.get(index).lesson;

        if (lesson == null) {
            return;
        }
        mSurfaceView.setLectureHtml(null);
        // For a resource type 2 lesson, only lessons marked as pre-study can be opened next.
        // Others show a notice and stay.
        if (videoInfo.resourceInfo != null
                && videoInfo.resourceInfo.resource == 2
                && lesson.getSafeIsPreStudy() == 0) {

            ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.trying_player_lesson_next_notice));
            return;
        }

        // Saves the leaving lesson's position while videoInfo.lessonId still refers to it.
        saveCurrentPosition();

        // A lesson with status 0 is not played. The dialog's OK moves on to index + 1, and the
        // same check applies there.
        if (lesson.getStatus().intValue() == 0) {
            new AlertDialog.Builder(this).setTitle(R.string.tips).setMessage("课件准备中，暂不支持播放").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    playLessonAt(index + 1);
                }
            }).create().show();
            return;
        }

        // Switch order: ids and selection first, then restoreProgress for the new lesson, then the
        // keeper bean and upload log, then release the old player. The timekeeper would book time
        // to the wrong lesson if the bean were refreshed before lessonId changed.
        videoInfo.lessonId = lesson.getLesson_id();
        videoInfo.title = lesson.getTitle();
        if (curItem != null) {
            curItem.selected = false;
        }
        mMediaController.setTitle(lesson.getTitle());
        mPlayerAdapter.notifyDataSetChanged();
        mLvPlayList.setSelection(index);
        currentIndex = index;
        currentItem = nextItem;
        currentItem.selected = true;
        videoInfo.lessonDetail = null;
        restoreProgress();
        syncTimeKeeperBean();
        refreshTimeKeeperBean();
        setUploadLogForKeeper();
        mSurfaceView.release();
        mMediaController.reset();

        // Returns to mode 1 and refreshes the buttons for it.
        setMode(1);

        DownloadManager downloadManager = DownloadManager.getInstance(getApplicationContext());
        lesson.getRelationDBLesson(videoInfo.courseId, categoryId, goodsId);
        IDownloadBean bean = DownloadBeanFactory.createLessonBean(downloadManager, lesson,
                lesson.getNewDownloadId());
        // A finished download plays from its file path as a file URL, so getVideoSourceType treats
        // it as local.
        if (bean.isDownloadComplete()) {
            // 请求本地url
            String localPath = bean.getFilePath();
            videoInfo.videoUrl = "file://" + localPath;

            File localFile = new File(localPath);
            Logger.debug(this, "play next lesson path: %s ", videoInfo.videoUrl);
            boolean downloadExist = localFile.exists();
            // A recorded download whose file is gone falls back to the online detail request. Off
            // Wi-Fi a setup dialog is shown first, and only its confirm callback clears the URL
            // and requests the detail.
            if (!downloadExist) {
                if (!NetworkInfoHelper.isConnected(this)) {
                    mMediaController.setTipsNoNet();
                }
                // 无wifi时，提示用户切换网络状态
                if (!NetworkUtils.isWifi(this) && !isFinishing()) {
                    CommonDialogs.showWifiSetupDialog(this, new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int button) {
                            videoInfo.videoUrl = null;
                            mSurfaceView.setVideoPath(null);
                            loadLessonDetail(lesson.getLesson_id());
                        }
                    });
                } else {
                    videoInfo.videoUrl = null;
                    mSurfaceView.setVideoPath(null);
                    loadLessonDetail(lesson.getLesson_id());
                }
                return;
            }
            // Local playback starts 100 ms after the player release above.
            mSurfaceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayback();

                }
            }, 100);
        } else {
            // 无wifi时，提示用户切换网络状态
            if (!NetworkUtils.isWifi(this) && !isFinishing()) {
                // Lessons not downloaded are always fetched online, with the same Wi-Fi dialog
                // rule as above.
                CommonDialogs.showWifiSetupDialog(this, new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int button) {
                        videoInfo.videoUrl = null;
                        mSurfaceView.setVideoPath(null);
                        loadLessonDetail(lesson.getLesson_id());
                    }
                });
            } else {
                videoInfo.videoUrl = null;
                mSurfaceView.setVideoPath(null);
                loadLessonDetail(lesson.getLesson_id());
            }
        }

        mMediaController.hideLectureView();
    }

    private void playListItem(int index) {
        if (index < 0 || CollectionUtils.isEmpty(videoItems)) {
            return;
        }

        if (index > videoItems.size() - 1) {
            return;
        }

        // Only lesson items (type 2) save a resume position. Weike items (type 3) do not.
        if (currentItem != null && currentItem.type == 2) {
            saveCurrentPosition();
        }

        PlaylistItem curItem = currentItem;
        currentItem = videoItems.get(index);
        mSurfaceView.setLectureHtml(null);
        String curTitle = "";
        boolean downloadExist = false;
        // Type 2 items switch to mode 5 and may play a finished download. Type 3 items switch to
        // mode 3 and are always fetched online, because downloadExist stays false for them.
        if (currentItem.type == 2) {
            DBLesson lesson = videoItems.get(index).lesson;
            if (lesson != null) {
                videoInfo.lessonId = lesson.getLesson_id();
                videoInfo.title = lesson.getTitle();
                curTitle = lesson.getTitle();

                DownloadManager downloadManager = DownloadManager.getInstance(getApplicationContext());
                lesson.getRelationDBLesson(videoInfo.courseId, categoryId, goodsId);
                IDownloadBean bean = DownloadBeanFactory.createLessonBean(downloadManager, lesson,
                        lesson.getNewDownloadId());
                if (bean.isDownloadComplete()) {
                    // 请求本地url
                    String localPath = bean.getFilePath();
                    videoInfo.videoUrl = "file://" + localPath;
                    File localFile = new File(localPath);
                    Logger.debug(this, "play next lesson path: %s ", videoInfo.videoUrl);
                    downloadExist = localFile.exists();
                }
            }
            setMode(5);
        } else if (currentItem.type == 3) {
            WeiKeItem curWeike = videoItems.get(index).weiKeItem;
            if (curWeike != null) {
                videoInfo.lessonId = curWeike.lessonId;
                videoInfo.title = curWeike.title;
                curTitle = curWeike.title;
            }
            setMode(3);
        }

        videoInfo.lessonDetail = null;
        if (curItem != null) {
            curItem.selected = false;
        }
        mMediaController.setTitle(curTitle);
        mPlayerAdapter.notifyDataSetChanged();
        mLvPlayList.setSelection(index);
        currentIndex = index;
        currentItem.selected = true;
        // Same order as in playNextLesson: restore the position, then refresh the keeper bean and
        // log for the new lessonId, then release the old player.
        restoreProgress();
        syncTimeKeeperBean();
        refreshTimeKeeperBean();
        setUploadLogForKeeper();
        mSurfaceView.release();
        mMediaController.reset();

        // A local file plays after 100 ms, and the detail is still requested for quiz, tag and
        // title data.
        if (downloadExist) {
            mSurfaceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayback();
                }
            }, 100);
            loadLessonDetail(videoInfo.lessonId);
        } else {
            // 无wifi时，提示用户切换网络状态
            if (!NetworkUtils.isWifi(this) && !isFinishing()) {
                CommonDialogs.showWifiSetupDialog(this, new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int button) {
                        videoInfo.videoUrl = null;
                        mSurfaceView.setVideoPath(null);
                        loadLessonDetail(videoInfo.lessonId);
                    }
                });
            } else {
                videoInfo.videoUrl = null;
                mSurfaceView.setVideoPath(null);
                loadLessonDetail(videoInfo.lessonId);
            }
        }
        mMediaController.hideLectureView();
    }

    @Override
    public void onNextClick(View v) {
        // The current lesson's log is saved first, then the next item plays without the homework
        // prompt.
        stopAndSave();
        playNextOrExit(false, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position is the list row, which equals the index in videoItems because the adapter is
        // fed that list.
        stopAndSave();
        playLessonAt(position);
    }

    private void loadLessonDetail(int lessonId) {
        IServerApi api = DataManager.getInstance().getServerApi();

        // These modes load the detail through the presenter, with the result in
        // onGetLessonDetailSuccess. Mode 3 calls the server directly and handles the result here.
        // Other modes only request tags.
        if (mode == 1
                || mode == 4
                || mode == 5
                || mode == 2) {
            // 请求普通课件
            presenter.getLessonDetailModel(compositeSubscription, lessonId, videoInfo.taskId);
        } else if (mode == 3) {
            // Runs on the io scheduler and returns on the main thread. The subscription is added
            // to compositeSubscription.
            compositeSubscription.add(api.getMClass(UserUtils.getToken(), videoInfo.taskId, videoInfo.classId, videoInfo.lessonId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<KnowledgeDetailRes>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(this, e);
                            // A server message error is treated as an expired login: the login
                            // screen opens and the player closes. Other errors go to the load
                            // error dialog.
                            if (e instanceof ServerMessageException) {
                                AppRouter.openPhoneLogin(VideoPlayerActivity.this);
                                ToastUtils.showToast(getApplicationContext(), R.string.login_expired);
                                finish();
                            } else {
                                showLoadError(e);
                            }
                        }

                        @Override
                        public void onNext(KnowledgeDetailRes data) {
                            handleKnowledgeDetail(data);
                        }

                        private void handleKnowledgeDetail(KnowledgeDetailRes knowledgeDetailRes) {
                            applyKnowledgeDetail(knowledgeDetailRes.data);
                        }
                    }));
        }

        // Tags are requested for every lesson load, but loadVideoTags acts only in modes 4 and 5.
        loadVideoTags(lessonId);
    }

    private void loadVideoTags(int lessonId) {
        // Only modes 4 and 5 use tags. Other modes leave videoInfo.videoTag as it was.
        if (mode == 4 || mode == 5) {
            presenter.getVideoTag(compositeSubscription, lessonId);
        }
    }

    private void applyKnowledgeDetail(KnowledgeDetail data) {
        if (data != null) {
            // The server URL replaces an empty or online URL. A local file that is already set
            // keeps playing.
            if (TextUtils.isEmpty(videoInfo.videoUrl)
                    || !mSurfaceView.isLocalVideo()) {
                videoInfo.videoUrl = data.url;
                mMediaController.setDefinitionData(null, null, null, 1);
                resetVideoSource();
            }

            if (TextUtils.isEmpty(videoInfo.title)) {
                mMediaController.setTitle(data.title);
            }
            // Mode 3 sources get an empty lecture HTML instead of a draft.
            mSurfaceView.setLectureHtml("");
            videoInfo.groupId = data.groupId;
            // Homework question ids are replaced with this detail's list, which startHomework uses
            // later.
            questionIds.clear();
            if (videoInfo.lessonDetail != null) {
                if (videoInfo.lessonDetail.detail.paragraphs != null && videoInfo.lessonDetail.detail.paragraphs.size() > 0) {
                    takeWeikeTipsWindow.addMessage("本视频安排" + videoInfo.lessonDetail.detail.paragraphs.size() + "次随堂测，请留意参与");
                }
            }
            questionIds.addAll(data.questionIds);
        } else {
            Logger.warn("VideoPlay", "FeedBack onSuccessCallBack lesson is null");
        }
    }

    private void onLessonDetailLoaded(DBLesson data) {
        if (data != null) {
            showParagraphPoints();
            // The title from the course list wins over the detail's title when the lesson is in
            // lessonMap.
            if (lessonMap.get(data.getLesson_id().intValue()) != null) {
                data.setTitle(lessonMap.get(data.getLesson_id().intValue()).getTitle());
            }

            // Modes 4 and 5 announce the number of paragraph quizzes and rebuild the playlist from
            // this lesson plus the known weike items.
            if (mode == 4 || mode == 5) {
                if (videoInfo.lessonDetail != null) {
                    if (videoInfo.lessonDetail.detail.paragraphs != null && videoInfo.lessonDetail.detail.paragraphs.size() > 0) {
                        takeWeikeTipsWindow.addMessage("本视频安排" + videoInfo.lessonDetail.detail.paragraphs.size() + "次随堂测，请留意参与");
                    }
                }

                loadWeiKeTasks(data);
            }
            Logger.debug("VideoPlay", " request lesson back : " + data.toString());

            // Copies order, status and study progress from the matching list item (type 1 or 2)
            // into the fresh detail, since the list held those values first.
            if (videoItems != null) {
                for (PlaylistItem video : videoItems) {
                    if (video.type == 1
                            || video.type == 2) {
                        DBLesson newLesson = video.lesson;
                        if (newLesson.getLesson_id().intValue() == data.getLesson_id().intValue()) {
                            data.setOrder(newLesson.getOrder());
                            data.setStatus(newLesson.getStatus());
                            data.setStudy_progress(newLesson.getSafeStudyProgress());
                            break;
                        }
                    }
                }
            }

            // Becomes the lesson that definition changes, downloads and retries read their URLs
            // from.
            currentLesson = data;

            videoInfo.groupId = data.groupId;

            videoInfo.courseId = data.getSafeCourse_id();
            // Only online playback takes URLs from the detail. applyDefinitionUrls picks one, and
            // resetVideoSource starts it only if the URL was empty.
            if (!mSurfaceView.isLocalVideo()) {
                if (TextUtils.isEmpty(videoInfo.videoUrl)) {
                    applyDefinitionUrls(data);
                    Logger.debug(this, "Lesson detail url: %s ", videoInfo.videoUrl);
                    resetVideoSource();
                }
                // Still no URL after choosing a definition: a dialog offers leaving or feedback,
                // and both close the player.
                if (TextUtils.isEmpty(videoInfo.videoUrl)) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(this);
                    builder.setTitle(R.string.VideoView_error_custom_title);
                    builder.setMessage(R.string.message_load_lesson_detail_failure);
                    builder.setLeftButton(R.string.exit_play, new CommonDialog.OnButtonClickListener() {

                        @Override
                        public void onClick(CommonDialog dialog, int button) {
                            finish();
                        }
                    });
                    builder.setRightButton(R.string.feedback, new CommonDialog.OnButtonClickListener() {

                        @Override
                        public void onClick(CommonDialog dialog, int button) {
                            openFeedback();
                            finish();
                        }
                    });
                    builder.show();
                }
                // The lecture text is the draft HTML reduced to plain text. A null draft gives
                // empty text.
                CharSequence seq = Html.fromHtml((data.getDraft() == null) ? "" : data.getDraft());
                mSurfaceView.setLectureHtml(seq.toString());
            }

            if (TextUtils.isEmpty(videoInfo.title)) {
                mMediaController.setTitle(data.getTitle());
            }
        } else {
            Logger.warn("VideoPlay", "FeedBack onSuccessCallBack lesson is null");
        }
        // 请求课后作业数据配置。
        if (homeworkList == null) {
            // Runs even when the detail was null, with whatever courseId videoInfo holds. Once
            // homeworkList is set, it is not requested again.
            presenter.getHomeworkFromServer(compositeSubscription, videoInfo.courseId);
        }
    }

    /**
     * 加载失败，弹窗提示。
     */
    private void showLoadError(Throwable t) {
        // API code errors are tracked with the course and lesson ids and the server code.
        if (t instanceof ApiCodeException) {
            JSONObject eventJson = new JSONObject();
            try {
                eventJson.put("CourseId", videoInfo.courseId);
                eventJson.put("LessonId", videoInfo.lessonId);
                EventTracker.trackRawEvent(UserUtils.getUserId(), "OnlineVideo", "NO_URL", String.valueOf(((ApiCodeException) t).getCode()), t.getMessage(), eventJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (t != null) {
            Logger.warn(this, "get VideoUrl fail " + videoInfo.videoUrl);
        } else {
            Logger.warn(this, "get VideoUrl fail courseId : " + videoInfo.courseId + " / mCurrentVideoInfo.mLessonId : "
                    + videoInfo.lessonId + " / mCurrentVideoInfo.mVideoUrl : "
                    + videoInfo.videoUrl);
        }

        // 只有视频链接为空的时候才下载失败
        if (TextUtils.isEmpty(videoInfo.videoUrl)) {
            // The dialog appears only when no URL exists, so a playing local file is not
            // interrupted by a failed detail request. An ApiCodeException selects a different
            // message than other errors.
            if (!isFinishing()) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setTitle(R.string.VideoView_error_custom_title);
                builder.setMessage(t instanceof ApiCodeException ? R.string.message_lesson_expired : R.string.message_load_lesson_detail_failure);
                builder.setLeftButton(R.string.exit_play, new CommonDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(CommonDialog dialog, int button) {
                        finish();
                    }
                });
                builder.setRightButton(R.string.feedback, new CommonDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(CommonDialog dialog, int button) {
                        openFeedback();
                        finish();
                    }
                });
                builder.show();
            }
        }
    }

    private void applyDefinitionUrls(DBLesson data) {
        String hdUrl = data.getHd_url();
        String mdUrl = data.getMd_url();
        String sdUrl = data.getSd_url();

        // The saved definition picks the URL: 1 HD, 2 MD, 3 SD. If that URL is empty, the first
        // non-empty one in HD, MD, SD order is used, and the plain URL with definition 2 if none
        // exists. Example: definition 3 with an empty SD but an HD URL gives HD and definition 1.
        int defaultDefinition = videoInfo.definition;
        switch (defaultDefinition) {
            case 1:
                videoInfo.videoUrl = hdUrl;
                break;
            case 2:
                videoInfo.videoUrl = mdUrl;
                break;
            case 3:
                videoInfo.videoUrl = sdUrl;
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(videoInfo.videoUrl)) {
            if (!TextUtils.isEmpty(hdUrl)) {
                defaultDefinition = 1;
                videoInfo.videoUrl = hdUrl;
            } else if (!TextUtils.isEmpty(mdUrl)) {
                defaultDefinition = 2;
                videoInfo.videoUrl = mdUrl;
            } else if (!TextUtils.isEmpty(sdUrl)) {
                defaultDefinition = 3;
                videoInfo.videoUrl = sdUrl;
            } else {
                videoInfo.videoUrl = data.getUrl();
                defaultDefinition = 2;
            }
            videoInfo.definition = defaultDefinition;
        }
        // The controller gets all three URLs and the definition actually chosen.
        mMediaController.setDefinitionData(hdUrl, mdUrl, sdUrl, defaultDefinition);
    }

    @Override
    public boolean onError(IVideoPlayer mp, int what, int extra) {
        // Errors after the window is detached are swallowed without any dialog.
        if (mSurfaceView.getWindowToken() == null) {
            return true;
        }

        // 统计代码，统计各种错误数目。
        EventTracker.trackEventWithParam(getApplicationContext(), "Video_playErrorType", "errorType", String.valueOf(what));

        if (isRetryableError(extra)) {
            // The first error on an online source retries the same URL. startPlayback inside the
            // retry resets retryCount to 0, and the increment after it leaves 1, so the next error
            // shows a dialog. Example: first error → retry, second error → dialog.
            if (retryCount == 0) { // 失败重试一次
                retryLoadVideo(true);
                retryCount++;
            } else {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setTitle(R.string.tips);

                // Above SD, the dialog offers a lower definition through retryLoadVideo(false). At
                // SD it suggests feedback, with a message that depends on being on Wi-Fi.
                if (videoInfo.definition != 3) {
                    // 非标清重播提示降低清晰度看看。
                    dialog.setMessage(getString(R.string.message_switch_lower_rate));
                    dialog.setRightButtonText(getString(R.string.ok));
                    dialog.setLeftButtonText(getString(R.string.cancel));
                    dialog.setLeftButtonListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int button) {
                            finish();
                        }
                    });
                    dialog.setRightButtonListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int button) {
                            retryLoadVideo(false);
                        }
                    });
                } else if (NetUtils.isWifi(getApplicationContext())) {
                    dialog.setMessage(getString(R.string.message_wifi_bad));
                    dialog.setLeftButtonText(getString(R.string.feedback));
                    dialog.setLeftButtonListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int button) {
                            FeedBackActivity.startWarn(VideoPlayerActivity.this, true);
                            finish();
                        }
                    });
                    dialog.setRightButtonText(getString(R.string.cancel));
                    dialog.setRightButtonListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int button) {

                        }
                    });
                } else {
                    dialog.setMessage(getString(R.string.message_switch_to_wifi));
                    dialog.setLeftButtonText(getString(R.string.feedback));
                    dialog.setLeftButtonListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int button) {
                            FeedBackActivity.startWarn(VideoPlayerActivity.this, true);
                            finish();
                        }
                    });
                    dialog.setRightButtonText(getString(R.string.cancel));
                    dialog.setRightButtonListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int button) {
                        }
                    });
                }
                dialog.show();
            }
        } else {
            // Errors on local sources save the log with state 0 and offer feedback or the next
            // item.
            uploadLearnLog(0);
            int strRes = isOnlineVideo()
                    ? R.string.message_net_video_unknown_error
                    : R.string.message_video_unknown_error;
            // For local sources this is false, so the generic local error message is used.
            boolean networkFailure = isNetworkFailure(extra);

            String message = getResources().getString(strRes);
            if (networkFailure) {
                message = getString(R.string.message_network_error);
            }

            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(R.string.tips);
            dialog.setMessage(message);
            dialog.setLeftButtonText(getString(R.string.feedback));
            dialog.setLeftButtonListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, int button) {
                    FeedBackActivity.startWarn(VideoPlayerActivity.this, true);
                    finish();
                }
            });

            dialog.setRightButtonText(getString(R.string.next_lesson));
            dialog.setRightButtonListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, int button) {
                    playNextOrExit(true, true);
                }
            });
            dialog.show();
        }
        return true;
    }

    /**
     * Number of automatic retries on the current source. startPlayback resets it for each new
     * source.
     */
    private int retryCount = 0;

    /**
     * 此接口用来处理错误重试的情况。
     *
     * @param retrySource 是否需要重试源。
     */
    private void retryLoadVideo(boolean retrySource) {
        // Without a network nothing is retried and the no-network view is shown.
        if (!NetworkInfoHelper.isConnected(this)) {
            mMediaController.setTipsNoNet();
            return;
        }

        if (!mSurfaceView.isLocalVideo()) {
            mMediaController.setTipsLoading();
        }

        // A missing URL starts a detail request, which plays from its own callback.
        // resetVideoSource below then does nothing.
        if (TextUtils.isEmpty(videoInfo.videoUrl)) {
            requestVideoUrl();
        }

        // Lowering uses the definition saved in preferences. From 1, an HD URL that is playing
        // drops to SD, or to MD if SD is empty. From 2 it drops to SD when one exists. The
        // resulting definition is saved back.
        if (!retrySource) {
            if (CommonPreferences.getInstance().getVideoDefinition() == 1) {
                Logger.debug(this, "retry with lower video definition from def_ultra " + videoInfo.videoUrl);
                if (currentLesson != null
                        && currentLesson.getHd_url() != null
                        && currentLesson.getHd_url().equals(videoInfo.videoUrl)) {
                    if (!TextUtils.isEmpty(currentLesson.getSd_url())) {
                        videoInfo.videoUrl = currentLesson.getSd_url();
                        videoInfo.definition = 3;
                        Logger.debug(this, "retry with lower video definition to def_standard " + videoInfo.videoUrl);
                    } else if (!TextUtils.isEmpty(currentLesson.getMd_url())) {
                        videoInfo.videoUrl = currentLesson.getMd_url();
                        videoInfo.definition = 2;
                        Logger.debug(this, "retry with lower video definition to def_middle " + videoInfo.videoUrl);
                    }
                }

                CommonPreferences.getInstance().setVideoDefinition(videoInfo.definition);
            } else if (CommonPreferences.getInstance().getVideoDefinition() == 2) {
                Logger.debug(this, "retry with lower video definition from def_high " + videoInfo.videoUrl);
                if (currentLesson != null && !TextUtils.isEmpty(currentLesson.getSd_url())) {
                    videoInfo.videoUrl = currentLesson.getSd_url();
                    videoInfo.definition = 3;
                    Logger.debug(this, "retry with lower video definition to def_standard " + videoInfo.videoUrl);

                    CommonPreferences.getInstance().setVideoDefinition(videoInfo.definition);
                }
            }
        }
        // Restarts the current or lowered URL. This also resets retryCount in startPlayback.
        resetVideoSource();
    }

    private boolean isRetryableError(int extra) {
        // These checks depend only on getVideoSourceType. The error code passed in is not read, so
        // every online error counts as retryable and as a network failure.
        return isOnlineSourceError(extra);
    }

    private boolean isNetworkFailure(int extra) {
        return getVideoSourceType() == 2;
    }

    private boolean isOnlineVideo() {
        return getVideoSourceType() == 2;
    }

    private boolean isOnlineSourceError(int extra) {
        return getVideoSourceType() == 2;
    }

    /**
     * 1 为本地视频，2 为在线视频。
     */
    private int getVideoSourceType() {
        return !TextUtils.isEmpty(videoInfo.videoUrl) && !videoInfo.videoUrl.startsWith("http") ? 1 : 2;
    }

    private void showFinishDialog() {
        // Not cancellable, so the user must answer. Either button reports the answer (0 or 1) and
        // then moves on.
        CommonDialog dialog = new CommonDialog.Builder(this).setTitle("提示").setMessage(R.string.private_class_video_play_completion)
                .setCancelable(false)
                .setLeftButton(R.string.dont_understand,
                        new CommonDialog.OnButtonClickListener() {

                            @Override
                            public void onClick(CommonDialog dialog, int button) {
                               submitVideoTask(0);
                            }
                        }).setRightButton(R.string.understand,
                        new CommonDialog.OnButtonClickListener() {

                            @Override
                            public void onClick(CommonDialog dialog, int button) {
                                submitVideoTask(1);
                            }
                        }).create();
        dialog.show();
    }

    private void submitVideoTask(int understand){
        // Reports the video length in whole seconds.
        int duration = (int) (mSurfaceView.getDuration() / 1000);
        IServerApi api = DataManager.getInstance().getServerApi();
        api.saveVideoTask(UserUtils.getToken(), videoInfo.taskId, videoInfo.lessonId,
                understand, duration, videoInfo.courseId).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils
                                .showProgressDialog(VideoPlayerActivity.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SaveTaskRes>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtils.dismissProgressDialog();
            }

            // Errors and successes both dismiss progress where needed and go to the next item,
            // skipping the homework check.
            @Override
            public void onError(Throwable e) {
                ProgressDialogUtils.dismissProgressDialog();
                playNextOrExit(true, true);
            }

            @Override
            public void onNext(SaveTaskRes saveTaskRes) {
                handleSaveTask(saveTaskRes);
            }

            private void handleSaveTask(SaveTaskRes saveTaskRes) {
                playNextOrExit(true, true);
            }
        });

    }

    @Override
    public void onCompletion(IVideoPlayer arg0) {
        // 发送通知
        MessageEvent event = MessageEvent.create(MessageType.ON_LESSON_COMPLETION);
        // Every completion broadcasts the lesson id. Modes 4 and 5 with a task that is not yet
        // marked finished also broadcast the task id.
        event.putExtra("lessonId", videoInfo.lessonId);
        EventBusManager.getInstance().post(event);

        if ((mode == 4 || mode == 5)
                && videoInfo.taskId != 0
                && !CommonPreferences.getInstance().isPrivateSchoolFinishVideoId(videoInfo.taskId)) {
            event = MessageEvent.create(MessageType.ON_PRIVATE_SCHOOL_LESSON_COMPLETION);
            event.putExtra("taskId", videoInfo.taskId);
            EventBusManager.getInstance().post(event);
        }

        // Operator order matters: mode 3 enters even without a TimeKeeper, while modes 1, 4 and 5
        // need one. Mode 1 reads the keeper's duration only inside, where it is known to exist.
        if (((timeKeeper != null)
                && (mode == 1
                || mode == 4
                || mode == 5))
                || mode == 3) {
            // State 1 is written into the log for a completed video.
            saveLearnProgress(1);

            if (mode == 1) {
                long duration = timeKeeper.getDuration();
                int lastingTime = (int) duration / 1000;
                presenter.saveSynVideoLearnState(videoInfo.lessonId, videoInfo.courseId,
                        goodsId, lastingTime, true, mMediaController.getCurrentVideoSecondsLength());
            }

            if (NetworkInfoHelper.isConnected(this)) {
                try {
                    Intent service = new Intent(this, UploadService.class);
                    service.setAction("command_upload_lesson_log");
                    service.putExtra("extra_lesson_id", videoInfo.lessonId);
                    service.putExtra("extra_lesson_start_time", startTime);
                    if (timeKeeper != null && timeKeeper.getDBUploadVideoLog() != null) {
                        service.putExtra("extra_upload_key_id", timeKeeper.getDBUploadVideoLog().getSafeId());
                    }
                    // The keeper position is zeroed before the upload service starts, so a replay
                    // begins at 0.
                    resetTimeKeeperPosition();
                    startService(service);
                } catch (SecurityException | IllegalStateException e) {
                    Logger.error(this, e);
                }
            }
        }

        // Tasks in modes 4 and 5 ask for feedback first (see showFinishDialog). Everything else
        // moves on with the homework check enabled.
        if ((mode == 4 || mode == 5)
                && videoInfo.taskId != 0) {
            showFinishDialog();
        } else {
            playNextOrExit(true, false);
        }
    }

    private boolean checkHomework() {
        // Returns true when homework exists and a prompt was shown, so the caller must stop. Modes
        // 4 and 5 use the controller's tips panel, and other modes use a dialog whose cancel moves
        // on without asking again.
        if (hasHomeworkQuestions()) {
            if (mode == 4 || mode == 5) {
                mMediaController.showEnterHomeworkTipsView(getString(R.string.enter_homewrok_tips), getString(R.string.enter_homewrok_tips1));
            } else {
                CommonDialog dialog = new CommonDialog.Builder(this).setTitle("提示").setMessage("亲，本讲有课后作业哦。是否马上去练练手？")
                        .setLeftButton("取消", new CommonDialog.OnButtonClickListener() {

                            @Override
                            public void onClick(CommonDialog dialog, int button) {
                                playNextOrExit(false, true);
                            }
                        })
                        .setRightButton("做作业", new CommonDialog.OnButtonClickListener() {

                            @Override
                            public void onClick(CommonDialog dialog, int button) {
                                startHomework();
                            }
                        }).create();
                dialog.show();
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean hasHomeworkQuestions() {
        // Mode 1 refreshes questionIds from the first homework group's entry for this lesson. If
        // no entry matches, the previous ids stay. Other modes rely on ids set by
        // applyKnowledgeDetail.
        if (mode == 1) {
            if (homeworkList != null && homeworkList.size() > 0) {
                for (DBLesson item : homeworkList.get(0).getLessons()) {
                    if (item.getLesson_id().equals(videoInfo.lessonId)) {
                        questionIds.clear();
                        if (item.questionIds != null && item.questionIds.size() > 0) {
                            questionIds.addAll(item.questionIds);
                        }
                        break;
                    }
                }
            }
            if (questionIds != null && questionIds.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
        if (questionIds != null && questionIds.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void playNextOrExit(boolean autoPlay, boolean skipHomeworkCheck) {
        // Runs the homework check first unless skipped. A shown prompt takes over the flow.
        if (!skipHomeworkCheck && checkHomework()) {
            return;
        }

        // Without a list, auto-play callers close the player and manual callers stay.
        if (CollectionUtils.isEmpty(videoItems)) {
            Log.e("VideoPlayerActivity", "mVideo list is null");
            if (autoPlay) {
                this.finish();
            }
            return;
        }

        // At the last item the TimeKeeper is dropped and a toast is shown. Later saves and uploads
        // for this session skip the time counts.
        if (currentIndex == videoItems.size() - 1) {
            timeKeeper = null;
            ToastUtils.showToast(getApplicationContext(), "已经是最后一讲了");
            return;
        }

        // 随堂测和微课模式弹出下一讲提示，否则直接切换下一讲播放。
        if (mode != 4 && mode != 5 && mode != 3) {
            playLessonAt(currentIndex + 1);
        } else {
            // Modes 4, 5 and 3 first show the next-video tips for the following weike item, and
            // pauseTipsEvent plays it on dismiss. A next item without weike data is skipped
            // silently.
            WeiKeItem curitem = videoItems.get(currentIndex + 1).weiKeItem;
            if (curitem == null) return;
            mMediaController.showNextVideoTipsView(videoItems.get(currentIndex + 1).weiKeItem.title, getString(R.string.enter_weike_tips));
        }
    }

    private NetworkType networkState;
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof NetworkType) {
            NetworkType updateState = (NetworkType) arg;
            // A repeated notice of the same network type is ignored.
            if(networkState !=null && networkState.equals(updateState)) return;
            networkState = updateState;
            switch (networkState) {
                case WIFI:
                    ToastUtils.showToast(getApplicationContext(), "现在是wifi");
                    break;
                case G3:
                case G2:
                    ToastUtils.showToast(getApplicationContext(), "现在是移动网络");
                    break;
                case NO_NET:
                    // Local playback ignores loss of network. Online playback keeps the last valid
                    // position so a retry can resume there.
                    if (getVideoSourceType() == 1) {
                        return;
                    }
                    long currentPosition = mSurfaceView.getCurrentPosition();
                    if (currentPosition >= 0) {
                        videoInfo.position = currentPosition;
                    }

                    mMediaController.setTipsNoNet();
                    ToastUtils.showToast(getApplicationContext(), "网断了...检查网络连接");
                    this.networkState = NetworkType.NO_NET;
                    break;
                default:
                    break;
            }
        }
    }

    public void setMode(int mode) {
        // Always refreshes the controls after changing mode.
        this.mode = mode;
        updateControlsForMode();
    }

    private void updateControlsForMode() {
        // Modes 2, 3 and 6 each hide a different set of controls.
        if (mode != 1 && mode != 4 && mode != 5) {
            if (mode == 2) {
                mMediaController.hideDownloadIcon();
                mMediaController.hidePlayListBtn();
                mMediaController.hideQuestionBtn();
            } else if (mode == 3) {
                mMediaController.hideDownloadIcon();
                mMediaController.hideQuestionBtn();
            } else if (mode == 6) {
                mMediaController.hideDownloadIcon();
                mMediaController.hidePlayListBtn();
                mMediaController.hideLlyModeView();
            }
        }

        // The key points button appears in modes 4 and 5 for online sources. onGetVideoTagSuccess
        // hides it again when there are no tips.
        if ((mode == 4
                || mode == 5)
                && !mSurfaceView.isLocalVideo()) {
            mMediaController.showKeyPointsBtn();
        }

        updatePlayListButton();
        updateNextButton();
    }

    @Override
    public void onPrepared(IVideoPlayer mp) {
        mMediaController.onPrepared(mp);
    }

    private void updateNextButton() {
        // Both buttons depend only on whether the playlist has any items.
        if (videoItems.size() < 1) {
            mMediaController.hideNextBtn();
        } else {
            mMediaController.showNextBtn();
        }
    }

    private void updatePlayListButton() {
        if (videoItems.size() > 0) {
            mMediaController.showPlayListBtn();
        } else {
            mMediaController.hidePlayListBtn();
        }
    }

    /* 记录用户在一周中的打开时间 */
    private void updateCalendarWeek() {
        // The weekday is taken in GMT+8 (Sunday = 1 … Saturday = 7). A stored Sunday followed by a
        // Monday writes -1, which onResume turns into a weekly reset. While -1 is stored, nothing
        // is updated here. Otherwise today's day is saved.
        Calendar calendar = Calendar.getInstance();
        TimeZone tzBeijing = TimeZone.getTimeZone("GMT+8:00");
        calendar.setTimeZone(tzBeijing);

        int oldWeek = CommonPreferences.getInstance().getWeekDay();
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        if (oldWeek == Calendar.SUNDAY && week == Calendar.MONDAY) {
            CommonPreferences.getInstance().setWeekDay(-1);
            return;
        }

        if (oldWeek == -1) {
            return;
        }
        CommonPreferences.getInstance().setWeekDay(week);
    }

    private void showParagraphHomework() {
        // Mode 2 and paused playback never trigger quizzes or tips.
        if (mode == 2) {
            return;
        }

        if (!mSurfaceView.isPlaying()) {
            return;
        }
        LessonDetail detail = videoInfo.lessonDetail;
        if (detail == null) return;
        if (detail.detail.paragraphs == null) {
            return;
        }
        // Whole seconds of playback, for example 125900 ms gives 125. A quiz fires only when its
        // point equals this second exactly.
        int duration = Math.round(mSurfaceView.getCurrentPosition() / 1000L);
        long lastParagraphId = videoInfo.paragraphId;
        for (Paragraph paragraph : detail.detail.paragraphs) {
            // 随堂测已播放，而且不再是当前的随堂测（可能重播）。
            if (Math.abs(paragraph.point - duration) == 0 && lastParagraphId != paragraph.id) {
                // 根据paragraph id 取出对应的题目
                if (null != detail.paragraphQuestionMap) {
                    // Recorded before the questions are checked, so the same paragraph does not
                    // fire again within that second.
                    videoInfo.paragraphId = paragraph.id;
                    // 随堂测答题题目section
                    List<Long> questionIds = detail.paragraphQuestionMap.get(String.valueOf(paragraph.id));
                    if (questionIds != null && questionIds.size() > 0) {
                        // Modes 4 and 5 show a quiz dialog whose only button enters the quiz.
                        // Other modes let the user continue the video or answer.
                        if (mode == 4 || mode == 5) {
                            View contentView = LayoutInflater.from(this)
                                    .inflate(R.layout.layout_dialog_sui_tan_ce, null);
                            TextView tvCount = (TextView) contentView.findViewById(R.id.howrkwork_count);
                            tvCount.setText("题量：" + questionIds.size());
                            CommonDialog dialog = new CommonDialog.Builder(this).setTitle("随堂测")
                                    .setCustomView(contentView)
                                    .setRightButton("立即进入", new CommonDialog.OnButtonClickListener() {

                                        @Override
                                        public void onClick(CommonDialog dialog, int button) {
                                            startQuestionAnswer(detail.detail.getCourse_id().intValue(), detail.detail.getLesson_id().intValue(), (ArrayList<Long>) questionIds, paragraph.id, 0);
                                        }
                                    }).create();
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                        } else {
                            CommonDialog dialog = new CommonDialog.Builder(this).setTitle("提示").setMessage(
                                    "该段落有题目练习，是否马上答题？")
                                    .setLeftButton("继续看视频", new CommonDialog.OnButtonClickListener() {

                                        @Override
                                        public void onClick(CommonDialog dialog, int button) {
                                            mSurfaceView.start();
                                        }
                                    })
                                    .setRightButton("做题", new CommonDialog.OnButtonClickListener() {

                                        @Override
                                        public void onClick(CommonDialog dialog, int button) {
                                            startQuestionAnswer(detail.detail.getCourse_id().intValue(), detail.detail.getLesson_id().intValue(), (ArrayList<Long>) questionIds, paragraph.id, 0);
                                        }
                                    }).create();
                            dialog.show();
                        }
                        // The video pauses while the dialog is open. Only the first matching
                        // paragraph is handled per call.
                        if (mSurfaceView.isPlaying()) {
                            mSurfaceView.pause();
                        }
                        break;
                    }
                }
            }
        }

        // 微课标签显示与隐藏以及现场提示显示与隐藏
        if (mode == 4 || mode == 5) {
            // 微课标签
            VideoTagRes.VideoTag videoTag = videoInfo.videoTag;
            if (videoTag == null) {
                return;
            }
            List<VideoTagRes.TipInfo> tips = videoTag.tips;
            if (tips != null && tips.size() > 0) {
                for (int i = 0; i < tips.size(); i++) {
                    VideoTagRes.TipInfo tip = tips.get(i);
                    // A tip is added when its flag is 1, the second is in [ts, te) and it is not
                    // on screen already. Example: ts 30 and te 40 show it from second 30 to 39.
                    if (tip.isShow == 1 && duration >= tip.ts && duration < tip.te
                            && !shownTipIds.contains(tip.id)) {
                        addTipView(videoTag.video, tip);
                    }
                }
            }

            // Iterates over a copy because removeTipView removes entries from tipViews.
            ArrayList<View> list = new ArrayList<>();
            list.addAll(tipViews);
            for (View tipView : list) {
                VideoTagRes.TipInfo tip = (VideoTagRes.TipInfo) tipView.getTag();
                // Removes tips outside [ts, te]. A tip is still kept at second te itself, and
                // dropped after a seek backwards past ts.
                if ((duration < tip.ts) || (duration > tip.te)) {
                    removeTipView(tipView);
                }
            }
        }
    }

    @Override
    public void onKeyPointsBtnClick(View v) {
        // The second is read before pausing. Only tips whose start has been reached are listed.
        int duration = Math.round(mSurfaceView.getCurrentPosition() / 1000L);
        if (mSurfaceView != null && mSurfaceView.isPlaying()) {
            mSurfaceView.pause();
        }

        ArrayList<VideoTagRes.TipInfo> tips = new ArrayList<>();
        VideoTagRes.VideoTag videoTag = videoInfo.videoTag;
        if (videoTag == null) {
            return;
        }
        List<VideoTagRes.TipInfo> videoTags = videoTag.tips;
        if (videoTags != null && videoTags.size() > 0) {
            // Walks the ascending list backwards, so the latest tip comes first.
            for (int i = videoTags.size() - 1; i >= 0; i--) {
                VideoTagRes.TipInfo tip = videoTags.get(i);
                // 播放时间超出之前所有的标签
                if (duration >= tip.ts) {
                    tips.add(tip);
                }
            }
        }

        showTipList(tips);
    }

    private boolean allParagraphsDone() {
        // With no detail or no paragraphs this returns true, so the back press does not ask.
        LessonDetail info = videoInfo.lessonDetail;
        if (info != null && info.detail != null && info.detail.paragraphs != null) {
            for (Paragraph para : info.detail.paragraphs) {
                if (!answeredParagraphIds.contains((long) para.id)) {
                    return false;
                }
            }
        }
        return true;
    }

    private ArrayList<Paragraph> getUnfinishedParagraphs() {
        // Same rule as allParagraphsDone, in paragraph order.
        ArrayList<Paragraph> result = new ArrayList<Paragraph>();
        LessonDetail info = videoInfo.lessonDetail;
        if (info != null) {
            for (Paragraph para : info.detail.paragraphs) {
                if (!answeredParagraphIds.contains((long) para.id)) {
                    result.add(para);
                }
            }
        }
        return result;
    }

    private void openParagraphQuestions(long paragraphId) {
        LessonDetail detail = videoInfo.lessonDetail;
        // Without detail, a question map or questions for this paragraph, a toast is shown
        // instead.
        if (detail != null && detail.paragraphQuestionMap != null) {

            // 随堂测答题题目section
            List<Long> questionIds = detail.paragraphQuestionMap.get(String.valueOf(paragraphId));
            if (questionIds != null && questionIds.size() > 0) {
                startQuestionAnswer(detail.detail.getCourse_id().intValue(),
                        detail.detail.getLesson_id().intValue(), (ArrayList<Long>) questionIds, paragraphId, 0);
            } else {
                ToastUtils.showToast(getApplicationContext(), "未配置具体随堂测作业");
            }
        } else {
            ToastUtils.showToast(getApplicationContext(), "未配置具体随堂测作业");
        }
    }

    private void startQuestionAnswer(int courseId, int lessonId, ArrayList<Long>questionIds, long paragrahId, int questionIndex) {
        // The paragraph counts as done as soon as its quiz opens, whether or not it is answered.
        mSurfaceView.pauseAndNeedResumePlay();
        if (!answeredParagraphIds.contains(paragrahId)) {
            answeredParagraphIds.add(paragrahId);
        }
        // Remembering the paragraph lets isLastParagraphPlayed tell whether this was the last one.
        videoInfo.paragraphId = paragrahId;
        // 随堂测
        if (mode == 1) {
            OldQuestionAnswerActivity.start(this, courseId, lessonId, questionIds,
                    paragrahId, questionIndex, 1, 4, goodsId);
        } else if (mode == 4 || mode == 5) {
            QuestionAnswerActivity.launch(this, courseId, lessonId, questionIds,
                    paragrahId, videoInfo.taskId, videoInfo.groupId, videoInfo.phaseId,
                    videoInfo.classId, questionIndex, 1, 2, 4,
                    isLastParagraphPlayed());
        } else if (mode == 3) {
            QuestionAnswerActivity.launch(this, courseId, lessonId, questionIds,
                    paragrahId, videoInfo.taskId, videoInfo.groupId, videoInfo.phaseId,
                    videoInfo.classId, questionIndex, 1, 3, 4,
                    isLastParagraphPlayed());
        }
    }

    public void startHomework() {
        // Stops playback and marks the homework exit before launching. In modes 1, 3, 4 and 5 the
        // player then finishes. Other modes only stop the video.
        mSurfaceView.pause();
        mSurfaceView.stopPlayback();
        exitedToHomework = true;
        if (mode == 1) {
            OldQuestionAnswerActivity.start(this,
                    videoInfo.courseId,
                    videoInfo.lessonId,
                    questionIds, 0, 0, 1, 1, goodsId);
            finish();
        } else if (mode == 4 || mode == 5) {
            QuestionAnswerActivity.launch(this, videoInfo.courseId,
                    videoInfo.lessonId, questionIds,
                    0, videoInfo.taskId,
                    videoInfo.groupId, videoInfo.phaseId,
                    videoInfo.classId, 0, 1, 2, 1, false);
            finish();
        } else if (mode == 3) {
            QuestionAnswerActivity.launch(this, videoInfo.courseId,
                    videoInfo.lessonId, questionIds,
                    0, videoInfo.taskId,
                    videoInfo.groupId, videoInfo.phaseId,
                    videoInfo.classId, 0, 1, 3, 1, false);
            finish();
        }
    }

    private void addTipView(final VideoTagRes.VideoSize size, VideoTagRes.TipInfo tip) {
        // Maps tip coordinates given for the tag's video size onto the real video size.
        VideoScaleMapper mapper = new VideoScaleMapper(mSurfaceView.getVideoWidth(),
                mSurfaceView.getVideoHeight(), size.w, size.h);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_video_tips_item, null);
        final ImageView animationView = (ImageView) view.findViewById(R.id.animation_view);
        final ImageView ringView = (ImageView) view.findViewById(R.id.oray_circle_view);
        animationView.setBackgroundResource(R.drawable.shape_circle_orag_bg);
        final AnimatorSet animator = ScaleFadeAnimations.createScaleFadeAnimator(animationView);

        int size2 = getResources().getDimensionPixelSize(R.dimen.video_tip_view_size);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(size2, size2);
        view.setLayoutParams(p);
        // Measured and laid out at a fixed square size before adding, so the view has its size at
        // once.
        view.measure(View.MeasureSpec.makeMeasureSpec(size2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size2, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.requestLayout();
        mMediaController.getVideoTipsView().addView(view, p);
        tipViews.add(view);
        shownTipIds.add(tip.id);

        // Maps the tip point into view pixels, then centres the square on it and clamps it inside
        // the view. Example: width 1080, size 60 and x 1070 give 1040, and since 1040 + 60 exceeds
        // 1080, x becomes 1020.
        PointF pt = mapper.mapPoint(tip.x, tip.y, mSurfaceView.getWidth(), mSurfaceView.getHeight());
        // 限制 tip 在视频范围内
        float x = pt.x - size2 / 2;
        if (x < 0) {
            x = 0;
        } else if (x + size2 > mSurfaceView.getWidth()) {
            x = mSurfaceView.getWidth() - size2;
        }
        float y = pt.y - size2 / 2;
        if (y < 0) {
            y = 0;
        } else if (y + size2 > mSurfaceView.getHeight()) {
            y = mSurfaceView.getHeight() - size2;
        }
        view.setX(x);
        view.setY(y);
        // The tag holds the TipInfo for removeTipView and the click handler.
        view.setTag(tip);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoTagRes.TipInfo tip = (VideoTagRes.TipInfo) v.getTag();
                // On click, the marker turns dark, the content loads and the pulse animation
                // stops.
                animationView.setBackgroundResource(R.drawable.shape_circle_enable_dark_bg);
                ringView.setBackgroundResource(R.drawable.shape_circle_enable_dark_bg);
                onTipClicked(tip);
                animator.cancel();
            }
        });
        // The tip guide shows once, on the first tip ever added.
        if (!CommonPreferences.getInstance().isVideoTipGuideShown()) {
            VideoTipGuideWindow window = new VideoTipGuideWindow(this);
            window.showGuide(mMediaController);
            CommonPreferences.getInstance().markVideoTipGuideShown();
        }
    }

    private void removeTipView(View tipView) {
        // Clearing the id lets the same tip appear again when playback re-enters its time window.
        VideoTagRes.TipInfo tip = (VideoTagRes.TipInfo) tipView.getTag();
        tipView.setTag(null);
        mMediaController.getVideoTipsView().removeView(tipView);
        tipViews.remove(tipView);
        shownTipIds.remove(tip.id);
    }

    private void onTipClicked(VideoTagRes.TipInfo tag) {
        // Tips without a content URL do nothing when tapped.
        if (TextUtils.isEmpty(tag.data)) return;
        // Remembers whether the video was playing so that closing the content or the error dialog
        // resumes it.
        if (mSurfaceView != null && mSurfaceView.isPlaying()) {
            resumeAfterTip = true;
            mSurfaceView.pause();
        }
        // Fetches the tip HTML on the io scheduler. The result is shown as plain text on the main
        // thread.
        compositeSubscription.add(HtmlUtils.fetchHtmlAsync(tag.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        CommonDialog dialog = new CommonDialog(VideoPlayerActivity.this);
                        dialog.setMessage("点睛内容异常，请稍候重试");
                        dialog.setLeftButtonText("确定");
                        dialog.setLeftButtonListener(new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int button) {
                                if (resumeAfterTip) {
                                    mSurfaceView.start();
                                }
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onNext(String data) {
                        handleTipHtml(data);
                    }

                    private void handleTipHtml(String html) {
                        if (!TextUtils.isEmpty(html)) {
                            showTipContent(Html.fromHtml(html).toString());
                        }
                    }
                }));
    }

    private void showTipContent(String data) {
        // Created once. Its dismiss handler clears the text and resumes playback only when a tip
        // had paused it.
        if (tipContentWindow == null) {
            tipContentWindow = new TipContentWindow(this);
            tipContentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tipContentWindow.clearContent();
                    if (resumeAfterTip) {
                        mSurfaceView.start();
                        resumeAfterTip = false;
                    }
                }
            });
        }
        tipContentWindow.setContent(data);
        tipContentWindow.show(mMediaController);
    }

    private void showTipList(ArrayList<VideoTagRes.TipInfo> tags) {
        // Created once. Tapping an entry opens that tip's content like tapping its marker.
        if (tipListWindow == null) {
            tipListWindow = new TipListWindow(this);
            tipListWindow.setOnItemClickListener(new TipListWindow.OnItemClickListener() {
                @Override
                public void onItemClick(VideoTagRes.TipInfo info) {
                    onTipClicked(info);
                }
            });
        }
        tipListWindow.setTips(tags);
        tipListWindow.show(mMediaController);
    }

    private void pauseDownloadForPlay() {
        // Pauses all downloads and remembers it, so stopDownloadTask knows to resume them.
        DownloadManager.getInstance(getApplicationContext()).pauseAll();
        downloadStarted = true;
    }

    private void stopDownloadTask() {
        // Downloads resume on a background thread, and only on Wi-Fi. The flag is cleared either
        // way, so off Wi-Fi they stay paused.
        if (!downloadStarted) return;
        if (NetworkUtils.isWifi(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance(getApplicationContext()).resumeAll();
                }
            }).start();
        }
        downloadStarted = false;
    }

    private void showParagraphPoints() {
        // Markers are drawn only in modes 4 and 5 and only when the loaded detail belongs to the
        // lesson now playing, so a stale detail from a previous item is not shown.
        if (mode == 4 || mode == 5) {
            if (videoInfo.lessonDetail == null || videoInfo.lessonDetail.detail.getLesson_id().intValue() != videoInfo.lessonId
                    || videoInfo.lessonDetail.detail.paragraphs == null
                    || videoInfo.lessonDetail.detail.paragraphs.size() <= 0) {
                return;
            }
            mMediaController.showParagraphHomeworkPoints(videoInfo.lessonDetail.detail.paragraphs, mSurfaceView.getDuration());
        }
    }

    private void flushTipMessages() {
        // Does nothing until the screen is started and new tips exist. It then moves all queued
        // messages into the tips window and clears the queue.
        if (started && hasNewTips) {
            for (int i = 0; i < tipMessages.size(); i++) {
                takeWeikeTipsWindow.addMessage(tipMessages.get(i));
            }
            tipMessages.clear();
            hasNewTips = false;
        }
    }

    /**
     * Set when a weike response adds new items, and cleared by flushTipMessages.
     */
    private boolean hasNewTips = false;

    // 当前是否是最后一个随堂测
    private boolean isLastParagraphPlayed() {
        // True only when the last opened paragraph is the detail's final paragraph. Example:
        // paragraphs 7, 8, 9 with last opened 9 give true, and with 8 give false.
        long lastparagraphId = videoInfo.paragraphId;
        LessonDetail lessonDetail = videoInfo.lessonDetail;
        if (lessonDetail == null) return false;
        if (lessonDetail.detail.paragraphs != null && lessonDetail.detail.paragraphs.size() > 0) {
            return lessonDetail.detail.paragraphs.get(lessonDetail.detail.paragraphs.size() - 1).id == lastparagraphId;
        }
        return false;
    }

    /**
     * Created in onCreate and released at the start of onDestroy.
     */
    private PhoneAndHeadsetListener phoneHeadsetListener;

    @Override
    public void onSizeChange() {

    }

    @Override
    protected void onDestroy() {
        Logger.debug(this, "VideoPlayerActivity onDestroy called");

        // Listeners registered in onCreate are released before playback stops.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (connectivityManager != null && networkCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        phoneHeadsetListener.unregisterAlermHeadsetReceiver();
        phoneHeadsetListener.unregisterPhoneListener();
        phoneHeadsetListener.abandonAudioFocus();

        if (null != mSurfaceView) {
            mSurfaceView.stopPlayback();
        }
        if (null != mMediaController) {
            mMediaController.onDestroy();
        }

        if (null != timeKeeper) {
            // The log row id is read before the keeper is destroyed.
            long uploadLogId = timeKeeper.getDBUploadVideoLog() != null ?
                    timeKeeper.getDBUploadVideoLog().getSafeId() : 0;

            if (mode == 1) {
                long duration = timeKeeper.getDuration();
                int lastingTime = (int) duration / 1000;
                // Mode 1 syncs its learning state on destroy only for more than 30 s of watching.
                if (lastingTime > 30) {
                    presenter.saveSynVideoLearnState(videoInfo.lessonId, videoInfo.courseId, goodsId,
                            lastingTime, false, mMediaController.getCurrentVideoSecondsLength());
                }
            }

            timeKeeper.onDestroy();
            // Starts the upload of this lesson's log when online and a row exists. Mode 2 never
            // uploads here.
            if (mode != 2) {
                try {
                    if (NetworkInfoHelper.isConnected(this) && uploadLogId > 0) {
                        Intent service = new Intent(this, UploadService.class);
                        service.setAction("command_upload_lesson_log");
                        service.putExtra("extra_lesson_id", videoInfo.lessonId);
                        service.putExtra("extra_lesson_start_time", startTime);
                        service.putExtra("extra_upload_key_id", uploadLogId);
                        startService(service);
                    }
                } catch (Exception e) {
                    Logger.error(this, e);
                }
            }
        }
        // Mode 1 tells listeners the player is gone.
        if (mode == 1) {
            MessageEvent event = MessageEvent.create(MessageType.VIDEO_ACTIVITY_DESTORY);
            EventBusManager.getInstance().post(event);
        }
        AppObservable.getInstance().deleteObserver(this);

        // 保存当前的清晰状态。
        CommonPreferences.getInstance().setVideoDefinition(videoInfo.definition);

        // Both receivers are unregistered after super.onDestroy. Downloads paused for playback
        // resume last.
        super.onDestroy();
        this.unregisterReceiver(batteryReceiver);
        this.unregisterReceiver(downloadReceiver);

        stopDownloadTask();
    }

    @Override
    protected boolean supportSwipeBack() {
        // Swipe-back is turned off for the player screen.
        return false;
    }
}
