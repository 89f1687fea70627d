/*
 * Shows the tasks of one study unit as a swipeable cover-flow of pages. Below it sits a detail
 * panel for the task on the selected page, from which the user opens lessons, papers, live rooms,
 * replays or materials. launch passes the task list, the selected task and two ids as intent
 * extras; onCreate reads them, builds the presenter and pager, selects the matching page and asks
 * the presenter for that task's detail. Selecting a page sets phaseUnitTask, the state most
 * methods share, then reuses a detail kept in taskDetailMap or requests it;
 * onCheckPointDetailLoadSuccess stores each answer and, for the page on screen, sets taskDetail
 * and calls updateTypeLayout, which fills one panel by task type. A homework-finish broadcast and
 * pull-to-refresh reload the current task without the cache, and a lesson-completion EventBus
 * event saves completion on the server for task ids not yet marked finished in the preferences.
 */
package com.zaltenex.newclass.cloudschool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CheckPointLessonWeiKeTask;
import com.velrono.data.server.entity.CheckPointPhaseUnitList;
import com.velrono.data.server.entity.CheckPointTypeLiveDetail;
import com.velrono.data.server.entity.CheckPointTypePaperDetail;
import com.velrono.data.server.entity.CheckPointTypeTaskDetail;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.velrono.data.server.response.SaveTaskRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.adapter.CheckPointLessonTypeAdapter;
import com.zaltenex.newclass.download.DownloadBeanFactory;
import com.zaltenex.newclass.download.bean.IDownloadBean;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity;
import com.zaltenex.newclass.studycenter.homework.activity.QuestionAnswerActivity;
import com.zaltenex.newclass.studycenter.productrecord.ProductRecordListActivity;
import com.zaltenex.newclass.utils.DateUtils;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.videov1.VideoPlayerActivity;
import com.zaltenex.newclass.videov1.model.PlaylistItem;
import com.zaltenex.newclass.widget.HorizontalScrollSwipeRefreshLayout;
import com.zaltenex.newclass.widget.ScoreStarView;
import com.zaltenex.newclass.widget.coverflow.PageItemClickListener;
import com.zaltenex.newclass.widget.coverflow.PagerContainer;
import com.zaltenex.newclass.widget.coverflow.core.CoverFlowBuilder;
import com.halzhang.android.download.DownloadManager;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as its own click listener for every panel, as the view the presenter reports back to, and
 * as the listener for micro-lesson and homework rows in the lesson list.
 */
public class CSCheckPointDetailActivity extends AppBaseActivity implements View.OnClickListener, ICheckPointDetailActivityPresenter.ICheckPointDetailView, CheckPointLessonTypeAdapter.OnLessonWeiKeClickListener {
    /**
     * Page order of the cover-flow; the adapter's count and each cover come from it.
     * readIntentExtras replaces the initial empty list with the one from the intent.
     * updateTaskStar and updatePaperStatus change star, status and score on its entries in place,
     * so rebuilt covers show the new values.
     */
    private List<CheckPointPhaseUnitList.PhaseUnitTask> phaseUnitTaskList = new ArrayList<>();
    //目前正在展示的知识点任务
    private CheckPointPhaseUnitList.PhaseUnitTask phaseUnitTask;
    /**
     * Created in onCreate with the shared compositeSubscription and diskCache; its answers arrive
     * through the ICheckPointDetailView callbacks further down.
     */
    private CheckPointDetailPresenter presenter;
    /**
     * Instance from SimpleDiskLruCache.getInstance; fillLessonDetail reads cached micro-lesson
     * tasks from it, and onDestroy closes it.
     */
    private SimpleDiskLruCache diskCache;
    //服务端返回知识点详情信息
    private CheckPointTypeTaskDetail taskDetail;

    /**
     * Keyed by task_id. Every successful load is put here, so swiping back to a page already
     * loaded shows its detail at once without a request; a later load for the same id overwrites
     * the entry.
     */
    private Map<Integer, CheckPointTypeTaskDetail> taskDetailMap = new HashMap<>();

    /**
     * Both ids come from the intent and default to 0 when missing; phaseId goes to the presenter
     * as the phase id and unitId as its lesson id.
     */
    private int phaseId;
    private int unitId;

    private ViewPager viewPager;
    private CheckPointPagerAdapter pagerAdapter;
    private boolean firstLoad = true;

    /**
     * Pull-to-refresh reloads the current task with the cache bypassed; the spinner is also driven
     * by showLoadingDialog, disLoadingDialog and onRefreshFinish.
     */
    private HorizontalScrollSwipeRefreshLayout swipeRefreshLayout;

    private View liveLayout;
    private View lessonLayout;
    private View lessonClickLayout;
    private View materialLayout;
    private View paperLayout;
    private View loadStateLayout;
    private TextView loadingDataView;

    private TextView lessonTitleView;
    private TextView lessonDownloadStateView;
    private RecyclerView lessonRecyclerView;
    private CheckPointLessonTypeAdapter lessonAdapter;
    /**
     * Micro-lesson list of the lesson task on screen. fillLessonDetail resets it from the disk
     * cache (null on a miss) and onLoadLessonWeiKeSuccess replaces it; the lesson click and
     * micro-lesson click both build their playlists from it.
     */
    private CheckPointLessonWeiKeTask weiKeTask;

    private View paperTypeLayout;
    private TextView paperTitleView;
    private TextView paperLastTimeView;
    private TextView paperScoreView;
    private TextView paperShowAnalysisView;

    private View livePaperTypeLayout;
    private TextView livePaperTitleView;
    private TextView livePaperLastTimeView;
    private TextView livePaperScoreView;
    private View livePaperShowAnalysisView;
    private View livePaperLockView;

    private View materialTypeLayout;
    private TextView materialTypeTitleView;
    private TextView materialTitleView;

    private View enterLiveLayout;
    private View enterRecordLayout;
    private TextView liveTitleView;
    private TextView liveStartTimeView;
    private TextView liveRecordTaskTitleView;

