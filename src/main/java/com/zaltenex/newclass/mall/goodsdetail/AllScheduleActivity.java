/*
 * Shows a product's schedules, with one tab and one pager page per schedule group. onCreate reads
 * the goods id from the intent and asks GoodsAllSchedulePresenter to load, and the presenter
 * answers through the IGoodsAllScheduleView callbacks. On success the list is stored in schedules,
 * which both the pager adapter and the more button read. On failure the status view shows an
 * error, and tapping it retries the load. The more button opens a picker of group names that moves
 * the pager to the chosen page.
 */
package com.zaltenex.newclass.mall.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.server.goodsdetail.entity.GoodsSchedules;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.mall.goodsdetail.presenter.GoodsAllSchedulePresenter;
import com.zaltenex.newclass.mall.goodsdetail.presenter.IGoodsAllScheduleView;
import com.zaltenex.newclass.mall.goodsdetail.widget.SelectCategoryWindow;
import com.lorlanex.android.platform.model.BottomListItem;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class AllScheduleActivity extends AppBaseActivity implements IGoodsAllScheduleView {

    private GoodsAllSchedulePresenter presenter;
    private LoadingDataStatusView statusView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private int goodsId;

    /**
     * The goods id travels in the "goodsId" extra, which onCreate reads back; a missing extra
     * yields 0.
     */
    public static void start(Context context, int goodsId) {
        Intent intent = new Intent(context, AllScheduleActivity.class);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsId = getIntent().getIntExtra("goodsId", 0);
        setContentView(R.layout.goods_detail_activity_all_schedule);

        tabLayout = findViewById(R.id.tab_layout);
        moreIcon = findViewById(R.id.icon_more);
        // Taps are ignored until a load succeeds, since schedules stays null before then. Each tap
        // builds a new window with names from getShowAlias in list order, so picker index i
        // matches pager page i. The current page is preselected.
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (schedules != null) {
                    categoryWindow = new SelectCategoryWindow(AllScheduleActivity.this);
                    List<BottomListItem> datas = new ArrayList<>(schedules.size());
                    for (int i = 0; i < schedules.size(); i ++) {
                        GoodsSchedules item = schedules.get(i);
                        BottomListItem listItem = new BottomListItem();
                        listItem.name = item.getShowAlias();
                        datas.add(listItem);
                    }
                    categoryWindow.setData(datas, viewPager.getCurrentItem());
                    categoryWindow.setOnSelectListener(new SelectCategoryWindow.OnSelectListener() {
                        @Override
                        public void onSelected(int position) {
                            viewPager.setCurrentItem(position);
                        }
                    });
                    categoryWindow.show(tabLayout);
                }
            }
        });

        viewPager = findViewById(R.id.view_pager);
        statusView = findViewById(R.id.status_view);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On retry, the error state is cleared and the same goods id is requested again.
                statusView.hide();
                presenter.loadAllSchedules(goodsId);
            }
        });

        presenter = new GoodsAllSchedulePresenter(this);
        presenter.loadAllSchedules(goodsId);

    }

    List<GoodsSchedules> schedules;
    private ImageView moreIcon;
    private SelectCategoryWindow categoryWindow;
    private SchedulePagerAdapter pagerAdapter;

    @Override
    public void onGetScheduleSuccess(List<GoodsSchedules> list) {
        // This is assigned before the adapter is created, because getCount, getItem and
        // getPageTitle all read this field.
        schedules = list;

        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new SchedulePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // This check runs after a 500 ms delay, giving the tabs time to lay out before canScroll
        // is asked. The more icon shows only when the tab strip can scroll.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.canScroll()) {
                    moreIcon.setVisibility(View.VISIBLE);
                } else {
                    moreIcon.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    @Override
    public void onGetScheduleFailed(String errorMsg) {
        statusView.showLoadError();
    }

    @Override
    public void showLoadingDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void dismissLoadingDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }


    public class SchedulePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        /**
         * Maps each page position to the tag of the fragment instantiated there; instantiateItem
         * fills it in.
         */
        private SparseArray fragmentTags = new SparseArray();

        public SchedulePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Each page gets a new fragment holding the schedule info of group i.
            ScheduleListFragment fragment = new ScheduleListFragment();
            fragment.setSchedules(schedules.get(i).getScheduleInfo());
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragmentItem = super.instantiateItem(container, position);
            if (fragmentItem instanceof Fragment) {
                fragmentTags.put(position, ((Fragment)fragmentItem).getTag());
            }
            return fragmentItem;
        }

        @Override
        public int getCount() {
            // There are zero pages until a load succeeds, so the pager stays empty instead of
            // reading a null list.
            return schedules != null ? schedules.size() : 0;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return schedules.get(position).getShowAlias();
        }
    }
}
