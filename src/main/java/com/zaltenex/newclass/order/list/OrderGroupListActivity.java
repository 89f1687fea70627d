/*
 * Hosts the order list as three tabbed pages, each an OrderGroupTypeFragment that is given its
 * page index as its order group type. launch and launchWithTab open the screen through the router
 * path, which passes through the login interceptor, and the optional tab extra picks the starting
 * page. The pager adapter records each instantiated fragment and its tag by position. When a child
 * screen returns result code 1 for request code 1, the visible page's fragment is looked up
 * through that record and reloaded.
 */
package com.zaltenex.newclass.order.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.OrderBaseActivity;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * function: 订单列表页
 */
@RouterUri(path = "/orderGroup", interceptors = {LoginInterceptor.class})
public class OrderGroupListActivity extends OrderBaseActivity {
    private ViewPager viewPager;
    private OrderGroupPagerAdapter pagerAdapter;

    // Opens on the first tab, because no tab extra is sent and onCreate falls back to 0.
    public static void launch(Context context) {
        Router.startUri(context, "/orderGroup");
    }

    // tabType is read back in onCreate as the starting ViewPager index, so its values correspond
    // to page indexes 0 to 2.
    public static void launchWithTab(Context context, @OrderTab int tabType) {
        new DefaultUriRequest(context, "/orderGroup")
                .putExtra(EXTRA_TAB, tabType)
                .start();
    }

    // This key is shared by launchWithTab, which writes it, and onCreate, which reads it.
    private static final String EXTRA_TAB = "extra_tab";
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderTab {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_order_group_list);
        TabLayout tabLayout = findViewById(R.id.order_group_frg_tab_layout);
        viewPager = findViewById(R.id.order_group_view_pager);

        pagerAdapter = new OrderGroupPagerAdapter(getSupportFragmentManager());
        // A limit of 3 with only three pages keeps every page's fragment alive while tabs are
        // switched.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // This defaults to 0, the first tab, when the activity was started without the extra, as
        // with launch.
        int tab = getIntent().getIntExtra(EXTRA_TAB, 0);
        viewPager.setCurrentItem(tab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 刷新当前fragment
        if (requestCode == 1 && resultCode == 1) {
            // Only the fragment of the page currently shown is reloaded. If the adapter can find
            // no instance for that position, nothing happens.
            int index = viewPager.getCurrentItem();
            OrderGroupTypeFragment currentFragment = (OrderGroupTypeFragment) pagerAdapter.getCachedFragment(index);
            if (currentFragment != null) {
                currentFragment.reload();
            }
        }
    }

    // Declared as an inner class so it can read the activity's resources and its support fragment
    // manager.
    class OrderGroupPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * getPageTitle indexes this array directly, so it needs at least getCount() entries.
         */
        private String[] titles = getResources().getStringArray(R.array.order_group_type_array);
        /**
         * The tag is kept after destroyItem, unlike cachedFragments, so it serves as the fallback
         * lookup in getCachedFragment.
         */
        private SparseArray<String> fragmentTags = new SparseArray<>();
        /**
         * Instantiated fragments per position; the state pager adapter adds them without tags.
         */
        private SparseArray<Fragment> cachedFragments = new SparseArray<>();

        public OrderGroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position also serves as the order group type, so page 0 lists type 0, and so on.
            OrderGroupTypeFragment typeFragment = new OrderGroupTypeFragment();
            typeFragment.setOrderGroupType(position);
            return typeFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter may return an existing or restored fragment without calling
            // getItem, so recording here covers both new and reused fragments.
            Object object = super.instantiateItem(container, position);
            if (object instanceof Fragment) {
                Fragment fragment = (Fragment) object;
                fragmentTags.put(position, fragment.getTag());
                cachedFragments.put(position, fragment);
            }
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the direct reference is dropped. The tag stays in fragmentTags.
            cachedFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Tries the live reference first, then the fragment manager by stored tag. It returns null
         * when the reference is absent and the tag is null or empty.
         */
        public Fragment getCachedFragment(int position) {
            Fragment cached = cachedFragments.get(position);
            if (cached != null) {
                return cached;
            }
            String tag = fragmentTags.get(position);
            if (TextUtils.isEmpty(tag)) {
                return null;
            }
            return getSupportFragmentManager().findFragmentByTag(tag);
        }

        @Override
        public int getCount() {
            // The page count is fixed at three.
            return 3;
        }
    }


}