    private TextView itemTypeBottomView;

    /**
     * Created in initViews; messages it delivers end up in handleActivityMessage, where what == 1
     * reloads the current task.
     */
    private ActivityHandler handler;

    /**
     * On a homework-finish broadcast, posts message 1 two seconds later, so handleActivityMessage
     * reloads the current task from the server with the cache bypassed. The handler null check
     * covers a broadcast arriving before initViews created it.
     */
    private BroadcastReceiver homeworkFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_homework_finish".equals(intent.getAction())) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 2000L);
                }
            }
        }
    };

    /**
     * The selected task should be one of the list's entries by task_id; if none matches,
     * findCurrentPosition returns the list size and restoreCurrentItem falls back to page 0.
     */
    public static void launch(Context context, List<CheckPointPhaseUnitList.PhaseUnitTask> phaseUnitTaskList, CheckPointPhaseUnitList.PhaseUnitTask phaseUnitTask, int phaseId, int unitId) {
        Intent intent = new Intent(context, CSCheckPointDetailActivity.class);
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        intent.putExtra("extra_total_phase_unit", (ArrayList<CheckPointPhaseUnitList.PhaseUnitTask>) phaseUnitTaskList);
        intent.putExtra("extra_phase_task", phaseUnitTask);
        intent.putExtra("extra_phase_id", phaseId);
        intent.putExtra("extra_unit_id", unitId);
        context.startActivity(intent);
    }

    /**
     * The order matters: initViews creates the handler and lesson adapter, readIntentExtras sets
     * the list, task and ids, initDiskCache must run before the presenter receives the cache, and
     * restoreCurrentItem needs both the pager and the presenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_point_detail);
        EventBus.getDefault().register(this);
        initViews();
        readIntentExtras(savedInstanceState);
        initDiskCache();
        presenter = new CheckPointDetailPresenter(this, compositeSubscription, diskCache);
        presenter.setCurrentTaskPhaseId(phaseId);
        presenter.setLessonId(unitId);
        initViewPager();
        // Selects the page of the launched task and triggers the first detail request, either
        // through onPageSelected or directly for page 0.
        restoreCurrentItem();
        // Runs after the first request was made; unless that request has already reported back,
        // taskDetail is still null here and the no-data text shows until the presenter answers.
        updateTypeLayout();
        // Registered last and removed again in onDestroy; the two calls must stay paired.
        registerHomeworkReceiver();
    }

    /**
     * Binds every panel view, wires the lesson list to its adapter and routes all panel clicks to
     * onClick. The bottom notice starts hidden and only the material case of updateTypeLayout
     * shows it.
     */
    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.check_point_detail_swipe_refresh_layout);
        liveLayout = findViewById(R.id.check_point_item_live_layout);
        lessonLayout = findViewById(R.id.check_point_item_lesson_layout);
        lessonClickLayout = findViewById(R.id.check_point_detail_lesson_click_layout);
        materialLayout = findViewById(R.id.check_point_item_material_layout);
        paperLayout = findViewById(R.id.check_point_item_paper_layout);
        loadStateLayout = findViewById(R.id.check_point_item_load_state_type_layout);
        loadingDataView = findViewById(R.id.check_point_loading_data_view);
        lessonTitleView = findViewById(R.id.check_point_detail_lesson_title_view);
        lessonDownloadStateView = findViewById(R.id.check_point_detail_lesson_download_state);
        lessonRecyclerView = findViewById(R.id.check_point_detail_lesson_recycle_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        lessonRecyclerView.setLayoutManager(layoutManager);
        // The activity listens for row clicks, which arrive in onItemWeiKeClick and
        // onHomeWorkClick.
        lessonAdapter = new CheckPointLessonTypeAdapter();
        lessonAdapter.setListener(this);
        lessonRecyclerView.setAdapter(lessonAdapter);

        enterRecordLayout = findViewById(R.id.check_point_live_detail_enter_record_layout);
        enterLiveLayout = findViewById(R.id.check_point_live_detail_enter_live_layout);
        liveTitleView = findViewById(R.id.check_point_live_detail_title_view);
        liveStartTimeView = findViewById(R.id.check_point_live_detail_start_time_view);
        liveRecordTaskTitleView = findViewById(R.id.check_point_live_record_detail_task_title_view);
        livePaperTypeLayout = findViewById(R.id.check_point_detail_live_paper_type_layout_view);
        livePaperTitleView = findViewById(R.id.check_point_detail_live_paper_title_view);
        livePaperLastTimeView = findViewById(R.id.check_point_detail_live_paper_last_time_view);
        livePaperScoreView = findViewById(R.id.check_point_detail_live_paper_score_view);
        livePaperShowAnalysisView = findViewById(R.id.check_point_detail_live_paper_show_analysis_view);
        livePaperLockView = findViewById(R.id.check_point_detail_live_paper_lock_view);
        paperTypeLayout = findViewById(R.id.check_point_detail_paper_type_layout_view);
        paperTitleView = findViewById(R.id.check_point_detail_paper_title_view);
        paperLastTimeView = findViewById(R.id.check_point_detail_paper_last_time_view);
        paperScoreView = findViewById(R.id.check_point_detail_paper_score_view);
        paperShowAnalysisView = findViewById(R.id.check_point_detail_paper_show_analysis_view);
        materialTypeLayout = findViewById(R.id.check_point_detail_material_type_layout_view);
        materialTypeTitleView = findViewById(R.id.check_point_detail_material_type_title_view);
        materialTitleView = findViewById(R.id.check_point_detail_material_title_view);
        itemTypeBottomView = findViewById(R.id.check_point_item_type_bottom_view);
        itemTypeBottomView.setVisibility(View.GONE);

        findViewById(R.id.check_point_detail_paper_type_layout_view).setOnClickListener(this);
        enterLiveLayout.setOnClickListener(this);
        enterRecordLayout.setOnClickListener(this);
        paperTypeLayout.setOnClickListener(this);
        materialTypeLayout.setOnClickListener(this);
        lessonClickLayout.setOnClickListener(this);
        paperLayout.setOnClickListener(this);
        paperShowAnalysisView.setOnClickListener(this);
        livePaperTypeLayout.setOnClickListener(this);
        livePaperShowAnalysisView.setOnClickListener(this);

        // A pull always reloads the task on screen, since loadPhaseDetail reads phaseUnitTask;
        // passing false asks the presenter not to answer from its cache.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPhaseDetail(false);
            }
        });
        handler = new ActivityHandler(this);
    }

    /**
     * Reads the four extras written by launch; the two ids fall back to 0 when missing.
     */
    private void readIntentExtras(Bundle savedInstanceState) {
        phaseUnitTaskList = (List<CheckPointPhaseUnitList.PhaseUnitTask>) getIntent().getSerializableExtra("extra_total_phase_unit");
        phaseUnitTask = (CheckPointPhaseUnitList.PhaseUnitTask) getIntent().getSerializableExtra("extra_phase_task");
        phaseId = getIntent().getIntExtra("extra_phase_id", 0);
        unitId = getIntent().getIntExtra("extra_unit_id", 0);
    }


    /**
     * The filter carries only the homework-finish action, so homeworkFinishReceiver sees no other
     * broadcast from this registration.
     */
    private void registerHomeworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_homework_finish");
        registerReceiver(homeworkFinishReceiver, intentFilter);
    }

    /**
     * Picks the panel from the type of the page's task, not from taskDetail.type. With a detail
     * present, type 0 shows the lesson panel, 2 the paper, 6 the live and 7 the material panel;
     * any other type only hides the load-state layout and leaves the panels as they were. Each
     * fill method falls back to showNoDataState when the part of the detail it needs is null.
     */
    private void updateTypeLayout() {
        int type = phaseUnitTask.type;

        if (taskDetail != null) {
            loadStateLayout.setVisibility(View.GONE);
            switch (type) {
                case 0:
                    liveLayout.setVisibility(View.GONE);
                    lessonLayout.setVisibility(View.VISIBLE);
                    materialLayout.setVisibility(View.GONE);
                    paperLayout.setVisibility(View.GONE);
                    itemTypeBottomView.setVisibility(View.GONE);
                    fillLessonDetail();
                    break;

                case 2:
                    liveLayout.setVisibility(View.GONE);
                    lessonLayout.setVisibility(View.GONE);
                    materialLayout.setVisibility(View.GONE);
                    paperLayout.setVisibility(View.VISIBLE);
                    itemTypeBottomView.setVisibility(View.GONE);
                    itemTypeBottomView.setText(getString(R.string.check_point_detail_paper_bottom_notice_text));
                    fillPaperDetail();
                    break;

                case 6:
                    liveLayout.setVisibility(View.VISIBLE);
                    lessonLayout.setVisibility(View.GONE);
                    materialLayout.setVisibility(View.GONE);
                    paperLayout.setVisibility(View.GONE);
                    itemTypeBottomView.setVisibility(View.GONE);
                    fillLiveDetail();
                    break;

                case 7:
                    liveLayout.setVisibility(View.GONE);
                    lessonLayout.setVisibility(View.GONE);
                    materialLayout.setVisibility(View.VISIBLE);
                    paperLayout.setVisibility(View.GONE);
                    // The material case is the only one that shows the bottom notice.
                    itemTypeBottomView.setVisibility(View.VISIBLE);
                    itemTypeBottomView.setText(getString(R.string.check_point_detail_material_bottom_notice_text));
                    fillMaterialDetail();
                    break;
            }
        } else {
            showNoDataState();
        }
    }

    /**
     * Hides all four panels and shows the no-data text; the bottom notice keeps whatever
     * visibility it had.
     */
    private void showNoDataState() {
        loadingDataView.setText(getString(R.string.check_point_detail_type_no_data_notice));
        loadStateLayout.setVisibility(View.VISIBLE);
        liveLayout.setVisibility(View.GONE);
        lessonLayout.setVisibility(View.GONE);
        materialLayout.setVisibility(View.GONE);
        paperLayout.setVisibility(View.GONE);
    }

    /**
     * Same panel toggling as showNoDataState with the loading text instead; onPageSelected uses it
     * while a page's detail is being requested.
     */
    private void showLoadingState() {
        loadingDataView.setText(getString(R.string.check_point_detail_loading_data));
        loadStateLayout.setVisibility(View.VISIBLE);
        liveLayout.setVisibility(View.GONE);
        lessonLayout.setVisibility(View.GONE);
        materialLayout.setVisibility(View.GONE);
        paperLayout.setVisibility(View.GONE);
    }


    /**
     * Fills the live panel from taskDetail.live: title, time range, the replay course title or a
     * placeholder, and the paper row when the live task has a paper.
     */
    private void fillLiveDetail() {
        if (taskDetail == null || taskDetail.live == null) {
            showNoDataState();
            return;
        }
        liveTitleView.setText(taskDetail.title);
        // Start and end are each formatted with DateUtils.formatLiveTime and joined by a dash.
        String text = DateUtils.formatLiveTime(taskDetail.start_time) + "-" + DateUtils.formatLiveTime(taskDetail.end_time);
        liveStartTimeView.setText(text);

        if (taskDetail.live.course != null) {
            liveRecordTaskTitleView.setText(taskDetail.live.course.name);
        } else {
            liveRecordTaskTitleView.setText(getString(R.string.check_point_detail_live_have_no_record));
        }

        if (taskDetail.live.paper != null) {
            livePaperTypeLayout.setVisibility(View.VISIBLE);
            livePaperTitleView.setText(taskDetail.live.paper.name);
            // A result is shown only when the paper was answered (last_answer_time not 0) and the
            // task status is 2; otherwise placeholder texts show and the analysis link is hidden.
            if (taskDetail.live.paper.last_answer_time == 0 || taskDetail.status != 2) {
                livePaperLastTimeView.setText(getString(R.string.check_point_detail_paper_last_time_exception_text));
                livePaperScoreView.setText(getString(R.string.check_point_detail_paper_no_soce));
                livePaperShowAnalysisView.setVisibility(View.GONE);
            } else {
                livePaperLastTimeView.setText(getString(R.string.check_point_detail_paper_last_time_text, DateUtils.formatAnswerTime(taskDetail.live.paper.last_answer_time)));
                // The cast truncates the score, so 87.9 is shown as 87.
                livePaperScoreView.setText(getString(R.string.check_point_detail_paper_last_score_text, String.valueOf((int) taskDetail.live.paper.score)));
                livePaperShowAnalysisView.setVisibility(View.VISIBLE);
            }

            // end_time is compared with System.currentTimeMillis, so it must be epoch
            // milliseconds. The lock shows until the live has ended, matching onClick, which opens
            // the paper for answering only after end_time.
            long currentTime = System.currentTimeMillis();
            if (taskDetail.end_time < currentTime) {
                livePaperLockView.setVisibility(View.GONE);
            } else {
                livePaperLockView.setVisibility(View.VISIBLE);
            }

        } else {
            livePaperTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The paper sits one level down in taskDetail.paper.paper; the result row uses the same
     * answered-and-status-2 rule as the live paper.
     */
    private void fillPaperDetail() {
        if (taskDetail == null || taskDetail.paper == null) {
            showNoDataState();
            return;
        }
        paperTitleView.setText(taskDetail.paper.paper.name);
        if (taskDetail.paper.paper.last_answer_time == 0 || taskDetail.status != 2) {
            paperLastTimeView.setText(getString(R.string.check_point_detail_paper_last_time_exception_text));
            paperScoreView.setText(getString(R.string.check_point_detail_paper_no_soce));
        } else {
            paperLastTimeView.setText(getString(R.string.check_point_detail_paper_last_time_text, DateUtils.formatAnswerTime(taskDetail.paper.paper.last_answer_time)));
            paperScoreView.setText(getString(R.string.check_point_detail_paper_last_score_text, String.valueOf((int) taskDetail.paper.paper.score)));
        }

        // The analysis link depends on status alone; INVISIBLE rather than GONE keeps its space in
        // the layout.
        if (taskDetail.status == 2) {
            paperShowAnalysisView.setVisibility(View.VISIBLE);
        } else {
            paperShowAnalysisView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * patten 0 is labelled offline and 1 online; any other value leaves the label text from the
     * previous material. onClick acts on the panel only for patten 1.
     */
    private void fillMaterialDetail() {
        if (taskDetail == null || taskDetail.material == null) {
            showNoDataState();
            return;
        }

        if (taskDetail.material.patten == 0) {
            materialTypeTitleView.setText(getString(R.string.check_point_detail_material_offline_type_text));
        } else if (taskDetail.material.patten == 1) {
            materialTypeTitleView.setText(getString(R.string.check_point_detail_material_online_type_text));
        }

        materialTitleView.setText(taskDetail.title);
    }

    private void fillLessonDetail() {
        if (taskDetail == null || taskDetail.course == null) {
            showNoDataState();
            return;
        }
        lessonTitleView.setText(taskDetail.title);
        // Per user and task, for example task 42 reads "<userKey>_lesson_task_weike_42", so users
        // sharing the device do not see each other's cached lists.
        String cacheKey = UserUtils.getUserKey() + "_lesson_task_weike_" + taskDetail.task_id;
        weiKeTask = (CheckPointLessonWeiKeTask) diskCache.get(cacheKey);
        // On a miss the adapter gets an empty task so the previous lesson's rows do not stay on
        // screen, and weiKeTask stays null until onLoadLessonWeiKeSuccess sets it.
        if (weiKeTask == null) {
            lessonAdapter.setTask(new CheckPointLessonWeiKeTask());
        } else {
            lessonAdapter.setTask(weiKeTask);
        }
        try {
            // Without a local task record the download marker keeps its previous visibility; only
            // a found record with a download bean in state 5 shows it.
            PrivateSchoolTask task = DataManager.getInstance().getDatabase().getPrivateSchoolTaskByCheckPointTaskId(taskDetail.task_id);
            if (task != null) {
                DownloadManager downloadManager = DownloadManager.getInstance(getApplicationContext());
                IDownloadBean downloadBean = DownloadBeanFactory.createSchoolTaskBean(downloadManager, task);
                // state 5: the lesson file is downloaded
                if (downloadBean != null && downloadBean.getState() == 5) {
                    lessonDownloadStateView.setVisibility(View.VISIBLE);
                } else {
                    lessonDownloadStateView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure in the database or download lookup hides the marker rather than leaving
            // a stale one.
            Logger.error(this, e);
            lessonDownloadStateView.setVisibility(View.GONE);
        }
    }

    /**
     * The pager sits inside a PagerContainer that provides it; pages are built by
     * CheckPointPagerAdapter from phaseUnitTaskList.
     */
    private void initViewPager() {
        PagerContainer pagerContainer = findViewById(R.id.pager_container);
        viewPager = pagerContainer.getViewPager();
        pagerAdapter = new CheckPointPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setClipChildren(false);
        // Keeps up to three pages on each side of the current one alive; with clipChildren off,
        // neighbouring covers can draw outside the pager's own bounds.
        viewPager.setOffscreenPageLimit(3);

        // Tapping a cover does nothing; pages change only by swiping.
        pagerContainer.setPageItemClickListener(new PageItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // phaseUnitTask follows the selected page before anything else, since
                // loadPhaseDetail and the load callbacks all compare against it.
                phaseUnitTask = phaseUnitTaskList.get(position);
                // A detail loaded earlier is shown at once; otherwise the loading text shows and a
                // request that may be answered from the presenter's cache goes out.
                if (taskDetailMap.size() > 0 && taskDetailMap.containsKey(phaseUnitTask.task_id)) {
                    taskDetail = taskDetailMap.get(phaseUnitTask.task_id);
                    updateTypeLayout();
                } else {
                    showLoadingState();
                    loadPhaseDetail(true);
                }
                firstLoad = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Applies the cover-flow page transform with the given scale, margin and spacing to the
        // same pager.
        new CoverFlowBuilder()
                .withViewPager(viewPager)
                .scale(0.3f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                .spaceSize(0.2f)
                .build();
    }

    /**
     * ViewPager fires onPageSelected only when the item changes, and a fresh pager already sits at
     * 0. So for page 0 the first load is requested here, and for any other page onPageSelected
     * requests it. Example: the task at index 3 of five triggers onPageSelected(3); a task not in
     * the list yields 5, reset to 0, and loads here.
     */
    private void restoreCurrentItem() {
        int position = findCurrentPosition();
        if (position >= phaseUnitTaskList.size()) {
            position = 0;
        }
        viewPager.setCurrentItem(position, true);
        if (position == 0) {
            loadPhaseDetail(true);
            firstLoad = false;
        }
    }

    /**
     * Always loads the task in phaseUnitTask, so that field must point at the page on screen
     * before this is called.
     */
    private void loadPhaseDetail(boolean useCache) {
        presenter.getPhaseDetail(phaseUnitTask.task_id, useCache);
    }

    /**
     * Index of the first entry with the same task_id; with no match it equals the list size, and
     * with a null list it is 0.
     */
    private int findCurrentPosition() {
        int position = 0;
        if (phaseUnitTaskList != null) {
            Iterator<CheckPointPhaseUnitList.PhaseUnitTask> iterator = phaseUnitTaskList.iterator();
            while (iterator.hasNext()) {
                CheckPointPhaseUnitList.PhaseUnitTask task = iterator.next();
                // Matched by task_id, since the task from the intent is a separate deserialized
                // object from the list entries.
                if (task.task_id == phaseUnitTask.task_id) {
                    break;
                }
                position += 1;
            }
        }
        return position;
    }

    private void initDiskCache() {
        diskCache = SimpleDiskLruCache.getInstance(getApplicationContext());
    }

    /**
     * Each branch checks that taskDetail exists and its type fits the tapped panel, so taps before
     * the detail has loaded do nothing. A break inside a branch leaves the switch, not the method,
     * so the click tracking at the end runs for every click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.check_point_detail_paper_type_layout_view:
                if (taskDetail != null && taskDetail.type== 2) {
                    CheckPointTypePaperDetail paperDetail = taskDetail.paper;
                    // Opens the paper for answering; the analysis branch below differs only in
                    // passing true in place of false.
                    PaperQuestionAnswerActivity.start(this, taskDetail.task_id, taskDetail.group_id, paperDetail.paper.paper_id, false,4, paperDetail.paper.name);
                }
                break;

            case R.id.check_point_detail_paper_show_analysis_view:
                if (taskDetail != null && taskDetail.type== 2) {
                    CheckPointTypePaperDetail paperDetail = taskDetail.paper;
                    PaperQuestionAnswerActivity.start(this, taskDetail.task_id, taskDetail.group_id, paperDetail.paper.paper_id, true,4,  paperDetail.paper.name);
                }
                break;

            case R.id.check_point_detail_material_type_layout_view:
                if (taskDetail != null && taskDetail.type== 7 ) {
                    // Only online material (patten 1) opens, showing its content URL; an empty URL
                    // gives a toast, and offline material ignores the tap.
                    if (taskDetail.material.patten == 1) {
                        String url = taskDetail.material.content;
                        if (!TextUtils.isEmpty(url)) {
                            InnerMaterialActivity.start(this, url);
                        } else {
                            ToastUtils.showToast(this, R.string.check_point_detail_type_material_online_url_empty_notice);
                        }
                    }
                }
                break;

            // The lesson opens only when a local task record exists for the id; without one
            // nothing happens.
            case R.id.check_point_detail_lesson_click_layout:
                if (taskDetail != null && taskDetail.type ==0) {
                    PrivateSchoolTask schoolTask = null;
                    try {
                        schoolTask = DataManager.getInstance().getDatabase().getPrivateSchoolTaskByCheckPointTaskId(taskDetail.task_id);
                    } catch (Exception e) {
                        Logger.error(this, e);
                    }
                    if (schoolTask == null) {
                        break;
                    }
                    IDownloadBean downloadBean = DownloadBeanFactory.createSchoolTaskBean(DownloadManager.getInstance(getApplicationContext()), schoolTask);
                    DBLesson lesson = new DBLesson();
                    lesson.setLesson_id(taskDetail.course.lesson_id);
                    lesson.setCourse_id(taskDetail.course.course_id);
                    lesson.setTitle(taskDetail.title);
                    ArrayList<PlaylistItem> playlistItems;
                    // The playlist is built from the loaded micro-lessons; with none loaded an
                    // empty list goes to the player.
                    if (weiKeTask != null) {
                        playlistItems = VideoPlayerActivity.buildPlayList(lesson, weiKeTask.weiCourse);
                    } else {
                        playlistItems = new ArrayList<>();
                    }
                    // A finished download (state 5) plays from its local file path and shows the
                    // download marker; otherwise the player is started without a file path.
                    if (downloadBean != null && downloadBean.getState() == 5) {
                        lessonDownloadStateView.setVisibility(View.VISIBLE);
                        NavigationHelper.startWeikePlayerWithUrl(this, taskDetail.title, downloadBean.getFilePath(), taskDetail.task_id, 1, taskDetail.course.lesson_id, taskDetail.course.course_id, weiKeTask, playlistItems);
                    } else {
                        NavigationHelper.startWeikePlayer(this, taskDetail.title, taskDetail.task_id, 1, taskDetail.course.lesson_id, taskDetail.course.course_id, weiKeTask, playlistItems);
                    }
                }
                break;

            case R.id.check_point_live_detail_enter_live_layout: {
                if (taskDetail != null && taskDetail.type== 6) {
                    long startTime = taskDetail.start_time;
                    long endTime = taskDetail.end_time;
                    long currentTime = System.currentTimeMillis();
                    // Entry is allowed only strictly between start and end. Example: start 1000
                    // and end 2000 reject now 1000 and 2000 but accept 1500.
                    if (currentTime <= startTime || currentTime >= endTime) {
                        ToastUtils.showToast(this, R.string.check_point_detail_live_not_in_play_time_notice);
                        break;
                    }
                    CheckPointTypeLiveDetail.CheckPointTypeEnterLiveDetail enterLiveDetail = taskDetail.live.live;
                    try {
                        // The room name is URL-decoded as UTF-8; an empty name is passed as "". An
                        // UnsupportedEncodingException is logged and the room is not entered.
                        LiveEnterHelper liveEnterHelper = new LiveEnterHelper(enterLiveDetail.topid,
                                enterLiveDetail.sid,
                                (TextUtils.isEmpty(enterLiveDetail.name)) ? "" : URLDecoder.decode(enterLiveDetail.name, "UTF-8"),
                                UserUtils.getUid(), this, enterLiveDetail.lastLessonId, 0L);
                        // runOnUiThread runs the Runnable at once when called on the UI thread, as
                        // onClick is.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                liveEnterHelper.start();
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        Logger.error(this, e);
                    }
                }
                break;
            }

            case R.id.check_point_live_detail_enter_record_layout:
                if (taskDetail != null && taskDetail.type== 6) {
                    long startTime = taskDetail.start_time;
                    long currentTime = System.currentTimeMillis();
                    // Replays open any time after the start, with no upper bound, unlike the live
                    // entry above.
                    if (currentTime <= startTime) {
                        ToastUtils.showToast(this, R.string.check_point_detail_live_not_in_play_time_notice);
                        break;
                    }
                    if (taskDetail.live.course != null) {
                        Course course = new Course();
                        course.course_id = taskDetail.live.course.id;
                        course.name = taskDetail.live.course.name;
                        // Only the course id is taken from the live detail; category_id is
                        // whatever a new Course holds.
                        ProductRecordListActivity.start(this, course.course_id, course.category_id, 0);
                    } else {
                        ToastUtils.showToast(this, R.string.check_point_detail_live_have_no_record);
                    }

                }
                break;

            case R.id.check_point_detail_live_paper_type_layout_view:
                if (taskDetail != null && taskDetail.type== 6) {
                    CheckPointTypeLiveDetail liveDetail = taskDetail.live;
                    if (liveDetail != null && liveDetail.paper != null) {
                        CheckPointTypeLiveDetail.CheckPointTypeLivePaperChildDetail paperDetail = liveDetail.paper;
                        long currentTime = System.currentTimeMillis();
                        // Answering opens only after the live has ended, the same rule that shows
                        // the lock icon in fillLiveDetail.
                        if (taskDetail.end_time < currentTime) {
                            PaperQuestionAnswerActivity.start(this, taskDetail.task_id, taskDetail.group_id, paperDetail.paper_id, false, 4, paperDetail.name);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "当前直播尚未结束，结束后方可答题");
                        }
                    }
                }
                break;

            // No time check here; fillLiveDetail shows this link only for an answered paper on a
            // task with status 2.
            case R.id.check_point_detail_live_paper_show_analysis_view:
                if (taskDetail != null && taskDetail.type== 6) {
                    CheckPointTypeLiveDetail liveDetail = taskDetail.live;
                    if (liveDetail != null && liveDetail.paper != null) {
                        CheckPointTypeLiveDetail.CheckPointTypeLivePaperChildDetail paperDetail = liveDetail.paper;
                        PaperQuestionAnswerActivity.start(this, taskDetail.task_id, taskDetail.group_id, paperDetail.paper_id, true, 4, paperDetail.name);
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Finds the first lesson entry (type 0) with the same task_id and raises its star only upward.
     * Example: old 1, new 3 updates it; old 3, new 2 changes nothing. The search stops at that
     * entry either way.
     */
    private void updateTaskStar(CheckPointTypeTaskDetail newTaskDetail) {
        if (phaseUnitTaskList != null && phaseUnitTaskList.size() > 0 && newTaskDetail != null) {
            Iterator<CheckPointPhaseUnitList.PhaseUnitTask> iterator = phaseUnitTaskList.iterator();
            while (iterator.hasNext()) {
                CheckPointPhaseUnitList.PhaseUnitTask phaseUnitTask = iterator.next();
                if (phaseUnitTask.type == 0 && phaseUnitTask.task_id == newTaskDetail.task_id) {
                    if (newTaskDetail.star > phaseUnitTask.star) {
                        phaseUnitTask.star = newTaskDetail.star;
                        // Setting the adapter again rebuilds every cover with the new stars; the
                        // current item is restored afterwards so the page on screen stays
                        // selected.
                        if (viewPager != null && viewPager.getAdapter() != null && pagerAdapter != null) {
                            int currentItem = viewPager.getCurrentItem();
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setCurrentItem(currentItem);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Syncs a paper entry (type 2) with a fresh detail and rebuilds the covers, stopping at the
     * first entry with the same task_id.
     */
    private void updatePaperStatus(CheckPointTypeTaskDetail newTaskDetail) {
        if (phaseUnitTaskList != null && phaseUnitTaskList.size() > 0 && newTaskDetail != null) {
            Iterator<CheckPointPhaseUnitList.PhaseUnitTask> iterator = phaseUnitTaskList.iterator();
            while (iterator.hasNext()) {
                CheckPointPhaseUnitList.PhaseUnitTask phaseUnitTask = iterator.next();
                if (phaseUnitTask.type == 2 && phaseUnitTask.task_id == newTaskDetail.task_id) {
                    // A rise in any one of status, score or star copies all three. Example: old
                    // score 60 and star 2, new score 80 and star 1 copies both, so the star
                    // becomes 1.
                    if (newTaskDetail.status > phaseUnitTask.status || newTaskDetail.score > phaseUnitTask.score|| newTaskDetail.star > phaseUnitTask.star) {
                        phaseUnitTask.status = newTaskDetail.status;
                        phaseUnitTask.score = newTaskDetail.score;
                        phaseUnitTask.star = newTaskDetail.star;
                        if (viewPager != null && viewPager.getAdapter() != null && pagerAdapter != null) {
                            int currentItem = viewPager.getCurrentItem();
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setCurrentItem(currentItem);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Undoes the EventBus and receiver registrations made in onCreate and closes the disk cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (homeworkFinishReceiver != null) {
            unregisterReceiver(homeworkFinishReceiver);
        }
        if (diskCache != null) {
            diskCache.close();
        }
    }

    /**
     * Builds every cover from phaseUnitTaskList at its position; instantiateItem returns the view
     * itself, which isViewFromObject relies on.
     */
    private class CheckPointPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the list, so the list must be set before the pager gets this
            // adapter.
            return phaseUnitTaskList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            CheckPointPhaseUnitList.PhaseUnitTask phaseUnitTask = phaseUnitTaskList.get(position);
            // is_unit_test 0 gets the normal cover with number, stars and completion mark; any
            // other value gets the unit-test cover with a score.
            if (phaseUnitTask.is_unit_test == 0) {
                view = LayoutInflater.from(CSCheckPointDetailActivity.this).inflate(R.layout.pager_container_item_cover, null);
                //set sort
                TextView sortView = view.findViewById(R.id.pager_container_item_sort_view);
                // Cover numbers are 1-based: position 0 shows "关卡1".
                sortView.setText("关卡" + (position + 1));

                //set title
                TextView titleView = view.findViewById(R.id.pager_container_item_title_view);
                titleView.setText(phaseUnitTask.title);

                //set desc
                TextView descView = view.findViewById(R.id.pager_container_item_desc_view);
                descView.setText(phaseUnitTask.remark);

                //set score
                ScoreStarView starView = view.findViewById(R.id.pager_container_item_score_view);
                starView.setScore(phaseUnitTask.star);

                //set complete
                View completeView = view.findViewById(R.id.pager_container_complete_img);
                if (phaseUnitTask.status == 2) {
                    completeView.setVisibility(View.VISIBLE);
                } else {
                    // A lesson also counts as complete when its id is in the local finished-video
                    // list. The save of a lesson-completion event fills that list, even while the
                    // server status is not yet 2.
                    if (phaseUnitTask.type == 0 && CommonPreferences.getInstance().isPrivateSchoolFinishVideoId(phaseUnitTask.task_id)) {
                        completeView.setVisibility(View.VISIBLE);
                    } else {
                        completeView.setVisibility(View.GONE);
                    }
                }

                // Inflated with no parent and added to the container by hand; destroyItem removes
                // the same view.
                container.addView(view);
            } else {
                view = LayoutInflater.from(CSCheckPointDetailActivity.this).inflate(R.layout.pager_container_item_unit_test_cover, null);
                //set title
                TextView titleView = view.findViewById(R.id.pager_container_unit_test_item_title_view);
                titleView.setText(phaseUnitTask.title);

                //score view
                TextView typeScoreView = view.findViewById(R.id.pager_container_unit_test_item_type_score);

                //set desc
                TextView descView = view.findViewById(R.id.pager_container_unit_test_item_desc_view);
                descView.setText(phaseUnitTask.remark);

                //set complete
                View completeView = view.findViewById(R.id.pager_container_unit_test_complete_img);
                // A unit test shows its score only when status is 2; otherwise the no-answer text
                // shows and the completion mark is hidden.
                if (phaseUnitTask.status == 2) {
                    completeView.setVisibility(View.VISIBLE);
                    setScoreSpan((int) phaseUnitTask.score, typeScoreView);
                } else {
                    typeScoreView.setText(getString(R.string.check_point_detail_type_evaluation_no_answer_notice));
                    completeView.setVisibility(View.GONE);
                }

                container.addView(view);
            }
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager no existing page can be reused, so after a data change
            // every cover is built again from the list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity check, since instantiateItem returns the inflated view as the page's key.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this position.
            container.removeView((View) object);
        }

        /**
         * 设置分数的显示样式
         */
        private void setScoreSpan(int score, TextView textView) {
            // The score text ends in one suffix character; the digits get 24dp and the suffix
            // 16dp, the true flag making the sizes dp rather than pixels.
            String strScore = score + "分";
            SpannableStringBuilder builder = new SpannableStringBuilder(strScore);
            // Length 2 means one digit, 3 two digits. Above that the first three characters are
            // large and the rest small, so 100 shows as "100" large and "分" small.
            if (strScore.length() == 2) {
                AbsoluteSizeSpan redSizeSpan1 = new AbsoluteSizeSpan(24, true);
                AbsoluteSizeSpan redSizeSpan2 = new AbsoluteSizeSpan(16, true);
                builder.setSpan(redSizeSpan1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(redSizeSpan2, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (strScore.length() == 3) {
                AbsoluteSizeSpan redSizeSpan1 = new AbsoluteSizeSpan(24, true);
                AbsoluteSizeSpan redSizeSpan2 = new AbsoluteSizeSpan(16, true);
                builder.setSpan(redSizeSpan1, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(redSizeSpan2, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (strScore.length() > 3) {
                AbsoluteSizeSpan redSizeSpan1 = new AbsoluteSizeSpan(24, true);
                AbsoluteSizeSpan redSizeSpan2 = new AbsoluteSizeSpan(16, true);
                builder.setSpan(redSizeSpan1, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(redSizeSpan2, 3, strScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(builder);
        }
    }


    /**
     * Each result is kept in taskDetailMap; a null result is ignored.
     */
    @Override
    public void onCheckPointDetailLoadSuccess(CheckPointTypeTaskDetail newTaskDetail) {
        if (newTaskDetail != null) {
            taskDetailMap.put(newTaskDetail.task_id, newTaskDetail);
            // Every result is cached, but only the one for the task now on screen replaces
            // taskDetail. A late answer for a page the user has swiped past does not take over the
            // layout. The layout is redrawn only for the task on screen.
            if (phaseUnitTask.task_id == newTaskDetail.task_id) {
                taskDetail = newTaskDetail;
                // The page list is synced for lesson and paper tasks only, so their covers show
                // the new stars or result before the panel is redrawn.
                if (taskDetail.type ==0) {
                    updateTaskStar(newTaskDetail);
                } else if (taskDetail.type ==2) {
                    updatePaperStatus(newTaskDetail);
                }
                updateTypeLayout();
            }
        }
    }

    @Override
    public void onNetPhaseDetailRequestErrorNotice() {

    }

    /**
     * A null list is ignored, and so is a list for a task no longer on screen, so the adapter
     * keeps what fillLessonDetail gave it.
     */
    @Override
    public void onLoadLessonWeiKeSuccess(CheckPointLessonWeiKeTask task, int taskId) {
        if (task != null) {
            if (phaseUnitTask.task_id == taskId) {
                weiKeTask = task;
                lessonAdapter.setTask(weiKeTask);
            }
        }
    }

    @Override
    public void onItemWeiKeClick(CheckPointLessonWeiKeTask.CheckPointLessonTaskWeiKe weiKe) {
        // Needs weiKeTask, which fillLessonDetail takes from the cache and onLoadLessonWeiKeSuccess
        // sets for the task on screen.
        // taskDetail.course must also be present.
        if (weiKeTask == null) {
            return;
        }
        DBLesson lesson = new DBLesson();
        lesson.setLesson_id(taskDetail.course.lesson_id);
        lesson.setCourse_id(taskDetail.course.course_id);
        lesson.setTitle(taskDetail.title);
        ArrayList<PlaylistItem> playlistItems;
        if (weiKeTask != null) {
            playlistItems = VideoPlayerActivity.buildPlayList(lesson, weiKeTask.weiCourse);
        } else {
            playlistItems = new ArrayList<>();
        }

        // The player gets the clicked row's own ids and title together with the whole micro-lesson
        // task and the playlist built from the current lesson.
        NavigationHelper.startKnowledgePlayerWithList(this, weiKe.task_id, 1
                , weiKe.knowledge_id
                , weiKe.lesson_id
                , weiKe.course_id
                , weiKe.title
                , weiKeTask
                , playlistItems);
    }

    @Override
    public void onHomeWorkClick(CheckPointLessonWeiKeTask.CheckPointLessonTaskHomeWork homework) {
        // question_ids is cast to ArrayList<Long>, so it must hold an ArrayList at runtime or this
        // throws ClassCastException.
        QuestionAnswerActivity.launch(this, homework.course_id
                , homework.lesson_id
                , (ArrayList<Long>) homework.question_ids
                , 0L
                , homework.task_id
                , homework.group_id
                , 1
                , 0
                , 0
                , 1
                , 2
                , 1
                , false
        );
    }

    /**
     * The pull-to-refresh spinner doubles as the loading indicator; disLoadingDialog and
     * onRefreshFinish both stop it.
     */
    @Override
    public void showLoadingDialog() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void disLoadingDialog() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Answers the presenter's question of whether the device has a network connection.
     */
    @Override
    public boolean isNetWorkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    @Override
    public void onRefreshFinish() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A toast names the cause, network error or empty answer, and the no-data state replaces
     * whatever panel was showing.
     */
    @Override
    public void showLoadingErrorLayout(boolean isNetError) {
        if (isNetError) {
            ToastUtils.showToast(getApplicationContext(), R.string.check_point_detail_loading_net_error_notice);
        } else {
            ToastUtils.showToast(getApplicationContext(), R.string.check_point_detail_loading_empty_notice);
        }
        showNoDataState();
    }

    /**
     * The base class handles the message first; what == 1 is posted by homeworkFinishReceiver and
     * reloads the task on screen with the cache bypassed, so a finished paper's new status and
     * score reach the panel.
     */
    @Override
    protected void handleActivityMessage(Activity activity, Message msg) {
        super.handleActivityMessage(activity, msg);

        if (msg.what == 1) {
            loadPhaseDetail(false);
        }
    }

    /**
     * Under the greenrobot EventBus naming rule, a method named onEventMainThread receives posted
     * events on the main thread; registration happens in onCreate.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.type == MessageType.ON_PRIVATE_SCHOOL_LESSON_COMPLETION) {
            // params must hold "taskId" as an Integer; a missing key unboxes null and throws.
            int currentTaskId = (Integer) event.params.get("taskId");
            // A task id of 0 is ignored.
            if (currentTaskId != 0) {
                boolean finish = CommonPreferences.getInstance().isPrivateSchoolFinishVideoId(currentTaskId);
                // Completion is submitted until it is saved once per task id. The id is stored in
                // the preferences when the server answers, so a failed save is sent again on the
                // next completion event.
                if (!finish) {
                    submitTaskComplete(currentTaskId);
                }
            }
        }
    }

    /**
     * Sends one save request for the task and, once the server answers, records the id as finished
     * in the preferences; covers built later then show the lesson as complete.
     */
    private void submitTaskComplete(final int currentTaskId) {
        IServerApi api = DataManager.getInstance().getServerApi();
        // The field can still be null here, so a subscription container is created on demand
        // before the request is added to it.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        // The request runs on an io thread and its result is handled on the main thread.
        compositeSubscription.add(api.saveTask(UserUtils.getToken(), currentTaskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The id is stored only after a reply; onError does nothing, so the id
                        // stays unmarked.
                        CommonPreferences.getInstance().addPrivateSchoolFinishVideoId(currentTaskId);
                        logSaveResult((SaveTaskRes) o);
                    }

                    // Logs the task id and the data field of the save reply at debug level.
                    public void logSaveResult(SaveTaskRes saveTaskRes) {
                        Logger.debug(this, "taskDownlaodBean id " + currentTaskId + " status save " + saveTaskRes.data);
                    }
                }));
    }
}
