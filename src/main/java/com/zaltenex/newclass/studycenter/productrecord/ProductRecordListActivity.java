/*
 * Shows a recorded product's lessons as one ViewPager page per lesson group. onCreate reads the
 * ids and asks the presenter for the whole lesson list. On success the groups are kept,
 * reloadPages builds a new pager adapter over them, and loadPlayRecord pushes the stored play
 * record into the pages. Pages are found again through fragment tags recorded when the pager
 * instantiates them, so only pages that already exist receive play record or download-button
 * updates. A finished video-log sync refreshes the play record the same way.
 */
package com.zaltenex.newclass.studycenter.productrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.halzhang.android.download.DownloadManager;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.velrono.data.models.LessonListResult;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.PlayRecord;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.StorageManager;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.zaltenex.newclass.utils.UserUtils;

/**
 * Lesson list of a recorded product (mock-exam record, checkpoint course): one page per lesson group
 * of the loaded result (from the server, or from the database when the request fails), each a
 * ProductRecordListFragment given that group's lessons.
 */
public class ProductRecordListActivity extends AppBaseActivity implements IProductRecordListActView {

    public static void start(Context context, int productId, int categoryId, int goodsId) {
        Intent intent = new Intent(context, ProductRecordListActivity.class);
        intent.putExtra("extra_product_id", productId);
        intent.putExtra("extra_category_id", categoryId);
        intent.putExtra("extra_goods_id", goodsId);
        context.startActivity(intent);
    }

    /**
     * Public and obtained with the application context.
     */
    public DownloadManager downloadManager;

    private int productId;
    private int categoryId;
    private int goodsId;
    private Course course;
    /**
     * Null until the first successful load; page i always shows lessonGroups.get(i), and getCount
     * treats null as zero pages.
     */
    private java.util.List<com.velrono.data.models.LessonGroup> lessonGroups;

    private IProductRecordListActPresenter presenter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar loadingView;
    private TextView emptyView;
    private RecordPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_record_list);
        productId = getIntent().getIntExtra("extra_product_id", 0);
        categoryId = getIntent().getIntExtra("extra_category_id", 0);
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        downloadManager = DownloadManager.getInstance(getApplicationContext());

        tabLayout = findViewById(R.id.product_record_list_tab_layout);
        viewPager = findViewById(R.id.product_record_list_view_pager);
        loadingView = findViewById(R.id.product_record_list_loading_view);
        emptyView = findViewById(R.id.product_record_list_empty_view);

        // The presenter gets the category and goods ids here, and the product id is later passed
        // in as its courseId argument.
        presenter = new ProductRecordListPresenter(this, categoryId, goodsId);
        loadLessonList(true);
    }

    public Course getCourse() {
        return course;
    }

    public void loadLessonList(boolean isShowLoading) {
        presenter.getLessonAllList(productId, isShowLoading);
    }

    /**
     * Hands the stored play record of this product to every page that is showing.
     */
    public void loadPlayRecord() {
        // Read from storage for this product, goods and user before the pages are checked; with no
        // adapter yet it is dropped.
        PlayRecord playRecord = StorageManager.getInstance().getPlayRecordStorage()
                .getPlayRecord(productId, goodsId, UserUtils.getUserId());
        if (pagerAdapter == null) {
            return;
        }
        // Pages that have not been instantiated have no recorded tag, so getFragmentAt returns
        // null and the instanceof test skips them.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getFragmentAt(i);
            if (fragment instanceof ProductRecordListFragment) {
                ((ProductRecordListFragment) fragment).updatePlayRecord(playRecord);
            }
        }
    }

    /**
     * Rebuilds the pages from the lessons now stored for this product.
     */
    public void reloadPages() {
        // Kept for getCourse.
        course = StorageManager.getInstance().getCourseStorage().getCourse(productId, UserUtils.getUid());
        // A new adapter each time, so the fragment tag map starts empty and is refilled as the
        // pager instantiates pages.
        pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs appear only with two or more pages; e.g. one group gives a single page with no
        // tabs, and zero groups also shows the empty view.
        tabLayout.setVisibility(pagerAdapter.getCount() < 2 ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(pagerAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes the download button of the page that shows the given lesson type.
     */
    public void updateDownloadButton(int lessonType) {
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Group ids are compared with the lesson type, so only pages of that group are
            // refreshed; i stays in range because getCount equals the list size.
            if (lessonGroups.get(i).getGroupId() != lessonType) {
                continue;
            }
            Fragment fragment = pagerAdapter.getFragmentAt(i);
            if (fragment instanceof ProductRecordListFragment) {
                ((ProductRecordListFragment) fragment).updateDownloadButton();
            }
        }
    }

    @Override
    public void showLoadingDialog() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void disLoadingDialog() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadLessonListSuccess(LessonListResult result) {
        // A null groups list gives zero pages, which reloadPages turns into the empty view.
        lessonGroups = result.groups;
        reloadPages();
        loadPlayRecord();
    }

    @Override
    public void onLoadLessonListFailure() {
        // Hides the loading view itself, shows the empty view, and shows the load error text as a
        // toast.
        disLoadingDialog();
        emptyView.setVisibility(View.VISIBLE);
        ToastUtils.showMessage(getApplicationContext(), getString(R.string.load_data_error));
    }

    @Override
    public void onLoadSynVideoLogSuccess() {
        loadPlayRecord();
    }

    private class RecordPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;
        private final SparseArray<String> fragmentTags = new SparseArray<>();

        RecordPagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles come from a fixed string array indexed by page position, not by group id, so
            // the array needs at least as many entries as there are groups.
            titles = getResources().getStringArray(R.array.lesson_type);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets the product, group id, goods and category ids plus that group's
            // lessons.
            ProductRecordListFragment fragment = ProductRecordListFragment.newInstance(productId,
                    lessonGroups.get(position).getGroupId(), false, goodsId, categoryId);
            fragment.setLessons(lessonGroups.get(position).getLessons());
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class either reuses the fragment the FragmentManager already holds or
            // creates one through getItem; its tag is recorded either way.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                fragmentTags.put(position, ((Fragment) obj).getTag());
            }
            return obj;
        }

        Fragment getFragmentAt(int position) {
            String tag = fragmentTags.get(position);
            // A position never instantiated has no tag and yields null.
            return tag == null ? null : getSupportFragmentManager().findFragmentByTag(tag);
        }

        @Override
        public int getCount() {
            return lessonGroups == null ? 0 : lessonGroups.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
