/*
 * Shows a month calendar of a study plan and the task list for the chosen day, acting as the view
 * for the presenter built in onCreate. The plan list becomes calendar schemes: each day's stage is
 * stored as the scheme colour, past days get a learned or not-learned marker, and stage names fill
 * a legend row. A clicked day either shows the uncompleted panel, a cached task list, or triggers
 * a detail request whose reply is checked against the selection, tagged and cached by date. Adding
 * a task to today goes through one shared confirmation dialog.
 */
package com.zaltenex.newclass.cspro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.response.CSProStudyPlanDetailRes;
import com.velrono.data.server.cspro.response.CSProStudyPlanRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.adapter.CSProStudyPlanDetailAdapter;
import com.zaltenex.newclass.cspro.presenter.CSProStudyPlanContract;
import com.zaltenex.newclass.cspro.presenter.StudyPlanPresenter;
import com.zaltenex.newclass.cspro.widget.StudyPlanItemDecoration;
import com.zaltenex.newclass.utils.DateUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.DateRangeUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Besides the contract callbacks it listens to the calendar; selectedCalendar, selectedDate,
 * selectedStage and detailCache are the state that links selection, requests and replies.
 */
public class CSProStudyPlanActivity extends AppBaseActivity implements
        CSProStudyPlanContract.View,
        CalendarView.OnCalendarInterceptListener,
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnYearChangeListener {
    CalendarView calendarView;
    private TextView yearMonthText;
    private ImageView preMonthButton, nextMonthButton;
    CalendarLayout calendarLayout;
    private LinearLayout detailLayout;
    LinearLayout periodContainer;
    private RecyclerView taskRecyclerView;
    private LoadingDataStatusView dataStatusView;
    private RelativeLayout uncompleteView;

    private CSProStudyPlanDetailAdapter taskAdapter;
    private CommonDialog addToTodayDialog;
    private CSProStudyPlanContract.Presenter presenter;
    /**
     * Task lists keyed by the date string the presenter passes back; an empty list marks a day
     * known to have no tasks so it is not fetched again. The whole map is dropped when it holds
     * more than 20 dates at lookup time and after any successful add-to-today.
     */
    private HashMap<String, List<CSProStudyPlanDetailRes.StudyPlanDetail>> detailCache = new HashMap<>();
    @Override
    public void setPresenter(CSProStudyPlanContract.Presenter presenter) {
        // bindPresenter leaves the presenter field untouched, so the only assignment is the one in
        // onCreate.
        bindPresenter(presenter);
    }

    public void bindPresenter(CSProStudyPlanContract.Presenter presenter) {
        // the presenter is created in onCreate
    }


    private int categoryId;
    private String categoryName;
    private int secondCategoryId;
    private String secondCategoryName;
    private int goodsId;
    private String goodsName;

    /**
     * The extra keys must match the ones read in onCreate; ids missing from the intent read back
     * as 0 there.
     */
    public static void startActivity(Context context, int categoryId, String categoryName,
                                     int secondCategoryId, String secondCategoryName, int goodsId,
                                     String goodsName) {
        Intent intent = new Intent(context, CSProStudyPlanActivity.class);
        intent.putExtra("intent_category_id", categoryId);
        intent.putExtra("intent_category_name", categoryName);
        intent.putExtra("intent_second_category_id", secondCategoryId);
        intent.putExtra("intent_second_category_name", secondCategoryName);
        intent.putExtra("intent_goods_id", goodsId);
        intent.putExtra("intent_goods_name", goodsName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cspro_study_plan);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Without an intent every id stays 0 and every name null.
        if (intent != null) {
            categoryId = intent.getIntExtra("intent_category_id", 0);
            categoryName = intent.getStringExtra("intent_category_name");
            secondCategoryId = intent.getIntExtra("intent_second_category_id", 0);
            secondCategoryName = intent.getStringExtra("intent_second_category_name");
            goodsId = intent.getIntExtra("intent_goods_id", 0);
            goodsName = intent.getStringExtra("intent_goods_name");
        }
        // Built before initView and loadStudyPlanList, since the dialog's confirm button and the
        // first list request both call into it.
        presenter = new StudyPlanPresenter(this, DataManager.getInstance().getCSProApi());

        // initView must run first: initListeners attaches to the views it looks up.
        initView();
        initListeners();
        loadStudyPlanList();
    }

    protected void initView() {
        calendarView = findViewById(R.id.calendarView);
        yearMonthText = findViewById(R.id.tv_year_month);
        preMonthButton = findViewById(R.id.iv_pre_month);
        nextMonthButton = findViewById(R.id.iv_next_month);
        calendarLayout = findViewById(R.id.calendarLayout);
        periodContainer = findViewById(R.id.ll_period_container);

        detailLayout = findViewById(R.id.ll_detail_layout);
        uncompleteView = findViewById(R.id.rl_cspro_uncompleteview);
        taskRecyclerView = findViewById(R.id.cspro_task_recycle_view);
        dataStatusView = findViewById(R.id.cspro_task_data_status_view);
        taskLabel = findViewById(R.id.tv_task_label);


        dataStatusView.centerErrorImage();
        dataStatusView.setLoadingBackgroundColor(getResources().getColor(R.color.cspro_study_plan_task_bg_color));
        // Header starts on the calendar's current year and month; onMonthChange keeps it in step
        // afterwards.
        yearMonthText.setText(DateRangeUtils.formatYearMonth(calendarView.getCurYear(), calendarView.getCurMonth()));

        taskAdapter = new CSProStudyPlanDetailAdapter(this);
        taskRecyclerView.addItemDecoration(new StudyPlanItemDecoration(0xFF2A2C34, DensityUtils.dp2px(3)));
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        taskRecyclerView.setAdapter(taskAdapter);
        // The dialog is built on the first tap and reused; planDetailId sits on this listener so
        // the confirm button always sends the id of the item tapped most recently.
        taskAdapter.setAddToTodayListener(new CSProStudyPlanDetailAdapter.OnAddToTodayClickListener() {

            private long planDetailId;

            @Override
            public void onAddToToday(long detailId) {
                this.planDetailId = detailId;
                if (addToTodayDialog == null) {
                    addToTodayDialog = new CommonDialog.Builder(CSProStudyPlanActivity.this)
                            .setTitle("小智老师提醒")
                            .setMessage("是否确认要添加到\n今日学习任务中？")
                            .setLeftButton("取消", new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .setRightButton("确定", new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int whichButton) {
                                    // The dialog stays open here; onAddToTodaySuccess and
                                    // onAddToTodayFailure dismiss it.
                                    presenter.addToToday(UserUtils.getToken(), categoryId, planDetailId);
                                }
                            })
                            .create();
                }
                addToTodayDialog.show();
            }
        });
    }

    private void initListeners() {
        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animated scroll; the header text follows through onMonthChange rather than here.
                calendarView.scrollToNext(true);
            }
        });
        preMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre(true);
            }
        });
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnCalendarInterceptListener(this);
        calendarView.setOnMonthChangeListener(this);
        // Retry from the status view repeats the last detail request with its stored date and
        // stage; before any request the date is null.
        dataStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataStatusView.showLoading();
                requestStudyPlanDetail(selectedDate, selectedStage);
            }
        });
    }

    protected void loadStudyPlanList() {
        // Both trailing arguments are passed as null.
        presenter.getStudyPlanList(UserUtils.getToken(), categoryId, null, null);
        calendarView.scrollToCurrent();
    }

    /**
     * The stage colour goes into the scheme colour so colorToStage can recover the stage on
     * selection. Only past days get a marker scheme, type 100 or 101, which hasStudyPlan reads;
     * today and future days get none.
     */
    private com.haibin.calendarview.Calendar buildCalendarItem(int year, int month, int day, int stage, String data, boolean isCanLearning) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(stage);
        calendar.setScheme(data);

        if (isPastDate(year, month, day)) {
            if (isCanLearning) {
                //已学
                com.haibin.calendarview.Calendar.Scheme scheme = new com.haibin.calendarview.Calendar.Scheme();
                scheme.setType(100);
                calendar.addScheme(scheme);
            } else {
                //未学
                com.haibin.calendarview.Calendar.Scheme scheme = new com.haibin.calendarview.Calendar.Scheme();
                scheme.setType(101);
                calendar.addScheme(scheme);
            }
        }

        return calendar;
    }

    @Override
    public void onMonthChange(int year, int month) {
        yearMonthText.setText(DateRangeUtils.formatYearMonth(year, month));
    }

    @Override
    public void onYearChange(int i) {

    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Every selection is remembered, clicked or not, so the list callbacks can refresh it
        // later; only a click updates the label and detail area at once.
        selectedCalendar = calendar;
        if (calendar == null) {
            return;
        }
        if (calendar != null) {
            Log.e("onDateSelected", "  -- " + calendar.getYear()
                    + "  --  " + calendar.getMonth() + "  -- " + calendar.getDay()
                    + "  --  " + isClick + "  --   " + calendar.getScheme());
        }
        if (!isClick) {
            return;
        }

        boolean isPast = isPastDate(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        if (isPast && calendar.hasScheme()) {
            taskLabel.setText("已学习");
        } else {
            taskLabel.setText("任务列表");
        }
        refreshDetailForDate(calendar);
    }

    /**
     * Picks one of three displays. A day with a type 101 marker shows the uncompleted panel and
     * sends no request. Otherwise a cached list is shown, or the empty state if the cached list is
     * empty, and a cache miss requests details with the stage read from the scheme colour, e.g.
     * 0xFFDCEDFF gives stage 3; a colour outside the table gives stage 0.
     */
    private void refreshDetailForDate(com.haibin.calendarview.Calendar calendar) {
        if (calendar == null) {
            return;
        }
        boolean hasStudyPlan = hasStudyPlan(calendar);
        if (hasStudyPlan) {
            showUncompleteView();
        } else {
            // Once more than 20 dates are cached, the whole cache is dropped before the lookup
            // instead of evicting single entries.
            if (detailCache != null && detailCache.size() > 20) {
                detailCache.clear();
            }
            // This key must equal the date string the presenter hands to
            // onGetStudyPlanDetailSuccess, or cached lists are never found.
            String dateStr = formatDate(calendar.getYear(), calendar.getMonth(), calendar.getDay());
            List<CSProStudyPlanDetailRes.StudyPlanDetail> details = detailCache.get(dateStr);
            if (details == null) {
                requestStudyPlanDetail(dateStr, colorToStage(calendar.getSchemeColor()));
            } else {
                if (details.size() > 0) {
                    showDetailList();
                    taskAdapter.setData(details);
                    taskAdapter.notifyDataSetChanged();
                } else {
                    showEmptyTasks();
                }
            }
        }
    }

    /**
     * True only when a scheme of type 101 exists, which buildCalendarItem adds for past days whose
     * plan is uncompleted; a day with no schemes gives false.
     */
    public boolean hasStudyPlan(com.haibin.calendarview.Calendar calendar) {
        if (calendar == null || calendar.getSchemes() == null || calendar.getSchemes().size() <= 0) {
            return false;
        }
        for (com.haibin.calendarview.Calendar.Scheme scheme : calendar.getSchemes()) {
            //未学的
            if (scheme.getType() == 101) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pads month and day to two digits, e.g. month 3 and day 5 give "-03-05"; the year is used
     * unchanged.
     */
    public String formatDate(int year, int month, int day) {
        return year + "-"
                + (month < 10 ? "0" + month : month) + "-"
                + (day < 10 ? "0" + day : day);
    }

    /**
     * Calendar.getInstance keeps the current clock time, so any day from tomorrow on lands at or
     * after tomorrow's start, while today and earlier give false. The 1-based month is shifted to
     * Calendar's 0-based one.
     */
    public boolean isFutureDate(int year, int month, int day) {
        long today = DateUtils.getTomorrowStartTime();
        Calendar calDateA = Calendar.getInstance();
        calDateA.set(Calendar.YEAR, year);
        calDateA.set(Calendar.MONTH, month - 1);
        calDateA.set(Calendar.DAY_OF_MONTH, day);
        long date = calDateA.getTimeInMillis();
        return date >= today;
    }

    /**
     * Built the same way; an earlier day falls before today's start but today at the current clock
     * time does not, so today is neither past nor future.
     */
    public boolean isPastDate(int year, int month, int day) {
        long today = DateUtils.getTodayStartTime();
        Calendar calDateA = Calendar.getInstance();
        calDateA.set(Calendar.YEAR, year);
        calDateA.set(Calendar.MONTH, month - 1);
        calDateA.set(Calendar.DAY_OF_MONTH, day);
        long date = calDateA.getTimeInMillis();
        return date < today;
    }

    @Override
    public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
        return false;
    }

    @Override
    public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {

    }

    private com.haibin.calendarview.Calendar selectedCalendar;
    private String selectedDate;
    private int selectedStage;

    /**
     * Stores the request so the status view retry can repeat it; the reply's date is compared with
     * the selection in the callbacks.
     */
    private void requestStudyPlanDetail(String dateStr, int stage) {
        this.selectedDate = dateStr;
        this.selectedStage = stage;
        presenter.getStudyPlanDetail(UserUtils.getToken(), categoryId, dateStr, stage);
    }

    /**
     * Each of these helpers leaves exactly one of the task list, the uncompleted panel and the
     * status view visible.
     */
    private void showDetailList() {
        dataStatusView.setVisibility(View.GONE);
        uncompleteView.setVisibility(View.GONE);
        taskRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showUncompleteView() {
        dataStatusView.setVisibility(View.GONE);
        uncompleteView.setVisibility(View.VISIBLE);
        taskRecyclerView.setVisibility(View.GONE);
    }

    private void showEmptyTasks() {
        taskLabel.setText("任务列表");

        taskRecyclerView.setVisibility(View.GONE);
        uncompleteView.setVisibility(View.GONE);
        dataStatusView.setVisibility(View.VISIBLE);
        // The empty image is 120 by 110 dp, the error image in showLoadFailure 70 by 70 dp.
        dataStatusView.setErrorViewSize(DensityUtils.dp2px(120), DensityUtils.dp2px(110));
        dataStatusView.showEmpty("暂无任务~");
    }

    private void showLoadFailure() {
        taskRecyclerView.setVisibility(View.GONE);
        uncompleteView.setVisibility(View.GONE);
        dataStatusView.setVisibility(View.VISIBLE);
        dataStatusView.setErrorViewSize(DensityUtils.dp2px(70), DensityUtils.dp2px(70));
        dataStatusView.showLoadError();
    }

    @Override
    public void onGetStudyPlanListSuccess(List<CSProStudyPlanRes.StudyPlan> studyPlanList) {
        // Schemes are only added for a non-empty list, but the detail area is refreshed either way
        // for the remembered selection, covering a day selected before the list arrived.
        if (studyPlanList != null && studyPlanList.size() > 0) {
            updateSchemeData(studyPlanList);
        }
        refreshDetailForDate(selectedCalendar);
    }

    /**
     * Keyed by each item's toString and kept across loads, so days from earlier lists stay marked.
     */
    Map<String, com.haibin.calendarview.Calendar> schemeMap = new HashMap<>();

    /**
     * Splits each plan's date on "-" into year, month and day, builds one calendar item per valid
     * date, collects stage names for the legend, then hands the whole map to the calendar.
     */
    private void updateSchemeData(List<CSProStudyPlanRes.StudyPlan> studyPlanList) {
        if (studyPlanList == null || studyPlanList.size() <= 0) {
            return;
        }
        TreeMap<Integer, String> periodMap = new TreeMap<>();
        for (int i = 0; i < studyPlanList.size(); i++) {
            CSProStudyPlanRes.StudyPlan studyPlan = studyPlanList.get(i);
            String dateStr = studyPlan.getDate();

            if (TextUtils.isEmpty(dateStr)) {
                continue;
            }
            // A date part that is not a number throws inside the try; that entry is logged and
            // skipped and the rest of the list is still processed.
            try {
                String[] dateArray = dateStr.split("-");
                if (dateArray == null || dateArray.length < 3) {
                    continue;
                }
                String yearStr = dateArray[0];
                String monthStr = dateArray[1];
                String dayStr = dateArray[2];
                // Drops one leading zero, e.g. "05" becomes "5"; a lone "0" is kept by the length
                // check.
                if (yearStr.startsWith("0") && yearStr.length() > 1) {
                    yearStr = yearStr.substring(1);
                }
                if (monthStr.startsWith("0") && monthStr.length() > 1) {
                    monthStr = monthStr.substring(1);
                }
                if (dayStr.startsWith("0") && dayStr.length() > 1) {
                    dayStr = dayStr.substring(1);
                }

                //月历展示标志颜色
                int color = stageToColor(studyPlan.getStage());
                // isCanLearning is true when the plan is not in uncompleted status, so past
                // completed days get type 100 and past uncompleted ones type 101.
                com.haibin.calendarview.Calendar calendarItem = buildCalendarItem(
                        Integer.parseInt(yearStr), Integer.parseInt(monthStr),
                        Integer.parseInt(dayStr), color
                        , "假", !studyPlan.isUnCompleteStatus());
                schemeMap.put(calendarItem.toString(), calendarItem);
                //阶段描述存储
                periodMap.put(studyPlan.getStage(), studyPlan.getStageName());
            } catch (Exception e) {
                Log.e("CSProStudyPlanActivity", "updateSchemeData try catch error", e);
            }
        }
        // period 阶段更新
        updatePeriodLayout(periodMap);
        calendarView.setSchemeDate(schemeMap);
    }

    /**
     * Rebuilds the legend from scratch on each call, one TextView per stage in ascending order
     * with that stage's shape drawn to the left of its name.
     */
    private void updatePeriodLayout(TreeMap<Integer, String> periodMap) {
        try {
            periodContainer.removeAllViews();
            if (periodMap != null) {
                Set<Integer> stageSet = periodMap.keySet();
                int size = stageSet.size();
                for (Integer stage : stageSet) {
                    String stageName = periodMap.get(stage);
                    TextView stageTv = new TextView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.topMargin = DensityUtils.dp2px(15);
                    layoutParams.bottomMargin = DensityUtils.dp2px(15);
                    // With more than 4 stages the labels share the width by weight with a right
                    // margin only; with 4 or fewer they keep natural width and 8dp on both sides.
                    // size still counts stages later skipped for lack of a drawable.
                    if (size > 4) {
                        layoutParams.rightMargin = DensityUtils.dp2px(8);
                        layoutParams.weight = 1;
                    } else {
                        layoutParams.rightMargin = DensityUtils.dp2px(8);
                        layoutParams.leftMargin = DensityUtils.dp2px(8);
                    }

                    stageTv.setText(stageName);
                    stageTv.setTextSize(11);
                    Drawable drawable = getStageDrawable(stage);
                    if (drawable == null) {
                        // Stages outside 1 to 5 have no drawable and are left out of the legend.
                        continue;
                    }
                    // setCompoundDrawables draws with the drawable's existing bounds, so they are
                    // set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    stageTv.setCompoundDrawables(drawable, null, null, null);
                    stageTv.setCompoundDrawablePadding(DensityUtils.dp2px(6));

                    stageTv.setTextColor(Color.parseColor("#2A2C34"));

                    periodContainer.addView(stageTv, layoutParams);
                }
            }
        } catch (Exception e) {
            Log.e("CSProStudyPlanActivity", "updatePeroidLayoutview try catch error", e);
        }
    }

    /**
     * Stages 1 to 5 map to their legend shapes; any other value gives null.
     */
    private Drawable getStageDrawable(int stage) {
        switch (stage) {
            case 1:
                return getResources().getDrawable(R.drawable.shape_cs_period_one);
            case 2:
                return getResources().getDrawable(R.drawable.shape_cs_period_two);
            case 3:
                return getResources().getDrawable(R.drawable.shape_cs_period_three);
            case 4:
                return getResources().getDrawable(R.drawable.shape_cs_period_four);
            case 5:
                return getResources().getDrawable(R.drawable.shape_cs_period_five);
            default:
                return null;
        }
    }

    @Override
    public void onGetStudyPlanListFailure(Throwable e) {
        //获取学习计划失败，不影响日历加载，出现加载失败也能显示已选日期的任务
        refreshDetailForDate(selectedCalendar);
    }

    /**
     * A reply whose date differs from the current selection is dropped, neither shown nor cached,
     * so a slow reply for an earlier tap cannot replace the visible day. With no selection every
     * reply is applied.
     */
    @Override
    public void onGetStudyPlanDetailSuccess(List<CSProStudyPlanDetailRes.StudyPlanDetail> studyPlanDetailList, String date, int stage) {
        if (selectedCalendar != null) {
            String dateStr = formatDate(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay());
            if (!TextUtils.isEmpty(dateStr) && !dateStr.equals(date)) {
                return;
            }
        }

        if (studyPlanDetailList != null && studyPlanDetailList.size() > 0) {
            showDetailList();
            boolean isFuture = false;
            boolean isPast = false;
            // Both flags stay false when the date is null or has fewer than three parts.
            if (date != null) {
                String[] dateArray =  date.split("-");
                if(dateArray != null && dateArray.length >= 3) {
                    String yearStr = dateArray[0];
                    String monthStr = dateArray[1];
                    String dayStr = dateArray[2];

                    if (yearStr.startsWith("0") && yearStr.length() > 1) {
                        yearStr = yearStr.substring(1);
                    }
                    if (monthStr.startsWith("0") && monthStr.length() > 1) {
                        monthStr = monthStr.substring(1);
                    }
                    if (dayStr.startsWith("0") && dayStr.length() > 1) {
                        dayStr = dayStr.substring(1);
                    }
                    int year = Integer.parseInt(yearStr);
                    int month = Integer.parseInt(monthStr);
                    int day = Integer.parseInt(dayStr);
                    isFuture = isFutureDate(year, month, day);
                    isPast = isPastDate(year, month, day);

                }
            }
            // Every item of the day gets the same past, future and stage values before display and
            // caching.
            for(CSProStudyPlanDetailRes.StudyPlanDetail item : studyPlanDetailList) {
                item.setFuture(isFuture);
                item.setPast(isPast);
                item.setStage(stage);
            }
            taskAdapter.setData(studyPlanDetailList);
            // Stored under the presenter's date string, the same key refreshDetailForDate builds
            // with formatDate.
            detailCache.put(date, studyPlanDetailList);
            taskAdapter.notifyDataSetChanged();
        } else {
            showEmptyTasks();
            // An empty list is cached so revisiting the day shows the empty state without a new
            // request.
            detailCache.put(date, new ArrayList<CSProStudyPlanDetailRes.StudyPlanDetail>());
        }
    }

    @Override
    public void onGetStudyPlanDetailFailure(Throwable e, String date) {
        // Same stale-date check as the success path; failures are not cached, so selecting the day
        // again sends a new request.
        if (selectedCalendar != null) {
            String dateStr = formatDate(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay());
            if (!TextUtils.isEmpty(dateStr) && !dateStr.equals(date)) {
                return;
            }
        }
        showLoadFailure();
    }

    @Override
    public void onAddToTodaySuccess(long planDetailId) {
        // Only the first item with a matching id is marked, then the whole cache is cleared so
        // other days are fetched again with fresh flags. The dialog is dismissed and the toast
        // shown even if this block throws.
        try {
            ArrayList<CSProStudyPlanDetailRes.StudyPlanDetail> datas = taskAdapter.getDatas();
            if (datas != null && datas.size() > 0) {
                for (CSProStudyPlanDetailRes.StudyPlanDetail item : datas) {
                    if (item.getPlanDetailId() == planDetailId) {
                        item.setIsAddToToDay(true);
                        break;
                    }
                }
                taskAdapter.notifyDataSetChanged();
            }
            detailCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (addToTodayDialog != null) {
            // dismiss so no window stays attached; the same dialog instance is shown again for the
            // next item.
            addToTodayDialog.dismiss();
        }
        ToastUtils.show(this, "添加任务成功");
    }

    @Override
    public void onAddToTodayFailure(Throwable e) {
        Logger.error(this, "onAddToTodayFailure", e);
        // A CodedException's own message is shown; any other error gets a fixed text.
        if (e instanceof CodedException) {
            ToastUtils.show(this, ((Throwable) e).getMessage());
        } else {
            ToastUtils.show(this, "添加任务失败");
        }

        if (addToTodayDialog != null) {
            addToTodayDialog.dismiss();
        }
    }

    @Override
    public void onShowProgressDialog() {
        ProgressDialogUtils.show(this);
    }

    @Override
    public void onShowLoadingProgressBar() {
        // Loading appears inside the status view rather than a dialog; onHideLoadingProgressBar
        // does nothing because each result path sets the visible view itself.
        showStatusViewLoading();
    }

    @Override
    public void onDismissProgressDialog() {
        ProgressDialogUtils.dismiss();
    }

    @Override
    public void onHideLoadingProgressBar() {

    }


    private void showStatusViewLoading() {
        dataStatusView.setVisibility(View.VISIBLE);
        dataStatusView.showLoading();
    }

    @Override
    public boolean isActive() {
        // Reports active until the activity starts finishing.
        return !isFinishing();
    }


    /**
     * Assigned by lookup in initView, not by an annotation.
     */
    TextView taskLabel;

    /**
     * Bound through ButterKnife.bind in onCreate; forwards every value read from the starting
     * intent.
     */
    @OnClick(R.id.tv_to_study)
    public void onViewClicked() {
        CSProTodayStudyActivity.start(this, categoryId, categoryName, secondCategoryId, secondCategoryName, goodsId, goodsName);
    }

    /**
     * Reverse of stageToColor, reading the stage back from the scheme colour set in
     * updateSchemeData, e.g. 0xFFEDEDED gives 1; any other colour gives 0.
     */
    private int colorToStage(int color) {
        switch (color) {
            case 0xFFFFE6E9:
                return 4;
            case 0xFFFDF4D8:
                return 2;
            case 0xFFEDEDED:
                return 1;
            case 0xFFE7E6FF:
                return 5;
            case 0xFFDCEDFF:
                return 3;
        }
        return 0;
    }

    /**
     * Stages 1 to 5 each map to a distinct opaque colour used as the scheme colour; any other
     * stage gives 0, which colorToStage turns back into 0.
     */
    private int stageToColor(int stage) {
        switch (stage) {
            case 1:
                return 0xFFEDEDED;
            case 2:
                return 0xFFFDF4D8;
            case 3:
                return 0xFFDCEDFF;
            case 4:
                return 0xFFFFE6E9;
            case 5:
                return 0xFFE7E6FF;
            default:
                return 0;
        }
    }
}
