/*
 * Drives a course home dashboard screen. The screen reads category, goods, order and flag
 * arguments, then asks a presenter for a combined model covering study status, daily targets, pass
 * rate, totals, growth history, the study log, a recent live and the live rooms. Loads start in
 * three places: a post after the view is built, pull-to-refresh, and every emission of the shared
 * study schedule observable. The home-model callbacks stop the spinner, render every section, and
 * finally apply panel visibility from hasSchedule. Two pieces of state flow back into requests:
 * selectedDate feeds the next load, and reviewQuestionIds steers the study button. After a
 * successful load, a one-time dialog can lead into a step-by-step overlay guide that scrolls to
 * each panel before highlighting it.
 */
package com.zaltenex.newclass.cspro.fragment;

import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.entity.CSProStudyScheduleBean;
import com.velrono.data.server.cspro.response.CSProCategoryRes;
import com.velrono.data.server.cspro.response.CSProKnowledgeHistoryRes;
import com.velrono.data.server.cspro.response.CSProStudyLogRes;
import com.velrono.data.server.cspro.response.CSProStudyStatusRes;
import com.velrono.data.server.cspro.response.CSProTargetRes;
import com.velrono.data.server.entity.ProductGroupBean;
import com.velrono.data.server.entity.RecentLive;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.activity.CSProAdmissionAssessmentActivity;
import com.zaltenex.newclass.cspro.activity.CSProEvaluateCenterActivity;
import com.zaltenex.newclass.cspro.activity.CSProHomeActivity;
import com.zaltenex.newclass.cspro.activity.CSProKnowledgeReviewActivity;
import com.zaltenex.newclass.cspro.activity.CSProStudyPlanActivity;
import com.zaltenex.newclass.cspro.activity.CSProStudyScheduleActivity;
import com.zaltenex.newclass.cspro.activity.CSProTodayStudyActivity;
import com.zaltenex.newclass.cspro.activity.CSProTopicSetActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProPaperQuestionAnswerActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProReviewQuestionAnswerActivity;
import com.zaltenex.newclass.cspro.entity.StudyData;
import com.zaltenex.newclass.cspro.download.SectionType;
import com.zaltenex.newclass.cspro.download.StudyLogParams;
import com.zaltenex.newclass.cspro.download.StudyStatus;
import com.zaltenex.newclass.cspro.studylog.CSProStudyLogActivity;
import com.zaltenex.newclass.cspro.studypath.StudyPathManager;
import com.zaltenex.newclass.cspro.widget.ChartMarkerView;
import com.zaltenex.newclass.cspro.widget.CSProCalendarDialog;
import com.zaltenex.newclass.cspro.widget.CSProGuideDialog;
import com.zaltenex.newclass.cspro.widget.CSProHomeLiveRoomItemLayout;
import com.zaltenex.newclass.cspro.widget.CSProHomeStudyLogItemLayout;
import com.zaltenex.newclass.cspro.widget.CSProLineChart;
import com.zaltenex.newclass.cspro.widget.CSProMarkerView;
import com.zaltenex.newclass.cspro.widget.DonutProgress;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.coursedetail.CourseLiveDetailActivity;
import com.zaltenex.newclass.ui.livechannel.LiveActivityProxy;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.appbar.AppBarLayout;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.SpannableUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.DateRangeUtils;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.widget.GuideLayout;
import com.yy.android.educommon.widget.GuidePedometer;
import com.yy.android.educommon.widget.GuideWindow;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * CSPro 首页
 */
public class CSProHomeFragment extends Fragment implements CSProHomeFragmentContract.View, View.OnClickListener {

    /**
     * Created in onCreate. Every data request goes through it, and its results come back through
     * the Contract.View callbacks below.
     */
    private CSProHomeFragmentContract.Presenter presenter;
    /**
     * Shared "yyyy-MM-dd" formatter in the default locale. It builds request date ranges and
     * selectedDate, and parses the study log date label back into a Date.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Released in onDestroyView. After that, ButterKnife has cleared the bound view fields, which
     * is why several methods null-check views before touching them.
     */
    Unbinder unbinder;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView mScrollView;
    // 课程ID
    private int categoryId;
    private String categoryName;
    // 科目ID
    private int secondCategoryId;
    private String secondCategoryName;
    // 商品ID
    private int goodsId;
    // 商品name
    private String goodsName;

    @BindView(R.id.tv_continuous_study_days)
    TextView tvContinuousStudyDays;
    @BindView(R.id.tv_today_study_duration)
    TextView tvTodayStudyDuration;
    @BindView(R.id.tv_today_target_duration)
    TextView tvTodayTargetDuration;
    @BindView(R.id.tv_finished_knowledge_count)
    TextView tvFinishedKnowledgeCount;
    @BindView(R.id.tv_target_knowledge_count)
    TextView tvTargetKnowledgeCount;
    @BindView(R.id.pass_rate_progress)
    DonutProgress passRateProgress;
    @BindView(R.id.tv_pass_rate)
    TextView tvPassRate;
    @BindView(R.id.tv_sum_study_duration)
    TextView tvSumStudyDuration;
    @BindView(R.id.tv_sum_study_knowledge)
    TextView tvSumStudyKnowledge;
    @BindView(R.id.tv_avg_study_duration)
    TextView tvAvgStudyDuration;
    @BindView(R.id.tv_total_knowledge_count)
    TextView tvTotalKnowledgeCount;
    @BindView(R.id.rg_grow_curve)
    RadioGroup rgGrowCurve;//成长曲线的radio 7天 ，30天，全部
    @BindView(R.id.chart)
    CSProLineChart chart;
    @BindView(R.id.study_log_container)
    LinearLayout studyLogContainer;
    @BindView(R.id.more)
    TextView tvStudyLogMore;
    @BindView(R.id.btn_study)
    TextView btnStudy;//开始学习
    @BindView(R.id.tv_question_wrong)
    TextView tvQuestionWrong;//错题数量
    @BindView(R.id.tv_question_favorite)
    TextView tvQuestionFavorite;//收藏数量
    @BindView(R.id.tv_question_all)
    TextView tvQuestionAll;//全部数量
    /**
     * Set from the home model's favorite ids and replaced by a review-question refresh. When it is
     * non-empty, the study button opens the review answer screen instead of today's study; that
     * branch casts it to ArrayList.
     */
    private List<Long> reviewQuestionIds;

    /**
     * Passed only into the home-model request, together with buyType.
     */
    private long orderId;
    private int buyType;

