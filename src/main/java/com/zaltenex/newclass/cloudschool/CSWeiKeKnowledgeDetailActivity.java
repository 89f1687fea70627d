/*
 * Shows one part's knowledge tasks as swipeable CSWeiKeTaskDetailFragment pages under a shared
 * portrait video player. The task list comes from the intent, either alone or inside a part bean,
 * and currentIndex selects the task that playback, progress saving and logging act on. The page
 * listener resizes or hides the video container from isLocked of the current and next page, saves
 * the page being left and reports the new page as learned once. Playback uses the downloaded file
 * or a definition URL from the local lesson-detail table, with a TimeKeeper measuring watch time
 * for the stored video log and the upload service. The next-part button loads the following part
 * from the database or the server and swaps the pager's list.
 */
package com.zaltenex.newclass.cloudschool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import base.IVideoPlayer;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSWeiKePart;
import com.velrono.data.db.entity.DBCSWeiKePartDao;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.db.entity.DBCSWeiKeTaskDao;
import com.velrono.data.db.entity.DBCSWeiKeTaskLessonDetail;
import com.velrono.data.db.entity.DBCSWeiKeTaskLessonDetailDao;
import com.velrono.data.db.entity.DBCSWeiKeTaskPaper;
import com.velrono.data.db.entity.DBCSWeiKeTaskPaperDao;
import com.velrono.data.db.entity.DBUploadVideoLog;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import com.velrono.data.server.entity.CSWeiKeTaskInfoBean;
import com.velrono.data.server.entity.VideoDPLog;
import com.velrono.data.server.entity.VideoRecord;
import com.velrono.data.server.response.CSWeiKePartTaskListRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.detail.CSWeiKeTaskDetailFragment;
import com.zaltenex.newclass.cloudschool.download.DBCSWeiKeTaskDownloadItem;
import com.zaltenex.newclass.cloudschool.weight.CSPortraitMediaController;
import com.zaltenex.newclass.cloudschool.weight.CSVideoView;
import com.zaltenex.newclass.service.UploadService;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity;
import com.zaltenex.newclass.ui.feedback.FeedBackActivity;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.DateRangeUtils;
import com.yy.android.educommon.widget.GuidePedometer;
import com.yy.android.educommon.widget.GuideWindow;

import io.vov.vitamio.caidao.TimeKeeper;
import io.vov.vitamio.caidao.TimeKeeperBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 知识点详情页面
 */
