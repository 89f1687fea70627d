/*
 * Hosts the discover screen's three tabs (recommend, square, follow) in a ViewPager backed by a
 * FragmentStatePagerAdapter, and keeps references to the three child fragments so that tab
 * changes, visibility changes and refresh calls can be forwarded to them. The adapter fills these
 * fields both when getItem creates a fragment and when the pager hands back a restored one in
 * instantiateItem. Selecting the follow tab hides the new-content badge and asks that fragment to
 * refresh. The follow fragment reports new content through onAttentionHasNew, which shows the
 * badge again and posts an EventBus message.
 */
package com.zaltenex.newclass.discover.home;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.base.BaseDiscoverFragment;
import com.zaltenex.newclass.discover.home.follow.DiscoverFollowFragment;
import com.zaltenex.newclass.discover.home.recommend.RecommendArticleFragment;
import com.zaltenex.newclass.discover.home.square.DiscoverSquareFragment;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.ui.search.SearchActivity;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.lorlanex.android.service.AppRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

/**
 * 发现内容展示及交互
 */
public class DiscoverHomeFragment extends BaseDiscoverFragment implements DiscoverFollowFragment.OnAttentionNewListener {

    private TabLayout tabLayout;
    private View countView;

    /**
     * Passed to each child fragment through setExamIds in getItem, and returned by getExamId.
     */
    private String discoverType; // 发现品类

