/*
 * Shows a points mall screen with the user's remaining credit above two tabbed pages, coupons and
 * courses, held in a ViewPager. onCreate builds the views first, because the presenter listener
 * writes into remainScoreView, and then asks the presenter for the user's credit with the current
 * token. The success callback stores the result and shows its credit value. EventBus registration
 * lets a refresh-credit event repeat that request until onDestroy unregisters it. A back key press
 * on the course page is offered to the course fragment before the default handling runs.
 */
package com.zaltenex.newclass.integration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.server.integration.entity.UserIntegration;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.integration.list.IntegrationCourseFragment;
import com.zaltenex.newclass.integration.list.IntegrationCouponFragment;
import com.zaltenex.newclass.integration.presenter.IntegrationPresenter;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

/**
 * 积分商城 Activity
 */
public class IntegrationMallActivity extends AppBaseActivity {
    TabLayout tabLayout;
    TextView remainScoreView;
    private ViewPager viewPager;
    private MallPagerAdapter pagerAdapter;
    /**
     * Latest result from the success callback; it stays null until the first successful load.
     */
    UserIntegration userIntegration;
    /**
     * Assigned by the pager adapter's getItem, so it is null until the course page is created;
     * onKeyDown reads it.
     */
    private IntegrationCourseFragment courseFragment;
    private IntegrationCouponFragment couponFragment;

    private IntegrationPresenter presenter;

    /**
     * Only success changes the screen; failure and error callbacks are empty, so the previous
     * credit text stays as it was.
     */
    private IntegrationPresenter.OnGetUserIntegrationListener listener = new IntegrationPresenter.OnGetUserIntegrationListener() {
        @Override
        public void onGetUserIntegrationSuccess(UserIntegration userIntegration) {
            IntegrationMallActivity activity = IntegrationMallActivity.this;
            activity.userIntegration = userIntegration;
            // Appending "" passes a String; setText(int) would treat the number as a resource id.
            activity.remainScoreView.setText(userIntegration.credit + "");
        }

        @Override
        public void onGetUserIntegrationFailed(String errorStr) {

        }

        @Override
        public void onError(Throwable throwable) {

        }
    };

    /**
     * Launches the screen with no extras; the credit is fetched by onCreate instead.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, IntegrationMallActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration_mall);
        initViews();

        presenter = new IntegrationPresenter();
        presenter.setOnGetUserIntegrationListener(listener);
        presenter.getUserIntegration(compositeSubscription, UserUtils.getToken());

        // Registered after the presenter exists, because onEventMainThread calls presenter
        // directly.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the register call in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        // 点击返回
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                IntegrationMallActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new MallPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tab labels come from the adapter's getPageTitle, so tabs and pages stay in the same
        // order.
        tabLayout.setupWithViewPager(viewPager);

        remainScoreView = (TextView) findViewById(R.id.my_remain_score_view);
    }

    /**
     * 收到刷新积分事件后重新获取剩余积分
     */
    public void onEventMainThread(MessageEvent event) {
        // Only ON_REFRESH_USER_CREDIT triggers a reload; every other event type is ignored.
        switch (event.type) {
            case ON_REFRESH_USER_CREDIT:
                presenter.getUserIntegration(compositeSubscription, UserUtils.getToken());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Index 1 is the course page ("课程" in titles). If the fragment returns true it has
            // used the press itself, for example by going back inside its own content; otherwise
            // the activity's default back handling runs.
            if (viewPager != null && courseFragment != null && viewPager.getCurrentItem() == 1) {
                boolean handleBack = courseFragment.onBackForward();
                if (handleBack) return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MallPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles = {"优惠券", "课程"};

        public MallPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Each call creates a new fragment and overwrites the field, so the field refers
                // to whichever instance the adapter created last.
                couponFragment = IntegrationCouponFragment.newInstance();
                return couponFragment;
            } else {
                courseFragment = IntegrationCourseFragment.newInstance();
                return courseFragment;
            }
        }

        @Override
        public int getCount() {
            // Two pages, matching the two titles.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