    /**
     * Starts from the fragment argument and is overwritten by updateHasSchedule when the schedule
     * observable emits an entry for categoryId. updatePanelVisibility reads it after every
     * successful load.
     */
    private boolean hasSchedule;//订单的结构班是否存在学习计划
    @BindView(R.id.await_exam_panel)
    View mAwaitExamPanel;//待开考面板
    @BindView(R.id.grow_curve_panel)
    View mGrowCurvePanel;
    @BindView(R.id.today_study_panel)
    View mTodayStudyPanel;//今日学习面板
    @BindView(R.id.question_collection_panel)
    View mQuestionCollectionPanel;
    @BindView(R.id.pass_rate_panel)
    View mPassRatePanel;
    @BindView(R.id.study_log_panel)
    View mStudyLogPanel;
    @BindView(R.id.living_panel)
    View mLivingPanel;//上课直播面板
    @BindView(R.id.tv_study_log_date)
    TextView tvStudyLogDate;
    @BindView(R.id.btn_set_plan)
    TextView mBtnSetPlan;
    @BindView(R.id.living_room_panel)
    View mLivingRoomPanel;//听课直播面板
    @BindView(R.id.living_room_container)
    LinearLayout mLivingRoomContainer;//直播间容器
    @BindView(R.id.btn_study_plan)
    View studyPlanBtn;//查看学习计划
    @BindView(R.id.study_progress_bar)
    ProgressBar studyProgressBar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.iv_living)
    ImageView mIvLiving;
    @BindView(R.id.tv_living_title)
    TextView mTvLivingTitle;
    @BindView(R.id.btn_enter_living)
    View mBtnEnterLiving;//进入直播
    @BindView(R.id.tv_title_summation)
    TextView tvTitleSummation;
    @BindView(R.id.tv_title_study_log)
    TextView tvTitlePassRate;
    /**
     * Null until a study log is shown or a calendar day is picked. It is then sent with every
     * loadHomeModel call, so a refresh keeps showing the chosen log day.
     */
    private String selectedDate;

    /**
     * Captured when guide step 6 is built. onEvaluateGuideNext and the step 7 button read it
     * later, so step 6 must run before either.
     */
    private StudyStatus evaluateStatus;

    // 是否显示帮助提示
    private boolean showGuide;

    @Override
    public void setPresenter(CSProHomeFragmentContract.Presenter presenter) {
        bindPresenter((CSProHomeFragmentContract.Presenter) presenter);
    }

    public void bindPresenter(CSProHomeFragmentContract.Presenter presenter) {
    }

    /**
     * Packs every value into the argument Bundle so they survive fragment re-creation. The keys
     * written here must match the ones onCreate reads.
     */
    public static CSProHomeFragment newInstance(int categoryId, String categoryName,
                                                int secondCategoryId, String secondCategoryName,
                                                int goodsId, String goodsName, boolean showGuide, long orderId, int buyType, boolean hasSchedule) {
        CSProHomeFragment fragment = new CSProHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", categoryId);
        bundle.putString("category_name", categoryName);
        bundle.putInt("second_category_id", secondCategoryId);
        bundle.putString("second_category_name", secondCategoryName);
        bundle.putInt("goods_id", goodsId);
        bundle.putString("goods_name", goodsName);
        bundle.putBoolean("show_guide", showGuide);
        bundle.putLong("order_id", orderId);
        bundle.putInt("buy_type", buyType);
        bundle.putBoolean("has_schedule", hasSchedule);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their Java defaults (0, null, false). hasSchedule
        // false then leaves only the await-exam panel visible.
        if (bundle != null) {
            categoryId = bundle.getInt("category_id");
            categoryName = bundle.getString("category_name");
            secondCategoryId = bundle.getInt("second_category_id");
            secondCategoryName = bundle.getString("second_category_name");
            goodsId = bundle.getInt("goods_id");
            goodsName = bundle.getString("goods_name");
            showGuide = bundle.getBoolean("show_guide");
            orderId = bundle.getLong("order_id");
            buyType = bundle.getInt("buy_type");
            hasSchedule = bundle.getBoolean("has_schedule");
        }
        // Built fresh on each onCreate with this view and the two APIs taken from the DataManager
        // singleton.
        presenter = new CSProHomePresenter(this, DataManager.getInstance().getCsProApi(), DataManager.getInstance().getServerApi());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cspro_home, container, false);
        // Binding must happen before any listener is attached below, because the bound fields are
        // null until then.
        unbinder = ButterKnife.bind(this, view);

        //学习计划
        studyPlanBtn.setOnClickListener(this);

        btnStudy.setOnClickListener(this);//开始学习按钮
        //首页-题集入口 全部题集
        tvQuestionAll.setOnClickListener(this);
        //首页-题集入口 我的收藏
        tvQuestionFavorite.setOnClickListener(this);
        //首页-题集入口 错题
        tvQuestionWrong.setOnClickListener(this);
        //首页-学习日志入口的more
        tvStudyLogMore.setOnClickListener(this);
        //首页-学习日志的日期，选日查看
        tvStudyLogDate.setOnClickListener(this);

        // Each range ends today. Seven days subtracts 6 and thirty days subtracts 29, so both
        // ranges include today: if today is day 40 of the year, the seven-day start is day 34.
        // "All" sends null bounds. The result reaches updateGrowCurve through
        // onGetKnowledgeHistorySuccess.
        rgGrowCurve.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(RadioGroup radioGrow, int checkId) {
                Calendar calendar = Calendar.getInstance();
                switch (checkId) {
                    case R.id.rb_seven_day:
                        String endDate = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.DAY_OF_YEAR, -6);
                        String startDate = dateFormat.format(calendar.getTime());
                        presenter.getKnowledgeHistory(UserUtils.getPassport(), categoryId, startDate, endDate);
                        break;
                    case R.id.rb_thirty_days:
                        String endDate1 = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.DAY_OF_YEAR, -29);
                        String startDate1 = dateFormat.format(calendar.getTime());
                        presenter.getKnowledgeHistory(UserUtils.getPassport(), categoryId, startDate1, endDate1);
                        break;
                    case R.id.rb_all_days:
                        presenter.getKnowledgeHistory(UserUtils.getPassport(), categoryId, null, null);
                        break;
                }
                // Analytics tracking runs after the request for every checked id, including ids
                // that match no case.
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGrow, checkId);
            }
        });

        // Configured before any data arrives, so the axis formatter and markers are ready for the
        // first setData.
        initChart();

        // A pull gesture already shows the spinner itself, so only the load is needed here.
        mSwipeRefreshLayout.setOnRefreshListener(() -> refreshData());
        // Posting defers the first load until the view is attached. A programmatic load does not
        // show the spinner, so startRefreshing turns it on explicitly.
        mSwipeRefreshLayout.post(() -> startRefreshing());
        // greenrobot EventBus delivers MessageEvent to onEvent by method name. The matching
        // unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        // Both live panels start hidden. updateLivingPanel and updateLiveRooms only ever show
        // them; only updatePanelVisibility hides them again, and only when there is no schedule.
        mLivingPanel.setVisibility(View.GONE);//直播面板隐藏
        mLivingRoomPanel.setVisibility(View.GONE);//听课直播面板隐藏
        //激活学习计划
        mBtnSetPlan.setOnClickListener(this);
        // The fragment is the owner, and onDestroyView removes its observers, so a re-created view
        // starts with a single observer. Each emission recomputes hasSchedule and reloads the
        // dashboard.
        StudyPathManager.getInstance().getScheduleObservable().observe(this,
                (CSProStudyScheduleBean csProStudySchedule) -> onScheduleUpdated(csProStudySchedule));

        // Applies the argument value of hasSchedule before any data arrives, so the first frame
        // already shows the correct panels.
        updatePanelVisibility();

        return view;
    }

    private void refreshData() {
        loadHomeModel();
    }

    /**
     * The load is requested first. The null check covers a post that runs after unbind has cleared
     * the field.
     */
    private void startRefreshing() {
        loadHomeModel();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * The flag is updated before the reload, so the success callback's updatePanelVisibility sees
     * the new value.
     */
    private void onScheduleUpdated(CSProStudyScheduleBean csProStudySchedule) {
        updateHasSchedule(csProStudySchedule);
        loadHomeModel();
    }

    /**
     * With a schedule, the six study panels are shown and the two live panels are left as the
     * update methods set them. Without one, only the await-exam panel stays visible and both live
     * panels are hidden as well.
     */
    private void updatePanelVisibility() {
        if (hasSchedule) {
            //有学习计划
            mAwaitExamPanel.setVisibility(View.GONE);
            mTodayStudyPanel.setVisibility(View.VISIBLE);
            mQuestionCollectionPanel.setVisibility(View.VISIBLE);
            mPassRatePanel.setVisibility(View.VISIBLE);
            mGrowCurvePanel.setVisibility(View.VISIBLE);
            mStudyLogPanel.setVisibility(View.VISIBLE);
        } else {
            //没有学习计划
            mAwaitExamPanel.setVisibility(View.VISIBLE);
            mTodayStudyPanel.setVisibility(View.GONE);
            mQuestionCollectionPanel.setVisibility(View.GONE);
            mPassRatePanel.setVisibility(View.GONE);
            mGrowCurvePanel.setVisibility(View.GONE);
            mStudyLogPanel.setVisibility(View.GONE);
            mLivingPanel.setVisibility(View.GONE);
            mLivingRoomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Changes hasSchedule only when categoryId appears in the schedule's category list; it stops
     * at the first match. A null schedule, a null or empty list, or a list without categoryId
     * leaves the previous value untouched.
     */
    private void updateHasSchedule(CSProStudyScheduleBean csProStudySchedule) {
        if (csProStudySchedule != null) {
            if (csProStudySchedule.getAllCategoryIds() != null &&
                    csProStudySchedule.getAllCategoryIds().size() > 0) {
                List<CSProCategoryRes.CSProCategory> list = csProStudySchedule.getAllCategoryIds();
                for (CSProCategoryRes.CSProCategory category : list) {
                    if (category.getCategoryId() == categoryId) {
                        if (csProStudySchedule.isHasSchedule(categoryId)) {
                            hasSchedule = true;
                        } else {
                            hasSchedule = false;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * The history window requested here is always today minus 6 through today, whatever the radio
     * group shows. selectedDate (possibly null) picks which study log day comes back.
     */
    public void loadHomeModel() {
        Calendar instance = Calendar.getInstance();
        String endDate = dateFormat.format(instance.getTime());
        instance.add(Calendar.DAY_OF_YEAR, -6);
        String startDate = dateFormat.format(instance.getTime());
        presenter.getCSProHomeModel(UserUtils.getPassport(), categoryId, startDate, endDate, selectedDate, goodsId, orderId, buyType);
    }

    @Override
    public void onDestroyView() {
        // Order matters: observers are dropped and views unbound before unregistering. Callbacks
        // arriving later would find the bound fields null.
        super.onDestroyView();
        StudyPathManager.getInstance().getScheduleObservable().removeObservers(this);
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(MessageEvent messageEvent) {
        // A completed review refreshes only reviewQuestionIds, and the jump event opens today's
        // study. Any other event type is ignored.
        switch (messageEvent.type) {
            case CSPRO_ON_REVIEW_QUESTION_COMPLETED:
                presenter.getReviewQuestion(UserUtils.getPassport(), categoryId);
                break;
            case ON_JUMP_TO_CSPRO_TODAY_STUDY:
                openTodayStudy();
                break;
        }
    }

    @Override
    public void onGetKnowledgeHistorySuccess(List<CSProKnowledgeHistoryRes.HistoryBean> historyList) {
        updateGrowCurve(historyList);
    }

    private void initChart() {
        // Zooming and scaling are off, and there is no description or legend. The left axis shows
        // labels while the right axis only draws matching grid lines.
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setNoDataText("暂无数据");
        chart.setNoDataTextColor(0xFF9598A2);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridColor(0xFFEDEDED);
        leftAxis.setGridLineWidth(1f);
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(0xFF9598A2);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setGridColor(0xFFEDEDED);
        rightAxis.setGridLineWidth(1f);
        rightAxis.setDrawLabels(false);

        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(0xFF9598A2);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(0xFFEDEDED);
        // Labels come from the HistoryBean attached to each entry, not from the numeric x value.
        xAxis.setValueFormatter((float value, AxisBase axis) -> {
            return formatDateLabel(value, axis);
        });
        xAxis.setYOffset(1f);
        // With force set to true, exactly four labels are spread evenly across the axis, so their
        // positions can fall between entries. formatDateLabel truncates those positions to an
        // index.
        xAxis.setLabelCount(4, true);

        // Highlight popup for a touched point; setChartView gives the marker its chart reference.
        CSProMarkerView mv = new CSProMarkerView(getContext());
        chart.setMarker(mv); // Set the marker to the chart
        mv.setChartView(chart);

        ChartMarkerView defaultMarker = new ChartMarkerView(getContext(), R.drawable.cspro_ic_chart_marker);
        chart.setMarkerImage(defaultMarker);
    }

    private String formatDateLabel(float value, AxisBase axis) {
        try {
            // Any failure yields an empty label instead of an exception: no line data yet, a null
            // data set, an index out of range, or a missing bean. A value of 2.7 truncates to
            // index 2.
            ILineDataSet dataSet = chart.getLineData().getDataSetByIndex(0);
            int position = (int) value;
            return ((CSProKnowledgeHistoryRes.HistoryBean) dataSet.getEntryForIndex(position).getData()).getDateForChart();
        } catch (Exception e) {
        }

        return "";
    }

    private void updateGrowCurve(List<CSProKnowledgeHistoryRes.HistoryBean> historyBeanList) {
        // Null or empty history leaves the previous chart as it is, rather than clearing it.
        if (historyBeanList == null || historyBeanList.isEmpty()) {
            return;
        }
        List<Entry> values = new ArrayList<>(historyBeanList.size());
        int max = 0;
        // x is the list position, y is the count, and the bean rides along as entry data for the
        // axis labels.
        for (int i = 0; i < historyBeanList.size(); i++) {
            max = Math.max(max, historyBeanList.get(i).getCount());
            values.add(new Entry(i, historyBeanList.get(i).getCount(), historyBeanList.get(i)));
        }
        Logger.debug(this, "updateGrowCurve: " + "max: " + max);
        // Counts below 10 get a fixed ceiling of 10; otherwise the ceiling is max + 3. For
        // example, max 4 gives 10, max 10 gives 13, and max 25 gives 28. Both axes get the same
        // maximum so their grid lines line up.
        int ymax = max >= 10 ? max + 3: 10;
        chart.getAxisRight().setAxisMaximum((float) ymax);
        chart.getAxisLeft().setAxisMaximum((float) ymax);
        LineDataSet dataSet = createGrowCurveDataSet(values);
        LineData lineData = new LineData(dataSet);
        chart.setData(lineData);

        // notifyDataSetChanged recomputes the chart's bounds for the new data, and invalidate
        // redraws it.
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    private LineDataSet createGrowCurveDataSet(List<Entry> yVals) {

        // The label is null because the legend is disabled in initChart.
        LineDataSet set1 = new LineDataSet(yVals, null);

        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setDrawValues(false);
        set1.setDrawCircles(false);
        set1.setDrawFilled(true);
        set1.setLineWidth(1.5f);
        set1.setColor(0xFF3A9BF2);
        // Only the dashed vertical highlight line is drawn when a point is touched.
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setHighlightLineWidth(1f);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        set1.setHighLightColor(0xFF6491F9);
        // Fill drawables need API 18 in the chart library, so older devices get a flat fill color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            set1.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cspro_chart_fill));
        } else {
            set1.setFillColor(0xFF8ECBFC);
        }
        set1.setFillAlpha(100);

        return set1;
    }

    @Override
    public void onGetKnowledgeHistoryFailure(Throwable error) {
        // Also stops the spinner, although a history request from the radio group never started
        // it.
        mSwipeRefreshLayout.setRefreshing(false);
        Logger.error(this, "onGetKnowledgeHistoryFailure: ", error);
    }

    @Override
    public void onGetCSProHomeModelSuccess(StudyData model) {
        // Stopped first, so the spinner ends even if rendering below throws.
        mSwipeRefreshLayout.setRefreshing(false);
        // Replaced on every load. An emptied favorites list switches the study button back to
        // today's study.
        reviewQuestionIds = model.getFavoriteIds();
        CSProStudyStatusRes.StudyStatusBean studyStatusBean = model.getStudyStatus();
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        // A null status leaves the progress bar, percentage and study button exactly as the
        // previous load set them.
        if (studyStatusBean != null) {
            studyProgressBar.setMax(studyStatusBean.getTotalCount());
            studyProgressBar.setProgress(studyStatusBean.getFinishCount());
            SpannableUtils.appendStyledText(studyStatusBean.getPercent(), textBuilder, true, 10, false , 0);
            tvProgress.setText(textBuilder);

            // The label depends on whether study has started, and canStudy alone decides whether
            // the button is enabled.
            btnStudy.setText(studyStatusBean.hasStartStudy() ? "继续学习" : "开始学习");
            btnStudy.setEnabled(studyStatusBean.canStudy());
            btnStudy.setTag(studyStatusBean.getIsMore());
        }
        CSProTargetRes.TargetBean model2 = model.getTarget();
        // A default bean stands in for a null target, so every getter below returns defaults
        // instead of throwing.
        if (model2 == null) {
            model2 = new CSProTargetRes.TargetBean();
        }

        String text = getString(R.string.today_continuous_study_days, model2.getContinuousStudyDays());
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
        setSpannableText(text, spannableBuilder, false, 18);
        tvContinuousStudyDays.setText(spannableBuilder);

        int durationInMinutes = model2.getStudyLength();
        // Up to 1000 minutes is shown in minutes. Above that, whole hours are shown when the
        // remainder is zero, and otherwise hours with one decimal: 1020 gives "17", and 1030 gives
        // 17 + 10/60 ≈ 17.17, formatted as "17.2".
        if (durationInMinutes <= 1000) {
            text = getString(R.string.today_study_duration_min, durationInMinutes);
        } else {
            int hour = durationInMinutes / 60;
            int min = durationInMinutes % 60;
            if (min == 0) {
                text = getString(R.string.today_study_duration_hour, String.valueOf(hour));
            } else {
                // The ".0" pattern needs no leading integer digit. That is safe here because
                // values above 1000 minutes are always at least 16 hours.
                DecimalFormat df = new DecimalFormat(".0");
                float hour2 = hour + min / 60f;
                text = getString(R.string.today_study_duration_hour, df.format(hour2));
            }
        }
        setSpannableText(text, spannableBuilder, true, 15);
        tvTodayStudyDuration.setText(spannableBuilder);

        text = getString(R.string.today_target_duration, model2.getTargetStudyLength());
        setSpannableText(text, spannableBuilder, true, 15);
        tvTodayTargetDuration.setText(spannableBuilder);

        text = getString(R.string.today_finished_knowledge_count, model2.getFinishKnowledgeCount());
        setSpannableText(text, spannableBuilder, true, 15);
        tvFinishedKnowledgeCount.setText(spannableBuilder);

        text = getString(R.string.today_target_knowledge_count, model2.getTargetKnowledgeCount());
        setSpannableText(text, spannableBuilder, true, 15);
        tvTargetKnowledgeCount.setText(spannableBuilder);

        // The donut takes the raw number, and the label adds the percent sign to the same number.
        passRateProgress.setProgress(model2.getPassRate());
        text = model2.getPassRate() + "%";
        setSpannableText(text, spannableBuilder, true, 35);
        tvPassRate.setText(spannableBuilder);

        durationInMinutes = model2.getTotalStudyLength();
        // Uses the same 1000-minute threshold and rounding as today's duration, with units
        // appended directly instead of resource strings.
        if (durationInMinutes <= 1000) {
            text = durationInMinutes + " 分钟";
        } else {
            int hour = durationInMinutes / 60;
            int min = durationInMinutes % 60;
            if (min == 0) {
                text = hour + " 小时";
            } else {
                DecimalFormat df = new DecimalFormat(".0");
                float hour2 = hour + min / 60f;
                text = df.format(hour2) + " 小时";
            }
        }
        setSpannableText(text, spannableBuilder, true, 30);
        tvSumStudyDuration.setText(spannableBuilder);

        text = model2.getTotalFinishKnowledgeCount() + " 个";
        setSpannableText(text, spannableBuilder, true, 30);
        tvSumStudyKnowledge.setText(spannableBuilder);

        text = model2.getAvgStudyLength() + " 分钟";
        setSpannableText(text, spannableBuilder, true, 30);
        tvAvgStudyDuration.setText(spannableBuilder);

        text = model2.getTotalKnowledgeCount() + " 个";
        setSpannableText(text, spannableBuilder, true, 30);
        tvTotalKnowledgeCount.setText(spannableBuilder);

        // Sections are rendered before visibility is applied, so that with no schedule a live
        // panel just shown here is hidden again.
        updateGrowCurve(model.getHistory());
        updateStudyLog(model.getStudyLog());
        updateLivingPanel(model.getRecentLive());
        updateLiveRooms(model.getProductTypes());
        updatePanelVisibility();

        // Runs only when the showGuide argument is set and testAndSetFlag returns false for the
        // per-subject key. Including secondCategoryId in the key makes the check separate for each
        // subject.
        if (showGuide && !CommonPreferences.getInstance().testAndSetFlag("cspro_school_open_notice_" + secondCategoryId)) {
            CSProGuideDialog dialog = new CSProGuideDialog(getActivity());
            // Not cancelable, so the overlay guide can start only through the dialog's own
            // dismissal.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // A second, global key gates the multi-step overlay, independent of the
                    // subject key.
                    if (!CommonPreferences.getInstance().testAndSetFlag("cspro_guide")) {
                        showGuide();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Applies the dashboard's fixed text color, so callers choose only bold and size.
     */
    private void setSpannableText(String text, SpannableStringBuilder spannableBuilder, boolean isBold, int textSize) {
        SpannableUtils.appendStyledText(text, spannableBuilder, isBold, textSize, true, 0xFF2A2C34);
    }

    private void updateStudyLog(CSProStudyLogRes.StudyLogDataBean studyLog) {
        // Only the first log entry is used. The empty placeholder replaces the rows when there is
        // no list or when that entry has no knowledge items; selectedDate is not changed in that
        // case.
        if (studyLog == null || studyLog.getList() == null || studyLog.getList().isEmpty()
                || ((CSProStudyLogRes.StudyLogDataBean.StudyLogBean) studyLog.getList().get(0)).getKnowledgeList() == null
                || ((CSProStudyLogRes.StudyLogDataBean.StudyLogBean) studyLog.getList().get(0)).getKnowledgeList().isEmpty()) {
            studyLogContainer.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            View emptyView = LayoutInflater.from(studyLogContainer.getContext()).inflate(R.layout.cspro_layout_study_log_empty, null);
            studyLogContainer.addView(emptyView, layoutParams);
            // The container sits inside the scroll view, so its parent is asked to re-measure for
            // the new height.
            studyLogContainer.getParent().requestLayout();
            // INVISIBLE keeps the header's space while GONE removes the date label entirely.
            tvStudyLogMore.setVisibility(View.INVISIBLE);
            tvStudyLogDate.setVisibility(View.GONE);
            return;
        }
        tvStudyLogDate.setVisibility(View.VISIBLE);
        tvStudyLogMore.setVisibility(View.VISIBLE);
        CSProStudyLogRes.StudyLogDataBean.StudyLogBean log =
                (CSProStudyLogRes.StudyLogDataBean.StudyLogBean) studyLog.getList().get(0);
        try {
            // Stored before parsing, so the next refresh asks for this day even if the label falls
            // back to the raw string.
            selectedDate = log.getDate();
            // The label switches to "今日" for today. The click handlers below convert that label
            // back into today's date.
            if (DateRangeUtils.isToday(dateFormat.parse(log.getDate()).getTime())) {
                tvStudyLogDate.setText("今日");
            } else {
                tvStudyLogDate.setText(log.getDate());
            }
        } catch (ParseException e) {
            Logger.error(this, "updateStudyLog: ", e);
            tvStudyLogDate.setText(log.getDate());
        }
        // Cleared first so repeated loads do not stack rows. Each row keeps its bean as a tag for
        // studyLogItemClickListener.
        studyLogContainer.removeAllViews();
        if (log.getKnowledgeList() != null && log.getKnowledgeList().size() > 0) {
            for (CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean knowledge : log.getKnowledgeList()) {
                CSProHomeStudyLogItemLayout itemLayout = new CSProHomeStudyLogItemLayout(getContext());
                itemLayout.setTitleText(knowledge.getObjName());
                itemLayout.setRateText(knowledge.getMasteryRateStr());
                itemLayout.setOnClickListener(studyLogItemClickListener);
                itemLayout.setTag(knowledge);

                studyLogContainer.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            studyLogContainer.getParent().requestLayout();
        }
    }

    /**
     * Routes a study log row by its object type. Type 2 opens the paper answer screen with objId
     * passed in two argument positions; every other type opens knowledge review for the date shown
     * in the label.
     */
    private View.OnClickListener studyLogItemClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean knowledge =
                    (CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean) v.getTag();
            if (knowledge.getObjType() == 2) {
                CSProPaperQuestionAnswerActivity.start(v.getContext(), knowledge.getObjId(),
                        categoryId, secondCategoryId, knowledge.getObjId(), knowledge.getObjName(),
                        goodsId, knowledge.getUserAnswerId(), null);
            } else {
                // The label holds either a formatted date or "今日"; the latter becomes today's
                // formatted date before it is passed on.
                String finalSelectedDate = tvStudyLogDate.getText().toString();
                if (TextUtils.equals(finalSelectedDate, "今日")) {
                    finalSelectedDate = dateFormat.format(new Date());
                }
                CSProKnowledgeReviewActivity.start(v.getContext(), knowledge.getObjId(), knowledge
                                .getObjName(), knowledge.getMasteryRateStr(), knowledge.getStudyLength(),
                        goodsId, goodsName, categoryId, categoryName, secondCategoryId, secondCategoryName, finalSelectedDate);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public void onGetCSProHomeModelFailure(Throwable error) {
        // Leaves the previous content in place and only stops the spinner.
        mSwipeRefreshLayout.setRefreshing(false);
        Logger.error(this, "onGetCSProHomeModelFailure: ", error);
    }

    @Override
    public void onGetTargetSuccess(CSProTargetRes.TargetBean model) {
    }

    @Override
    public void onGetTargetFailure(Throwable error) {
    }

    @Override
    public void onGetStudyLogSuccess(CSProStudyLogRes.StudyLogDataBean model) {
        updateStudyLog(model);
    }

    @Override
    public void onGetStudyLogFailure(Throwable error) {
        Logger.error(this, "onGetStudyLogFailure: ", error);
    }

    @Override
    public void onGetReviewQuestionSuccess(List<Long> model) {
        // Changes only what the study button opens next; nothing on screen is redrawn.
        this.reviewQuestionIds = model;
    }

    @Override
    public void onGetReviewQuestionFailure(Throwable error) {
        Logger.error(this, "onGetReviewQuestionFailure: ", error);
    }

    @Override
    public void onShowProgressDialog() {
    }

    @Override
    public void onDismissProgressDialog() {
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is attached, so it is false both before attach and after
        // removal.
        return isAdded();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every branch falls through to the single tracking call at the end. The one early return
        // tracks itself first, so each click is tracked once.
        switch (v.getId()) {
            case R.id.btn_study:
                int goodsIdStudy = goodsId;
                // A pending basic-subject assessment takes priority over both review and today's
                // study.
                if (checkAdmissionAssessment(goodsIdStudy)) {
                    //需要入学测试 开始立即测试
                    CSProAdmissionAssessmentActivity.launch(getActivity(),
                            goodsIdStudy,
                            SectionType.TYPE_BASIC_SUBJCET,
                            true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Pending review questions come before today's study.
                if (reviewQuestionIds != null && reviewQuestionIds.size() > 0) {
                    CSProReviewQuestionAnswerActivity.start(v.getContext(), (ArrayList<Long>) reviewQuestionIds, categoryId, categoryName, secondCategoryId, secondCategoryName, goodsId, goodsName);
                } else {
                    openTodayStudy();
                }
                break;
            case R.id.btn_set_plan://激活学习计划
                CSProStudyScheduleActivity.launch(v.getContext(), goodsId, goodsName, false);
                break;
            // The third argument selects the topic set view, matching the comments on each case: 0
            // for all, 2 for favorites and 1 for wrong answers.
            case R.id.tv_question_all:
                //全部题集
                CSProTopicSetActivity.start(v.getContext(), categoryId, goodsId, 0);
                break;
            case R.id.tv_question_favorite:
                //我的收藏
                CSProTopicSetActivity.start(v.getContext(), categoryId, goodsId, 2);
                break;
            case R.id.tv_question_wrong:
                //错题
                CSProTopicSetActivity.start(v.getContext(), categoryId, goodsId, 1);
                break;
            case R.id.more:
                CSProStudyLogActivity.start(v.getContext(), new StudyLogParams(goodsId, goodsName, categoryId, categoryName, secondCategoryId, secondCategoryName));
                break;
            case R.id.btn_study_plan:
                CSProStudyPlanActivity.startActivity(v.getContext(),
                        categoryId, categoryName, secondCategoryId, secondCategoryName, goodsId, goodsName);
                break;
            case R.id.tv_study_log_date: {
                CSProCalendarDialog dialog = new CSProCalendarDialog(getContext());
                try {
                    // The dialog opens on the day shown in the label, and "今日" maps to now. The
                    // same listener reloads the log after a pick.
                    Date date = new Date();
                    if (!TextUtils.equals(tvStudyLogDate.getText().toString(), "今日")) {
                        date = dateFormat.parse(tvStudyLogDate.getText().toString());
                    }
                    dialog.setDate(date);
                    dialog.setOnDateSelectListener(dateSelectListener);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.showAtBottom();
            }
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openTodayStudy() {
        CSProTodayStudyActivity.start(getContext(), categoryId, categoryName, secondCategoryId, secondCategoryName, goodsId, goodsName);
    }

    /**
     * Reloads only the study log for the picked day. The response goes through updateStudyLog,
     * which then overwrites selectedDate with the date the server returns.
     */
    private CSProCalendarDialog.OnDateSelectListener dateSelectListener = new CSProCalendarDialog.OnDateSelectListener() {
        @Override
        public void onDateSelected(int year, int month, int day) {
            Logger.debug(this, "onDateSelected: " + year);
            Calendar calendar = Calendar.getInstance();
            // The dialog's month is 1-based and Calendar's is 0-based: (y, 3, 15) becomes month
            // index 2, which is March.
            calendar.set(year, month - 1, day);
            // Stored before the request, so a refresh during the wait still targets the picked
            // day.
            selectedDate = dateFormat.format(calendar.getTime());
            if (DateRangeUtils.isToday(calendar)) {
                tvStudyLogDate.setText("今日");
            } else {
                tvStudyLogDate.setText(selectedDate);
            }
            presenter.getStudyLog(UserUtils.getPassport(), categoryId, dateFormat.format(calendar.getTime()));
        }
    };

    /**
     * Callable from outside the fragment; the isAdded guard skips it when the fragment is
     * detached. The scroll offset is the panel's top inside the scroll view, and the null date
     * asks for the default log day.
     */
    public void scrollToStudyLog() {
        if (isAdded()) {
            if (mStudyLogPanel != null) {
                mScrollView.scrollTo(0, mStudyLogPanel.getTop());
            }
            presenter.getStudyLog(UserUtils.getPassport(), categoryId, null);
        }
    }

    private void updateLivingPanel(RecentLive recentLive) {
        // A null live leaves the panel in its current state, which is hidden on first load.
        if (recentLive == null) {
            return;
        }
        mLivingPanel.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
                .load(Integer.valueOf(R.mipmap.course_live_living_view))
                .into(mIvLiving);
        mTvLivingTitle.setText(recentLive.title);

        // Rebinding replaces the previous listener, so the button always enters the latest live.
        mBtnEnterLiving.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                LiveEnterHelper.LiveEnterParams param = new LiveEnterHelper.LiveEnterParams(
                        recentLive.topid, recentLive.sid, recentLive.title, recentLive.lastLessonId,
                        recentLive.id);
                LiveActivityProxy.launch(v.getContext(), param);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void updateLiveRooms(List<ProductGroupBean.ProductTypeBean> productTypes) {
        // Null or empty types return without hiding the panel or clearing the old rows.
        if (productTypes == null || productTypes.size() <= 0) {
            return;
        }
        mLivingRoomPanel.setVisibility(View.VISIBLE);
        // Cleared so that each refresh rebuilds the rows instead of appending to them.
        mLivingRoomContainer.removeAllViews();
        for (int i = 0; i < productTypes.size(); i++) {
            ProductGroupBean.ProductTypeBean productType = productTypes.get(i);
            CSProHomeLiveRoomItemLayout itemView = new CSProHomeLiveRoomItemLayout(getContext());
            // The first row has no divider above it.
            if (i == 0) {
                itemView.setDividerVisibility(View.GONE);
            }
            itemView.setTitle(productType.name);
            itemView.setUpdateCount(productType.lessonCount);
            itemView.setPlaybackCount(productType.playBack);
            itemView.setFinishedCount(productType.finishLessonCount);
            itemView.setTag(productType);
            itemView.setOnClickListener(liveRoomClickListener);
            mLivingRoomContainer.addView(itemView, new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        mLivingRoomContainer.requestLayout();
    }

    /**
     * Opens live detail with the fields of the ProductTypeBean stored as each row's tag.
     */
    private View.OnClickListener liveRoomClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            ProductGroupBean.ProductTypeBean bean = (ProductGroupBean.ProductTypeBean) v.getTag();
            CourseLiveDetailActivity.startWithProgress(v.getContext(), bean.objId, categoryId,
                    goodsId, bean.name, bean.lessonCount, bean.finishLessonCount, bean.secondCategory);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void showGuide() {
        // The window asks createGuideView for each step index in turn. It is attached to the
        // activity's decor view, so the overlay spans the whole window, including the app bar.
        GuideWindow guide = new GuideWindow(getActivity(), (pedometer, step) -> {
            return createGuideView(pedometer, step);
        });
        guide.showAt(getActivity().getWindow().getDecorView());
    }

    private View createGuideView(GuidePedometer pedometer, int step) {
        // Steps 0–7 follow one pattern. Each inflates a layout, reads the target's on-screen rect,
        // hands it to GuideLayout as the highlighted cutout with rounded corners, and places the
        // arrow from that rect. Each Next button scrolls the next target into view before
        // advancing, so the next rect is measured after the scroll.
        if (step == 0) {
            //学习计划入口引导
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cspro_layout_guide_study_plan, null);
            GuideLayout guideLayout = view.findViewById(R.id.guide_layout);
            Rect rect = new Rect();
            // The target belongs to the activity, not the fragment. The cutout grows by 5dp on
            // every side around it.
            View targetView = getActivity().findViewById(R.id.tv_study_plan);
            targetView.getGlobalVisibleRect(rect);
            float margin = DensityUtils.dpToPx(getActivity(), 5.0F);
            guideLayout.setRectF(new RectF(rect.left - margin,
                    rect.top - margin,
                    rect.right + margin,
                    rect.bottom + margin));
            guideLayout.setRound(DensityUtils.dpToPx(getActivity(), 5.0F));
            ImageView arrowUp = view.findViewById(R.id.iv_arrow_up);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) arrowUp.getLayoutParams();
            // The top margin is the target's bottom in window coordinates, placing the arrow just
            // below it: a rect bottom of 400 gives a top margin of 400.
            layoutParams.setMargins(layoutParams.leftMargin, rect.bottom, layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            arrowUp.setLayoutParams(layoutParams);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> onStudyPlanGuideNext(pedometer, guideLayout, v));

            return view;
        } else if (step == 1) {
            //今日学习引导
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cspro_layout_guide_today_study, null);
            GuideLayout guideLayout = view.findViewById(R.id.guide_layout);
            // Steps 1 and 2 both highlight the today-study panel, shrunk by 15dp per side. Step
            // 1's Next therefore advances without scrolling.
            Rect rect = new Rect();
            mTodayStudyPanel.getGlobalVisibleRect(rect);
            float margin = DensityUtils.dpToPx(getActivity(), 15.0F);
            guideLayout.setRectF(new RectF(rect.left + margin,
                    rect.top + margin,
                    rect.right - margin,
                    rect.bottom - margin));
            guideLayout.setRound(DensityUtils.dpToPx(getActivity(), 13.0F));
            ImageView arrowUp = view.findViewById(R.id.iv_arrow_up);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) arrowUp.getLayoutParams();
            // The same rect is reused so the arrow points below the study button rather than below
            // the panel.
            btnStudy.getGlobalVisibleRect(rect);
            layoutParams.setMargins(layoutParams.leftMargin, rect.bottom, layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            arrowUp.setLayoutParams(layoutParams);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> onTodayStudyGuideNext(pedometer, v));

            return view;
        } else if (step == 2) {
            //今日学习计划引导
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cspro_layout_guide_today_study_plan, null);
            // The arrow here anchors below the study plan button. Next scrolls to the question
            // panel that step 3 measures.
            GuideLayout guideLayout = view.findViewById(R.id.guide_layout);
            Rect rect = new Rect();
            mTodayStudyPanel.getGlobalVisibleRect(rect);
            float margin = DensityUtils.dpToPx(getActivity(), 15.0F);
            guideLayout.setRectF(new RectF(rect.left + margin,
                    rect.top + margin,
                    rect.right - margin,
                    rect.bottom - margin));
            guideLayout.setRound(DensityUtils.dpToPx(getActivity(), 13.0F));
            ImageView arrowUp = view.findViewById(R.id.iv_arrow_up);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) arrowUp.getLayoutParams();
            studyPlanBtn.getGlobalVisibleRect(rect);
            layoutParams.setMargins(layoutParams.leftMargin, rect.bottom, layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            arrowUp.setLayoutParams(layoutParams);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> onQuestionCollectionGuideNext(pedometer, v));
            return view;
        } else if (step == 3) {
            //题集引导
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cspro_layout_guide_question_collection, null);
            // The cutout matches the panel bounds exactly, with no margin.
            GuideLayout guideLayout = view.findViewById(R.id.guide_layout);
            Rect rect = new Rect();
            mQuestionCollectionPanel.getGlobalVisibleRect(rect);
            guideLayout.setRectF(new RectF(rect.left + 0,
                    rect.top + 0,
                    rect.right - 0,
                    rect.bottom - 0));
            guideLayout.setRound(DensityUtils.dpToPx(getActivity(), 13.0F));
            ImageView arrowUp = view.findViewById(R.id.iv_arrow_up);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) arrowUp.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, rect.bottom, layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            arrowUp.setLayoutParams(layoutParams);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> onPassRateGuideNext(pedometer, v));
            return view;
        } else if (step == 4) {
            //通过率引导
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cspro_layout_guide_pass_rate, null);
            // Next scrolls to the growth curve panel before step 5 measures it.
            GuideLayout guideLayout = view.findViewById(R.id.guide_layout);
            Rect rect = new Rect();
            mPassRatePanel.getGlobalVisibleRect(rect);
            guideLayout.setRectF(new RectF(rect.left + 0,
                    rect.top + 0,
                    rect.right - 0,
                    rect.bottom - 0));
            guideLayout.setRound(DensityUtils.dpToPx(getActivity(), 13.0F));
            ImageView arrowUp = view.findViewById(R.id.iv_arrow_up);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) arrowUp.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, rect.bottom, layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            arrowUp.setLayoutParams(layoutParams);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> onGrowCurveGuideNext(pedometer, v));
            return view;
        } else if (step == 5) {
            //成长曲线引导
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cspro_layout_guide_grow_curve, null);
            // Lower panels get the arrow above the target instead. The bottom margin is screen
            // height minus the target's top: a 2000px screen and a top of 1500 give 500.
            GuideLayout guideLayout = view.findViewById(R.id.guide_layout);
            Rect rect = new Rect();
            mGrowCurvePanel.getGlobalVisibleRect(rect);
            guideLayout.setRectF(new RectF(rect.left + 0,
                    rect.top + 0,
                    rect.right - 0,
                    rect.bottom - 0));
            guideLayout.setRound(DensityUtils.dpToPx(getActivity(), 13.0F));
            ImageView arrowUp = view.findViewById(R.id.iv_arrow_up);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) arrowUp.getLayoutParams();
            // Filled by DensityUtils with the screen size; only y is used.
            Point point = new Point();
            DensityUtils.getScreenSize(getActivity(), point);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                    point.y - rect.top);
            arrowUp.setLayoutParams(layoutParams);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> onStudyLogGuideNext(pedometer, v));
            return view;
        } else if (step == 6) {
            //学习日志引导
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cspro_layout_guide_study_log, null);
            // The button text and the next action both depend on the basic evaluation status. An
            // empty status ends the guide here with schedule setup; any other status continues to
            // step 7.
            Button btn = view.findViewById(R.id.btn_next);
            // Stored in the field because onEvaluateGuideNext and the step 7 button both read it
            // after this view is built.
            evaluateStatus = getEvaluateStatus();
            Log.e("TAG", "CSProHomeFragment showGuide mCsProEvaluateStatus:" + evaluateStatus);
            if (StudyStatus.STATUS_EVALUATE_EMPTY != evaluateStatus) {
                btn.setText("下一步");
            } else {
                btn.setText("立即设定学习规划");
            }
            GuideLayout guideLayout = view.findViewById(R.id.guide_layout);
            Rect rect = new Rect();
            mStudyLogPanel.getGlobalVisibleRect(rect);
            guideLayout.setRectF(new RectF(rect.left + 0,
                    rect.top + 0,
                    rect.right - 0,
                    rect.bottom - 0));
            guideLayout.setRound(DensityUtils.dpToPx(getActivity(), 13.0F));
            ImageView arrowUp = view.findViewById(R.id.iv_arrow_up);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) arrowUp.getLayoutParams();
            Point point = new Point();
            DensityUtils.getScreenSize(getActivity(), point);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                    point.y - rect.top);
            arrowUp.setLayoutParams(layoutParams);
            btn.setOnClickListener(v -> onEvaluateGuideNext(pedometer, v));
            return view;
        } else if (step == 7) {
            //入学测评引导
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cspro_layout_guide_admission_assessment, null);
            // The last step scrolls to the top and completes the guide before launching. An
            // incomplete basic evaluation opens the admission assessment; any other status opens
            // the evaluate center.
            view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view1) {
                    mScrollView.scrollTo(0, 0);
                    pedometer.onComplete();
                    if (StudyStatus.STATUS_BASIC_NO_COMPLETE == evaluateStatus) {//素质测评
                        CSProAdmissionAssessmentActivity.launch(getActivity(), goodsId, SectionType.TYPE_BASIC, false, true);
                    } else {
                        CSProEvaluateCenterActivity.launch(getActivity(), goodsId);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                }
            });

            return view;
        } else {
            return null;
        }
    }

    @SensorsDataInstrumented
    private void onStudyPlanGuideNext(GuidePedometer pedometer, GuideLayout guideLayout, View v) {
        // The app bar is collapsed without animation, so later scroll offsets and rects are
        // measured with it collapsed.
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        appBarLayout.setExpanded(false, false);
        // The panel is null once the view is unbound; the guide then ends instead of scrolling.
        if (mTodayStudyPanel == null) {
            pedometer.onComplete();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // An empty rect clears the highlight while the scroll happens.
        guideLayout.setRectF(new RectF());
        mScrollView.scrollTo(0, mTodayStudyPanel.getTop());
        // Steps wait 100–150ms after scrolling before calling onNext, so the next step reads rects
        // after layout has settled.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pedometer.onNext();
            }
        }, 150);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTodayStudyGuideNext(GuidePedometer pedometer, View v) {
        // No scroll is needed because step 2 highlights the same panel as step 1.
        mScrollView.postDelayed(() -> nextStepForTodayStudy(pedometer), 100);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The lambdas that call these static forwarders use only pedometer, so the posted runnables
     * hold no reference to the fragment.
     */
    private static void nextStepForTodayStudy(GuidePedometer pedometer) {
        pedometer.onNext();
    }

    @SensorsDataInstrumented
    private void onQuestionCollectionGuideNext(GuidePedometer pedometer, View v) {
        // Scrolls to the panel that step 3 measures, or ends the guide if the view is unbound.
        if (mQuestionCollectionPanel == null) {
            pedometer.onComplete();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        mScrollView.scrollTo(0, mQuestionCollectionPanel.getTop());
        mScrollView.postDelayed(() -> nextStepForQuestionCollection(pedometer), 100);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void nextStepForQuestionCollection(GuidePedometer pedometer) {
        pedometer.onNext();
    }

    @SensorsDataInstrumented
    private void onPassRateGuideNext(GuidePedometer pedometer, View v) {
        if (mPassRatePanel == null) {
            pedometer.onComplete();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        mScrollView.scrollTo(0, mPassRatePanel.getTop());
        mScrollView.postDelayed(() -> nextStepForPassRate(pedometer), 100);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void nextStepForPassRate(GuidePedometer pedometer) {
        pedometer.onNext();
    }


    @SensorsDataInstrumented
    private void onGrowCurveGuideNext(GuidePedometer pedometer, View v) {
        // Scrolls to the panel that step 5 measures, or ends the guide if the view is unbound.
        if (mGrowCurvePanel == null) {
            pedometer.onComplete();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        mScrollView.scrollTo(0, mGrowCurvePanel.getTop());
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pedometer.onNext();
            }
        }, 100);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onStudyLogGuideNext(GuidePedometer pedometer, View v) {
        if (mStudyLogPanel == null) {
            pedometer.onComplete();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        mScrollView.scrollTo(0, mStudyLogPanel.getTop());
        mScrollView.postDelayed(() -> nextStepForStudyLog(pedometer), 100);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void nextStepForStudyLog(GuidePedometer pedometer) {
        pedometer.onNext();
    }

    @SensorsDataInstrumented
    private void onEvaluateGuideNext(GuidePedometer pedometer, View v) {
        // Any status other than empty moves on to the assessment step. An empty status ends the
        // guide and opens schedule setup, passing true.
        if (StudyStatus.STATUS_EVALUATE_EMPTY != evaluateStatus) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pedometer.onNext();
                }
            }, 100);
        } else {
            mScrollView.scrollTo(0, 0);
            pedometer.onComplete();
            CSProStudyScheduleActivity.launch(v.getContext(), goodsId, goodsName, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 当前商品是否需要先做入学测评
     */
    private boolean checkAdmissionAssessment(int goodsId){
        // Only a CSProHomeActivity host can report a pending assessment. Any other host, or none,
        // returns false, so the study button goes straight to review or today's study.
        FragmentActivity activity = getActivity();
        if (activity!=null && activity instanceof CSProHomeActivity){
           return ((CSProHomeActivity) activity).isBasicSubjectEvaluatePending(goodsId);
        }
       return false;
    }

    /**
     * 获取基础素质测评的状态（测评引导页用到）
     */
    private StudyStatus getEvaluateStatus(){
        // Any host other than CSProHomeActivity yields the empty status, which makes guide step 6
        // offer schedule setup and end the guide.
        FragmentActivity activity = getActivity();
        if (activity!=null && activity instanceof CSProHomeActivity) {
            return ((CSProHomeActivity) activity).getBasicEvaluateStatus();
        }
        return StudyStatus.STATUS_EVALUATE_EMPTY;
    }
}