public class CSWeiKeKnowledgeDetailActivity extends AppBaseActivity
        implements View.OnClickListener,
        CSPortraitMediaController.OnPortraitEventListener {

    /**
     * Anchor view that the daily guide window is shown over.
     */
    private View rootView;
    private TitleBar titleBar;
    /**
     * videoContainer is the player area whose height and visibility the page listener changes
     * while the user swipes between pages.
     */
    private View videoContainer, singleViewLayout, multiViewLayout;
    private CSVideoView videoView;
    private CSPortraitMediaController mediaController;
    private ViewPager viewPager;
    private KnowledgePagerAdapter pagerAdapter;
    private View funcLayout;
    private Button nextPartButton, doQuestionButton;

    /**
     * screenHeight is a 16:9 height derived from the screen width, e.g. 1080 px wide gives 1080 *
     * 9 / 16 = 607 px after integer division, and is restored when returning to portrait.
     */
    private int screenWidth, screenHeight;
    /**
     * Set by toggleScreen and by onConfigurationChanged; the back key and the top back button use
     * it to leave landscape before closing the page.
     */
    private boolean fullScreen = false;
    /**
     * Full height of the container while a page that isLocked reports true for is showing;
     * assigned 210 dp in initPageListener.
     */
    private int collapsedHeight = 0;
    /**
     * currentIndex indexes taskList for every playback, save and log call, so it must stay within
     * the list; onPageSelected moves it only after the page being left has been saved. startIndex
     * keeps the launch position for showGuideIfNeeded.
     */
    private int currentIndex = 0, startIndex = 0;
    private List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> taskList;
    /**
     * Task ids already reported through uploadFinish, so each task is reported at most once per
     * activity instance unless clearLearnedTask removes its id.
     */
    private List<Integer> learnedTaskIds = new ArrayList<>();

    private com.halzhang.android.download.DownloadManager downloadManager;
    /**
     * Created by the first playVideo and reset on later calls; while it is null no video log is
     * stored.
     */
    private TimeKeeper timeKeeper;       //视频学习时长管理
    private String classes;        //课程班号
    private TimeKeeperBean timeKeeperBean;
    private int weikeId, partId, enterType;     //微课id、章节id、入口类型
    /**
     * Set by playVideo and copied into both the stored video log and the lesson-log intent as
     * their start time.
     */
    private long playStartTime;  //视频开始播放的时间点
    /**
     * Page position plus offset from the previous onPageScrolled call; comparing the new value
     * with it gives the swipe direction.
     */
    private float lastPositionOffset;
    /**
     * Page just chosen by onPageSelected, or -1 once a new drag starts.
     */
    private int lastSelectedPage = -1;
    /**
     * Null when the activity was started through start(); replaced by loadNextPart with the part
     * it loaded.
     */
    private CSWeiKePartTaskListBean partBean;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Starts the page with a bare task list, so no part bean is available and the question button
     * is disabled.
     */
    public static void start(Context context,
                             ArrayList<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> taskList,
                             int partId, int enterType, int weikeId, int startIndex) {
        Intent intent = new Intent(context, CSWeiKeKnowledgeDetailActivity.class);
        intent.putExtra("cs_weike_task_list", taskList);
        intent.putExtra("cs_weike_part_id", partId);
        intent.putExtra("cs_weike_part_enter_type", enterType);
        intent.putExtra("cs_weike_id", weikeId);
        intent.putExtra("cs_weike_start_position", startIndex);
        context.startActivity(intent);
    }

    /**
     * Starts the page with a whole part bean, whose task list and paper drive the pager and the
     * question button.
     */
    public static void startWithPartBean(Context context,
                             CSWeiKePartTaskListBean bean,
                             int partId, int enterType, int weikeId, int startIndex) {
        Intent intent = new Intent(context, CSWeiKeKnowledgeDetailActivity.class);
        intent.putExtra("cs_weike_part_bean", bean);
        intent.putExtra("cs_weike_part_id", partId);
        intent.putExtra("cs_weike_part_enter_type", enterType);
        intent.putExtra("cs_weike_id", weikeId);
        intent.putExtra("cs_weike_start_position", startIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cswei_ke_knowledge_detail);

        rootView = findViewById(R.id.cs_weike_knowledge_detail_root_view);
        titleBar = findViewById(R.id.title_bar);

        videoContainer = findViewById(R.id.video_portrait_video_player_root_view_layout);
        videoView = findViewById(R.id.video_portrait_surface_videoView);
        mediaController = findViewById(R.id.video_portrait_media_controller);
        // The controller reports toggling, feedback, first play, definition, download and back
        // events to this activity.
        mediaController.setOnPortraitEventListener(this);

        viewPager = findViewById(R.id.cs_weike_knowledge_detail_viewpager);
        // Keeps up to three pages on each side of the current one alive, so getFragmentAt can
        // usually return neighbours without recreating them.
        viewPager.setOffscreenPageLimit(3);
        funcLayout = findViewById(R.id.cs_weike_knowledge_detail_func_layout);
        nextPartButton = findViewById(R.id.btn_learn_next_part);
        doQuestionButton = findViewById(R.id.btn_do_part_question);

        // The part bean takes precedence; the bare list extra is read only when no bean was
        // passed.
        partBean = (CSWeiKePartTaskListBean) getIntent().getSerializableExtra("cs_weike_part_bean");
        if (partBean != null) {
            taskList = partBean.taskList;
            if (partBean.paper == null)
                doQuestionButton.setEnabled(false);
        }
        else
            taskList = (List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean>) getIntent().getSerializableExtra("cs_weike_task_list");

        partId = getIntent().getIntExtra("cs_weike_part_id", 0);
        enterType = getIntent().getIntExtra("cs_weike_part_enter_type", 0);
        weikeId = getIntent().getIntExtra("cs_weike_id", 0);
        currentIndex = getIntent().getIntExtra("cs_weike_start_position", 0);
        // Remembered separately because currentIndex changes with every page selection.
        startIndex = currentIndex;
        // Created after taskList is read, because getCount and instantiateItem read taskList.
        pagerAdapter = new KnowledgePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        downloadManager = com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext());
        // initButtons depends on partBean already being read; the page listener is attached before
        // setCurrentItem so moving to a non-zero start index reaches onPageSelected.
        initButtons();
        initVideoSize();
        bindVideoListeners();
        initPageListener();
        mediaController.setVideoView(videoView);

        viewPager.setCurrentItem(currentIndex);
        // With a single task the pager never changes page, so the function area is shown here
        // instead of by onPageSelected; the enterType check used there is not applied here.
        if (taskList != null && taskList.size() == 1) {
            funcLayout.setVisibility(View.VISIBLE);
        }

        // classes stays null when no category is stored, and the video log then carries null.
        CSCategoryTotalBean categoryBean = CommonPreferences.getInstance().getCurrentCsCategoryInfo();
        if (categoryBean != null)
            classes = categoryBean.classes;

        // Matches the rule in onPageSelected: the title bar is hidden whenever the shown page's
        // task is one isLocked reports true for.
        if (isLocked(currentIndex))
            titleBar.setVisibility(View.GONE);
        else
            titleBar.setVisibility(View.VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        // Pauses the video when the page leaves the screen; progress itself is saved earlier, in
        // onPause.
        if (videoView != null)
            videoView.pauseForResume();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Enables the question button only when a part bean with a paper exists, and routes both
     * bottom buttons to onClick.
     */
    private void initButtons() {
        if (partBean != null && partBean.paper != null)
            doQuestionButton.setEnabled(true);
        else
            doQuestionButton.setEnabled(false);

        nextPartButton.setOnClickListener(this);
        doQuestionButton.setOnClickListener(this);
    }

    /**
     * Returns true only when the task has a positive lessonId, a non-null knowledge object and
     * openStatus 0. taskList must be non-null and index in range, otherwise the get call throws.
     */
    private boolean isLocked(int index) {
        return taskList.get(index).lessonId > 0 && taskList.get(index).knowledge != null
                && taskList.get(index).knowledge.openStatus == 0;
    }

    private void initPageListener() {
        // In pixels from here on, e.g. 630 px on a density of 3.
        collapsedHeight = DensityUtils.dp2px(this, 210);
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // E.g. position 2 with offset 0.3 gives 2.3; a value above the previous one means
                // the pager is moving toward the next page.
                float curPageOffset = position + positionOffset;
                if (curPageOffset > lastPositionOffset) {   //向左划
                    // After a selection and until the next drag, the container is fixed to the
                    // state of the selected page and no resizing is done.
                    if (position == lastSelectedPage) {
                        if (isLocked(position))
                            videoContainer.setVisibility(View.VISIBLE);
                        else
                            videoContainer.setVisibility(View.GONE);
                        return;
                    }
                    if (isLocked(position)) {   //当前锁住
                        videoContainer.setVisibility(View.VISIBLE);
                        // Both pages have video, so the container stays visible at its present
                        // height.
                        if (position + 1 < taskList.size() && isLocked(position + 1)) {     //下一个也锁住
                            videoContainer.setVisibility(View.VISIBLE);
                        }
                        else {      //下一个可学习
                            // Shrinks as the next page comes in: with collapsedHeight 630 and
                            // offset 0.5 the height is 315; past 0.8 the container is hidden.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
                            layoutParams.height = (int) (collapsedHeight * (1 - positionOffset));
                            videoContainer.setLayoutParams(layoutParams);
                            if (positionOffset > 0.8)
                                videoContainer.setVisibility(View.GONE);
                            else
                                videoContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    else {      //当前可学习
                        // Grows as the next page comes in: height is collapsedHeight * offset,
                        // e.g. 0.5 gives 315 of 630, and above 0.8 it snaps to the full 630
                        // instead of 567.
                        if (position + 1 < taskList.size() && isLocked(position + 1)) { //下一个锁住
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
                            layoutParams.height = (int) (collapsedHeight * positionOffset);
                            if (positionOffset > 0.8)
                                layoutParams.height = collapsedHeight;
                            videoContainer.setLayoutParams(layoutParams);
                            videoContainer.setVisibility(View.VISIBLE);
                        }
                        else //下一个能学习
                            videoContainer.setVisibility(View.GONE);
                    }
                }
                else {      //向右划
                    if (position == lastSelectedPage) {
                        if (isLocked(position))
                            videoContainer.setVisibility(View.VISIBLE);
                        else
                            videoContainer.setVisibility(View.GONE);
                        return;
                    }
                    if (position + 1 < taskList.size() && isLocked(position + 1)) { //下一个锁住
                        videoContainer.setVisibility(View.VISIBLE);
                        // This branch tests lessonId rather than isLocked, so any current task
                        // with a lesson keeps the container visible.
                        if (taskList.get(position).lessonId > 0) { //当前有视频,保持不动
                            videoContainer.setVisibility(View.VISIBLE);
                        }
                        else {      //当前能学习
                            // While moving back the offset falls, so the height falls with it;
                            // below 0.2 the container is hidden.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
                            layoutParams.height = (int) (collapsedHeight * positionOffset);
                            videoContainer.setLayoutParams(layoutParams);
                            if (positionOffset < 0.2)
                                videoContainer.setVisibility(View.GONE);
                            else
                                videoContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    else {      //下一个能学习
                        if (isLocked(position)) {     //当前锁住
                            // Height is collapsedHeight * (1 - offset), and below 0.2 it snaps to
                            // the full height, e.g. offset 0.1 gives 630 rather than 567.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
                            layoutParams.height = (int) (collapsedHeight * (1 - positionOffset));
                            if (positionOffset < 0.2)
                                layoutParams.height = collapsedHeight;
                            videoContainer.setLayoutParams(layoutParams);
                            videoContainer.setVisibility(View.VISIBLE);
                        }
                        else {      //当前能学习
                            // Hiding is queued on the view's message queue, so it runs after the
                            // current scroll callback returns.
                            videoContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    videoContainer.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
                // Stored after every branch except the two early returns, which leave the previous
                // value in place.
                lastPositionOffset = curPageOffset;
            }

            @Override
            public void onPageSelected(int position) {
                lastSelectedPage = position;
                // The function area appears only on the last task and only when enterType is 0.
                if (enterType == 0 && position == taskList.size() - 1) {    //最后一个知识点时显示功能区
                    funcLayout.setVisibility(View.VISIBLE);
                }
                else {
                    funcLayout.setVisibility(View.GONE);
                }
                // currentIndex still points at the page being left here, so that page's lesson
                // progress is saved and its player released before the index moves.
                if (taskList.get(currentIndex) != null && isLocked(currentIndex)) { //离开上一页时保存并上报进度
                    saveProgress();
                    videoView.releaseMediaPlayer();
                    mediaController.forceShowControls();
                }
                if (isLocked(position)) {
                    // Posted so the full height and visibility are applied after the pending
                    // layout work, matching the state the onPageScrolled branches settle on.
                    videoContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
                            layoutParams.height = collapsedHeight;
                            videoContainer.setLayoutParams(layoutParams);
                            videoContainer.setVisibility(View.VISIBLE);
                            titleBar.setVisibility(View.GONE);
                        }
                    });
                }
                else {
                    videoContainer.setVisibility(View.GONE);
                    titleBar.setVisibility(View.VISIBLE);
                }
                // Updated only after the previous page was handled, since markCurrentTaskLearned
                // reads the new index.
                currentIndex = position;
                markCurrentTaskLearned();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A fresh drag clears the settled page so onPageScrolled resizes the container
                // again.
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                    lastSelectedPage = -1;
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Reports the current task through its fragment's uploadFinish the first time it is seen. When
     * the fragment does not exist yet nothing is recorded, so a later call can still report it.
     */
    private void markCurrentTaskLearned() {
        if (taskList.get(currentIndex) != null) {
            CSWeiKePartTaskListBean.CSWeiKePartTaskBean bean = taskList.get(currentIndex);
            CSWeiKeTaskDetailFragment fragment = getCurrentFragment();
            if (!learnedTaskIds.contains(bean.taskId) && fragment != null) {
                learnedTaskIds.add(bean.taskId);
                fragment.uploadFinish();
            }
        }
    }

    /**
     * Drops the given id from the reported set only when isFinished is false, so the next
     * markCurrentTaskLearned for that id reports it again.
     */
    public void clearLearnedTask(int lessonId, boolean isFinished) {
        if (!isFinished && learnedTaskIds.contains(lessonId)) {
            // Integer.valueOf selects remove(Object); passing the int would call remove(int) and
            // delete by list position instead.
            learnedTaskIds.remove(Integer.valueOf(lessonId));
        }
    }

    /**
     * Runs the learned check again only when the given value equals currentIndex.
     */
    public void refreshCurrentTask(int lessonId) {
        if (lessonId == currentIndex)
            markCurrentTaskLearned();
    }

    /**
     * Applies loaded task info: hands the three definition URLs and the saved definition to the
     * controller and copies the lessonId onto the first list entry with the same taskId, which
     * lets isLocked treat that task as having video.
     */
    public void onTaskInfoLoaded(CSWeiKeTaskInfoBean taskBean, int taskId) {
        if (taskBean != null && taskBean.task != null && taskBean.task.lesson != null) {
            CSWeiKeTaskInfoBean.CSWeiKeTaskDetailLesson lesson = taskBean.task.lesson;
            // 播放视频高中低画质切换
            int defIndex = CommonPreferences.getInstance().getVideoDefinition();
            mediaController.setDefinitionUrls(lesson.sdVideoUrl, lesson.mdVideoUrl, lesson.hdVideoUrl, defIndex);

            for (CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskElement : taskList) {
                if (taskElement.taskId == taskId) {
                    taskElement.lessonId = taskBean.task.lessonId;
                    break;
                }
            }
        }
        // The container is changed only when the loaded task is the one on screen, visible exactly
        // when a positive lessonId came back.
        if (taskList.get(currentIndex).taskId == taskId) {
            if (taskBean != null && taskBean.task != null && taskBean.task.lessonId > 0)
                videoContainer.setVisibility(View.VISIBLE);
            else
                videoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the guide only for the launch page and at most once per calendar day as judged by
     * DateRangeUtils.isSameDay; the time is stored before showing, so a failed show still counts
     * for that day.
     */
    public void showGuideIfNeeded(int index) {
        if (index == startIndex) {
            long lastPopTime = CommonPreferences.getInstance().getLastPopKnowledgeDetailTime();
            long currentTime = System.currentTimeMillis();
            if (!DateRangeUtils.isSameDay(currentTime, lastPopTime)) {
                CommonPreferences.getInstance().setLastPopKnowledgeDetailTime(currentTime);
                GuideWindow.showGuide(CSWeiKeKnowledgeDetailActivity.this, rootView, new GuideWindow.GuideViewFactory() {

                    @Override
                    public View onCreateView(final GuidePedometer pedometer, int index) {
                        View view = getLayoutInflater().inflate(R.layout.cs_knowledge_detail_pop_window_layout, null);
                        // The guide step completes itself one second after its view is created.
                        view.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                pedometer.onComplete();
                            }
                        }, 1 * 1000);
                        return view;
                    }
                });
            }
        }
    }

/**===============================================================CSVideoView================================================================*/

    private void initVideoSize() {
        screenWidth = DensityUtils.getScreenWidth(CSWeiKeKnowledgeDetailActivity.this);
        screenHeight = screenWidth * 9 / 16;
        setViewSize(videoContainer, LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
    }

    private void bindVideoListeners() {
        // Only the first-play and buffering callbacks change the UI; the rest of these listeners
        // are empty.
        videoView.setOnPlayStateChangeListener(playStateListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
    }

    /**
     * On completion the current lesson is reported with status 0, provided a TimeKeeper exists,
     * then the player is released and the controls are forced visible.
     */
    private IVideoPlayer.OnCompletionListener completionListener = new IVideoPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IVideoPlayer player) {
            // 视频播放结束，上传日志
            if (timeKeeper != null) {
                final CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean = taskList.get(currentIndex);
                if (taskBean != null && taskBean.lessonId > 0)
                    reportLessonStatus(taskBean.lessonId, 0);
            }
            videoView.releaseMediaPlayer();
            mediaController.forceShowControls();
        }
    };
    private IVideoPlayer.OnBufferingUpdateListener bufferingListener = new IVideoPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(IVideoPlayer player, int percent) {}

        @Override
        public void onBufferStart() {
            // The loading tip stays up between the buffer start and end callbacks.
            mediaController.showTipsLoadingView();
        }

        @Override
        public void onBufferEnd() {
            mediaController.hideTipsLoadingView();
        }
    };
    private IVideoPlayer.OnPlayStateChangeListener playStateListener = new IVideoPlayer.OnPlayStateChangeListener() {

        @Override
        public void onStartEvent() {}

        @Override
        public void onStop() {}

        @Override
        public void onPauseEvent() {}

        @Override
        public void onOpenVideo() {}

        @Override
        public void onMediaPlay() {}

        @Override
        public void onMediaPause() {}

        @Override
        public void onFirstPlay() {    //播放后隐藏loadingView
            // Both the loading background and the tip are hidden once the first frame starts.
            mediaController.hideLoadingBackground();
            mediaController.hideTipsLoadingView();
        }

    };
    private IVideoPlayer.OnErrorListener errorListener = new IVideoPlayer.OnErrorListener() {

        @Override
        public boolean onError(IVideoPlayer player, int what, int extra) {
            return false;
        }
    };

    @Override
    public CompositeSubscription getCompositeSubscription() {
        // Returns the subscription container held by the base activity.
        return this.mCompositeSubscription;
    }

    /**
     * Uses the pager's own current item, not currentIndex, and returns null when that page's
     * fragment is not known to the adapter.
     */
    private CSWeiKeTaskDetailFragment getCurrentFragment() {
        KnowledgePagerAdapter adapter = (KnowledgePagerAdapter) viewPager.getAdapter();
        if (adapter != null) {
            return (CSWeiKeTaskDetailFragment) adapter.getFragmentAt(viewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * The view's existing layout params must be LinearLayout params, otherwise the cast throws.
     */
    protected void setViewSize(View view, int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Only requests the orientation; the layout itself changes in onConfigurationChanged, which
     * sets fullScreen again.
     */
    @Override
    public void toggleScreen() {
        if (fullScreen) {   //竖视频
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreen = false;
        }
        else {  //横视频
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreen = true;
        }
    }

    @Override
    public void onFeedBackClick() {
        FeedBackActivity.start(CSWeiKeKnowledgeDetailActivity.this);
    }

    @Override
    public void onFirstPlayClick() {
        // Chooses the source: a task with a positive download id and download status 5 plays its
        // local file; otherwise the lesson detail stored in the database is used.
        final CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean = taskList.get(currentIndex);
        if (taskBean.mDownloadId > 0 && taskBean.mDownloadStatus == 5) {
            // 已下载完成，直接播放本地文件
            List<DBCSWeiKeTask> tasks = DatabaseManager.getInstance().getDBCSWeiKeTaskDao().queryBuilder()
                    .where(DBCSWeiKeTaskDao.Properties.TaskId.eq(taskBean.taskId))
                    .list();
            if (tasks != null && tasks.size() > 0) {
                DBCSWeiKeTask task = tasks.get(0);

                DBCSWeiKeTaskDownloadItem item = new DBCSWeiKeTaskDownloadItem(task, downloadManager);
                // Nothing plays when no task row or no file path is found.
                if (!TextUtils.isEmpty(item.getFilePath())) {
                    playVideo(item.getFilePath());
                }
            }
        }
        else {
            if (taskBean.lessonId > 0) {
                List<DBCSWeiKeTaskLessonDetail> detailList = DatabaseManager.getInstance().getDBCSWeiKeTaskLessonDetailDao().queryBuilder()
                        .where(DBCSWeiKeTaskLessonDetailDao.Properties.LessonId.eq(taskBean.lessonId))
                        .list();
                if (detailList != null && detailList.size() > 0) {
                    DBCSWeiKeTaskLessonDetail detail = detailList.get(0);
                    // 播放视频高中低画质切换
                    int defIndex = CommonPreferences.getInstance().getVideoDefinition();
                    // Definition 1 plays the HD URL, 2 the MD URL and 3 the SD URL; any other
                    // value, an empty URL or a missing detail row starts nothing.
                    switch (defIndex) {
                        case 1:
                            if (!TextUtils.isEmpty(detail.getHdVideoUrl())) {
                                playVideo(detail.getHdVideoUrl());
                                mediaController.setPlayDefText("超清");
                            }
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(detail.getMdVideoUrl())) {
                                playVideo(detail.getMdVideoUrl());
                                mediaController.setPlayDefText("高清");
                            }
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(detail.getSdVideoUrl())) {
                                playVideo(detail.getSdVideoUrl());
                                mediaController.setPlayDefText("标清");
                            }
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {  //退出页面保留播放进度
        super.onPause();
        // Saves and reports the current lesson whenever the page is paused, including before it is
        // destroyed.
        saveProgress();
    }

    /**
     * Sets the start position to the stored record for the lesson, or to 0 without one; tasks
     * without a lesson keep the player's present position.
     */
    private void seekToRecordedPosition() {
        CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean = taskList.get(currentIndex);
        if (taskBean != null && taskBean.lessonId > 0) {
            VideoRecord videoRecord = StorageManager.getInstance().getVideoRecordDao().getVideoRecord(taskBean.lessonId);
            if (videoRecord != null) {
                videoView.setPosition(videoRecord.getPosition());
            }
            else
                videoView.setPosition(0);
        }
    }

    /**
     * Stores the position only when at least five seconds remain: with duration 600000 and
     * position 597000 only 3000 ms remain, so nothing is written and any older record stays as it
     * is. The lesson is reported in both cases.
     */
    private void saveProgress() {
        // 视频播放位置记录
        CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean = taskList.get(currentIndex);
        if (taskBean != null && taskBean.lessonId > 0) {
            long currentPosition = videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            if (duration - currentPosition >= (long) (5 * 1000))
                StorageManager.getInstance().getVideoRecordDao().saveVideoRecord(taskBean.lessonId, currentPosition, duration);

            //上报当前进度
            reportLessonStatus(taskBean.lessonId, 0);
        }
    }

    /**
     * Does nothing while offline; otherwise sends the lesson id, the play start time and, when
     * present, the stored video-log id to UploadService, logging a SecurityException instead of
     * throwing.
     */
    private void uploadLessonLog(int lessonId) {
        // 判断网络是否有，没有直接退出，不需要往下执行
        if (!NetworkInfoHelper.isNetworkConnected(this)) {
            return;
        }
        try {
            Intent intent = new Intent(this, UploadService.class);
            intent.setAction("command_upload_lesson_log");
            intent.putExtra("extra_lesson_id", lessonId);
            intent.putExtra("extra_lesson_start_time", playStartTime);
            if( timeKeeper != null && timeKeeper.getDBUploadVideoLog() != null){
                intent.putExtra("extra_upload_key_id", timeKeeper.getDBUploadVideoLog()
                        .getSafeId());
            }
            startService(intent);
        } catch (SecurityException e) {
            Logger.error(this, e);
        }
    }

    /**
     * 数据上传服务，包括视频日志，课程日志
     *
     * @param lessonId
     *            课程id
     */
    private void reportLessonStatus(int lessonId, int status) {
        // The status value reaches only the video log; the lesson log is sent regardless of it.
        uploadVideoLog(status);  //timeKeeper持有该数据,视频日志
        uploadLessonLog(lessonId);  //课次日志
    }

    /**
     * Has the TimeKeeper attach its upload-log row; playVideo calls it after the new bean is set.
     */
    private void bindUploadVideoLog() {
        if (timeKeeper != null) {
            timeKeeper.setDBUploadVideoLog();
        }
    }

    /**
     * Builds zeroed counters for the current lesson, or returns null when the current task has no
     * positive lessonId.
     */
    private TimeKeeperBean createTimeKeeperBean() {
        CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean = taskList.get(currentIndex);
        if (taskBean != null && taskBean.lessonId > 0) {
            TimeKeeperBean timeKeeperBean = new TimeKeeperBean();
            timeKeeperBean.setCompleted(0);
            timeKeeperBean.setCurrentTime(0);
            timeKeeperBean.setCurrentPosition(0);
            timeKeeperBean.setTotalPlayTime(0);
            timeKeeperBean.setLessonId(taskBean.lessonId);
            timeKeeperBean.setUserId(String.valueOf(UserUtils.getUid()));
            return timeKeeperBean;
        }
        return  null;
    }

    /**
     * 播放视频
     *
     * @param videoUrl
     *            视频url
     */
    private void playVideo(String videoUrl) {
        // The order matters: the keeper and its log row are prepared and attached before the old
        // stream is released, the saved position is set before the new path is given, and the
        // start time is taken here for both logs.
        timeKeeperBean = createTimeKeeperBean();
        if (timeKeeper == null) {
            timeKeeper = new TimeKeeper(getApplicationContext(), timeKeeperBean);
        } else {
            timeKeeper.reset();
            timeKeeper.setTimeKeeperBean(timeKeeperBean);
        }
        bindUploadVideoLog();
        videoView.setTimeKeeper(timeKeeper);
        playStartTime = System.currentTimeMillis();
        videoView.release();
        seekToRecordedPosition();
        videoView.setVideoPath(videoUrl);
        if (taskList != null && taskList.get(currentIndex) != null) {
            mediaController.setVideoViewTitle(taskList.get(currentIndex).title);
        }
    }

    /**
     * 保存视频日志
     *
     * @param uploadStatus：0，1
     */
    private void uploadVideoLog(int uploadStatus) {
        // Reads the length as whole seconds, e.g. 45500 ms gives 45. Every call in this activity
        // passes status 0, so lengths under 30 seconds are skipped here.
        if (timeKeeper == null){ //并没有学到有效的数据,不需要上传日志
            return;
        }
        DBUploadVideoLog dbUploadVideoLog = timeKeeper.getDBUploadVideoLog();
        int uploadLength = (int) timeKeeper.getDuration() / 1000;
        if (uploadLength < 30 && uploadStatus != 1) {// 时长不足30秒且不是status=1时不记录
            return;
        }
        // The log is built and saved only when the TimeKeeper holds a log row.
        if (dbUploadVideoLog != null) {
            final CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean = taskList.get(currentIndex);
            VideoDPLog videoLog = new VideoDPLog();
            // lessonId
            videoLog.lessonId = taskBean.lessonId;
            // 时间
            videoLog.length = uploadLength;
            // 结束点
            videoLog.position = videoView.getCurrentPosition() / 1000;
            // 是否本地播放
            if (videoView.isLocalFile()) {
                videoLog.type = 3;
            } else {
                videoLog.type = 1;
            }
            // 视频来源
            videoLog.video_src = 3;
            videoLog.tutorType = 1;// 播放视频
            videoLog.startTime = playStartTime;
            videoLog.status = uploadStatus;
            videoLog.goods_id = 0;
            videoLog.classes = classes;
            // 保存日志，待上传
            dbUploadVideoLog
                    .setUpLessonId(taskBean.lessonId);
            dbUploadVideoLog
                    .setUpUserId(UserUtils.getUid());
            dbUploadVideoLog.setUpStartTime(playStartTime);
            dbUploadVideoLog.setUpLoadJson(videoLog.writeJson());
            DataManager.getInstance().getLocalRepository().saveDBUploadVideoLog(dbUploadVideoLog);
        }
    }

    /**
     * 切换清晰度
     *
     * @param itemId
     *            1超清，2高清，3标清
     */
    private void switchDefinition(int itemId) {
        final CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean = taskList.get(currentIndex);
        if (taskBean.mDownloadId > 0 && taskBean.mDownloadStatus == 5) { // 已经下载
            // 切换至下载文件播放
            List<DBCSWeiKeTask> tasks = DatabaseManager.getInstance().getDBCSWeiKeTaskDao().queryBuilder()
                    .where(DBCSWeiKeTaskDao.Properties.TaskId.eq(taskBean.taskId))
                    .list();
            if (tasks != null && tasks.size() > 0) {
                DBCSWeiKeTask task = tasks.get(0);

                DBCSWeiKeTaskDownloadItem item = new DBCSWeiKeTaskDownloadItem(task, downloadManager);
                if (!TextUtils.isEmpty(item.getFilePath())) {
                    // The position is read before release so the new source resumes at the same
                    // point.
                    long currentPosition = videoView.getCurrentPosition();
                    videoView.release();
                    videoView.setPosition(currentPosition);
                    videoView.setVideoPath(item.getFilePath());
                }
            }
        } else if (taskBean.lessonId > 0) { // 切换至线上播放
            List<DBCSWeiKeTaskLessonDetail> detailList = DatabaseManager.getInstance().getDBCSWeiKeTaskLessonDetailDao().queryBuilder()
                    .where(DBCSWeiKeTaskLessonDetailDao.Properties.LessonId.eq(taskBean.lessonId))
                    .list();
            if (detailList != null && detailList.size() > 0) {
                DBCSWeiKeTaskLessonDetail detail = detailList.get(0);
                // Taken once before the switch and used by whichever case runs.
                long currentPosition = videoView.getCurrentPosition();
                switch (itemId) {
                    case 1:
                        videoView.release();
                        videoView.setPosition(currentPosition);
                        videoView.setVideoPath(detail.getHdVideoUrl());
                        mediaController.setPlayDefText("超清");
                        break;
                    case 2:
                        videoView.release();
                        videoView.setPosition(currentPosition);
                        videoView.setVideoPath(detail.getMdVideoUrl());
                        mediaController.setPlayDefText("高清");
                        break;
                    case 3:
                        videoView.release();
                        videoView.setPosition(currentPosition);
                        videoView.setVideoPath(detail.getSdVideoUrl());
                        mediaController.setPlayDefText("标清");
                        break;
                }
            }
        }
    }

    @Override
    public void onPlayVideoDefType(int definition) {
        switchDefinition(definition);
    }

    /**
     * 点击下载按钮
     */
    @Override
    public void onDownloadClick() {
        // A positive download id counts as already downloaded; otherwise the lesson's package URL
        // from the database is required before anything is queued.
        final CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean = taskList.get(currentIndex);
        // 检查下载地址
        if (taskBean.mDownloadId > 0) {
            ToastUtils.showShort(getApplicationContext(), "当前知识点视频已下载");
        }
        else {
            if (taskBean.lessonId > 0) {
                List<DBCSWeiKeTaskLessonDetail> detailList = DatabaseManager.getInstance().getDBCSWeiKeTaskLessonDetailDao().queryBuilder()
                        .where(DBCSWeiKeTaskLessonDetailDao.Properties.LessonId.eq(taskBean.lessonId))
                        .list();
                if (detailList != null && detailList.size() > 0) {
                    final DBCSWeiKeTaskLessonDetail detail = detailList.get(0);
                    final String downloadUrl = detail.getPak_url();
                    if (TextUtils.isEmpty(downloadUrl)) {
                        ToastUtils.showShort(getApplicationContext(), "下载地址为空");
                        return;
                    }
                    rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {

                        @Override
                        public void call(rx.Subscriber<? super Boolean> subscriber) {
                            // The database lookup and the download call run on the io thread and
                            // the toast on the main thread.
                            DownloadTask task = downloadManager.getTaskByUrl(downloadUrl);
                            List<DBCSWeiKeTask> tasks = DatabaseManager.getInstance().getDBCSWeiKeTaskDao().queryBuilder()
                                    .where(DBCSWeiKeTaskDao.Properties.TaskId.eq(taskBean.taskId),
                                            DBCSWeiKeTaskDao.Properties.KnowledgeId.eq(taskBean.knowledgeId))
                                    .list();
                            // Nothing is queued unless a task row matches both the task id and the
                            // knowledge id.
                            if (tasks != null && tasks.size() > 0) {
                                DBCSWeiKeTask task1 = tasks.get(0);
                                task1.setLessonId(taskBean.lessonId);
                                // An existing download for the same URL is reused and only its id
                                // is stored; otherwise a new download into the video directory is
                                // started and its id stored when positive.
                                if (task != null) {
                                    task1.setDownloadId((long) task.id);
                                    // 下载队列已经存在,给库插入或者更新一条字段{download_id, lesson_id, task_id}
                                    DatabaseManager.getInstance().getDBCSWeiKeTaskDao().insertOrReplace(task1);
                                }
                                else {
                                    // 生成下载任务对象
                                    DBCSWeiKeTaskDownloadItem item = new DBCSWeiKeTaskDownloadItem(task1, downloadManager);
                                    // 添加到下载队列
                                    long downloadId = item.startDownload(StoragePathUtils
                                            .getVideoDir(getApplicationContext()));
                                    if (downloadId > 0) {
                                        task1.setDownloadId(downloadId);
                                        DatabaseManager.getInstance().getDBCSWeiKeTaskDao().insertOrReplace(task1);
                                    }
                                }
                            }
                            // true is emitted only when a matching row was found, so the success
                            // toast follows only then. An exception goes to the empty onError and
                            // shows nothing.
                            subscriber.onNext(tasks != null && tasks.size() > 0);
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(Boolean added) {
                                    if (added)
                                        ToastUtils.showShort(getApplicationContext(), "添加下载成功!");
                                }
                            });
                }
                else {
                    ToastUtils.showShort(this, "当前下载地址为空");
                }
            }
            else {
                ToastUtils.showShort(this, "当前下载地址为空");
            }
        }

    }

    @Override
    public void onTopBackClick() {
        if (fullScreen)
            toggleScreen();
        else
            finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape stretches the container and video view to fill the screen and shows the
        // controls; portrait restores the 16:9 height and hides them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横向
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullScreen = true;
            setViewSize(videoContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(params);
            mediaController.showVideoControls();
        } else {// 竖向
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Only the full-screen bit is removed from the window flags; the other flags are kept.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            fullScreen = false;
            setViewSize(videoContainer, LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
            mediaController.hideVideoControls();
        }
    }

/**===============================================================PagerAdapter================================================================*/

    public class KnowledgePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        /**
         * Tags stay after destroyItem, so getFragmentAt can fall back to the FragmentManager; the
         * fragments array holds only live instances.
         */
        private SparseArray<String> fragmentTags = new SparseArray<>();
        private SparseArray<Fragment> fragments = new SparseArray<>();

        public KnowledgePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The task data and page count are set every time, so a fragment restored by the state
            // adapter still shows the entry now at its position, as needed after loadNextPart
            // swaps the list.
            CSWeiKeTaskDetailFragment fragment = (CSWeiKeTaskDetailFragment) super.instantiateItem(container, position);
            fragment.setTaskData(taskList.get(position), partId);
            fragment.setProgress(position, taskList.size());
            // Remembers the fragment and its tag per position for getFragmentAt. A position never
            // instantiated yields null there.
            fragmentTags.put(position, fragment.getTag());
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // New pages carry only enterType and weikeId; their task comes from instantiateItem.
            return CSWeiKeTaskDetailFragment.newInstance(enterType, weikeId);
        }

        @Override
        public int getCount() {
            return taskList == null ? 0 : taskList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the entry only when it is the same object being destroyed, so a newer
            // fragment stored at that position is kept.
            if (fragments.get(position) == object)
                fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Prefers the live fragment and otherwise looks the last known tag up in the
         * FragmentManager; returns null for a position never instantiated.
         */
        public Fragment getFragmentAt(int index) {
            Fragment fragment = fragments.get(index);
            if (fragment != null) {
                return fragment;
            }
            String tag = fragmentTags.get(index);
            if (TextUtils.isEmpty(tag)) {
                return null;
            }
            return getSupportFragmentManager().findFragmentByTag(tag);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so notifyDataSetChanged rebuilds all pages after the
            // task list is replaced.
            return POSITION_NONE;
        }
    }

    private void loadNextPart() {
        Observable.create(new Observable.OnSubscribe<CSWeiKePartTaskListBean>() {
            @Override
            public void call(Subscriber<? super CSWeiKePartTaskListBean> subscriber) {
                // Parts of this course are read in their stored order and the next one is the
                // entry after the current partId. E.g. parts 11, 12, 13 with partId 12 stop at i 1
                // and pick 13; when partId is last or missing, i reaches the end and no next part
                // exists.
                List<DBCSWeiKePart> partList = DatabaseManager.getInstance().getDBCSWeiKePartDao().queryBuilder()
                        .where(DBCSWeiKePartDao.Properties.WeikeId.eq(weikeId))
                        .orderAsc(DBCSWeiKePartDao.Properties.Order)
                        .list();
                DBCSWeiKePart nextPart = null;
                if (partList != null && partList.size() > 0) {
                    int i = 0;
                    for (i = 0; i < partList.size(); i++) {
                        if (partList.get(i).getPartId() == partId)
                            break;
                    }
                    if (partList.size() > i + 1)
                        nextPart = partList.get(i + 1);
                }
                if (nextPart != null) { //有下一个章节
                    CSWeiKePartTaskListBean taskListBean = new CSWeiKePartTaskListBean();
                    List<DBCSWeiKeTask> taskList = DatabaseManager.getInstance().getDBCSWeiKeTaskDao().queryBuilder()
                            .where(DBCSWeiKeTaskDao.Properties.PartId.eq(nextPart.getPartId()))
                            .orderAsc(DBCSWeiKeTaskDao.Properties.TaskId)
                            .list();

                    List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> taskBeanList = new ArrayList<>();
                    // A part with task rows in the database is built from them, tasks ordered by
                    // TaskId and the paper taken from the first paper row found, if any.
                    if (taskList != null && taskList.size() > 0) {  //数据库有
                        // partId is moved to the next part on the io thread before the new list
                        // reaches the main thread.
                        partId = nextPart.getPartId();
                        for (DBCSWeiKeTask task : taskList) {
                            CSWeiKePartTaskListBean.CSWeiKePartTaskBean bean = new CSWeiKePartTaskListBean.CSWeiKePartTaskBean();
                            bean.convertByDBWeiKeTask(task);
                            taskBeanList.add(bean);
                        }

                        List<DBCSWeiKeTaskPaper> paperList = DatabaseManager.getInstance().getDBCSWeiKeTaskPaperDao().queryBuilder()
                                .where(DBCSWeiKeTaskPaperDao.Properties.PartId.eq(nextPart.getPartId()))
                                .list();
                        CSWeiKePartTaskListBean.CSWeiKePartPaperBean paperBean = null;
                        if (paperList != null && paperList.size() > 0) {
                            paperBean = new CSWeiKePartTaskListBean.CSWeiKePartPaperBean();
                            paperBean.convertByDBWeiKeTaskPaper(paperList.get(0));
                        }
                        taskListBean.taskList = taskBeanList;
                        taskListBean.paper = paperBean;
                        subscriber.onNext(taskListBean);
                        subscriber.onCompleted();
                    }
                    else {  //网络请求
                        // Blocking call on the io thread. An exception reaches onError, which
                        // dismisses the dialog and shows a toast.
                        CSWeiKePartTaskListRes taskBeanListRes = DataManager.getInstance().getServerApi().getOnlyCSWeiKePartTaskListByPartId(UserUtils.getToken(), nextPart.getPartId());
                        // The server result is used only when it succeeded and returned a
                        // non-empty task list; otherwise null is emitted.
                        if (taskBeanListRes.isSuccessful() && taskBeanListRes.data != null
                                && taskBeanListRes.data.taskList != null && taskBeanListRes.data.taskList.size() > 0) {
                            partId = nextPart.getPartId();
                            taskListBean.taskList = taskBeanListRes.data.taskList;
                            taskListBean.paper = taskBeanListRes.data.paper;
                            subscriber.onNext(taskListBean);
                            subscriber.onCompleted();
                        }
                        else {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }
                }
                else { //没有下一个章节
                    // A null value makes onNext show the no-next-part toast.
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                ProgressDialogUtils.showProgressDialog(CSWeiKeKnowledgeDetailActivity.this);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSWeiKePartTaskListBean>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.showShort(CSWeiKeKnowledgeDetailActivity.this.getApplicationContext(), "加载下一节失败");
                    }

                    @Override
                    public void onNext(CSWeiKePartTaskListBean partTaskBeanList) {
                        // A loaded part replaces partBean and taskList, resets currentIndex to 0
                        // and rebuilds the pages before moving to the first one.
                        if (partTaskBeanList != null && partTaskBeanList.taskList != null) {
                            funcLayout.setVisibility(View.GONE);
                            partBean = partTaskBeanList;
                            doQuestionButton.setEnabled(partBean.paper != null);
                            taskList = partTaskBeanList.taskList;
                            currentIndex = 0;

                            pagerAdapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(0);
                        }
                        else {
                            ToastUtils.showShort(CSWeiKeKnowledgeDetailActivity.this.getApplicationContext(), "没有下一节知识点信息");
                        }
                    }
                });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The question page gets the part's paper id, title and current partId; the other
        // arguments are passed as fixed values.
        if (id == R.id.btn_do_part_question) {
            if (partBean.paper != null)
                PaperQuestionAnswerActivity.startWithPart(this, 0, 0, partBean.paper.paperId, false, 6, partBean.paper.title, partId);
        } else if (id == R.id.btn_learn_next_part) {
            // Loading runs in the background; the pager changes only when a next part arrives.
            loadNextPart();

        } else if (id == R.id.portrait_video_multi_view) {
            singleViewLayout.setVisibility(View.GONE);
            multiViewLayout.setVisibility(View.VISIBLE);

        }

        // The click is recorded for tracking after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape the back key returns to portrait and is consumed; otherwise normal back
            // handling applies.
            if (fullScreen) {   //全屏返回竖屏
                toggleScreen();
                return true;
            }
            else
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
