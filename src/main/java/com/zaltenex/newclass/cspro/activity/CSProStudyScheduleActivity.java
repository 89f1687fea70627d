/*
 * Shows and edits a daily study plan for one goods id, with a length per exam category, plus a
 * reminder setting, and uses an MVP presenter to load, save and check the plan. onCreate reads the
 * launch extras, asks the presenter for the schedule and locks every input.
 * onGetStudyScheduleSuccess merges the server settings with the full category list into
 * mDailyStudySettings and mNoticeSetting. The category rows, the day and time dialogs and the
 * alarm switch then change those objects in place. After the user confirms, both are sent to the
 * presenter. A successful save starts a check that the plan took effect, reschedules or cancels
 * the local reminder alarm and locks editing again.
 */
package com.zaltenex.newclass.cspro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.entity.CSProStudyScheduleBean;
import com.velrono.data.server.cspro.entity.DailyStudySettingBean;
import com.velrono.data.server.cspro.entity.NoticeSettingBean;
import com.velrono.data.server.cspro.response.CSProCategoryRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.download.CSProCategoryStudyItem;
import com.zaltenex.newclass.cspro.presenter.CSProAssistkitContract;
import com.zaltenex.newclass.cspro.presenter.CSProStudyScheduleContract;
import com.zaltenex.newclass.cspro.presenter.StudySchedulePresenter;
import com.zaltenex.newclass.cspro.widget.CSProCourseScheduleDialog;
import com.zaltenex.newclass.cspro.widget.CSProSetDayDialog;
import com.zaltenex.newclass.cspro.widget.CSProSetTimeDialog;
import com.zaltenex.newclass.cspro.widget.CSProStudyScheduleCategoryView;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.service.MyIntentService;
import com.zaltenex.newclass.utils.DateUtils;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.zaltenex.newclass.utils.RemindAlarmUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.SwitchStyleUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.ClickUtils;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CSProStudyScheduleActivity extends AppBaseActivity implements CSProStudyScheduleContract.View {

    @BindView(R.id.tv_sure)
    TextView mTvSure;
    @BindView(R.id.ll_category_container)
    LinearLayout mLlCategoryContainer;
    @BindView(R.id.switch_alarm)
    Switch mSwitchAlarm;
    @BindView(R.id.tv_frequency)
    TextView mTvFrequency;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.scroll_view)
    ScrollView mScorllView;

    /**
     * Created directly in onCreate; setPresenter leaves this field untouched, so it is the only
     * reference the activity uses.
     */
    CSProStudyScheduleContract.Presenter mPresenter;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    /** 每个考试科目对应的学习设置，没有时为 null */
    private HashMap<Integer, DailyStudySettingBean> mDailyStudySettingMap =
            new HashMap<>();
    /**
     * Writes a row's chosen length back into the matching entry of mDailyStudySettings; it is
     * attached to every category row built in onGetStudyScheduleSuccess.
     */
    private CSProStudyScheduleCategoryView.OnCategoryStudyLengthSelectListener mCategoryLengthListener;

    // 保存规划后返回的设置ID
    private long mSettingId;

    /**
     * Read from the launch intent, 0 when the extra is missing; used for loading, saving, alarms
     * and the schedule service.
     */
    private int mGoodsId;
    private String mGoodsName;

    private CSProSetDayDialog mSetDayDialog;
    private CSProSetTimeDialog mSetTimeDialog;
    @BindView(R.id.notice_container)
    ConstraintLayout mNoticeContainer;
    @BindView(R.id.data_status_view)
    LoadingDataStatusView mDataStatusView;
    @BindView(R.id.tv_tips)
    TextView mTvTips;

    private CSProCourseScheduleDialog mCourseScheduleDialog;

    /**
     * When true, onDestroy posts ON_SHOW_CHANGE_STUDY_SCHEDULE_TIPS on EventBus.
     */
    private boolean mFromGuideWindow;
    /**
     * Working list sent on save; the category listener edits its entries in place, and a load adds
     * a default entry for each category the server returned no setting for.
     */
    private List<DailyStudySettingBean> mDailyStudySettings;
    private List<CSProCategoryRes.CSProCategory> mAllCategories;
    /**
     * Reminder setting shown in the notice area; a default replaces it when the server returns
     * none, and the day and time dialogs edit it in place.
     */
    private NoticeSettingBean mNoticeSetting;

    /**
     * The extra keys here must match the ones onCreate reads back.
     */
    public static void launch(Context context, int goodsId, String goodsName, boolean fromGuideWindow) {
        Intent i = new Intent(context, CSProStudyScheduleActivity.class);
        i.putExtra("intent_goods_id", goodsId);
        i.putExtra("intent_goods_name", goodsName);
        i.putExtra("intent_from_guide_window", fromGuideWindow);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cspro_study_schedule);
        // Binding has to come first, because lockInputs and initListeners below touch the bound
        // fields.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            mGoodsId = intent.getIntExtra("intent_goods_id", 0);
            mGoodsName = intent.getStringExtra("intent_goods_name");
            mFromGuideWindow = intent.getBooleanExtra("intent_from_guide_window", false);
        }

        mPresenter = new StudySchedulePresenter(this, DataManager.getInstance().getCSProApi(), getApplicationContext());
        // The result arrives through onGetStudyScheduleSuccess or onGetStudyScheduleFailure.
        mPresenter.getStudySchedule(mGoodsId, UserUtils.getToken());
        // Editing is off from the start; only onGetStudyScheduleSuccess can turn it on, through
        // setModifiable with the server's canModify flag.
        lockInputs();
        initListeners();
    }

    private void lockInputs() {
        // Styles the alarm switch with its two track colors before any data arrives.
        SwitchStyleUtils
                .applySwitchStyle(this, mSwitchAlarm,
                        "#DEDEDE", "#01CD74");
        setModifiable(false);
    }

    private void initListeners() {
        mCategoryLengthListener = new CSProStudyScheduleCategoryView.OnCategoryStudyLengthSelectListener() {
            @Override
            public void onCategoryStudyLengthSelect(Integer categoryId, int studyLength) {
                // Sets the new length on every entry with that category id; when the list is null
                // or empty the selection is not recorded.
                if (mDailyStudySettings != null && mDailyStudySettings.size() > 0) {
                    for (DailyStudySettingBean dailyStudySetting : mDailyStudySettings) {
                        if (dailyStudySetting != null) {
                            if (dailyStudySetting.getCategoryId() == categoryId) {
                                dailyStudySetting.setDailyStudyLength(studyLength);
                            }
                        }
                    }
                }
            }
        };
        mSwitchAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows or hides the notice area at once; the checked state itself is copied into
                // mNoticeSetting only at save time.
                setNoticeVisible(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        // Tapping the error view shows the content views again and retries the load.
        mDataStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showContentViews();
                mPresenter.getStudySchedule(mGoodsId, UserUtils.getToken());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setNoticeVisible(boolean isVisible) {
        if(isVisible) {
            mNoticeContainer.setVisibility(View.VISIBLE);
            mTvTips.setVisibility(View.VISIBLE);
        }else {
            mNoticeContainer.setVisibility(View.GONE);
            mTvTips.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_sure, R.id.tv_frequency, R.id.tv_time})
    public void onViewClicked(View view) {
        // ClickUtils.canClick(500) throttles repeated taps; a false result drops this click.
        if (!ClickUtils.canClick(500)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_sure:
                // mTvSure is selected only after setModifiable(true), so a plan the server marks
                // unmodifiable, or one just saved, shows the at-most-once-per-day toast instead.
                if (!mTvSure.isSelected()) {
                    ToastUtils.show(this, "每日最多更新一次");
                    return;
                }
                // Refuses to save while no category has a non-zero daily length.
                if (isStudyLengthEmpty()){
                    ToastUtils.show(this, "至少选择一个备考科目");
                    return;
                }
                // Saving happens only through the confirm button of this dialog; cancel just
                // dismisses it.
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setTitle("小智老师提醒")
                        .setMessage("是否确认要修改学习规划吗？").
                                setLeftButton("取消", new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setRightButton("确定",
                                new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, int which) {
                                        saveSchedule();
                                    }
                                }).show();
                break;
            case R.id.tv_frequency:
                // The dialog and its listener are built once and reused; the listener empties the
                // existing frequency list and refills it, so the list object held by
                // mNoticeSetting stays the same.
                if (mSetDayDialog == null) {
                    mSetDayDialog = new CSProSetDayDialog(this);
                    mSetDayDialog.setOnDaySelectedListener(new CSProSetDayDialog.OnDaySelectedListener() {
                        @Override
                        public void onDaySelected(String formatTime, List<String> selectedDaysName) {
                            mTvFrequency.setText(formatTime);
                            if (mNoticeSetting != null) {
                                mNoticeSetting.clearFreqencyList();
                                mNoticeSetting.getFrequency().addAll(selectedDaysName);
                            }
                        }
                    });
                }

                if (mNoticeSetting != null) {
                    List<String> frequencyList = mNoticeSetting.getFrequency();
                    // Preselects the stored days; the cast needs the list to be an ArrayList,
                    // which the default list built on load is.
                    mSetDayDialog.setSelectedDays((ArrayList<String>) frequencyList);
                }

                mSetDayDialog.show();
                break;
            case R.id.tv_time:
                // Built once and reused; each chosen time updates both the label and
                // mNoticeSetting.
                if (mSetTimeDialog == null) {
                    mSetTimeDialog = new CSProSetTimeDialog(this);
                    mSetTimeDialog.setOnSelectTimeListener(new CSProSetTimeDialog.OnSelectTimeListener() {
                        @Override
                        public void onSelecTime(String formatTime) {
                            mTvTime.setText(formatTime);
                            if(mNoticeSetting != null) {
                                mNoticeSetting.setTime(formatTime);
                            }
                        }
                    });
                }

                if (mNoticeSetting != null) {
                    String time = mNoticeSetting.getTime();
                    // Preselects the stored time, for example the default 08:00.
                    mSetTimeDialog.setTime(time);
                }

                mSetTimeDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the switch state and today's date into mNoticeSetting, then hands the settings list
     * and the notice to the presenter; it relies on a successful load having set mNoticeSetting.
     */
    private void saveSchedule() {
        // 把Switch中开开关相应设置回存
        if (mSwitchAlarm.isChecked()) {
            mNoticeSetting.setNeedNotice(true);
        } else {
            mNoticeSetting.setNeedNotice(false);
        }
        mNoticeSetting.setStartDate(DateUtils.getCurrentDate());

        mPresenter.saveStudySchedule(mDailyStudySettings,
                mGoodsId, mNoticeSetting, UserUtils.getToken() );
    }

    /**
     * Creates the result dialog once. Its callbacks either retry the effectiveness check, or show
     * a failure toast and finish, or start the schedule service for this goods id and finish. A
     * course schedule success and a course schedule failure both clear the inherited
     * compositeSubscription.
     */
    private void showCourseScheduleDialog() {
        if (mCourseScheduleDialog == null) {
            mCourseScheduleDialog = new CSProCourseScheduleDialog(this);
            mCourseScheduleDialog.setOnTryAgainClickListener(new CSProCourseScheduleDialog.onTryAgainClickListener() {
                @Override
                public void onClickTryAgain() {
                    checkScheduleEffective();
                }

                @Override
                public void onFailedAgain() {
                    ToastUtils.show(CSProStudyScheduleActivity.this, "规划失败");
                    finish();
                }

                @Override
                public void onGotoStudy() {
                    MyIntentService.startCsproSchedule(CSProStudyScheduleActivity.this, mGoodsId);
                    finish();
                }

                @Override
                public void onCourseScheduleSuccess() {
                    if (compositeSubscription != null) {
                        compositeSubscription.clear();
                    }
                }

                @Override
                public void onCourseScheduleFailed() {
                    if (compositeSubscription != null) {
                        compositeSubscription.clear();
                    }
                }
            });
        }
        // Shown again on every call, including retries from the dialog itself.
        mCourseScheduleDialog.show();
    }

    /**
     * Returns true when the list is null or empty, holds only nulls, or every length is 0; lengths
     * [0, 2] give false.
     */
    private boolean isStudyLengthEmpty() {
        if (mDailyStudySettings != null && mDailyStudySettings.size() > 0) {
            for (DailyStudySettingBean dailyStudySetting : mDailyStudySettings) {
                if (dailyStudySetting !=null) {
                    if (dailyStudySetting.getDailyStudyLength() != 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onGetStudyScheduleSuccess(CSProStudyScheduleBean studySchedule) {
        // A null result leaves the screen as it is, still locked if this is the first load.
        if (studySchedule == null) {
            return;
        }
        showContentViews();

        mAllCategories = studySchedule.getAllCategoryIds();
        mDailyStudySettings = studySchedule.getDailyStudySettingBeanList();
        if (mDailyStudySettings == null) {
            mDailyStudySettings = new ArrayList<>();
        }
        // First pass: maps each listed category id to its existing setting, or to null when the
        // server sent none for it.
        if (mAllCategories != null && mAllCategories.size() > 0) {
            for (CSProCategoryRes.CSProCategory allCategory : mAllCategories) {
                if (allCategory != null) {
                    DailyStudySettingBean setting = null;
                    for (DailyStudySettingBean studySetting : mDailyStudySettings) {
                        if (studySetting != null) {
                            if (studySetting.getCategoryId() == allCategory.getCategoryId()) {
                                setting = studySetting;
                                break;
                            }
                        }
                    }
                    mDailyStudySettingMap.put(allCategory.getCategoryId(), setting);
                }
            }
            // Rebuilds the rows from scratch so that a reload does not duplicate them.
            mLlCategoryContainer.removeAllViews();
            for (int i = 0; i < mAllCategories.size(); i++) {
                CSProCategoryRes.CSProCategory category = mAllCategories.get(i);
                if (category == null) {
                    continue;
                }
                int categoryId = category.getCategoryId();
                // Every row but the last gets a divider line: with three categories, rows 0 and 1
                // have one and row 2 does not, and a single category gets none.
                boolean hasLine = mAllCategories.size() > 1 && i < mAllCategories.size() - 1;
                DailyStudySettingBean dailyStudySettingBean = mDailyStudySettingMap.get(categoryId);
                int studyLength;
                // A category without a setting gets a new entry with length 1, which is added to
                // the list sent on save, and its row shows 1.
                if (dailyStudySettingBean==null) {
                    mDailyStudySettings.add(new DailyStudySettingBean(categoryId, 1));
                    studyLength = 1;
                } else {
                    studyLength = dailyStudySettingBean.getDailyStudyLength();
                }
                CSProStudyScheduleCategoryView view  = new CSProStudyScheduleCategoryView(this,
                        new CSProCategoryStudyItem(categoryId, category.getCategoryName(), studyLength, hasLine));
                view.setOnCategorySelectListener(mCategoryLengthListener);
                mLlCategoryContainer.addView(view);
            }
        }

        // Without a server notice, defaults to 08:00 on all seven weekdays with notices on, and
        // stores the default back on the schedule bean.
        mNoticeSetting = studySchedule.getNoticeSettingBean();
        if (mNoticeSetting == null) {
            mNoticeSetting = new NoticeSettingBean();
            mNoticeSetting.setTime("08:00");
            ArrayList<String> frequencyList = new ArrayList<>();
            frequencyList.add("周一");
            frequencyList.add("周二");
            frequencyList.add("周三");
            frequencyList.add("周四");
            frequencyList.add("周五");
            frequencyList.add("周六");
            frequencyList.add("周日");
            mNoticeSetting.setFrequency(frequencyList);
            mNoticeSetting.setNeedNotice(true);
            studySchedule.setNoticeSettingBean(mNoticeSetting);
        }
        // The goods id always comes from the schedule, replacing any value the notice already had.
        mNoticeSetting.setGoodsId(studySchedule.getGoodsId());


        String time = mNoticeSetting.getTime();
        List<String> frequencyList = mNoticeSetting.getFrequency();
        mTvTime.setText(time);
        // NetSpeedFormatter.formatFrequency turns the day list into the label text.
        mTvFrequency.setText(NetSpeedFormatter.formatFrequency(frequencyList));
        setNoticeVisible(mNoticeSetting.isNeedNotice());
        // setChecked fires the change listener only when the state actually changes, so the
        // explicit setNoticeVisible call above covers the case where it does not.
        mSwitchAlarm.setChecked(mNoticeSetting.isNeedNotice());

        // Runs after the rows are added, so enabling or locking also reaches the new category
        // rows.
        boolean canModify = studySchedule.isCanModify();
        setModifiable(canModify);
    }

    @Override
    public void onGetStudyScheduleFailure(Throwable e) {
        // Hides the content and shows the load-error view, whose click retries.
        showLoadingStatus();
        Logger.error(this, "onGetStudyScheduleFailure", e);
    }

    /**
     * 是否可以更改规划
     * @param canModify true 可以更改
     */
    private void setModifiable(boolean canModify) {
        // The sure button uses the selected state instead of enabled, so taps still reach
        // onViewClicked and can show the once-per-day toast.
        if(canModify) {
            mTvSure.setSelected(true);
            mTvFrequency.setEnabled(true);
            mTvTime.setEnabled(true);
            mSwitchAlarm.setEnabled(true);
            setCategoryCheckable(true);
        }else {
            mTvSure.setSelected(false);
            mTvFrequency.setEnabled(false);
            mTvTime.setEnabled(false);
            mSwitchAlarm.setEnabled(false);
            setCategoryCheckable(false);
        }
    }

    /**
     * Touches only children that are CSProStudyScheduleCategoryView; rows added later keep their
     * own state until this runs again.
     */
    private void setCategoryCheckable(boolean enable) {
        mLlCategoryContainer.setEnabled(enable);
        int childCount = mLlCategoryContainer.getChildCount();
        if(childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = mLlCategoryContainer.getChildAt(i);
                if(view != null && view instanceof CSProStudyScheduleCategoryView) {
                    CSProStudyScheduleCategoryView categoryView = (CSProStudyScheduleCategoryView) view;
                    categoryView.setCheckAble(enable);
                }
            }
        }
    }

    @Override
    public void onSaveStudyScheduleSuccess(long settingId) {
        // Keeps the returned id for the effectiveness check and stores it on the notice; a goods
        // id of 0 is replaced by the launch goods id before the alarm is set.
        mSettingId = settingId;
        mNoticeSetting.setSettingId(settingId);
        if(mNoticeSetting.getGoodsId() == 0) {
            mNoticeSetting.setGoodsId(mGoodsId);
        }
        mNoticeSetting.setGoodsName(mGoodsName);
        // 学习计划规划完成，校验规划是否生效
        checkScheduleEffective();
        updateNotice(mNoticeSetting);
        // Locks editing after a save, so the sure button shows the once-per-day toast.
        setModifiable(false);
    }

    @Override
    public void onSaveStudyScheduleFailure(Throwable e) {
        // Coded errors show their own message; any other error gets a generic retry toast.
        if (e instanceof CodedException) {
            ToastUtils.show(this, e.getMessage());
        } else {
            ToastUtils.show(this, "规划失败，请重试");
        }
        Logger.error(this, "onSaveStudyScheduleFailure", e);
    }

    private void checkScheduleEffective() {
        // Asks the presenter whether the saved plan is in effect, then shows the result dialog,
        // which onIsEffectiveSuccess or onIsEffectiveFailure later updates.
        mPresenter.isEffective(System.currentTimeMillis(), UserUtils.getToken(), mSettingId, mGoodsId, mNoticeSetting);
        showCourseScheduleDialog();
    }

    /**
     * 取消系统提醒闹钟
     *
     * @param noticeSetting 对应考试的提醒设置
     */
    private void cancelNotice(NoticeSettingBean noticeSetting) {
        if (noticeSetting == null) {
            return;
        }
        // Cancels by goods id only; no other notice field is used.
        RemindAlarmUtils.cancelStudyAlarm(this, noticeSetting.getGoodsId());
    }

    /**
     * Sets a reminder when notices are on and otherwise cancels the alarm for this goods id; a
     * null setting does nothing.
     */
    private void updateNotice(NoticeSettingBean noticeSetting) {
        if (noticeSetting == null) {
            return;
        }
        if (!noticeSetting.isNeedNotice()) {
            cancelNotice(noticeSetting);
        } else {
            RemindAlarmUtils.scheduleStudyRemind(this, noticeSetting);
        }
    }

    @Override
    public void onIsEffectiveSuccess(long settingId) {
        // Updates the dialog only while it is showing, so a result that arrives after dismissal is
        // dropped.
        if (mCourseScheduleDialog != null) {
            if (mCourseScheduleDialog.isShowing()) {
                mCourseScheduleDialog.markScheduleReady();
            }
        }
    }

    @Override
    public void onIsEffectiveFailure(Throwable e) {
        if (mCourseScheduleDialog != null) {
            if (mCourseScheduleDialog.isShowing()) {
                mCourseScheduleDialog.onScheduleFailed();
            }
        }
        Logger.error(this, "onIsEffectiveFailure", e);
    }

    @Override
    public void onShowProgressDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void onDismissProgressDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public boolean isActive() {
        // False once the activity is finishing.
        return !isFinishing();
    }

    @Override
    public void setPresenter(CSProStudyScheduleContract.Presenter presenter) {

    }

    /**
     * Counterpart of showLoadingStatus: content visible, error view gone.
     */
    private void showContentViews() {
        mTvTips.setVisibility(View.VISIBLE);
        mTvSure.setVisibility(View.VISIBLE);
        mScorllView.setVisibility(View.VISIBLE);
        mDataStatusView.setVisibility(View.GONE);
    }

    private void showLoadingStatus() {
        mTvTips.setVisibility(View.GONE);
        mTvSure.setVisibility(View.GONE);
        mScorllView.setVisibility(View.GONE);
        mDataStatusView.setVisibility(View.VISIBLE);
        mDataStatusView.showLoadError();
    }

    @Override
    protected void onDestroy() {
        // Only screens opened from the guide window post the tips event, and they post it whenever
        // this activity is destroyed.
        if (mFromGuideWindow) {
            EventBus.getDefault().post(new MessageEvent(MessageType.ON_SHOW_CHANGE_STUDY_SCHEDULE_TIPS));
        }

        super.onDestroy();
    }
}
