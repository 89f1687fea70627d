/*
 * Shows a month or week calendar of cloud-school tasks for one selected category and, below it,
 * the task list for the selected day. On startup it reads the cached category JSON and the last
 * selected day from CommonPreferences, then asks MonthCalendarPresenter for the month's per-day
 * task status and the selected day's tasks. The presenter answers through the
 * IMonthCalendarPatternView callbacks, which fill monthTasks (read by the calendar's highlight
 * callback) and the list adapter. Category picks, month arrows, swipes, the today button and
 * homework-finish broadcasts all go through loadTasks to refetch both. Tapping a list item opens a
 * player, paper, live room, article or question screen according to the task type. Completion
 * comes back through onActivityResult or an EventBus event, and either one marks the item done.
 */
package com.zaltenex.newclass.cloudschool.calendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.DateCalendarPrivateTask;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.velrono.data.server.entity.UdbToken;
import com.velrono.data.server.response.OnlineTaskRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.adapter.CSCategoryInfoTitleAdapter;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolDownloadListAdapter;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolItem;
import com.zaltenex.newclass.download.DownloadBeanFactory;
import com.zaltenex.newclass.download.bean.IDownloadBean;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity;
import com.zaltenex.newclass.studycenter.homework.activity.QuestionAnswerActivity;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.ui.livechannel.LiveRoomStarter;
import com.zaltenex.newclass.utils.ArticleTaskUrl;
import com.zaltenex.newclass.utils.DateUtils;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.FilterCheckable;
import com.zaltenex.newclass.widget.FilterView;
import com.zaltenex.newclass.widget.calendar.CalendarDay;
import com.zaltenex.newclass.widget.calendar.MonthView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.halzhang.android.download.DownloadManager;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.utils.AppContextUtils;
import com.yy.android.educommon.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.subscriptions.CompositeSubscription;

/**
 * 按月查看任务
 */
public class MonthCalendarPatternActivity extends AppBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, IMonthCalendarPatternPresenter.IMonthCalendarPatternView {

    /**
     * 标题栏
     */
    private TextView titleLeftView;
    private TextView titleRightView;

    /**
     * 标题栏中间筛选控件
     */
    private RelativeLayout titleMiddleView;
    /**
     * Title toggle tied to filterView; setting it unchecked is how every path here closes the
     * category drop-down.
     */
    private FilterCheckable titleFilterToggle;
    private FilterView filterView;
    /**
     * Built in code rather than taken from the layout, then placed inside filterView as its
     * content.
     */
    private ListView categoryListView;
    private CSCategoryInfoTitleAdapter categoryAdapter;

    /**
     * 日历
     */
    // 月份选择
    private TextView monthChooseLeftView;
    private TextView monthTitleText;
    private TextView monthChooseRightView;

    private MonthView monthView; // 日历控件

    /**
     * 云私塾任务列表
     */
    private ListView taskListView;
    /**
     * Adapter for the selected day's tasks; onActivityResult and onEventMainThread both look items
     * up in it by lastClickedPosition.
     */
    private PrivateSchoolDownloadListAdapter taskAdapter;
    /**
     * Overlay for the loading, empty, error and target-day states, shown over the list; tapping it
     * retries the selected day's fetch.
     */
    private LoadingDataStatusView taskStatusView;

    /**
     * 数据
     */
    private SimpleDateFormat monthTitleFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    /**
     * Builds the day key sent to the presenter and compared with the dateStr it returns; month and
     * day have no leading zeros, so day 5 of month 3 is written with one digit for each.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
    /**
     * Category and class of the current selection; every presenter request sends both, so they
     * must change together whenever selectedCategory changes.
     */
    private int secondCategoryId;
    private String classesCode;
    /**
     * End day of the selected category, formatted with MonthView.DATE_FORMAT; when the chosen day
     * matches it, a notice replaces the loaded tasks.
     */
    private String targetDay;
    /**
     * Categories parsed from the JSON cached in CommonPreferences; loaded once in loadCategoryData
     * and handed to the drop-down adapter.
     */
    private List<CSCategoryTotalBean> categoryList;
    private CSCategoryTotalBean selectedCategory;

    /**
     * Per-day task summary for the displayed month from the presenter; it is null until the first
     * response, and until then no day is highlighted.
     */
    private List<DateCalendarPrivateTask> monthTasks;
    /**
     * Created in loadCategoryData; loadTasks dereferences it, so loadTasks must not run before
     * that.
     */
    private MonthCalendarPresenter taskPresenter;

