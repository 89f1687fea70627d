/*
 * Shows material groups on three tabbed pages and opens the download manager from the title bar's
 * right button. The pager adapter builds one fragment per page and passes the page index as its
 * group type. The activity is opened through the router, so the login interceptor declared on the
 * class runs before the activity opens.
 */
package com.zaltenex.newclass.ui.material;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.annotation.RouterUri;

//教材组列表页, 3个tab
@RouterUri(path = {"/materialGroup"},interceptors = {LoginInterceptor.class})
public class MaterialGroupListActivity extends AppBaseActivity {

    private TitleBar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MaterialGroupPagerAdapter pagerAdapter;

    public static void start(Context context){
        // Starting by URI instead of by Intent is what sends the launch through the router's
        // interceptors.
        Router.startUri(context, "/materialGroup");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_group_list);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tabLayout = (TabLayout) findViewById(R.id.material_group_frg_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.material_group_view_pager);
        pagerAdapter = new MaterialGroupPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers every neighbour of any of the three pages, so all fragments stay
        // alive while tabs are switched.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                MaterialDownloadManagerListActivity.start(MaterialGroupListActivity.this);
            }
        });
    }

    public class MaterialGroupPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;

        public MaterialGroupPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = getResources().getStringArray(R.array.material_group_type);
        }

        @Override
        public Fragment getItem(int position) {
            MaterialGroupTypeFragment fragment = new MaterialGroupTypeFragment();
            // Positions 0 to 2 become the fragment's group type.
            fragment.setGroupType(position);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The material_group_type array must have at least three entries to match getCount.
            return titles[position];
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
