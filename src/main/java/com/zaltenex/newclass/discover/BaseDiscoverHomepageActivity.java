/*
 * Base screen for an author homepage. It sets a fixed layout, inflates the subclass's header into
 * the collapsing header, binds views, and reacts to app bar scrolling by swapping the back icon,
 * status bar style, tab padding and toolbar visibility. onCreate shows the loading view, registers
 * with EventBus, then calls the subclass's createPresenters and loadData. Tapping the status view
 * retries loadData. Pages come from getFragmentPageList, which initPageAdapter turns into the
 * ViewPager adapter and tabs.
 */
package com.zaltenex.newclass.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.base.TabPagerAdapter;
import com.zaltenex.newclass.base.TabPageItem;
import com.zaltenex.newclass.utils.StatusBarUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class BaseDiscoverHomepageActivity extends AppBaseActivity {

    protected abstract int getLayoutId();
    protected abstract void loadData();
    protected abstract void createPresenters();
    protected abstract List<TabPageItem> getFragmentPageList();

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.status_view)
    LoadingDataStatusView mLoadingDataStatusView;
    @BindView(R.id.icon_back)
    ImageView mIconBack;
    @BindView(R.id.appbar_layout)
    AppBarLayout mAppbarLayout;
    @BindView(R.id.tv_title_author_name)
    TextView mTvTitleName;
    @BindView(R.id.tv_title_follow)
    TextView mTvTitleFollow;
    Toolbar toolbar;
    ImageView publishIcon;
    LinearLayout collapsingHeader;

    private TabPagerAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.discover_ativity_author_detail);
        // initViews must run before initAppBarListener, because the callbacks use toolbar,
        // mIconBack and mTabLayout, and mAppbarLayout must be bound to add the listener.
        initViews();
        initAppBarListener();
        mIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLoadingDataStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clicking the status view puts it back into loading and requests the data again.
                mLoadingDataStatusView.showLoading();
                loadData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLoadingDataStatusView.showLoading();
        updateStatusBarDark();
        EventTracker.trackEvent(this, "UserHomepage_visit");

        // Registered here and unregistered in onDestroy. createPresenters and loadData run after
        // it and after the views are bound.
        EventBus.getDefault().register(this);
        createPresenters();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers posted NamedValue objects to this public onEvent method. It does nothing
     * here, and subclasses can override it.
     */
    public void onEvent(NamedValue value) {

    }

    /**
     * Used while the header is expanded or the scrim is hidden: the bar takes the header colour
     * with light mode turned off.
     */
    private void updateStatusBarDark() {
        StatusBarUtils.setStatusBarColor(this, getHeaderBackgroundColor());
        StatusBarUtils.setStatusBarLightMode(this, false);
    }

    /**
     * Overridable so a subclass can change the colour the status bar takes while the header shows.
     */
    protected int getHeaderBackgroundColor() {
        return getResources().getColor(R.color.discover_author_detail_header_bg_color);
    }

    /**
     * Counterpart used when collapsed or the scrim shows: a white bar with light mode on.
     */
    private void updateStatusBarLight() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarLightMode(this, true);
    }

    private void initViews() {
        collapsingHeader = findViewById(R.id.main_collapsing_header);
        toolbar = findViewById(R.id.toolbar);
        publishIcon = findViewById(R.id.iv_discover_publish);
        // The subclass header is inflated before ButterKnife.bind, so binding runs only once the
        // views of both layouts exist.
        LayoutInflater.from(this).inflate(getLayoutId(), collapsingHeader);
        ButterKnife.bind(this);
    }

    /**
     * Called once the page adapter has been set.
     */
    protected void onPageAdapterReady(){

    }

    /**
     * 初始化 FragmentPageAdapter
     */
    protected void initPageAdapter() {
        List<TabPageItem> fragmentPageList = getFragmentPageList();
        // A null or empty list logs and finishes the activity, and nothing is set on the
        // ViewPager.
        if (fragmentPageList == null || fragmentPageList.size() == 0) {
            Log.e("TAG", "BaseDiscoverHomepageActivity initPageAdapter getFragmentPageList 不能为空");
            finish();
            return;
        }
        // 如果页面只有一个则不显示标签
        if (fragmentPageList.size() == 1) {
            // A single page needs no tabs. With two or more, the tab layout is linked to the
            // pager.
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setVisibility(View.VISIBLE);
        }
        pageAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentPageList);
        mViewPager.setAdapter(pageAdapter);
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        // Runs only after the adapter is attached, so overrides can rely on mViewPager having its
        // pages.
        onPageAdapterReady();
    }


    /**
     * Styles the title-bar follow button. updateFollowView applies the same text pattern to a
     * given view, with header drawables and a different unfollowed colour.
     */
    protected void updateFollowButton(boolean isFollowing) {
        if (isFollowing) {
            mTvTitleFollow.setBackgroundResource(R.drawable.discover_textview_bg_follow);
            mTvTitleFollow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvTitleFollow.setText("已关注");
            mTvTitleFollow.setTextColor(Color.parseColor("#9598A2"));
        } else {
            mTvTitleFollow.setBackgroundResource(R.drawable.discover_textview_bg_unfollow);
            mTvTitleFollow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_sing_add,
                    0, 0, 0);
            mTvTitleFollow.setText("关注");
            mTvTitleFollow.setTextColor(Color.parseColor("#7598E7"));
        }
    }

    protected void updateFollowView(TextView followView, boolean isFollowing) {
        if (isFollowing) {
            followView.setBackgroundResource(R.drawable.discover_homepage_header_follow_bg);
            followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followView.setText("已关注");
            followView.setTextColor(Color.parseColor("#9598A2"));
        } else {
            followView.setBackgroundResource(R.drawable.discover_homepage_header_unfollow_bg);
            followView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.discover_icon_homepage_header_follow,
                    0, 0, 0);
            followView.setText("关注");
            followView.setTextColor(Color.parseColor("#6C97ED"));
        }
    }

    protected void setTitleName(String tips) {
        mTvTitleName.setText(tips);
    }

    protected void initAppBarListener() {
        // A new listener is created and added on each call. Its callbacks keep the icon, status
        // bar and tab padding in step with the scroll state.
        AuthorAppBarStateChangeListener appBarStateChangeListener = new AuthorAppBarStateChangeListener();
        appBarStateChangeListener.setStateChangedListener(new AuthorAppBarStateChangeListener.OnStateChangedListener() {

            @Override
            public void onExpanded() {
                // The toolbar is hidden only here, so after a collapse it stays visible until the
                // bar is fully expanded again.
                toolbar.setVisibility(View.GONE);
                mIconBack.setImageResource(R.mipmap.common_back_white);
                updateStatusBarDark();
                // Tab bottom padding is 0 dp here and 10 dp when collapsed or the scrim shows. The
                // 35 dp right padding is the same in every state.
                mTabLayout.setPadding(0, 0, DensityUtils.dpToPx(35.0f), DensityUtils.dpToPx(0.0f));
            }

            @Override
            public void onCollapsed() {
                toolbar.setVisibility(View.VISIBLE);
                mIconBack.setImageResource(R.mipmap.common_back);
                mTabLayout.setPadding(0, 0, DensityUtils.dpToPx(35.0f), DensityUtils.dpToPx(10.0f));
                updateStatusBarLight();
            }

            @Override
            public void onIntermediate() {

            }

            @Override
            public void onContentScrimVisible() {
                // Runs on every offset change past the threshold, so these calls repeat while the
                // user scrolls. The toolbar is left as it is.
                mIconBack.setImageResource(R.mipmap.common_back);
                mTabLayout.setPadding(0, 0, DensityUtils.dpToPx(35.0f), DensityUtils.dpToPx(10.0f));
                updateStatusBarLight();
            }

            @Override
            public void onContentScrimInVisible() {
                // The white icon returns only while the toolbar is hidden, that is, when the bar
                // has not collapsed since it was last fully expanded.
                if (toolbar.getVisibility() == View.GONE) {
                    mIconBack.setImageResource(R.mipmap.common_back_white);
                }
                updateStatusBarDark();
                mTabLayout.setPadding(0, 0, DensityUtils.dpToPx(35.0f), DensityUtils.dpToPx(0.0f));
            }

        });
        mAppbarLayout.addOnOffsetChangedListener(appBarStateChangeListener);
    }


}