    /**
     * 手势滑动判断使用
     */
    private int minFlingVelocity;
    /**
     * Swipe thresholds read in initMonthViews and checked in SwipeGestureListener.onFling.
     */
    private int minSwipeDistance;
    protected int maxFlingVelocity;
    /**
     * Index into taskAdapter of the item last opened from the list. It equals the
     * ListView position that was clicked.
     */
    private int lastClickedPosition;
    /**
     * Id of the task last opened; onActivityResult persists its status when a screen started with
     * request code 1 returns.
     */
    private int lastTaskId;

    /**
     * Obtained in onCreate, given to the presenter through getSimpleDiskLruCache and closed in
     * onDestroy.
     */
    private SimpleDiskLruCache diskCache;
    /**
     * Callbacks the MonthView calls on day taps and while drawing each day.
     */
    private MonthView.EventCallback dayEventCallback = new MonthView.EventCallback() {
        @Override
        public void onDaySelected(Calendar calendar, CalendarDay calendarDay) {
            // A day tap returns the calendar to month mode and redraws it before the list is
            // refreshed for the new day.
            monthView.setShowMode(MonthView.CalendarShowMode.MONTH);
            refreshMonthView();

            // 在日历页面，不直接加载目标日
            if (dayFormat.format(calendar.getTime()).equals(targetDay)) {
                taskStatusView.showImageAndText(R.mipmap.month_calendar_img_pass, getResources().getString(R.string.calendar_target_day_notice));
                taskStatusView.setVisibility(View.VISIBLE);
            } else {
                taskStatusView.showImageAndTextOnly(R.mipmap.pic_pattern_no_data, getResources().getString(R.string.calendar_task_loading));
                taskStatusView.setVisibility(View.VISIBLE);
                // The loading image shown first covers the previous day's list until
                // onGetDateTaskSuccess or onGetDateTaskFail answers.
                taskPresenter.getSelectDateDetailTask(secondCategoryId, classesCode, dayFormat.format(monthView.getSelectDate().getTime()));
            }
        }

        @Override
        public void onSelectDataChanged(Date newDate) {
        }

        @Override
        public int isHighLight(Date day) {
            // Returns the level for the first summary whose day string matches: 2 when its
            // taskDayStatus is 2, 1 for any other status, and 0 when no entry matches or no
            // summary has arrived. For example, a day whose entry has status 1 gets 1, and later
            // entries for the same day are never checked.
            if (monthTasks != null) {
                for (int i = 0; i < monthTasks.size(); i++) {
                    DateCalendarPrivateTask dateCalendarPrivateTask = monthTasks.get(i);
                    if (dateCalendarPrivateTask.taskDayTime.equals(MonthView.DATE_FORMAT.format(day))) {
                        if (dateCalendarPrivateTask.taskDayStatus == 2) {
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                }
            }
            return 0;
        }
    };

    private GestureDetector gestureDetector = null;

    /**
     * Started for result with request code 1, the same code this screen's own onActivityResult
     * handles for tasks it opens.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MonthCalendarPatternActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_calendar_pattern);

        // 作业做完以后刷新数据
        IntentFilter homeWorkFilter = new IntentFilter();
        // Homework completion triggers a delayed reload, while the three download actions only
        // redraw the list so the download state shown in items stays current.
        homeWorkFilter.addAction("action_homework_finish");
        homeWorkFilter.addAction("download.intent.action.SUCCESS");
        homeWorkFilter.addAction("download.intent.action.ADD_DOWNLOAD");
        homeWorkFilter.addAction("download.intent.action.REMOVE_DOWNLOAD");

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(taskReceiver, homeWorkFilter);

        diskCache = SimpleDiskLruCache.getInstance(getApplicationContext());
        // regist event
        EventBus.getDefault().register(this);

        // Order matters: initMonthViews finds monthView and monthTitleText, which loadCategoryData
        // fills, and loadCategoryData also creates taskPresenter. initTitleViews builds the
        // drop-down from categoryList, which loadCategoryData parses. loadTasks needs
        // taskPresenter and the selected date.
        initMonthViews();

        loadCategoryData();

        initTitleViews();

        loadTasks();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving the selected day here lets getInitialCalendar reopen the calendar on the same day
        // the next time the screen is created.
        if (monthView != null) {
            // 保存选中的日期
            CommonPreferences.getInstance().setSelectCalendarDate(monthView.getSelectDate().getTime());
        }
    }

    private void initTitleViews() {
        titleMiddleView = findViewById(R.id.month_calendar_title_middle_view);
        filterView = findViewById(R.id.month_calendar_filter_subject);
        initCategoryList();

        // Inflating with attachToRoot true adds the title layout to titleMiddleView and returns
        // that container, so the text and arrow are found through it.
        View categoryTitleView = LayoutInflater.from(this).inflate(R.layout.widget_study_title_options, titleMiddleView, true);
        TextView titleTextView = categoryTitleView.findViewById(R.id.tv_title);
        ImageView titleIvArrow = categoryTitleView.findViewById(R.id.iv_arrow);

        titleFilterToggle = new FilterCheckable(this, titleTextView, titleIvArrow);
        // The toggle starts with the disabled style; refreshCategoryFilter below enables the style
        // unless there is exactly one category.
        titleFilterToggle.setEnabledStyle(false);
        filterView.setContent(categoryListView, 0, 300);
        titleFilterToggle.setFilterView(filterView);
        // Tapping the dimmed background outside the list closes the drop-down by unchecking the
        // toggle.
        filterView.setFilterBgClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                titleFilterToggle.setChecked(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        refreshCategoryFilter();
        titleMiddleView.setOnClickListener(this);
    }


    private void initCategoryList() {
        categoryListView = new ListView(this);
        // The divider between categories is a 1-pixel light grey line.
        ColorDrawable red = new ColorDrawable();
        red.setColor(0xffDBDBDB);
        categoryListView.setDivider(red);
        categoryListView.setDividerHeight(1);
        // The adapter receives categoryList as loaded at this point, so loadCategoryData has to
        // run first.
        categoryAdapter = new CSCategoryInfoTitleAdapter(this, categoryList);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = (CSCategoryTotalBean) categoryAdapter.getItem(position);
                // Picking the category that is already current only closes the drop-down; nothing
                // is reloaded.
                if (selectedCategory.secondCategory == secondCategoryId) {
                    // 选中已选中科目
                    titleFilterToggle.setChecked(false);
                } else {
                    categoryAdapter.setCheckedPosition(position);
                    titleFilterToggle.setChecked(false);
                    // Both request keys change together before loadTasks sends them.
                    secondCategoryId = selectedCategory.secondCategory;
                    classesCode = selectedCategory.classes;
                    // Persisting the choice lets loadCategoryData and refreshCategoryFilter
                    // restore it on the next start.
                    CommonPreferences.getInstance().setCurrentCsCategoryInfo(selectedCategory);
                    showCategoryTitle(selectedCategory);
                    categoryAdapter.notifyDataSetChanged();
                    if (selectedCategory != null) {
                        // Also stores a Course holding only the second category id and its name
                        // from local category storage, with an empty name when storage has no
                        // match.
                        Course newDatamodel = new Course();
                        Category selectCategory = StorageManager.getInstance().getCategoryStorage().findCategory(selectedCategory.secondCategory);
                        newDatamodel.second_category = selectedCategory.secondCategory;
                        newDatamodel.second_category_name = selectCategory == null ? "" : selectCategory.name;

                        CommonPreferences.getInstance().setCurrentSecondCategory(newDatamodel);
                    }
                    // Refetches the month summary and the selected day's list for the new
                    // category.
                    loadTasks();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private void refreshCategoryFilter() {
        // A single category leaves nothing to switch to, so the toggle gets the disabled style;
        // zero categories or a null list still enable it.
        if (categoryList != null && categoryList.size() == 1) {
            titleFilterToggle.setEnabledStyle(false);
        } else {
            titleFilterToggle.setEnabledStyle(true);
        }
        // The title shows the stored current category; if none is stored, the title text is left
        // unchanged.
        CSCategoryTotalBean currentTotalBean = CommonPreferences.getInstance().getCurrentCsCategoryInfo();
        if (currentTotalBean != null) {
            showCategoryTitle(currentTotalBean);
        }
    }

    private void showCategoryTitle(CSCategoryTotalBean selectedCategory) {
        // Looks up the display name by second-category id; an unknown id gives an empty title.
        Category selectCategory = StorageManager.getInstance().getCategoryStorage().findCategory(selectedCategory.secondCategory);
        titleFilterToggle.setTitle(selectCategory == null ? "" : selectCategory.name);
    }


    private void initMonthViews() {
        titleLeftView = findViewById(R.id.month_calendar_title_left_view);
        titleRightView = findViewById(R.id.month_calendar_title_right_view);

        monthView = findViewById(R.id.calendar_view);
        monthChooseLeftView = findViewById(R.id.month_calendar_month_choose_left_click_view);
        monthChooseRightView = findViewById(R.id.month_calendar_month_choose_right_click_view);

        monthTitleText = findViewById(R.id.month_calendar_month_choose_text_view);

        taskListView = findViewById(R.id.month_calendar_list_view);
        taskAdapter = new PrivateSchoolDownloadListAdapter(this);
        taskListView.setAdapter(taskAdapter);
        taskListView.setOnItemClickListener(this);

        setupListScrollListener();
        // 加载状态
        taskStatusView = findViewById(R.id.month_calendar_list_data_status_view);
        taskStatusView.setImageMarginTop(70);
        // Tapping the status overlay retries only the selected day's list, and only when the
        // network is up; otherwise a toast reports the connection error.
        taskStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(MonthCalendarPatternActivity.this)) {
                    if (taskPresenter != null) {
                        taskPresenter.getSelectDateDetailTask(secondCategoryId, classesCode, dayFormat.format(monthView.getSelectDate().getTime()));
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), R.string.net_work_connect_error);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 左上角返回按钮
        Drawable left = getResources().getDrawable(R.drawable.selector_common_back);
        // The back icon is bounded to 9 by 17 dp converted to pixels, because setCompoundDrawables
        // draws a drawable using the bounds already set on it.
        left.setBounds(0, 0, DensityUtils.dipToPx(getApplicationContext(), 9.0F), DensityUtils.dipToPx(getApplicationContext(), 17.0F));
        titleLeftView.setCompoundDrawables(left, null, null, null);

        titleLeftView.setOnClickListener(this);
        titleRightView.setOnClickListener(this);

        monthChooseLeftView.setOnClickListener(this);
        monthChooseRightView.setOnClickListener(this);

        // From here on, day taps and highlight checks go through dayEventCallback.
        monthView.setEventCallback(dayEventCallback);

        // Swipes on the calendar reach SwipeGestureListener through this detector.
        gestureDetector = new GestureDetector(this, new SwipeGestureListener());
        monthView.setGestureDetector(gestureDetector);

        // 初始化日历模式
        monthView.setShowMode(MonthView.CalendarShowMode.MONTH);

        final ViewConfiguration configuration = ViewConfiguration.get(this);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // The velocity bounds are the platform's scaled values, and the distance is 25 dp in
        // pixels: at density 2.0 a swipe must move more than 50 px horizontally.
        minSwipeDistance = (int) (25 * getResources().getDisplayMetrics().density);
    }

    private void loadCategoryData() {
        // 加载类别数据
        if (categoryList == null) {
            // The list is parsed only when none is held yet; the stored JSON string must describe
            // a list of CSCategoryTotalBean.
            Gson gson = new Gson();
            String csCategoryInfos = CommonPreferences.getInstance().getCsCategoryInfos();
            Type listType = new TypeToken<List<CSCategoryTotalBean>>() {
            }.getType();
            categoryList = gson.fromJson(csCategoryInfos, listType);
        }
        selectedCategory = CommonPreferences.getInstance().getCurrentCsCategoryInfo();
        if (selectedCategory == null) {
            // With no stored choice the first category is taken and saved, so categoryList must be
            // non-empty here.
            selectedCategory = categoryList.get(0);
            CommonPreferences.getInstance().setCurrentCsCategoryInfo(selectedCategory);
        }
        secondCategoryId = selectedCategory.secondCategory;
        classesCode = selectedCategory.classes;

        // The target day is the category's end time; it is kept both here and on the calendar.
        targetDay = MonthView.DATE_FORMAT.format(selectedCategory.endTime);

        // 获取日期并初始化控件
        Calendar calendar = getInitialCalendar();
        // Selects the day saved in onPause, then uses it for the weekday header and the month
        // shown.
        monthView.setTargetDay(targetDay);
        monthView.setSelectDate(calendar);
        // The weekday header uses the short day-of-week pattern E in the default locale.
        monthView.setHeaderFormat(new SimpleDateFormat("E", Locale.getDefault()), calendar);
        monthView.setDate(monthView.getSelectCalendar());
        monthTitleText.setText(monthTitleFormat.format(monthView.getSelectCalendar().getTime()));

        // The presenter is created last, after the selection fields it will be asked about are
        // set.
        taskPresenter = new MonthCalendarPresenter(this, DownloadManager.getInstance(this));
    }

    /**
     * Turns the millisecond value saved by onPause into a Calendar in the default time zone.
     */
    private Calendar getInitialCalendar() {
        long dateLong = CommonPreferences.getInstance().getSelectCalendarDate();
        Date date = new Date(dateLong);
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(date);
        return localCalendar;
    }

    /**
     * 加载月型图数据及选中日期的数据
     */
    private void loadTasks() {
        // Month bounds come from DateUtils for the month containing the selected day; results
        // arrive in onGetMonthCalendarSuccess.
        taskPresenter.getMonthCalendarTaskInfo(secondCategoryId, classesCode, DateUtils.getMonthStart(monthView.getSelectCalendar()).getTime(), DateUtils.getMonthEnd(monthView.getSelectCalendar()).getTime());
        // onGetDateTaskSuccess compares the dateStr of the answer with this same dayFormat string.
        taskPresenter.getSelectDateDetailTask(secondCategoryId, classesCode, dayFormat.format(monthView.getSelectDate().getTime()));
    }

    private void setupListScrollListener() {
        taskListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When scrolling stops and every item already has a view on screen, the
                        // list cannot scroll, so the calendar mode is left alone.
                        int taskItemCount = taskListView.getAdapter().getCount();
                        if (taskListView.getChildCount() == taskItemCount) {
                            // 都已显示齐了
                            return;
                        }
                        // Otherwise, having the first item visible expands the calendar to month
                        // mode and any other position collapses it to week mode; either way the
                        // calendar is redrawn around the selected day.
                        boolean isAtTop = (view.getFirstVisiblePosition() == 0);
                        if (isAtTop) {
                            monthView.setShowMode(MonthView.CalendarShowMode.MONTH);
                            monthView.setDate(monthView.getSelectCalendar());
                        } else {
                            monthView.setShowMode(MonthView.CalendarShowMode.WEEK);
                            monthView.setDate(monthView.getSelectCalendar());
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Redraws the calendar around the selected day; called after monthTasks or the selection
     * changes.
     */
    private void refreshMonthView() {
        monthView.setDate(monthView.getSelectCalendar());
    }

    /**
     * Stores the month summary that isHighLight reads, then redraws so the day highlights update.
     */
    @Override
    public void onGetMonthCalendarSuccess(List<DateCalendarPrivateTask> dateCalendarPrivateTasks) {
        this.monthTasks = dateCalendarPrivateTasks;
        refreshMonthView();
    }

    /**
     * Drops answers for a day that is no longer selected, so a slow response cannot overwrite the
     * list for a newer tap. For the target day a notice is shown instead of tasks. For other days,
     * a non-empty list hides the overlay and replaces the adapter data, and an empty or null list
     * shows the empty message over the list.
     */
    @Override
    public void onGetDateTaskSuccess(List<PrivateSchoolItem> list, String dateStr) {
        if (!dateStr.equals(dayFormat.format(monthView.getSelectDate()))) {
            // 选中的天变化，不刷新数据
            return;
        }
        if (dateStr.equals(targetDay)) {
            // 在日历页面，不直接加载目标日
            taskStatusView.showImageAndText(R.mipmap.month_calendar_img_pass, getResources().getString(R.string.calendar_target_day_notice));
            taskStatusView.setVisibility(View.VISIBLE);
        } else {
            if (list != null && list.size() > 0) {
                taskStatusView.setVisibility(View.GONE);
                taskAdapter.setData(list);
            } else {
                taskStatusView.showEmpty(getResources().getString(R.string.calendar_have_no_task_notice));
                taskStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On failure the target day still gets its notice, since that day's list is not shown anyway;
     * other days show the network error view, which retries when tapped.
     */
    @Override
    public void onGetDateTaskFail(String dateStr) {
        if (dateStr.equals(targetDay)) {
            taskStatusView.showImageAndText(R.mipmap.month_calendar_img_pass, getResources().getString(R.string.calendar_target_day_notice));
            taskStatusView.setVisibility(View.VISIBLE);
        } else {
            taskStatusView.showNetError();
            taskStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accessors used by the presenter: the application context for requests, the base activity's
     * subscription container and the disk cache opened in onCreate.
     */
    @Override
    public Context getNetContext() {
        return getApplicationContext();
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        return compositeSubscription;
    }

    @Override
    public SimpleDiskLruCache getSimpleDiskLruCache() {
        return diskCache;
    }

    /**
     * The month arrows always move by whole months, whatever the calendar mode. Calendar.add
     * clamps the day, so the 31st moved one month forward lands on the last day of a 30-day month.
     */
    private void moveMonthBy(int month) {
        Calendar currentSelectDate = monthView.getSelectCalendar();
        // The returned Calendar is moved and then set back as the selection, so the change takes
        // effect whether or not it was a copy.
        currentSelectDate.add(Calendar.MONTH, month);
        monthView.setSelectDate(currentSelectDate);

        monthView.setDate(monthView.getSelectCalendar());
        monthTitleText.setText(monthTitleFormat.format(currentSelectDate.getTime()));

        loadTasks();
    }

    /**
     * 切换到上一月或者上一周
     */
    public void selectPreviousMonth() {
        // The step depends on the mode: one month back in month mode, seven days back in week
        // mode. The title always shows the resulting year and month.
        Calendar currentSelectDate = monthView.getSelectCalendar();

        if (monthView.getShowMode() == MonthView.CalendarShowMode.MONTH) {
            currentSelectDate.add(Calendar.MONTH, -1);     // decrement month
        } else {
            currentSelectDate.add(Calendar.WEEK_OF_YEAR, -1);     // decrement week
        }
        monthView.setSelectDate(currentSelectDate);
        monthTitleText.setText(monthTitleFormat.format(currentSelectDate.getTime()));

        refreshMonthView();
        loadTasks();
    }

    /**
     * 切换到下一月或者下一周
     */
    public void selectNextMonth() {
        Calendar currentSelectDate = monthView.getSelectCalendar();
        currentSelectDate.setTime(currentSelectDate.getTime());
        if (monthView.getShowMode() == MonthView.CalendarShowMode.MONTH) {
            currentSelectDate.add(Calendar.MONTH, 1);     // increment month
        } else {
            currentSelectDate.add(Calendar.WEEK_OF_YEAR, 1);     // increment week
        }

        monthView.setSelectDate(currentSelectDate);
        monthTitleText.setText(monthTitleFormat.format(currentSelectDate.getTime()));

        refreshMonthView();
        loadTasks();
    }

    /**
     * Opens the tapped task. Position 0 is skipped, and the position and task id are remembered
     * for completion handling. viewType then picks the route: 0 does nothing, 1 branches on task
     * type, 2 opens the knowledge player, and 3 opens the question screen when homework is
     * present.
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // 列表首项不响应点击
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        PrivateSchoolItem item = (PrivateSchoolItem) parent.getAdapter().getItem(position);
        // Stores the position. This index is what onActivityResult and onEventMainThread
        // later pass to taskAdapter.getItem to find the item that was opened. Only positions of 1
        // or more get here.
        if (position >= 1) lastClickedPosition = position;

        // 因为点击监听是 listview 的监听，不存在点击分割线，所以应该不会为 null
        if (item.task == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        // Recorded before routing, so onActivityResult can persist it when a started screen
        // returns.
        lastTaskId = item.task.id;

        // 根据 Type 和 Status 判断可否点击
        if (item.viewType == 0) {
            // 不做处理
        } else if (item.viewType == 1) {
            switch (item.task.type) {
                case 0:
                    IDownloadBean videoBean = null;
                    // Type 0 looks for a locally stored task. A completed download plays from its
                    // file path; with no stored task or an unfinished download, the video is
                    // streamed by title instead.
                    PrivateSchoolTask task = DataManager.getInstance()
                            .getDbApi()
                            .getPrivateSchoolTask(item.task.id);

                    // 如果存在缓存，读取本地地址播放
                    if (task != null)
                        videoBean = DownloadBeanFactory.createSchoolTaskBean(DownloadManager.getInstance(this), task);

                    if (videoBean != null) {
                        if (videoBean.isDownloadComplete()) {
                            NavigationHelper.startTaskPlayerWithUrl(this, videoBean.getFilePath(), item.task.id, item.task.type, item.task.mTaskDetail.lessonId, item.task.mTaskDetail.courseId);
                        } else {
                            // 视频播放 Type=0
                            NavigationHelper.startTaskVideoPlayer(this, item.task.title, item.task.id, item.task.type, item.task.mTaskDetail.lessonId, item.task.mTaskDetail.courseId);
                        }
                    } else {
                        // 视频播放 Type=0
                        NavigationHelper.startTaskVideoPlayer(this, item.task.title, item.task.id, item.task.type, item.task.mTaskDetail.lessonId, item.task.mTaskDetail.courseId);
                    }

                    break;
                case 2:
                    // 测试卷 - Type=2
                    EventTracker.trackEvent(this, "LearningCenter_Yunsishu_Test");
                    // The paper screen needs mTaskDetail for its detail id; without it, a toast
                    // says the paper does not exist.
                    if (item.task != null && item.task.mTaskDetail != null) {
                        PaperQuestionAnswerActivity.start(MonthCalendarPatternActivity.this, item.task.id, item.task.groupId, item.task.mTaskDetail.detailId, false, 4, item.task.title);
                    } else {
                        ToastUtils.show(MonthCalendarPatternActivity.this, R.string.calendar_paper_not_exist_notice);
                    }
                    break;
                // Type 3 acts on mTaskDetail.patten: 0 and 1 do nothing, 2 is a timed room entry,
                // and any other value shows an unknown-type toast.
                case 3:
                    // Type=3 的 0/1 不做处理
                    switch (item.task.mTaskDetail.patten) {
                        case 0:
                        case 1:
                            break;
                        case 2:
                            // Entry is allowed only from startTime through endTime; being past the
                            // end or before the start gives different toasts.
                            if (System.currentTimeMillis() > item.task.endTime) {
                                ToastUtils.show(this, R.string.private_school_qa_time_end_notice);
                            } else if (System.currentTimeMillis() < item.task.startTime) {
                                ToastUtils.show(this, R.string.private_school_qa_time_different_notice);
                            } else {
                                // 拉取直播间房间信息并加入直播间
                                enterLiveClass(item.task.id);
                            }
                            break;
                        default:
                            ToastUtils.show(this, R.string.private_school_qa_type_unknown);
                    }
                    break;
                case 6:
                    // 直播 Type=6
                    EventTracker.trackEvent(this, "LearningCenter_Yunsishu_Live");
                    // Live tasks can be entered between the bounds LiveEnterHelper computes from
                    // startTime and endTime; outside them, a toast says the live is over or not
                    // started.
                    if (System.currentTimeMillis() > LiveEnterHelper.addOneHour(item.task.endTime)) {
                        ToastUtils.show(this, R.string.private_school_live_end_notice);
                    } else if (System.currentTimeMillis() < LiveEnterHelper.minusTwoHours(item.task.startTime)) {
                        ToastUtils.show(this, R.string.live_not_started);
                    } else {
                        // 拉取直播间房间信息并加入直播间
                        enterLiveClass(item.task.id);
                    }

                    break;
                case 7:
                    EventTracker.trackEvent(this, "LearningCenter_Yunsishu_Data");
                    // With patten 0 a dialog only explains; with patten 1 the article page opens
                    // with request code 1, so its return marks the item done in onActivityResult.
                    switch (item.task.mTaskDetail.patten) {
                        case 0:
                            // 展示提示框
                            CommonDialog notice;
                            CommonDialog.Builder builder = new CommonDialog.Builder(this)
                                    .setTitle(R.string.tips)
                                    .setMessage(getString(R.string.private_school_type_download_notice))
                                    .setRightButton(R.string.ok, null)
                                    .setCancelable(true);
                            notice = builder.create();
                            notice.show();
                            break;
                        case 1:
                            // 图文任务直接跳转
                            Intent intent = BrowseActivity.buildIntent(this, ArticleTaskUrl.buildArticleTaskUrl(AppContextUtils.getChannel(this), UserUtils.getUserId(), item.task.id));
                            startActivityForResult(intent, 1);
                            break;
                        default:
                            ToastUtils.show(this, R.string.private_school_Data_task_error);
                            break;
                    }
                    break;
                default:
                    ToastUtils.show(this, "未知文件类型");
            }
        } else if (item.viewType == 2) {
            // 直接跳转
            NavigationHelper.startKnowledgePlayer(this, item.task.id, item.task.type, item.knowledge.knowledgeId, item.knowledge.lessonId, item.task.mTaskDetail.courseId);
        } else if (item.viewType == 3 && item.homework != null) {
            // 直接跳转问答界面
            ArrayList<Long> questionIds = (ArrayList) item.homework.questionIds;
            // The homework's question id list is cast to ArrayList because launch takes that type.
            QuestionAnswerActivity.launch(this, item.homework.courseId, item.homework.lessonId, questionIds, 0L, item.homework.taskId, item.homework.groupId, 1, 0, 0, 1, 2, 1, false);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * 获取直播间房间信息
     */
    private void enterLiveClass(int taskId) {
        // Requests room info through the presenter; success or failure comes back through the
        // onEnterLiveClass callbacks below.
        if (taskPresenter != null) {
            taskPresenter.enterLiveClassRoom(taskId);
        }
    }

    /**
     * 获取直播间房间信息成功
     */
    @Override
    public void onEnterLiveClassGetUdbTokenSuccess(OnlineTaskRes.OnlineTask activity, UdbToken udbToken) {
        // A null room leaves nothing to start; otherwise the room ids, the user's name, id and
        // token, and the fetched yyuid go to LiveRoomStarter.
        if (activity != null) {
            String appGroup = "YOUR_APP_KEY";
            LiveRoomStarter.startLive(MonthCalendarPatternActivity.this, activity.topid, activity.sid, activity.cname,
                    UserUtils.getUserName(), Long.valueOf(udbToken.yyuid), UserUtils.getToken(), "YOUR_APP_NAME", 94,
                    appGroup, UserUtils.getUserId(), activity.lastLessonId, 0L);
        }
    }

    @Override
    public void onEnterLiveClassGetUdbTokenFail() {
        ToastUtils.show(this,R.string.get_udb_token_fail);
    }

    @Override
    public void onEnterLiveClassGetLiveInfoFail() {
        ToastUtils.show(this,R.string.get_live_room_info_fail);
    }

    @Override
    protected void onDestroy() {
        // Closes the cache the presenter was given, unregisters the receiver registered in
        // onCreate and leaves EventBus.
        if (diskCache != null) {
            diskCache.close();
        }
        super.onDestroy();
        unregisterReceiver(taskReceiver);
        //unregister event
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks a lesson finished when the event's taskId matches the item at lastClickedPosition.
     * Only the first completion for an id is acted on: it persists the status, records the id,
     * broadcasts the study-status change and redraws. Repeats are ignored because the id is
     * already recorded.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.type == MessageType.ON_PRIVATE_SCHOOL_LESSON_COMPLETION) {
            // The params map must hold an Integer under taskId, since it is cast and unboxed here.
            int taskId = (Integer) event.params.get("taskId");
            if (taskAdapter != null) {
                PrivateSchoolItem privateSchoolItem = taskAdapter.getItem(lastClickedPosition);

                if (privateSchoolItem != null && privateSchoolItem.task.id == taskId) {

                    if (taskId != 0) {
                        if (!CommonPreferences.getInstance().isPrivateSchoolFinishVideoId(taskId)) {
                            // 不存在添加
                            persistTaskStatus(taskId);
                            CommonPreferences.getInstance().addPrivateSchoolFinishVideoId(taskId);
                            sendBroadcast(new Intent("action_study_status_change"));
                            // 刷新列表状态
                            if (taskAdapter != null) {
                                taskAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 covers the article page opened from the list. Whatever the result code,
        // the last task's status is persisted, and the item at lastClickedPosition is set to
        // status 2 and redrawn.
        if (requestCode == 1) {
            persistTaskStatus(lastTaskId);
            PrivateSchoolItem privateSchoolItem = taskAdapter.getItem(lastClickedPosition);
            if (privateSchoolItem != null) {
                privateSchoolItem.task.status = 2;
                if (taskAdapter != null) {
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 持久化任务状态
     */
    private void persistTaskStatus(int taskId) {
        if (taskPresenter != null) {
            taskPresenter.saveTaskStatus(taskId);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.month_calendar_month_choose_left_click_view:
                moveMonthBy(-1); // 切换月型图
                break;
            case R.id.month_calendar_month_choose_right_click_view:
                moveMonthBy(1);
                break;
            case R.id.month_calendar_title_left_view:
                finish();
                break;
            case R.id.month_calendar_title_middle_view:
                titleFilterToggle.toggle();
                break;
            case R.id.month_calendar_title_right_view:
                // The right title button jumps to today: the title, the selection and the month
                // shown all move to the current date before reloading.
                Calendar calendar = Calendar.getInstance();
                monthTitleText.setText(monthTitleFormat.format(calendar.getTime()));
                monthView.setSelectDate(calendar);
                monthView.setDate(monthView.getSelectCalendar());  // 日历控件跳转至今日月型图
                loadTasks();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only onFling acts; the other callbacks just report the gesture as handled.
     */
    private class SwipeGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Distances are start minus end, so a finger moving right gives a negative dX.
            final int dX = (int) (e1.getX() - e2.getX());
            final int dY = (int) (e1.getY() - e2.getY());

            // A swipe counts when it is more horizontal than vertical, longer than
            // minSwipeDistance and faster than minFlingVelocity. With minSwipeDistance 50, a start
            // x of 300 and an end x of 100 give a dX of 200 and a negative velocity, so the next
            // period is shown.
            if (Math.abs(dX) > Math.abs(dY) && Math.abs(dX) > minSwipeDistance
                    && Math.abs(velocityX) > minFlingVelocity) {
                // The loading state is shown as soon as the swipe qualifies, covering the old list
                // before the reload.
                taskStatusView.showImageAndTextOnly(R.mipmap.pic_pattern_no_data, getResources().getString(R.string.calendar_task_loading));
                taskStatusView.setVisibility(View.VISIBLE);
                // Velocity and distance must agree on direction: rightward (positive velocity,
                // negative dX) goes back and leftward goes forward; a mismatch changes nothing but
                // the overlay.
                if (velocityX > 0 && dX < 0) {
                    selectPreviousMonth();
                    return true;
                } else if (velocityX < 0 && dX > 0) {
                    selectNextMonth();
                    return true;
                }
            }
            return true;
        }
    }

    private BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // Homework completion reloads after 2000 ms, posted through the list view so loadTasks
            // runs on the main thread.
            if (action.equals("action_homework_finish")) {
                // 延迟两秒再刷新
                taskListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTasks();
                    }
                }, 2000);
            } else if ( action.equals("download.intent.action.SUCCESS")
                    || action.equals("download.intent.action.ADD_DOWNLOAD")
                    || action.equals("download.intent.action.REMOVE_DOWNLOAD")){
                // Download changes alter only how items are drawn, so the adapter is redrawn
                // without refetching.
                if (taskAdapter != null)
                    taskAdapter.notifyDataSetChanged();
            }
        }
    };
}
