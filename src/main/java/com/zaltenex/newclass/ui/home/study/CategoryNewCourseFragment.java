/*
 * Shows the signed-in user's purchased courses in a tabbed pager, with a header of shortcut tiles,
 * an optional banner and a "continue learning" bar; signed-out users get a login view instead.
 * onCreateView binds the views and calls loadContent, which asks StudyCenterPresenter for the
 * goods lists and the banner. The presenter answers through the view-interface callbacks:
 * getUserEffectGoods builds the pager and then requests the live-today flag, the unread-FAQ flag
 * and the last play record, whose answers update the header and the bar. EventBus messages for
 * login, logout, payment and similar events re-run parts of this chain. The two goods lists are
 * shared with the pager adapter, which hands them to tabs 0 and 4, and continueLearnClosed blocks
 * the bar once the user dismisses it.
 */
package com.zaltenex.newclass.ui.home.study;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.models.UserGoodsLists;
import com.velrono.data.server.entity.ShowLastUserGoodsVideoLogBean;
import com.velrono.data.server.study.entity.StudyCenterBannerBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.download.AlreadyDownloadActivity;
import com.zaltenex.newclass.faq.FaqGroupListActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.coursedetail.CourseLiveDetailActivity;
import com.zaltenex.newclass.studycenter.coursedetail.CourseRecordDetailActivity;
import com.zaltenex.newclass.studycenter.recentlive.RecentLiveListActivity;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.ui.launcher.ShortcutActivity;
import com.zaltenex.newclass.utils.AppUrlRouter;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.StudyHeaderItemView;
import com.zaltenex.newclass.widget.categorybehavior.AppBarStateChangeListener;
import com.zaltenex.newclass.widget.categorybehavior.FooterBehavior;
import com.google.android.material.appbar.AppBarLayout;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.service.AppRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.widget.GuidePedometer;
import com.yy.android.educommon.widget.GuideWindow;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the click handler for every header, compact-header and login-area view, and as the
 * callback target of StudyCenterPresenter.
 */
