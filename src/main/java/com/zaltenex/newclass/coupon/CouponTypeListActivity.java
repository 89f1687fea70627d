/*
 * Hosts three CouponTypeFragment pages in a ViewPager linked to a TabLayout, opened through the
 * router path "/couponList" behind a login interceptor. Each page position maps to couponType
 * position + 1, so the pages load types 1, 2 and 3. The first tab's title shows the unused count
 * that the type-1 fragment reports through updateNotUsedCount.
 */
package com.zaltenex.newclass.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.OrderBaseActivity;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;

/**
 * @description : 优惠券列表，按未使用、已使用、已过期分页
 */
@RouterUri(path = "/couponList", interceptors = {LoginInterceptor.class})
public class CouponTypeListActivity extends OrderBaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CouponTypePagerAdapter pagerAdapter;
    private int notUsedCount;

    // FLAG_ACTIVITY_NEW_TASK lets this be called with a context that is not an activity.
    public static void start(Context context) {
        new com.sankuai.waimai.router.common.DefaultUriRequest(context, "/couponList")
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
    }

    // Must be called after onCreate, since pagerAdapter is created there. notifyDataSetChanged
    // makes the pager recompute its pages and titles, so the new count appears.
    public void updateNotUsedCount(int notUsedCount) {
        this.notUsedCount = notUsedCount;
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_coupon_type_list);
        tabLayout = findViewById(R.id.coupon_group_frg_tab_layout);
        viewPager = findViewById(R.id.coupon_group_view_pager);
        pagerAdapter = new CouponTypePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is at least count - 1 = 2, so all three pages stay alive and each one loads
        // when the screen opens.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
    }

    private class CouponTypePagerAdapter extends FragmentStatePagerAdapter {

        public CouponTypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            CouponTypeFragment fragment = new CouponTypeFragment();
            // The type is set through a setter. The fragment saves the type itself in its saved
            // state.
            fragment.setCouponType(toCouponType(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: {//未使用
                    // The count is appended only when it is positive. For example, 5 gives the
                    // title followed by "(5)".
                    return notUsedCount > 0 ? getString(R.string.coupon_not_use_title) + "("+notUsedCount+")" : getString(R.string.coupon_not_use_title);
                }
                case 1: {//已使用
                    return getString(R.string.coupon_already_use_title);
                }
                case 2: {//已过期
                    return getString(R.string.coupon_out_date_title);
                }
                default:
                    return super.getPageTitle(position);
            }
        }

        private int toCouponType(int position) {
            return position + 1;//position (0,1,2) --> couponType (1,2,3)
        }
    }
}
