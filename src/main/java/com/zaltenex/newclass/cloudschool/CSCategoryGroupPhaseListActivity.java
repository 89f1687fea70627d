/*
 * Shows a title filter for picking one category group (CSCategoryTotalBean) and, below it, a
 * tabbed ViewPager with one CSCategoryGroupPhaseListFragment page per entry of that group's
 * category_list. Groups come from the launching intent, or from JSON cached in CommonPreferences
 * when the intent carries none. The current group is also kept in CommonPreferences, so it
 * survives restarts. onCreate must call initData before initTitleBar, because the filter adapter
 * reads totalBeans. The pager adapter reads the activity's categoryList and classes fields
 * directly, and picking a new group rewrites them and then rebuilds every page.
 */
package com.zaltenex.newclass.cloudschool;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.adapter.CSCategoryInfoTitleAdapter;
import com.zaltenex.newclass.cloudschool.calendar.WeekCalendarPatternActivity;
import com.zaltenex.newclass.cloudschool.contract.CSCategoryGroupPhaseListContract;
import com.zaltenex.newclass.cloudschool.contract.CSCategoryGroupPhaseListPresenter;
import com.zaltenex.newclass.cloudschool.detail.CSCategoryGroupPhaseListFragment;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.widget.FilterCheckable;
import com.zaltenex.newclass.widget.FilterView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class CSCategoryGroupPhaseListActivity extends AppBaseActivity implements View.OnClickListener,
        CSCategoryGroupPhaseListContract.View {

    /**
     * Group whose category_list and classes drive the pages; replaced whenever a filter row is
     * tapped.
     */
    private CSCategoryTotalBean selectedBean;
    /**
     * Starts at 0 and is only assigned in the filter click handler; it is compared there so a tap
     * on the same group just closes the filter.
     */
    private int selectedSecondCategory;
    /**
     * Passed to every page fragment and to MasterMessageActivity; it changes only when a different
     * group is picked.
     */
    private String classes;

    private TextView titleLeftView;
    private TextView titleRightView;
    private RelativeLayout titleMiddleView;
    private FilterCheckable titleFilterToggle;
    private FilterView subjectFilterView;
    private ListView filterListView;
    private View teacherMasterView;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private GroupPhasePagerAdapter pagerAdapter;
    private CSCategoryGroupPhaseListPresenter presenter;
    private CSCategoryInfoTitleAdapter infoTitleAdapter;
    private List<CSCategoryTotalBean> totalBeans;
    private CSCategoryTotalBean totalBean;
    /**
     * The pager adapter reads this field on each call, so it must be reassigned before
     * notifyDataSetChanged.
     */
    private List<CSCategoryTotalBean.CSCategoryBean> categoryList;

    /**
     * Stores nothing; the presenter field is built directly in onCreate.
     */
    @Override
    public void setPresenter(CSCategoryGroupPhaseListContract.Presenter presenter) {

    }

    public static void start(Context context, ArrayList<CSCategoryTotalBean> csCategoryInfos) {
        Intent starter = new Intent(context, CSCategoryGroupPhaseListActivity.class);
        // The key must match the one initData reads back.
        starter.putParcelableArrayListExtra("extra_cs_category_infos", csCategoryInfos);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cscategory_group_phase_list);
        initView();
        initData();
        initTitleBar();

        pagerAdapter = new GroupPhasePagerAdapter(getSupportFragmentManager());
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        // Shares the activity's compositeSubscription, so the presenter's subscriptions live in
        // the same container.
        presenter = new CSCategoryGroupPhaseListPresenter(this.compositeSubscription, this);
        // Tabs are built from the adapter's getPageTitle values.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initView() {
        titleLeftView = findViewById(R.id.category_group_list_title_left_view);
        titleRightView = findViewById(R.id.category_group_list_title_right_view);
        titleMiddleView = findViewById(R.id.category_group_list_title_middle_view);
        subjectFilterView = findViewById(R.id.month_calendar_filter_subject);
        teacherMasterView = findViewById(R.id.category_group_list_teacher_master_view);
        tabLayout = findViewById(R.id.category_group_list_tab_layout);
        tabLayout.setTabMode(0);
        viewPager = findViewById(R.id.category_group_list_view_pager);

        Drawable drawableLeft = getResources().getDrawable(R.drawable.selector_common_back);
        // setCompoundDrawables draws with the drawable's own bounds, so the 9 by 17 dp back arrow
        // is sized here in pixels first.
        drawableLeft.setBounds(0, 0, DensityUtils.dip2px(getApplicationContext(), 9.0F),
                DensityUtils.dip2px(getApplicationContext(), 17.0F));
        titleLeftView.setCompoundDrawables(drawableLeft, null, null, null);
        titleLeftView.setOnClickListener(this);

        titleRightView.setOnClickListener(this);
        teacherMasterView.setOnClickListener(this);
    }

    private void initData() {
        // The list is missing when the activity is restarted without the extra; the cached JSON
        // copy is used then.
        totalBeans = getIntent().getParcelableArrayListExtra("extra_cs_category_infos");
        if (totalBeans == null) {
            Gson gson= new Gson();
            totalBeans = gson.fromJson(CommonPreferences.getInstance().getCsCategoryInfos(),
                    new TypeToken<List<CSCategoryTotalBean>>(){}.getType());
        }
        selectedBean = CommonPreferences.getInstance().getCurrentCsCategoryInfo();
        // With no stored group, the first group is used and saved; this needs totalBeans to be
        // non-null and non-empty.
        if (selectedBean == null) {
            selectedBean = totalBeans.get(0);
            CommonPreferences.getInstance().setCurrentCsCategoryInfo(selectedBean);
        }
        classes = selectedBean.classes;
        categoryList = selectedBean.category_list;
    }

    private void initTitleBar() {
        titleMiddleView = findViewById(R.id.category_group_list_title_middle_view);
        // Reassigns subjectFilterView to a different view than the one initView found.
        subjectFilterView = findViewById(R.id.category_group_list_filter_subject);

        // Must run before setContent below, because it creates filterListView.
        initFilterList();

        // With attachToRoot true, the layout is added to titleMiddleView and titleMiddleView
        // itself is returned, so the lookups below search inside it.
        View headerTitleView = LayoutInflater.from(this).inflate(R.layout.widget_study_title_options, titleMiddleView, true);
        TextView tv_title = headerTitleView.findViewById(R.id.tv_title);
        ImageView iv_title = headerTitleView.findViewById(R.id.iv_arrow);
        titleFilterToggle = new FilterCheckable(this, tv_title, iv_title);
        // Starts disabled; refreshFilterState sets the real state from the group count.
        titleFilterToggle.setEnabledStyle(false);

        subjectFilterView.setContent(filterListView, 0, 300);
        titleFilterToggle.setFilterView(subjectFilterView);
        subjectFilterView.setFilterBgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside the list unchecks the toggle.
                titleFilterToggle.setChecked(false);
            }
        });
        refreshFilterState();

        titleMiddleView.setOnClickListener(this);
    }

    private void initFilterList() {
        filterListView = new ListView(this);
        ColorDrawable colorDrawable = new ColorDrawable();
        // Opaque light grey, drawn as a 1 px line between rows.
        colorDrawable.setColor(0xffdbdbdb);
        filterListView.setDivider(colorDrawable);
        filterListView.setDividerHeight(1);

        infoTitleAdapter = new CSCategoryInfoTitleAdapter(this, totalBeans);
        filterListView.setAdapter(infoTitleAdapter);
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedBean =  (CSCategoryTotalBean)infoTitleAdapter.getItem(position);
                // Picking the group already chosen only unchecks the toggle, so the pages are not
                // rebuilt.
                if (selectedBean.secondCategory == selectedSecondCategory) {
                    titleFilterToggle.setChecked(false);
                } else {
                    infoTitleAdapter.setCheckedPosition(position);
                    titleFilterToggle.setChecked(false);
                    selectedSecondCategory = selectedBean.secondCategory;
                    classes = selectedBean.classes;

                    // Saved so that initData and refreshFilterState pick this group next time.
                    CommonPreferences.getInstance()
                            .setCurrentCsCategoryInfo(selectedBean);
                    updateTitle(selectedBean);
                    infoTitleAdapter.notifyDataSetChanged();
                    if (selectedBean != null) {
                        // Records the second category and its name, using an empty name when
                        // category storage has no entry for it.
                        Course course = new Course();
                        Category category = StorageManager.getInstance().getCategoryStorage().getCategory(selectedBean.secondCategory);
                        course.second_category = selectedBean.secondCategory;
                        course.second_category_name = category != null ? category.name : "";
                        CommonPreferences.getInstance().setCurrentSecondCategory(course);
                    }
                    // Must come after classes is updated, since rebuilt pages read both fields.
                    refreshCategories();
                }
            }
        });
    }

    private void refreshFilterState() {
        // Only exactly one group disables the toggle; a null or empty list leaves it enabled.
        if (totalBeans != null && totalBeans.size() == 1) {
            titleFilterToggle.setEnabledStyle(false);
        } else {
            titleFilterToggle.setEnabledStyle(true);
        }

        CSCategoryTotalBean totalBean = CommonPreferences.getInstance()
                .getCurrentCsCategoryInfo();
        if (totalBean != null) {
            updateTitle(totalBean);
        }
    }

    private void updateTitle(CSCategoryTotalBean totalBean) {
        String title = "";
        // The title stays empty when category storage has no entry for this second category.
        Category category = StorageManager.getInstance().getCategoryStorage().getCategory(totalBean.secondCategory);
        if (category != null) {
            title = category.name;
        }

        titleFilterToggle.setTitle(title);
    }

    @Override
    public boolean isActive() {
        // Turns false once finish() has been called, so callbacks can skip UI work.
        return !isFinishing();
    }

    @Override
    public void showLoadingDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void dismissLoadingDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        return this.compositeSubscription;
    }

    /**
     * Tab label: uses shortName when it is non-empty, otherwise the first two characters of name,
     * e.g. "Mathematics" gives "Ma". A null bean gives null, and an empty shortName needs a
     * non-null name.
     */
    private String getShortName(CSCategoryTotalBean.CSCategoryBean bean) {
        String name = null;
        if (bean != null) {
            if (TextUtils.isEmpty(bean.shortName)) {
                name = bean.name;
                if(name.length() > 2) {
                    name = name.substring(0, 2);
                }
            } else {
                name = bean.shortName;
            }
        }
        return name;
    }

    private void refreshCategories() {
        // The adapter returns POSITION_NONE, so this notify re-creates every page for the new
        // list.
        categoryList = selectedBean.category_list;
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void getCategoryTotalBeanSuccess(List<CSCategoryTotalBean> totalBeans) {
        // Only the first group of the result is used, and classes is left as is, so rebuilt pages
        // keep the current classes value.
        if (totalBeans != null && totalBeans.size() > 0) {
            totalBean = totalBeans.get(0);
            categoryList = totalBean.category_list;
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_group_list_title_left_view:
                finish();
                break;
            case R.id.category_group_list_title_right_view:
                WeekCalendarPatternActivity.start(this);
                break;
            case R.id.category_group_list_title_middle_view:
                titleFilterToggle.toggle();
                break;
            case R.id.category_group_list_teacher_master_view:
                // Sends the classes value of the current group.
                MasterMessageActivity.start(this, classes);
                break;
        }
    }

    /**
     * Reads the outer categoryList and classes on every call instead of keeping its own copy.
     */
    public class GroupPhasePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public GroupPhasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment restored from saved state, so updateArgs
            // pushes the current classes and categoryId into it. The cast assumes getItem only
            // ever creates this fragment type.
            CSCategoryGroupPhaseListFragment fragment = (CSCategoryGroupPhaseListFragment) super.instantiateItem(container, position);
            if (categoryList != null && categoryList.size() > position) {
                CSCategoryTotalBean.CSCategoryBean bean = categoryList.get(position);
                // The size check guards against a position beyond a list that has just shrunk.
                fragment.updateArgs(classes, bean.categoryId);
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            if (categoryList != null && categoryList.size() > position) {
                CSCategoryTotalBean.CSCategoryBean bean = categoryList.get(position);
                // Each new page is created with the current classes and the entry's categoryId; an
                // out-of-range position gives null.
                return CSCategoryGroupPhaseListFragment.newInstance(classes, bean.categoryId);
            }
            return null;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages and no tabs.
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (categoryList != null && categoryList.size() > position) {
                return getShortName(categoryList.get(position));
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is marked as changed, so notifyDataSetChanged drops all fragments and
            // instantiates them again from the current categoryList.
            return POSITION_NONE;
        }
    }

}