public class CategoryNewCourseFragment extends BaseScreenFragment
        implements View.OnClickListener, HomeActivity.OnLoginResultListener,
        ICategoryNewCourseFragmentPresenter.ICategoryNewCourseFragmentView {

    private AppBarLayout appBarLayout;

    private RadioGroup radioGroup;

    private View continueLearnLayout;
    private View continueLearnCloseView;
    private TextView continueLearnGoodsNameView;
    private TextView continueLearnLessonNameView;

    private View emptyView;
    private View loginView;

    private ViewGroup contentLayout;
    private ViewPager viewPager;
    private LoadingDataStatusView loadingStatusView;
    private View homeLoginView;
    private View findCourseView;
    private View chooseCourseView;

    private boolean firstLoad = true;
    /**
     * Updated on every visibility hint, even for signed-out users; getUserEffectGoods reads it so
     * the guide popup only opens while this tab is shown.
     */
    private boolean visibleToUser = false;


    /**
     * Non-expired goods from the presenter; the pager gives this list to tab 0, and a non-empty
     * list is required before the guide popup can show.
     */
    private List<DBUserGoods> normalGoodsList;
    /**
     * Expired goods from the presenter; the pager gives this list to tab 4.
     */
    private List<DBUserGoods> overdueGoodsList;
    private int currentPage = 0;


    private View noticeView;
    private View totalFuncLayout;
    private StudyHeaderItemView recentLiveView;
    private StudyHeaderItemView qaView;
    private StudyHeaderItemView downloadView;

    /**
     * Compact copy of the header tiles, made visible only while the app bar is fully collapsed.
     */
    private View behaviorHeaderLayout;
    private View behaviorLiveView;
    private View behaviorLivePointView;
    private View behaviorQaView;
    private View behaviorQaPointView;
    private View behaviorDownloadView;

    /**
     * Attached to the continue-learning bar's CoordinatorLayout params in initHeaderViews, and
     * detached again when the user closes the bar.
     */
    private FooterBehavior footerBehavior;

    /**
     * Created lazily on the first loadGoods call; several refresh helpers do nothing while it is
     * still null.
     */
    private StudyCenterPresenter presenter;
    private CoursePagerAdapter pagerAdapter;
    /**
     * Last play record that was shown; a tap on the bar uses it to open the matching lesson.
     */
    private ShowLastUserGoodsVideoLogBean lastPlayRecord;

    /**
     * Cached banner data, so initViews can show it once the function layout is visible, even if it
     * arrived before the goods list.
     */
    private StudyCenterBannerBean bannerBean;
    private View rootView; // 弹窗引导

    /**
     * Once true, onLastPlayRecord returns early and loadLastPlayRecord stops asking the presenter,
     * for the rest of this fragment instance.
     */
    private boolean continueLearnClosed;

    private ImageView bannerImageView;

    public static CategoryNewCourseFragment newInstance() {
        CategoryNewCourseFragment newCourseFragment = new CategoryNewCourseFragment();
        Logger.debug("replace", "replace fragment newInstance categoryCourseFragment");
        return newCourseFragment;
    }

    /**
     * Registration is guarded because onCreateView registers too, and a second registration of the
     * same subscriber would be rejected by EventBus.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistered with the view, so events stop updating views that no longer exist; onCreateView
     * registers again when the view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The flag is stored before the login check, so visibility is tracked for signed-out users as
     * well.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
        if (!UserUtils.isLogin()) {
            return;
        }

        if (isVisibleToUser) {
            firstLoad = false;
        }
    }






    /**
     * The guide appears at most once per stored preference: only when there is at least one normal
     * goods item and the flag is unset, and the flag is written straight after scheduling the
     * popup.
     */
    private void showGuideIfNeeded() {
        boolean guideShown = CommonPreferences.getInstance().isCourseGuideShown();

        //判断是否需要显示弹窗
        if (normalGoodsList != null && normalGoodsList.size() > 0
                && !guideShown) {
            showGuidePopup();
            CommonPreferences.getInstance().setCourseGuideShown();
        }
    }

    /**
     * 选中指定位置的tab并切换到对应的pager
     */
    private void selectTab(int position) {
        // Styling is matched on the child index, so a child that is not a RadioButton still uses
        // up an index.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View c = radioGroup.getChildAt(i);
            if (c instanceof RadioButton) {
                if (i == position) {
                    ((RadioButton) c).setTextSize(18);
                    ((RadioButton) c).getPaint().setFakeBoldText(true);
                } else {
                    ((RadioButton) c).setTextSize(15);
                    ((RadioButton) c).getPaint().setFakeBoldText(false);
                }
            }
        }
        // The pager has no page beyond index 4, so larger positions are clamped; for example, the
        // hide button passes 5 and lands on page 4.
        if (position < 5) {
            viewPager.setCurrentItem(position);
        } else {
            viewPager.setCurrentItem(4);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the fragment container
        // when it is attached.
        View view = inflater.inflate(R.layout.frg_category_new_course, null);
        radioGroup = view.findViewById(R.id.radio_group);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // Maps each button to a tab: total to 0, pay to 1, free to 2, exchange to 3, and
                // hide to 5, which selectTab clamps to page 4.
                switch (checkedId) {
                    case R.id.exchange_course_type_rbtn:
                        selectTab(3);
                        break;
                    case R.id.pay_course_type_rbtn:
                        selectTab(1);
                        break;
                    case R.id.free_course_type_rbtn:
                        selectTab(2);
                        break;
                    case R.id.total_course_type_rbtn:
                        selectTab(0);
                        break;
                    case R.id.hide_course_type_rbtn:
                        selectTab(5);
                        break;
                    default:
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(rg, checkedId);
            }
        });

        // Below API 23 the selection indicator is drawn as a bottom compound drawable. The first
        // button starts with it, and checkedChangeListener moves it to whichever button becomes
        // checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View c = radioGroup.getChildAt(i);
                if (c instanceof RadioButton) {
                    if (i == 0) {
                        ((RadioButton) c).setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                                getResources().getDrawable(R.mipmap.category_frg_indicator_icon));
                        ((RadioButton) c).setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 10));
                    }
                    // The background is cleared so that only the compound-drawable indicator marks
                    // the selection on these older versions.
                    c.setBackground(null);
                    ((RadioButton) c).setOnCheckedChangeListener(checkedChangeListener);
                }
            }
        }

        rootView = view.findViewById(R.id.category_frg_root_view);
        appBarLayout = view.findViewById(R.id.main_appbar);
        // Pads the app bar by the status bar height on API 21 and above, where content can be
        // drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //添加topView适配状态栏高度
            addTopViewStatusBarHeightPaddingTop(appBarLayout);
        }
        continueLearnLayout = view.findViewById(R.id.goods_continue_learn_layout_view);
        loginView = view.findViewById(R.id.new_course_frg_login_view);
        emptyView = view.findViewById(R.id.new_course_frg_empty_view);
        homeLoginView = view.findViewById(R.id.home_course_login_view);
        findCourseView = view.findViewById(R.id.home_course_find_course_view);
        chooseCourseView = view.findViewById(R.id.home_course_enter_choose_course_view);
        homeLoginView.setOnClickListener(this);
        findCourseView.setOnClickListener(this);
        chooseCourseView.setOnClickListener(this);
        contentLayout = view.findViewById(R.id.new_course_frg_content_layout);
        viewPager = view.findViewById(R.id.new_course_frg_view_pager);
        loadingStatusView = view.findViewById(R.id.new_course_frg_loading_layout);
        loadingStatusView.setLoadingBackgroundColor(getResources().getColor(R.color.common_white));
        // Tapping the loading view, for example after a load error, reloads the goods with a full
        // refresh.
        loadingStatusView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadGoods(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        noticeView = view.findViewById(R.id.study_item_header_notice_view);
        totalFuncLayout = view.findViewById(R.id.study_item_header_total_func_layout);

        behaviorHeaderLayout = view.findViewById(R.id.study_item_havior_header_layout);

        bannerImageView = view.findViewById(R.id.iv_stduy_center_header_banner);

        loadContent();

        // Re-registers when the view is recreated after onDestroyView has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    /**
     * Signed-out users get only the login view and no presenter request; signed-in users trigger a
     * full goods load.
     */
    private void loadContent() {
        initEmptyState();
        if (!UserUtils.isLogin()) {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
            return;
        } else {
            loadGoods(true);
        }
    }

    /**
     * Every goods load also refreshes the banner, so both follow the same login state.
     */
    private void loadGoods(boolean isRefresh) {
        if (presenter == null) {
            presenter = new StudyCenterPresenter(this);
        }
        // isRefresh is true for the first load, a retry and a login, and false for refresh() and
        // the payment or exchange events.
        presenter.getUserTotalAndExpiredGoodsList(isRefresh);
        refreshBanner();
    }

    public void refreshBanner() {
        if (presenter != null) {
            presenter.getStudyCenterBanner();
        }
    }

    /**
     * Posted to the radio group's queue so it runs after layout, when the group's on-screen
     * rectangle is known. The activity check skips the guide if the screen is finishing by then.
     */
    private void showGuidePopup() {
        radioGroup.post(new Runnable() {
            public void run() {
                if (CategoryNewCourseFragment.this.getActivity() != null
                        && !CategoryNewCourseFragment.this.getActivity().isFinishing()) {
                    GuideWindow.showGuide(CategoryNewCourseFragment.this.getContext(), rootView, new GuideWindow.GuideViewFactory() {
                        @Override
                        public View onCreateView(final GuidePedometer guide, int position) {
                            View guideView = null;
                            // Only step 0 builds a view; any other step returns null.
                            switch (position) {
                                case 0:
                                    guideView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_course_frg_up_notice_layout, null);
                                    View rootView = guideView.findViewById(R.id.pop_course_root_view);
                                    Rect ret = new Rect();
                                    radioGroup.getGlobalVisibleRect(ret);
                                    // If the tabs end lower than 100dp, the arrow image is moved
                                    // to 5dp below them. For example, at a density of 3, a bottom
                                    // of 420px is more than 300px, so topMargin becomes 420 + 15 =
                                    // 435px.
                                    if (ret.bottom > DensityUtils.dp2px(100)) {
                                        ImageView iv = guideView.findViewById(R.id.pop_course_up_img);
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                                        params.topMargin = ret.bottom + DensityUtils.dp2px(5);
                                    }
                                    rootView.setOnClickListener(new View.OnClickListener() {
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            // A tap anywhere on the popup ends the guide.
                                            guide.onComplete();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    break;
                            }
                            return guideView;
                        }
                    });
                }
            }
        });
    }

    /**
     * The compact header is visible only in the fully collapsed state. Expanded and both partial
     * states hide it, and the generic intermediate state leaves it as it is.
     */
    private void initAppBarListener() {
        AppBarStateChangeListener appBarStateListener = new AppBarStateChangeListener();
        appBarStateListener.setOnStateChangedListener(new AppBarStateChangeListener.OnStateChangedListener() {
            @Override
            public void onExpanded() {
                behaviorHeaderLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCollapsed() {
                behaviorHeaderLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onIntermediateFromExpand() {
                behaviorHeaderLayout.setVisibility(View.GONE);
            }

            @Override
            public void onIntermediateFromCollapsed() {
                behaviorHeaderLayout.setVisibility(View.GONE);
            }

            @Override
            public void onIntermediate() {

            }
        });

        appBarLayout.addOnOffsetChangedListener(appBarStateListener);
    }

    /**
     * Runs from initViewPager after each goods load, binding the header tiles and routing their
     * clicks to onClick. The tile views used by the live and FAQ callbacks are assigned here.
     */
    private void initHeaderViews() {
        continueLearnCloseView = continueLearnLayout.findViewById(R.id.goods_continue_learn_close_view);
        continueLearnGoodsNameView = continueLearnLayout.findViewById(R.id.goods_continue_learn_goods_name_view);
        continueLearnLessonNameView = continueLearnLayout.findViewById(R.id.goods_continue_learn_lesson_name_view);

        recentLiveView = totalFuncLayout.findViewById(R.id.study_item_header_recent_live_view);
        qaView = totalFuncLayout.findViewById(R.id.study_item_header_qa_view);
        downloadView = totalFuncLayout.findViewById(R.id.study_item_header_download_view);

        recentLiveView.setItem("近期直播", R.mipmap.study_header_recent_live_icon, 0);
        qaView.setItem("答疑 ", R.mipmap.study_header_recent_qa_icon, DensityUtils.dip2px(getContext(), 4.0f));
        downloadView.setItem("离线下载", R.mipmap.study_header_recent_download_icon, 0);

        behaviorLiveView = behaviorHeaderLayout.findViewById(R.id.study_header_recent_havior_live_view);
        behaviorLivePointView = behaviorHeaderLayout.findViewById(R.id.study_header_recent_havior_live_point_view);
        behaviorQaView = behaviorHeaderLayout.findViewById(R.id.study_header_recent_havior_qa_view);
        behaviorQaPointView = behaviorHeaderLayout.findViewById(R.id.study_header_recent_havior_qa_point_view);
        behaviorDownloadView = behaviorHeaderLayout.findViewById(R.id.study_header_recent_havior_download_view);

        // 设置底部distance间隔
        footerBehavior = new FooterBehavior();
        // The bar's bottom gap is set to 5dp converted to pixels before the behavior is attached
        // to its layout params.
        footerBehavior.setDistance(DensityUtils.dip2px(getContext(), 5.0f));

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) continueLearnLayout.getLayoutParams();
        lp.setBehavior(footerBehavior);

        continueLearnCloseView.setOnClickListener(this);
        continueLearnLayout.setOnClickListener(this);

        recentLiveView.setOnClickListener(this);
        qaView.setOnClickListener(this);
        downloadView.setOnClickListener(this);

        behaviorLiveView.setOnClickListener(this);
        behaviorQaView.setOnClickListener(this);
        behaviorDownloadView.setOnClickListener(this);
    }

    /**
     * Makes the tabs and the function layout visible before calling showBanner, because showBanner
     * returns without showing anything while the function layout is hidden.
     */
    private void initViews() {
        initHeaderViews();
        initAppBarListener();

        radioGroup.setVisibility(View.VISIBLE);
        totalFuncLayout.setVisibility(View.VISIBLE);
        showBanner(bannerBean);

    }

    /**
     * Builds a new adapter on every successful goods load, so each tab is recreated with the
     * latest lists.
     */
    private void initViewPager() {


        // init pager
        initViews();
        pagerAdapter = new CoursePagerAdapter(getChildFragmentManager());
        viewPager.setVisibility(View.VISIBLE);
        // Keeps up to five pages on each side in memory, so switching tabs does not destroy the
        // other tab fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        // Old listeners are cleared first, so repeated loads do not send duplicate tracking
        // events.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Records the page and sends a tracking event titled with that tab; page 4 uses the
            // overdue event name, and pages 0 to 3 share the classify event name.
            public void onPageSelected(int position) {
                currentPage = position;
                switch (position) {
                    case 0:
                        EventTracker.trackEventWithParam(getContext(), "MyLearning_clickClassifyCommodity", "type", getTabTitle(0));
                        break;
                    case 1:
                        EventTracker.trackEventWithParam(getContext(), "MyLearning_clickClassifyCommodity", "type", getTabTitle(1));
                        break;
                    case 2:
                        EventTracker.trackEventWithParam(getContext(), "MyLearning_clickClassifyCommodity", "type", getTabTitle(2));
                        break;
                    case 3:
                        EventTracker.trackEventWithParam(getContext(), "MyLearning_clickClassifyCommodity", "type", getTabTitle(3));
                        break;
                    case 4:
                        EventTracker.trackEventWithParam(getContext(), "MyLearning_clickOverdueCommodity", "type", getTabTitle(4));
                        break;
                    default:
                        break;
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // Each load resets the selection and styling to the first tab.
        selectTab(0);
    }

    /**
     * Uses the adapter's title when one exists and is non-empty, otherwise a fixed title for
     * indexes 0 to 4; any other index gives null.
     */
    private String getTabTitle(int selectType) {
        String pageTitle = null;
        if (pagerAdapter != null && !TextUtils.isEmpty(pagerAdapter.getPageTitle(selectType))) {
            pageTitle = pagerAdapter.getPageTitle(selectType).toString();
        } else {
            switch (selectType) {
                case 0:
                    pageTitle = "全部";
                    break;
                case 1:
                    pageTitle = "收费课";
                    break;
                case 2:
                    pageTitle = "免费课";
                    break;
                case 3:
                    pageTitle = "兑换课";
                    break;
                case 4:
                    pageTitle = "隐藏";
                    break;
                default:
                    break;
            }
        }
        return pageTitle;
    }

    /**
     * Ignored when detached or after the user closed the bar. A null record hides the bar and
     * removes the launcher shortcut; otherwise the bar shows the goods and lesson names, and the
     * shortcut is published again on API 25 and above.
     */
    @Override
    public void onLastPlayRecord(ShowLastUserGoodsVideoLogBean showLastUserGoodsVideoLog) {
        if (!isAdded()) {
            return;
        }

        if (continueLearnClosed) {
            return;
        }

        if (showLastUserGoodsVideoLog == null) {
            continueLearnLayout.setVisibility(View.GONE);
            // ShortcutManager exists only from API 25.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                getContext().getSystemService(ShortcutManager.class)
                        .removeDynamicShortcuts(Arrays.asList("go_on_play"));
            }
            return;
        }

        lastPlayRecord = showLastUserGoodsVideoLog;
        continueLearnGoodsNameView.setText(lastPlayRecord.goodsName);
        continueLearnLessonNameView.setText(lastPlayRecord.lessonName);
        continueLearnLayout.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Intent intent0 = new Intent(Intent.ACTION_VIEW);
            intent0.setClass(getContext(), HomeActivity.class);

            Intent intent1 = new Intent("com.zaltenex.newclass.action.GOONPlAY");
            intent1.setClass(getContext(), ShortcutActivity.class);

            // For a multi-intent shortcut, the launcher starts the last intent and puts the
            // earlier ones on the back stack, so Back from the shortcut screen returns to
            // HomeActivity.
            Intent[] intents = new Intent[]{intent0, intent1};
            // setDynamicShortcuts replaces every dynamic shortcut the app has with this single
            // entry.
            getContext().getSystemService(ShortcutManager.class)
                    .setDynamicShortcuts(Arrays.asList(
                            new ShortcutInfo.Builder(getContext(), "go_on_play")
                                    .setShortLabel("继续观看课程")
                                    .setLongLabel("继续观看课程")
                                    .setIcon(Icon.createWithResource(getContext(),
                                            R.mipmap.ic_shortcut_go_on_play))
                                    .setIntents(intents)
                                    .build()));
        }
    }

    /**
     * Fully resets the screen to the signed-out state: tabs, content, function tiles,
     * continue-learning bar and banner are hidden, the notice and login views are shown, and the
     * app bar is expanded so the login view can be seen.
     */
    @Override
    public void onHandleLogout() {
        contentLayout.setVisibility(View.GONE);
        radioGroup.setVisibility(View.GONE);

        noticeView.setVisibility(View.VISIBLE);
        totalFuncLayout.setVisibility(View.GONE);

        appBarLayout.setExpanded(true);
        if (continueLearnLayout != null) {
            continueLearnLayout.setVisibility(View.GONE);
        }
        loginView.setVisibility(View.VISIBLE);

        hideBanner();

    }

    /**
     * Shows the loading state over the content before the reload, so old content is not shown
     * while the new lists load.
     */
    @Override
    public void onHandleLogin(boolean refreshViewpager) {
        contentLayout.setVisibility(View.VISIBLE);
        loadingStatusView.showLoading();
        loginView.setVisibility(View.GONE);

        loadGoods(true);
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        // Returns the subscription container held by the base fragment.
        return mCompositeSubscription;
    }

    /**
     * If the empty view is showing, switches back to the content area with a loading state, then
     * reloads without a full refresh.
     */
    @Override
    public void refresh() {
        Log.e("TAG", "CategoryNewCourseFragment refresh:");
        if (!isAdded()) {
            return;
        }

        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            loadingStatusView.showLoading();
        }
        loadGoods(false);
    }


    /**
     * EventBus delivers posts to onEvent methods by parameter type; only the login-success name is
     * handled here.
     */
    public void onEvent(NamedValue value) {
        if ("account_login_success".equals(value.getName())) {
            Log.i("Cncf", "onEvent: new login success!");
            onHandleLogin(false);
        }
    }

    /**
     * ON_LOGOT only swaps the content and login views, unlike onHandleLogout, which also resets
     * the header and the banner. Types without a case are ignored.
     */
    public void onEvent(MessageEvent msg) {
        Logger.debug(this, "receive msg info " + msg.type.toString());
        switch (msg.type) {
            case ON_LOGIN:
                onHandleLogin(false);
                break;
            case ON_LOGOT:
                contentLayout.setVisibility(View.GONE);
                loginView.setVisibility(View.VISIBLE);
                break;
            case ON_FINISH_SING_PROTOCOL:
                refreshFirstPageItem();
                break;
            case ON_FAQ_READ_COUNT_CHANGE:
                refreshUnreadFaq();
                break;
            case ON_PAY_SUCCESS:
            case ON_INTEGRATION_EXCHANGE_GOODS_SUCCESS:
                loadGoods(false);
                break;
            case ON_REFRESH_CONTINUE_LESSON:
                loadLastPlayRecord();
                break;
            case ON_CHANGE_SECOND_CATEGORY_ID:
                refreshBanner();
                break;
        }
    }

    /**
     * Handled by view id; each header tile and its compact-header twin share a case, so both open
     * the same screen.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_course_login_view:
                AppRouter.openPhoneLogin(getActivity());
                break;
            case R.id.home_course_find_course_view:
                //发送购买课程消息
                MessageEvent msg = MessageEvent.obtain(MessageType.ON_BUY_COURSE);
                EventBus.getDefault().post(msg);
                break;
            case R.id.home_course_enter_choose_course_view:
                EventTracker.trackEvent(getContext(), "LearningCenter_ManualEnter_Marketing");
                String url = getResources().getString(R.string.detail_guidance_url, UserUtils.getUserId());
                BrowseActivity.startBrowse(getActivity(), url);
                break;

            case R.id.goods_continue_learn_close_view:
                // Detaching the behavior as well keeps the hidden bar from being moved by the
                // coordinator.
                continueLearnClosed = true;
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) continueLearnLayout.getLayoutParams();
                lp.setBehavior(null);
                if (continueLearnLayout != null) {
                    continueLearnLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.goods_continue_learn_layout_view:
                // With no record loaded, the tap does nothing except the analytics call at the
                // end.
                if (lastPlayRecord == null) {
                    break;
                }
                EventTracker.trackEvent(getContext(), "MyLearning_clickBacktoLearn");
                // Live courses open by live product id, and recorded courses open by course id;
                // both start at the recorded lesson.
                if (lastPlayRecord.isCourseLive) {
                    CourseLiveDetailActivity.startAtPlayLesson(getActivity(),
                            lastPlayRecord.liveProductId, lastPlayRecord.category,
                            lastPlayRecord.goodsId, lastPlayRecord.courseName,
                            lastPlayRecord.secondCategory, lastPlayRecord.lessonId);
                } else {
                    CourseRecordDetailActivity.startWithPlayLesson(getActivity(),
                            lastPlayRecord.courseId, lastPlayRecord.category,
                            lastPlayRecord.goodsId, lastPlayRecord.courseName,
                            lastPlayRecord.secondCategory, lastPlayRecord.lessonId);
                }
                break;
            case R.id.study_header_recent_havior_live_view:
            case R.id.study_item_header_recent_live_view:
                RecentLiveListActivity.start(getActivity());
                break;
            case R.id.study_header_recent_havior_qa_view:
            case R.id.study_item_header_qa_view:
                // Without a network the FAQ screen is not opened, and a toast explains why.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show(getContext(), "无网络情况下 答疑服务不可用！");
                    break;
                }
                EventTracker.trackEvent(getContext(), "MyLearning_clickQA");
                FaqGroupListActivity.start(getActivity());
                break;
            case R.id.study_header_recent_havior_download_view:
            case R.id.study_item_header_download_view:
                AlreadyDownloadActivity.start(getActivity());
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns the position unchanged, so each tab's goods type equals its pager position.
     */
    private int toItemType(int selectType) {
        return selectType;
    }

    /**
     * Returns the filter index unchanged, so it can be compared with pager positions directly.
     */
    private int toFragmentIndex(int position) {
        return position;
    }

    @Override
    public void showLoadingDialog() {
        loadingStatusView.showLoading();
    }

    @Override
    public void disLoadingDialog() {
        // Set to INVISIBLE rather than GONE, so the loading view keeps its space in the layout.
        loadingStatusView.setVisibility(View.INVISIBLE);
    }

    /**
     * A null result is ignored. Otherwise the lists are stored before initViewPager so the adapter
     * can hand them to tabs 0 and 4. The live, FAQ and last-play requests come after
     * initViewPager, because their callbacks write to header views bound in initHeaderViews.
     */
    @Override
    public void getUserEffectGoods(UserGoodsLists userGoodsLists) {
        if (userGoodsLists != null) {
            normalGoodsList = userGoodsLists.userGoods;
            overdueGoodsList = userGoodsLists.userGoodsBackup;
            initViewPager();
            if (visibleToUser) {
                showGuideIfNeeded();
            }
            presenter.getHaveTodayLive();
            presenter.getIsHaveNoReadFaq();
            loadLastPlayRecord();
        }
    }

    /**
     * Skipped when no presenter exists yet or after the user closed the bar.
     */
    private void loadLastPlayRecord() {
        if (presenter != null && !continueLearnClosed) {
            presenter.getUserLastPlayRecord();
        }
    }

    /**
     * Shown when the signed-in user has no goods: the content and login views give way to the
     * empty view.
     */
    @Override
    public void getUserGoodsNoData() {
        contentLayout.setVisibility(View.GONE);
        loginView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The same flag drives the dot on the header tile and the dot on its compact-header twin.
     */
    @Override
    public void onLoadTodayHaveLive(boolean haveLiveInDay) {
        recentLiveView.setStudyPointView(haveLiveInDay);
        behaviorLivePointView.setVisibility(haveLiveInDay ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isHaveNoReadReq(boolean isHaveNoReadReq) {
        qaView.setStudyPointView(isHaveNoReadReq);
        // Moves the FAQ dot 2dp to the left.
        qaView.setStudyPointViewLeftMargin(DensityUtils.dip2px(getContext(), -2.0f));
        behaviorQaPointView.setVisibility(isHaveNoReadReq ? View.VISIBLE : View.GONE);
    }

    public void refreshUnreadFaq() {
        if (presenter != null) {
            presenter.getIsHaveNoReadFaq();
        }
    }

    /**
     * 刷新首页item
     */
    private void refreshFirstPageItem() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            NewCourseItemFragment courseItemFragment = (NewCourseItemFragment) pagerAdapter.getFragmentAt(0);
            if (courseItemFragment != null) {
                courseItemFragment.refreshGoodsList();
            }
        }
    }

    /**
     * Needs pagerAdapter to exist, so it may only be called after a goods load has built the
     * pager. Every tab except the calling one is refreshed; with five tabs, filterIndex 2
     * refreshes tabs 0, 1, 3 and 4.
     */
    public void refreshOtherFragments(int filterIndex, int courseId, int categoryId, int secondCategoryId) {
        int index = toFragmentIndex(filterIndex);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i != index) {
                NewCourseItemFragment courseItemFragment = (NewCourseItemFragment) pagerAdapter.getFragmentAt(i);
                if (courseItemFragment != null) {
                    courseItemFragment.refreshOtherGoodsType(courseId, categoryId, secondCategoryId);
                }
            }
        }
    }

    private void initEmptyState() {
    }

    /**
     * The banner is cached before display, so if the function layout is still hidden, initViews
     * can show it later from the cache.
     */
    @Override
    public void onGetStudyCenterBannerSuccess(StudyCenterBannerBean studyCenterBannerBean) {
        bannerBean = studyCenterBannerBean;
        showBanner(studyCenterBannerBean);
    }

    /**
     * The error state appears only if the user is still signed in; after a logout the login view
     * stays in front.
     */
    @Override
    public void onGetUserGoodsFailed() {
        if (UserUtils.isLogin()) {
            loadingStatusView.showLoadError();
        }
    }

    private void hideBanner() {
        if (bannerImageView != null) {
            bannerImageView.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the banner when the data is null, and hides it too unless both the picture and the
     * link are present. It returns without change if views are missing or the function layout is
     * hidden. Any exception is printed and swallowed, so a failed banner cannot break the screen.
     */
    private void showBanner(final StudyCenterBannerBean banner) {
        try {
            if (banner == null) {
                hideBanner();
                return;
            }
            if (bannerImageView == null || totalFuncLayout == null) {
                return;
            }
            //功能区未显示时不展示banner
            if (totalFuncLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            if (!TextUtils.isEmpty(banner.getPic()) && !TextUtils.isEmpty(banner.getUrl())) {
                bannerImageView.setVisibility(View.VISIBLE);
                bannerImageView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        EventTracker.trackBannerClick(v.getContext(), "学习中心", "广告位", banner.getTitle(), banner.getUrl(), "1");
                        AppUrlRouter.openUrl(getActivity(), banner.getUrl(), "学习中心", "广告位");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // The placeholder image shows until the picture loads.
                Glide.with(getActivity()).load(banner.getPic())
                        .placeholder(R.mipmap.goods_banner_default)
                        .into(bannerImageView);
            } else {
                hideBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String title() {
        return "学习中心";
    }

    /**
     * Page count and titles come from a string-array resource. Created fragments are stored by
     * position, with their tags, so getFragmentAt can still find them after the adapter's cache
     * loses them.
     */
    public class CoursePagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles;
        private SparseArray<String> fragmentTags;
        private SparseArray<Fragment> fragments = new SparseArray<>();

        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
            titles = getResources().getStringArray(R.array.course_item_type);
            fragmentTags = new SparseArray<>();

        }

        /**
         * Always creates a fresh, empty fragment; its type and data are set in instantiateItem.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment courseItemFragment = NewCourseItemFragment.newInstance();
            return courseItemFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class either reuses a restored fragment or calls getItem. The setup below
            // runs in both cases, so restored fragments also get the current type, lists and
            // parent reference.
            NewCourseItemFragment fragment = (NewCourseItemFragment) super.instantiateItem(container, position);
            fragment.setGoodsType(toItemType(position));
            // Only tabs 0 and 4 get data from here: the normal and the expired lists.
            switch (position) {
                case 0:
                    fragment.setInitData(normalGoodsList);
                    break;
                case 4:
                    fragment.setInitData(overdueGoodsList);
                    break;
                default:
                    break;
            }
            fragment.setCategoryFragment(CategoryNewCourseFragment.this);
            fragmentTags.put(position, fragment.getTag());
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Returns the stored fragment if it is still added. Otherwise it looks the fragment up by
         * its stored tag in the child fragment manager, and returns null if no tag was stored for
         * that position.
         */
        public Fragment getFragmentAt(int position) {
            Fragment fragment = fragments.get(position);
            if (fragment != null && fragment.isAdded()) {
                return fragment;
            }
            String tag = fragmentTags.get(position);
            if (TextUtils.isEmpty(tag)) {
                return null;
            }
            return getChildFragmentManager().findFragmentByTag(tag);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, instead of
            // keeping pages at their old positions.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Attached only below API 23: it draws the indicator under the newly checked button and
     * removes it from the unchecked one.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @SensorsDataInstrumented
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                buttonView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                        getResources().getDrawable(R.mipmap.category_frg_indicator_icon));
                buttonView.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 10));
            } else {
                buttonView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };


}
