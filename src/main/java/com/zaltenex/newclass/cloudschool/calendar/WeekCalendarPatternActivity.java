/*
 * Shows one week of the selected cloud-school category, marking days by task status, with the
 * tutor's name and message count in the title. onCreate picks the category, finds views, sets the
 * calendar to today and sends three requests whose answers arrive through the view callbacks.
 * Changing week moves the selection and reloads the statuses; tapping a day only redraws.
 * weekTasks is the state shared between the loading code and the calendar's highlight callback.
 */
package com.zaltenex.newclass.cloudschool.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.DateCalendarPrivateTask;
import com.velrono.data.server.response.TutorFeedbackRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.MasterMessageActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.widget.calendar.CalendarDay;
import com.zaltenex.newclass.widget.calendar.MonthView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.android.educommon.cache.SimpleDiskLruCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 按周查看任务：当前云私塾科目一周内每天的任务状态、班主任姓名和班主任消息数。
 */
public class WeekCalendarPatternActivity extends AppBaseActivity implements View.OnClickListener, IWeekCalendarPatternView {

    private TextView titleLeftView;
    private TextView titleMiddleView;
    private TextView messageCountView;
    private TextView weekChooseLeftView;
    private TextView weekTitleText;
    private TextView weekChooseRightView;
    private MonthView weekView;
    private TextView statusView;

    /**
     * Formats the first day of the displayed week for the week title.
     */
    private SimpleDateFormat weekTitleFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    /**
     * Taken from the selected category and sent as the id of every week request.
     */
    private int secondCategoryId;
    /**
     * Sent as the tag of week requests, as the teacher id, and to the message screen.
     */
    private String classesCode;

    /**
     * Per-day status for the displayed week. It is null until a week response arrives.
     */
    private List<DateCalendarPrivateTask> weekTasks;
    private WeekCalendarPresenter presenter;
    private SimpleDiskLruCache diskCache;