    private RecommendArticleFragment recommendFragment; // 精选详情
    private DiscoverFollowFragment followFragment; //关注
    private DiscoverSquareFragment squareFragment; //广场
    private ViewPager viewPager;  //pager容器
    /**
     * Holds the tab most recently selected; getItem sets it to the recommend fragment when page 0
     * is first built.
     */
    private IRefreshable currentRefreshable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params declared on the layout's root element are
        // not applied.
        View frg = inflater.inflate(R.layout.frg_discover_consult, null);
        tabLayout = frg.findViewById(R.id.discover_frg_tab_layout);
        viewPager = frg.findViewById(R.id.discover_frg_view_pager);
        countView = frg.findViewById(R.id.discover_frg_tab_count);
        // Pushes the tab bar down by the status bar height, on API 21 and above only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View innerTopView = frg.findViewById(R.id.top_tab);
            addTopViewStatusBarHeightMarginTop(innerTopView);
        }

        DiscoverPagerAdapter pagerAdapter = new DiscoverPagerAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive, because no page is more than two
        // away from the current one. The fragment fields therefore stay populated once the pager
        // has laid out.
        viewPager.setOffscreenPageLimit(2);  //设置viewPager 缓存页面数量
        tabLayout.setupWithViewPager(viewPager);  //将viewPager 绑定到tab上面
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow the adapter's order: 0 recommend, 1 square, 2 follow. The
                // initial page 0 does not trigger onPageSelected, and getItem sets
                // currentRefreshable for that case.
                switch (position) {
                    case 0://推荐
                        EventTracker.trackEventWithParam(getContext(), "Discovery_clickClassifyArticle", "type", "推荐");
                        currentRefreshable = recommendFragment;
                        break;
                    case 1: //广场
                        currentRefreshable = squareFragment;
                        break;
                    case 2://关注
                        EventTracker.trackEventWithParam(getContext(), "Discovery_clickClassifyArticle", "type", "关注");
                        // Viewing the follow tab clears the badge that onAttentionHasNew made
                        // visible.
                        countView.setVisibility(View.GONE);
                        if (followFragment != null) {
                            followFragment.refreshIfHasNew();
                        }
                        currentRefreshable = followFragment;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        View publish = frg.findViewById(R.id.image_publish);
        publish.setOnClickListener(this::onPublishClick);
        View search = frg.findViewById(R.id.iv_search);
        search.setOnClickListener(this::onSearchClick);
        // Records the search-box event each time the view is created, not when search is clicked.
        EventTracker.trackClickSearchBox(getActivity(), "发现");
        return frg;
    }

    @SensorsDataInstrumented
    private void onPublishClick(View view) {
        AppRouter.openPublishDynamic(getActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSearchClick(View view) {
        SearchActivity.startWithType(getActivity(), 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        Context res = getContext();
        if (res != null) {
            // Posting defers the alignment until after layout, so that tabLayout has a measured
            // width. It runs again on every resume.
            countView.post(
                    () -> {
                        alignCountView(res);
                    });
        }
    }

    // places the new-content badge at the right edge of the tabs
    private void alignCountView(Context res) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) countView.getLayoutParams();
        // For example, tabs measured at 300px on a screen with density 3 give 12dp = 36px, so the
        // badge's left edge lands at 300 - 36 = 264px.
        layoutParams.leftMargin = tabLayout.getMeasuredWidth() - DensityUtils.dp2px(res, 12.0F);
        countView.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing when the fragment is not attached. Otherwise it forwards to each child that
     * exists, and the follow tab switches to its login prompt.
     */
    public void refreshContent() {
        if (isAdded()) {
            if (followFragment != null) {
                followFragment.showLoginPrompt();
            }
            if (recommendFragment != null) {
                recommendFragment.notifyAdapterChanged();
            }
            if (squareFragment != null) {
                squareFragment.notifyAdapterChanged();
            }
        }
    }

    /**
     * Same as refreshContent, except the follow tab shows and reloads its list instead of the
     * login prompt.
     */
    public void reloadContent() {
        if (isAdded()) {
            if (followFragment != null) {
                followFragment.showFollowList();
            }
            if (recommendFragment != null) {
                recommendFragment.notifyAdapterChanged();
            }
            if (squareFragment != null) {
                squareFragment.notifyAdapterChanged();
            }
        }
    }

    /**
     * Called by the follow fragment through the listener that the adapter attaches. Shows the
     * badge and posts ON_DISCOVER_HAS_NEW on the default EventBus for any subscriber.
     */
    @Override
    public void onAttentionHasNew() {
        countView.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new MessageEvent(MessageType.ON_DISCOVER_HAS_NEW));
    }

    class DiscoverPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * This fragment itself, passed in from onCreateView.
         */
        DiscoverFollowFragment.OnAttentionNewListener attentionListener;

        DiscoverPagerAdapter(FragmentManager fm, DiscoverFollowFragment.OnAttentionNewListener attentionListener) {
            super(fm);
            this.attentionListener = attentionListener;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0://推荐
                    if (recommendFragment == null) {
                        recommendFragment = new RecommendArticleFragment();
                    }
                    recommendFragment.setExamIds(discoverType);
                    currentRefreshable = recommendFragment;
                    return recommendFragment;
                case 1: //广场
                    if (squareFragment == null) {
                        squareFragment = new DiscoverSquareFragment();
                    }
                    squareFragment.setExamIds(discoverType);
                    return squareFragment;
                case 2://关注
                    if (followFragment == null) {
                        followFragment = new DiscoverFollowFragment();
                        // The listener is attached when the fragment is created or restored, and a
                        // reused fragment keeps it.
                        followFragment.setAttentionNewListener(this.attentionListener);
                    }
                    followFragment.setExamIds(discoverType);
                    return followFragment;
            }
            return null;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super returns either a fragment from getItem or one the FragmentManager restored
            // after recreation. Reassigning the fields here keeps them pointing at the fragment
            // actually shown, since a restored fragment never passes through getItem.
            Object item = super.instantiateItem(container, position);
            if (item instanceof RecommendArticleFragment) {
                recommendFragment = (RecommendArticleFragment) item;
            } else if (item instanceof DiscoverSquareFragment) {
                squareFragment = (DiscoverSquareFragment) item;
            } else if (item instanceof DiscoverFollowFragment) {
                followFragment = (DiscoverFollowFragment) item;
                followFragment.setAttentionNewListener(this.attentionListener);
            }
            return item;
        }


        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0://推荐
                    return "推荐";
                case 1: //广场
                    return "广场";
                case 2://关注
                    return "关注";
            }
            // Not reached for valid positions, since getCount is 3.
            return super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            // Must match the three cases handled in getItem, getPageTitle and onPageSelected.
            return 3;
        }
    }


    @Override
    protected String getExamId() {
        return this.discoverType;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this screen becomes hidden, only the currently shown tab has its scroll calculator
        // reset.
        if (!isVisibleToUser) {
            if (viewPager != null) {
                switch (viewPager.getCurrentItem()) {
                    case 0://推荐
                        if (recommendFragment != null) {
                            recommendFragment.resetScrollCalculator();
                        }
                        break;
                    case 1: //广场
                        if (squareFragment != null) {
                            squareFragment.resetScrollCalculator();
                        }
                        break;
                    case 2://关注
                        if (followFragment != null) {
                            followFragment.resetScrollCalculator();
                        }
                        break;
                }
            }
        }
    }

    //选中第几个tab
    public void selectTab(int index) {
        // Ignored until onCreateView has set the pager. Indexes follow the order 0 recommend, 1
        // square, 2 follow.
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected String getTrackTitle() {
        return "发现";
    }
}
