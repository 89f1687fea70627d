/*
 * Hosts a tabbed pager of live lesson categories. On create it asks the presenter for the
 * second-category list, which getLiveSecondCategoryListSuccess stores and refreshGroupView then
 * turns into pages. Page 0 is a TotalAuditoriumFragment and each other page is a
 * LiveCategoryFragment for the category at that index. A bottom popup lists the same categories
 * for jumping to a page, and on destroy the id of the page being viewed is saved to preferences.
 */
package com.zaltenex.newclass.liveinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.server.entity.SecondCategoryWindowBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.OneKeyLoginActivity;
import com.zaltenex.newclass.liveinfo.presenter.ILiveAuditoriumGroupActPresenter;
import com.zaltenex.newclass.liveinfo.presenter.LiveAuditoriumGroupPresenter;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.widget.SelectSecondCategoryWindow;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * <p>
 * description: 直播大讲堂
 */

public class LiveAuditoriumGroupListActivity extends OneKeyLoginActivity implements View.OnClickListener, ILiveAuditoriumGroupActPresenter.ILiveAuditoriumGroupActView {

    private TitleBar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView moreCategoryImage;

    private LiveAuditoriumPagerAdapter pagerAdapter;
    private SelectSecondCategoryWindow categoryWindow;

    /**
     * Categories in page order: index i here is tab i and page i, so every lookup by position
     * reads this list. It is null until the presenter delivers it, and while it is null the
     * adapter reports no pages.
     */
    private List<SecondCategoryWindowBean> secondCategoryList;
    private LiveAuditoriumGroupPresenter presenter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LiveAuditoriumGroupListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_auditorium_group_list);

        titleBar = findViewById(R.id.title_bar);

        titleBar.setBottomViewVisibility(View.INVISIBLE);
        tabLayout = findViewById(R.id.live_auditorium_tab_layout);
        viewPager = findViewById(R.id.live_auditorium_view_pager);
        moreCategoryImage = findViewById(R.id.live_auditorium_more_second_category_img);

        moreCategoryImage.setOnClickListener(this);

        presenter = new LiveAuditoriumGroupPresenter(compositeSubscription, this);

        loadSecondCategoryList();
    }

    private void loadSecondCategoryList() {
        presenter.getLiveSecondCategoryList(true);
    }

    /**
     * Linear search for the page whose category has this id. For ids 5, 12 and 30, a call with 12
     * moves to page 1 and returns true. Returns false without moving when the list is null or no
     * id matches.
     */
    public boolean selectPageBySecondCategoryId(int secondCategoryId) {
        if (secondCategoryList != null) {
            for (int i = 0; i < secondCategoryList.size(); i++) {
                if (secondCategoryId == secondCategoryList.get(i).secondCategoryId) {
                    viewPager.setCurrentItem(i);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the open category popup, and only a later one leaves the
        // screen.
        if (categoryWindow != null && categoryWindow.isShowing()) {
            categoryWindow.dismiss();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        saveLastViewedCategory();

        super.onDestroy();
    }

    /**
     * Stores the current page's category id in preferences. The size check skips the save when the
     * list is null or the pager index is past its end, such as when no pages were built.
     */
    private void saveLastViewedCategory() {
        int pos = viewPager.getCurrentItem();
        if (secondCategoryList != null && secondCategoryList.size() > pos) {
            int secondCategoryId = secondCategoryList.get(pos).secondCategoryId;
            CommonPreferences.getInstance().setLiveExamId(secondCategoryId);
        }
    }

    @Override
    public void getLiveSecondCategoryListSuccess(List<SecondCategoryWindowBean> secondList) {
        this.secondCategoryList = secondList;
    }

    /**
     * Builds the adapter, tabs and initial page only on the first call; later calls change
     * nothing. secondCategoryList has to be set before then, since the adapter takes its page
     * count and titles from it.
     */
    @Override
    public void refreshGroupView() {
        if (pagerAdapter == null) {
            pagerAdapter = new LiveAuditoriumPagerAdapter(getSupportFragmentManager());

            viewPager.setAdapter(pagerAdapter);

            tabLayout.setTabMode(0);
            tabLayout.setupWithViewPager(viewPager);
            // Keeps up to four pages on each side of the current one alive instead of destroying
            // and reloading them.
            viewPager.setOffscreenPageLimit(4);


            // 首次进入时定位到对应的考试分类
            String examId = CommonPreferences.getInstance().getFirstIntentExamId();
            // The stored id is parsed as an integer, so it must be all digits. An id with no
            // matching page leaves the pager on page 0.
            if (!TextUtils.isEmpty(examId)) {
                selectPageBySecondCategoryId(Integer.parseInt(examId));
            }
        }
    }

    @Override
    public void setPopWindowData(List<SecondCategoryWindowBean> secondList) {
        categoryWindow.setData(secondList);
    }

    @Override
    public void showLoadingView() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void disLoadingView() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    // 按钮点击事件

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.live_auditorium_more_second_category_img) {
            if (categoryWindow == null) {
                categoryWindow = new SelectSecondCategoryWindow(this);
                categoryWindow.setListener(new SelectSecondCategoryWindow.OnSelectSecondCategoryWindowListener() {
                    @Override
                    public void onSecondCategoryItemClick(int pos, int secondCategoryId) {
                        // Acts only when the position is inside the list and the id at that
                        // position matches the one clicked, so a popup showing a different list
                        // cannot jump to the wrong page. On a mismatch the popup stays open.
                        if (secondCategoryList != null
                                && secondCategoryList.size() > pos
                                && secondCategoryList.get(pos).secondCategoryId == secondCategoryId) {

                            if (pagerAdapter != null && pagerAdapter.getCount() > pos) {
                                viewPager.setCurrentItem(pos);
                            }
                            categoryWindow.dismiss();
                        }
                    }

                    @Override
                    public void onGetSecondCategoryList() {
                        // With the list already loaded, the popup is filled from it and the
                        // current page's id is marked as selected. Otherwise the presenter is
                        // asked for the list again, with false instead of the true used in
                        // onCreate.
                        if (secondCategoryList != null) {
                            if (viewPager != null) {
                                int pos = viewPager.getCurrentItem();
                                if (secondCategoryList.size() > pos) {
                                    categoryWindow.setSelectedId(secondCategoryList.get(pos).secondCategoryId);
                                }
                            }

                            categoryWindow.setData(secondCategoryList);
                        } else if (presenter != null) {
                            presenter.getLiveSecondCategoryList(false);
                        }
                    }

                    @Override
                    public void onCloseViewClick() {

                    }
                });
            }

            categoryWindow.requestCategoryList();
            categoryWindow.showAtLocation(tabLayout, Gravity.BOTTOM, 0, 0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * FragmentStatePagerAdapter over secondCategoryList: page 0 is a TotalAuditoriumFragment, and
     * every other page is a LiveCategoryFragment for the category at that index.
     */
    class LiveAuditoriumPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public LiveAuditoriumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The super call may return a fragment restored from saved state rather than one from
            // getItem, and getItem passes no arguments. So the category id and banner flag are set
            // here on every call, before the page's view is created and its first load reads them.
            Object result = super.instantiateItem(container, position);
            if (result instanceof Fragment) {
                if (position != 0) {
                    LiveCategoryFragment categoryFragment = (LiveCategoryFragment) result;
                    categoryFragment.setSecondCategoryId(secondCategoryList.get(position).secondCategoryId);
                    categoryFragment.setShowBanner(true);
                } else {
                    TotalAuditoriumFragment categoryFragment = (TotalAuditoriumFragment) result;
                }
            }

            return result;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new TotalAuditoriumFragment();
            }

            return new LiveCategoryFragment();
        }

        @Override
        public int getCount() {
            return secondCategoryList == null ? 0 : secondCategoryList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return secondCategoryList.get(position).secondCategoryName;
        }
    }
}
