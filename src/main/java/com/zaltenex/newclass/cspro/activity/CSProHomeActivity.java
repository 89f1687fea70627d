/*
 * Shows the home screen for one purchased course. The header holds the goods name, the days left,
 * the expiry date and buttons that open other course screens, and a tab per subject category sits
 * below it. Goods data comes from launch extras, or from a NoticeSettingBean when no goods id was
 * passed. The presenter then loads the user's categories, and onGetUserCategorySuccess builds one
 * CSProHomeFragment page per category. A second presenter loads evaluation records, which reveal
 * the admission-assessment button and are read through the public evaluation-status methods.
 * EventBus messages, and re-entry through startWithRefresh, act on the currently visible page
 * fragment.
 */
package com.zaltenex.newclass.cspro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.entity.CSProEvaluateRecordBean;
import com.velrono.data.server.cspro.entity.NoticeSettingBean;
import com.velrono.data.server.cspro.response.CSProCategoryRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.download.SectionType;
import com.zaltenex.newclass.cspro.download.StudyStatus;
import com.zaltenex.newclass.cspro.fragment.CSProHomeFragment;
import com.zaltenex.newclass.cspro.presenter.CSProEvaluateCenterContract;
import com.zaltenex.newclass.cspro.presenter.CSProEvaluateRecordPresenter;
import com.zaltenex.newclass.download.activity.CSProDownloadActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.examservice.ExamServiceActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.categorybehavior.AppBarStateChangeListener;
import com.google.android.material.appbar.AppBarLayout;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.SpannableUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.widget.GuidePedometer;
import com.yy.android.educommon.widget.GuideWindow;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CSProHomeActivity extends AppBaseActivity implements CSProHomeActivityContract.View, CSProEvaluateCenterContract.View {

    @BindView(R.id.appbar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tv_cource_service)
    TextView mTvCourceService;
    @BindView(R.id.tv_download_mgr)
    TextView mTvDownloadMgr;
    @BindView(R.id.tv_goods_name)
    TextView mTvGoodsName;
    @BindView(R.id.tv_remaining_days)
    TextView mTvRemainingDays;
    @BindView(R.id.tv_expired_time)
    TextView mTvExpiredTime;
    @BindView(R.id.tv_study_plan)
    TextView mTvStudyPlan;
    @BindView(R.id.tv_change_study_schedule_tips)
    TextView mTvChangeStudyScheduleTips;
    @BindView(R.id.tv_admission_assessment)
    TextView mTvAdmissionAssessment;

    /**
     * Created in onCreate; it reports back through onGetUserCategorySuccess or
     * onGetUserCategoryFailure.
     */
    private CSProHomeActivityContract.Presenter presenter;
    private CSProEvaluateRecordPresenter evaluatePresenter;

    private int secondCategoryId;
    private int goodsId;
    private String goodsName;
    private long endTime;
    private long buyOrderId;
    private int buyType;
    private int goodsType;
    /**
     * Null until onGetEvaluateRecordSuccess runs. Until then, both evaluation-status methods
     * answer as if there were no records.
     */
    private List<CSProEvaluateRecordBean> evaluateRecords;

    @Override
    public void setPresenter(CSProHomeActivityContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public static void start(Context context, int goodsId, String goodsName, int secondCategoryId,
                             long endTime, long buyOrderId, int buyType, int goodsType) {
        Intent intent = new Intent(context, CSProHomeActivity.class);
        intent.putExtra("extra_goods_id", goodsId).putExtra("extra_goods_name", goodsName).putExtra("extra_buy_order_id", buyOrderId)
                .putExtra("extra_buy_type", buyType).putExtra("extra_goods_type", goodsType).putExtra("extra_end_time", endTime)
                .putExtra("extra_second_category_id", secondCategoryId);
        context.startActivity(intent);
    }

    /**
     * 以 CLEAR_TOP 方式重新进入已打开的页面,refresh 为 true 时滚动到学习记录
     */
    public static void startWithRefresh(Context context, boolean refresh, int categoryId) {
        Intent intent = new Intent(context, CSProHomeActivity.class);
        intent.putExtra("refresh_study_log", refresh);
        intent.putExtra("category_id", categoryId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cspro_home);
        ButterKnife.bind(this);

        // -1 marks a missing goods id or second category id. Every other field defaults to 0, or
        // to null for the name.
        secondCategoryId = getIntent().getIntExtra("extra_second_category_id", -1);
        goodsId = getIntent().getIntExtra("extra_goods_id", -1);
        goodsName = getIntent().getStringExtra("extra_goods_name");
        endTime = getIntent().getLongExtra("extra_end_time", 0);
        buyOrderId = getIntent().getLongExtra("extra_buy_order_id", 0);
        buyType = getIntent().getIntExtra("extra_buy_type", 0);
        goodsType = getIntent().getIntExtra("extra_goods_type", 0);

        //兼容 通过 extra_private_infos 传入商品参数的方式
        if (goodsId == -1) {
            // This path runs only when no goods id extra was passed. It copies the goods fields
            // from the bean but leaves secondCategoryId at its -1 default.
            Serializable serializable = getIntent().getSerializableExtra("extra_private_infos");
            Log.e("TAG", "CSProHomeActivity onCreate serializableExtra:" + serializable);
            if (serializable instanceof NoticeSettingBean) {
                NoticeSettingBean noticeSettingBean = (NoticeSettingBean) serializable;
                Log.e("TAG", "CSProHomeActivity onCreate noticeSettingBean:" + noticeSettingBean);
                if (noticeSettingBean != null) {
                    goodsId = noticeSettingBean.getGoodsId();
                    goodsName = noticeSettingBean.getGoodsName();
                    endTime = noticeSettingBean.getEndTime();
                    buyOrderId = noticeSettingBean.getBuyOrderId();
                    buyType = noticeSettingBean.getBuyType();
                    goodsType = noticeSettingBean.getGoodsType();
                }
            }
        }

        //初始化presenter数据加载
        presenter = new CSProHomePresenter(this, DataManager.getInstance().getCSProApi());
        // Requests the categories that become the tabs. Both presenters are started before the
        // views are filled, so their callbacks can arrive at any time afterwards.
        presenter.getUserCategory(UserUtils.getPassport(), goodsId);

        evaluatePresenter = new CSProEvaluateRecordPresenter();
        evaluatePresenter.onAttach(this);
        evaluatePresenter.getEvaluateRecord(UserUtils.getPassport(), goodsId);
        EventBus.getDefault().register(this);

        initAppBar();

        //初始化标题栏和商品信息
        mTvGoodsName.setText(goodsName);
        // Integer division truncates toward zero. For example, 2.9 days left shows 2, and an end
        // time already passed gives 0 or a negative count.
        long remainingDay = (endTime - System.currentTimeMillis()) / (1000 * 60 * 60 * 24);
        String strInfoTip = getString(R.string.user_goods_detail_distance_end_days, remainingDay);
        SpannableStringBuilder infoTip = new SpannableStringBuilder();
        SpannableUtils.appendStyledText(strInfoTip, infoTip, false, 0, true, 0xFF2A2C34);
        mTvRemainingDays.setText(infoTip);

        // The expiry is formatted as a year-month-day date in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        String endTimeStr = simpleDateFormat.format(new Date(endTime));
        mTvExpiredTime.setText(getString(R.string.user_goods_detail_act_effect_end_string_notice,
                endTimeStr));

        //启动考试服务
        mTvCourceService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamServiceActivity.start(v.getContext(), goodsId, secondCategoryId, goodsName, buyOrderId, buyType, null, goodsType);
            }
        });

        //启动下载管理器
        mTvDownloadMgr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSProDownloadActivity.start(v.getContext(), goodsId, goodsName, endTime);
            }
        });

        //启动学习计划
        mTvStudyPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSProStudyScheduleActivity.launch(v.getContext(), goodsId, goodsName, false);
            }
        });

        mTvAdmissionAssessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSProEvaluateCenterActivity.launch(CSProHomeActivity.this, goodsId);
            }
        });
    }


    /**
     * 带 refresh_study_log 重新进入时,当前页滚动到学习记录
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag defaults to false, so an intent without it changes nothing.
        boolean refresh = intent.getBooleanExtra("refresh_study_log", false);
        if (refresh) {
            int currentItem = mViewPager.getCurrentItem();
            // The lookup uses the tag FragmentPagerAdapter gives its fragments,
            // "android:switcher:" + pager id + ":" + item id. The default item id is the position,
            // which lets the current page be found without keeping adapter references. The result
            // is null if no page exists yet.
            CSProHomeFragment fragment = (CSProHomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + currentItem);
            if (fragment != null) {
                fragment.scrollToStudyLog();
            }
        }
    }

    @Override
    public void onGetUserCategorySuccess(List<CSProCategoryRes.CSProCategory> list) {
        // A new adapter and a fresh tab setup are made each time the categories arrive. Tab titles
        // come from getPageTitle.
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(),
                list, goodsId, goodsName, buyOrderId, buyType);
        mViewPager.setAdapter(adapter);

        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onGetUserCategoryFailure(Throwable throwable) {
        Logger.error(this, "onGetUserCategoryFailure: ", throwable);
    }

    /**
     * Static, so it holds its own copies of the goods fields rather than reading the activity's.
     * The copies are taken when the categories arrive.
     */
    private static class CategoryPagerAdapter extends FragmentPagerAdapter {
        private List<CSProCategoryRes.CSProCategory> categories;
        private int goodsId;
        private String goodsName;
        private long buyOrderId;
        private int buyType;

        public CategoryPagerAdapter(FragmentManager fm, List<CSProCategoryRes.CSProCategory> categories,
                                    int goodsId, String goodsName, long buyOrderId, int buyType) {
            super(fm);
            this.categories = categories;
            this.goodsId = goodsId;
            this.goodsName = goodsName;
            this.buyOrderId = buyOrderId;
            this.buyType = buyType;
        }

        @Override
        public Fragment getItem(int position) {
            CSProCategoryRes.CSProCategory category = categories.get(position);
            // Only the fragment at position 0 is created with the first-page flag set to true.
            return CSProHomeFragment.newInstance(category.getCategoryId(), category.getCategoryName(),
                    category.getSecondCategoryId(), category.getSecondCategoryName(),
                    goodsId, goodsName, position == 0, buyOrderId, buyType, category.isHasSchedule());
        }

        @Override
        public int getCount() {
            // A null category list yields zero pages rather than an exception.
            return categories == null ? 0 : categories.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCategoryAliasOrName();
        }
    }

    /**
     * CSPRO_UPDATE_STUDY_STATUS reloads only the visible page's fragment, found by the same pager
     * tag used in onNewIntent. ON_SHOW_CHANGE_STUDY_SCHEDULE_TIPS shows the schedule guide.
     */
    public void onEvent(MessageEvent msg) {
        if (msg.type == MessageType.CSPRO_UPDATE_STUDY_STATUS) {
            int currentItem = mViewPager.getCurrentItem();
            CSProHomeFragment fragment = (CSProHomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + currentItem);
            if (fragment != null) {
                fragment.loadHomeModel();
            }
        } else if (msg.type == MessageType.ON_SHOW_CHANGE_STUDY_SCHEDULE_TIPS) {
            showChangeStudyScheduleGuide();
        }
    }

    @Override
    public boolean isActive() {
        // Reports the view as active until finish has started.
        return !isFinishing();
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
    protected void onDestroy() {
        super.onDestroy();
        if (evaluatePresenter != null) {
            evaluatePresenter.onDetach();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGetEvaluateRecordSuccess(List<CSProEvaluateRecordBean> data) {
        // The list is kept even when empty, so the evaluation-status methods read the latest
        // answer. Margins change and the assessment button appears only when at least one record
        // exists.
        evaluateRecords = data;
        if (evaluateRecords != null && evaluateRecords.size() > 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvCourceService.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = DensityUtils.dp2px(18);
            }
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) mTvDownloadMgr.getLayoutParams();
            if (layoutParams1 != null) {
                layoutParams1.rightMargin = DensityUtils.dp2px(16);
            }
            mTvAdmissionAssessment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetEvaluateRecordFailed(Throwable throwable) {

    }

    private void initAppBar() {
        // The title bar shows the goods name only while the app bar is collapsed, or while it
        // moves away from collapsed. While expanded, or moving away from expanded, the header
        // already shows the name, so the title is cleared. onIntermediate leaves the current title
        // as it is.
        AppBarStateChangeListener appBarStateChangeListener = new AppBarStateChangeListener();
        appBarStateChangeListener.setOnStateChangedListener(new AppBarStateChangeListener.OnStateChangedListener() {
            @Override
            public void onExpanded() {
                mTitleBar.setTitle(null);
            }

            @Override
            public void onCollapsed() {
                mTitleBar.setTitle(goodsName);
            }

            @Override
            public void onIntermediate() {

            }

            @Override
            public void onIntermediateFromExpand() {
                mTitleBar.setTitle(null);
            }

            @Override
            public void onIntermediateFromCollapsed() {
                mTitleBar.setTitle(goodsName);
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(appBarStateChangeListener);
    }

    /**
     * Expands the app bar and then overlays a guide window over the whole window, showing the
     * schedule tip text while the guide is up.
     */
    public void showChangeStudyScheduleGuide() {
        // 先把 AppBar 展开到顶部
        ViewGroup.LayoutParams layoutParams = mAppBarLayout.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) layoutParams;
            if (coordinatorParams != null) {
                CoordinatorLayout.Behavior behavior = coordinatorParams.getBehavior();
                if (behavior != null && behavior instanceof AppBarLayout.Behavior) {
                    AppBarLayout.Behavior offsetBehavior = (AppBarLayout.Behavior) behavior;
                    if (offsetBehavior != null) {
                        // Offset 0 is the fully expanded position. Setting it directly on the
                        // AppBarLayout behavior moves the bar without animation. The change is
                        // skipped when the layout params or behavior are not of the expected
                        // types.
                        int currentOffset = offsetBehavior.getTopAndBottomOffset();
                        if (currentOffset != 0) {
                            offsetBehavior.setTopAndBottomOffset(0);
                        }
                    }
                }
            }
        }

        // 延迟100ms弹出引导
        mAppBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                final GuideWindow guideWindow = new GuideWindow(CSProHomeActivity.this, new GuideWindow.GuideViewFactory() {
                    @Override
                    public View onCreateView(GuidePedometer guidePedometer, int pedometerIndex) {
                        View view = LayoutInflater.from(CSProHomeActivity.this).inflate(R.layout.cspro_layout_guide_change_study_schedule_tips, null);
                        return view;
                    }
                });

                guideWindow.setMotionEventListener(new GuideWindow.OnMotionEventListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_UP closes the guide and hides the tip, so one full tap
                        // anywhere dismisses it. Returning false leaves the touch unconsumed.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            guideWindow.dismiss();
                            mTvChangeStudyScheduleTips.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
                guideWindow.showAt(getWindow().getDecorView());
                mTvChangeStudyScheduleTips.setVisibility(View.VISIBLE);
            }
        }, 100);
    }


    /**
     * Returns false with no records, or when the preference for this goods id is set. Otherwise it
     * returns true as soon as any record of type TYPE_BASIC_SUBJCET still needs doing and is not
     * complete. For example, records of a basic-subject type that is needed but incomplete, plus a
     * completed one, give true.
     */
    public boolean isBasicSubjectEvaluatePending(int goodsId) {
        if (evaluateRecords == null || evaluateRecords.size() <= 0) {
            return false;
        }

        if (CommonPreferences.getInstance().isCsproJumpAdmissionAssessment(goodsId)) {
            return false;
        }

        for (CSProEvaluateRecordBean bean : evaluateRecords) {
            if (bean.getType() == SectionType.TYPE_BASIC_SUBJCET.getValue() && bean.isNeedToDo() && !bean.isEvalateComplete()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first non-null record of type TYPE_BASIC that needs doing decides the result, as
     * BASIC_COMPLETE or BASIC_NO_COMPLETE. Missing or empty records give EVALUATE_EMPTY. Records
     * with no such entry give EVALUATE_NO_EMPTY.
     */
    public StudyStatus getBasicEvaluateStatus() {
        if (evaluateRecords == null || evaluateRecords.size() <= 0) {
            return StudyStatus.STATUS_EVALUATE_EMPTY;
        }

        for (CSProEvaluateRecordBean bean : evaluateRecords) {
            if (bean != null && bean.getType() == SectionType.TYPE_BASIC.getValue() && bean.isNeedToDo()) {
                if (bean.isEvalateComplete()) {
                    return StudyStatus.STATUS_BASIC_COMPLETE;
                } else {
                    return StudyStatus.STATUS_BASIC_NO_COMPLETE;
                }
            }
        }
        return StudyStatus.STATUS_EVALUATE_NO_EMPTY;
    }

    public void bindPresenter(CSProHomeActivityContract.Presenter presenter) {
    }
}