    /**
     * The calendar calls these for selection and drawing; none of them starts a request.
     */
    private MonthView.EventCallback dayEventCallback = new MonthView.EventCallback() {
        @Override
        public void onDaySelected(Calendar calendar, CalendarDay calendarDay) {
            // Selecting a day redraws the same week; tasks reload only through moveWeekBy.
            weekView.setDate(weekView.getSelectCalendar());
        }

        @Override
        public void onSelectDataChanged(Date newDate) {
        }

        @Override
        public int isHighLight(Date day) {
            // The first entry on the same day decides: 2 when its taskDayStatus is 2, otherwise 1.
            if (weekTasks != null) {
                // Matching is by string, so taskDayTime must use the same format as
                // MonthView.DATE_FORMAT.
                String dayStr = MonthView.DATE_FORMAT.format(day);
                for (DateCalendarPrivateTask task : weekTasks) {
                    if (dayStr.equals(task.taskDayTime)) {
                        return task.taskDayStatus == 2 ? 2 : 1;
                    }
                }
            }
            // No matching entry, or weekTasks still null while a week loads or after a failure,
            // leaves the day unmarked.
            return 0;
        }
    };

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WeekCalendarPatternActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_calendar_pattern);

        CSCategoryTotalBean selectedCategory = CommonPreferences.getInstance().getCurrentCsCategoryInfo();
        // Without a saved current category, the first cached category is used and saved; with none
        // cached the screen closes, and the return keeps the rest of onCreate from reading a null
        // category.
        if (selectedCategory == null) {
            List<CSCategoryTotalBean> categoryList = new Gson().fromJson(CommonPreferences.getInstance().getCsCategoryInfos(),
                    new TypeToken<List<CSCategoryTotalBean>>() {
                    }.getType());
            if (categoryList == null || categoryList.isEmpty()) {
                finish();
                return;
            }
            selectedCategory = categoryList.get(0);
            CommonPreferences.getInstance().setCurrentCsCategoryInfo(selectedCategory);
        }
        secondCategoryId = selectedCategory.secondCategory;
        classesCode = selectedCategory.classes;

        // Closed in onDestroy; it stays null when onCreate finishes early above.
        diskCache = SimpleDiskLruCache.getInstance(getApplicationContext());
        presenter = new WeekCalendarPresenter(this);

        titleLeftView = findViewById(R.id.week_calendar_title_left_view);
        titleMiddleView = findViewById(R.id.week_calendar_title_middle_view);
        messageCountView = findViewById(R.id.week_calendar_message_count_view);
        weekChooseLeftView = findViewById(R.id.week_calendar_week_choose_left_click_view);
        weekTitleText = findViewById(R.id.week_calendar_week_choose_text_view);
        weekChooseRightView = findViewById(R.id.week_calendar_week_choose_right_click_view);
        weekView = findViewById(R.id.week_calendar_view);
        statusView = findViewById(R.id.week_calendar_status_view);

        titleLeftView.setOnClickListener(this);
        titleMiddleView.setOnClickListener(this);
        messageCountView.setOnClickListener(this);
        weekChooseLeftView.setOnClickListener(this);
        weekChooseRightView.setOnClickListener(this);

        // Views are found before this point because loadWeekTasks below writes the title and
        // status views.
        Calendar today = Calendar.getInstance();
        weekView.setShowMode(MonthView.CalendarShowMode.WEEK);
        // endTime is taken as epoch milliseconds and formatted into the calendar's target day.
        weekView.setTargetDay(MonthView.DATE_FORMAT.format(new Date(selectedCategory.endTime)));
        weekView.setEventCallback(dayEventCallback);
        // Today becomes the selection, which loadWeekTasks reads to find the week.
        weekView.setSelectDate(today);
        weekView.setHeaderFormat(new SimpleDateFormat("E", Locale.getDefault()), today);
        weekView.setDate(today);

        // The week, the tutor's name and the tutor's messages are requested independently, so
        // their callbacks can arrive in any order.
        loadWeekTasks();
        presenter.getTeacherInfo(classesCode);
        presenter.getTeacherMessage(classesCode);
    }

    /**
     * 加载选中日期所在周（首日 00:00 起的七天）的任务状态
     */
    private void loadWeekTasks() {
        Calendar start = weekView.getSelectCalendar();
        // Moves to the locale's first day of the same week, then to midnight.
        start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        // Adding days keeps calendar days across clock changes; in a week without one, the end
        // passed below is start plus 604,800,000 minus 1 ms, the last millisecond of the seventh
        // day.
        end.add(Calendar.DAY_OF_MONTH, 7);
        weekTitleText.setText(weekTitleFormat.format(start.getTime()));
        // Cleared so the highlight callback does not use the previous week's entries.
        weekTasks = null;
        statusView.setText(R.string.calendar_task_loading);
        statusView.setVisibility(View.VISIBLE);
        presenter.getWeekCalendarTaskInfo(secondCategoryId, classesCode, start.getTimeInMillis(), end.getTimeInMillis() - 1);
    }

    private void moveWeekBy(int weeks) {
        Calendar calendar = weekView.getSelectCalendar();
        // One week per step, with Calendar carrying the move across month and year ends.
        calendar.add(Calendar.WEEK_OF_YEAR, weeks);
        weekView.setSelectDate(calendar);
        // Selection and display move together before the reload, since loadWeekTasks computes the
        // week from the selection.
        weekView.setDate(calendar);
        loadWeekTasks();
    }

    @Override
    public SimpleDiskLruCache getSimpleDiskLruCache() {
        return diskCache;
    }

    @Override
    public void onGetWeekCalendarSuccess(List<DateCalendarPrivateTask> dateCalendarPrivateTasks) {
        weekTasks = dateCalendarPrivateTasks;
        // A null or empty list shows the no-task notice; otherwise the status line hides.
        if (weekTasks == null || weekTasks.isEmpty()) {
            statusView.setText(R.string.calendar_have_no_task_notice);
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
        // Redraws so isHighLight reads the new entries.
        weekView.setDate(weekView.getSelectCalendar());
    }

    @Override
    public void onGetWeekCalendarFailure() {
        // weekTasks stays null from loadWeekTasks, so no day is marked; the calendar is not
        // redrawn here.
        statusView.setText(R.string.net_work_connect_error);
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshTeacherNameFinish(String teacherName) {
        titleMiddleView.setText(teacherName);
    }

    @Override
    public void refreshTeacherMessageFinish(TutorFeedbackRes res) {
        // The count shows only when details are present and the total is above zero.
        if (res.data != null && res.data.mFeedbackDetails != null && res.data.total > 0) {
            messageCountView.setText(String.valueOf(res.data.total));
            messageCountView.setVisibility(View.VISIBLE);
        } else {
            messageCountView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy.
        if (diskCache != null) {
            diskCache.close();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.week_calendar_title_left_view:
                finish();
                break;
            case R.id.week_calendar_title_middle_view:
            // The tutor's name and the message count both open the tutor's messages for
            // classesCode.
            case R.id.week_calendar_message_count_view:
                MasterMessageActivity.start(this, classesCode);
                break;
            case R.id.week_calendar_week_choose_left_click_view:
                moveWeekBy(-1);
                break;
            case R.id.week_calendar_week_choose_right_click_view:
                moveWeekBy(1);
                break;
        }
    }
}
