/*
 * Displays a goods item's schedule as one vertical list in which each category header row is
 * followed by the course rows under it. The caller hands over the grouped data through
 * setSchedules, which must happen before onCreateView runs, because the list is built only once
 * there and a later call never touches the adapter. onCreateView flattens the groups into header
 * and course models for GoodsDetailAdapter, or shows an empty-state view when there is nothing to
 * show. Tapping a course row comes back through the click listener, which resolves a category name
 * and opens the schedule detail screen.
 */
package com.zaltenex.newclass.mall.goodsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.GoodsGroupProductList;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.mall.goodsdetail.adapter.GoodsDetailAdapter;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ScheduleCategoryModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ScheduleCourseModel;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.GoodsDetailScheduleCourseHolder;
import com.zaltenex.newclass.storage.StorageManager;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the goods' schedule, grouped by category.
 */
public class ScheduleListFragment extends BaseScreenFragment {
    /**
     * Grouped schedule data supplied by setSchedules and read only in onCreateView, where null or
     * empty selects the empty state.
     */
    private List<GoodsGroupProductList> mSchedules;
    private RecyclerView mRecyclerView;
    private LoadingDataStatusView mLoadingDataStatusView;
    private GoodsDetailAdapter mAdapter;

    /**
     * Handed to the adapter, which passes it into each course row holder; it runs when a course
     * row is tapped.
     */
    private GoodsDetailScheduleCourseHolder.OnScheduleCourseClickListener mListener = new GoodsDetailScheduleCourseHolder.OnScheduleCourseClickListener() {
        @Override
        public void onScheduleCourseClick(GoodsGroupProductList.GoodsGroupProductBean goodsGroupProductBean) {
            // Stays empty when a nonzero id has no entry in the category storage, so the detail
            // screen then receives an empty name.
            String categoryName = "";
            // Id 0 has no stored category, so a fixed string resource supplies its name instead.
            if (goodsGroupProductBean.categoryId == 0) {
                categoryName = getString(R.string.tab_course_schedule_zero_secondcategory_name);
            } else {
                Category category = StorageManager.getInstance().getCategoryStorage().getCategoryById(goodsGroupProductBean.categoryId);
                if (category != null) {
                    categoryName = category.name;
                }
            }

            // The audition event is tracked only for products that support pre-listening; the
            // detail screen opens either way.
            if (goodsGroupProductBean.isSupportPreListen()) {
                EventTracker.trackEvent(getActivity(), "Home_CourseDetail_CourseCatalogue_clickAudition");
            }
            CourseScheduleDetailActivity.start(getActivity(), goodsGroupProductBean.categoryId,
                    categoryName, goodsGroupProductBean.productName,
                    goodsGroupProductBean.objId, goodsGroupProductBean.type);
        }
    };

    /**
     * Must be called before the view is created; the list is read only in onCreateView, so a later
     * call shows nothing new until the view is recreated.
     */
    public void setSchedules(List<GoodsGroupProductList> schedules) {
        mSchedules = schedules;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.goods_detail_fragment_schedule_list, null);
        mRecyclerView = contentView.findViewById(com.velrono.data.R.id.recycler_view);
        mLoadingDataStatusView = contentView.findViewById(R.id.data_status_layout);
        // Hidden by default; only the empty branch below makes it visible.
        mLoadingDataStatusView.setVisibility(View.GONE);
        mAdapter = new GoodsDetailAdapter(getActivity());
        // Set before any holder exists, because the adapter passes the listener into each course
        // holder when it constructs it.
        mAdapter.setScheduleCourseClickListener(mListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Null and an empty list both lead to the empty-state message instead of rows.
        if (mSchedules != null && mSchedules.size() > 0) {
            List<Visitable> visitables = new ArrayList<>();
            // category：针对分类，course：针对课程
            for (int i = 0; i < mSchedules.size(); i++) {
                GoodsGroupProductList schedule = mSchedules.get(i);
                // category
                ScheduleCategoryModel category = new ScheduleCategoryModel();
                category.secondCategory = schedule.categoryId;
                category.secondCategoryName = schedule.categoryName;
                visitables.add(category);

                // Each group yields one header row plus one row per product: groups with 3 and 2
                // products give header, 3 courses, header, 2 courses, i.e. 7 rows in that order.
                for (int j = 0; j < schedule.goodsProductBean.size(); j++) {
                    // course
                    ScheduleCourseModel course = new ScheduleCourseModel();
                    course.course = schedule.goodsProductBean.get(j);
                    visitables.add(course);
                }
            }
            // The flattened rows go to the adapter in display order.
            mAdapter.setData(visitables);
        } else {
            mLoadingDataStatusView.showEmpty("当前无课程表信息");
            mLoadingDataStatusView.setVisibility(View.VISIBLE);
        }
        // The adapter is attached in both branches, so the empty case shows an empty list beneath
        // the status view.
        mRecyclerView.setAdapter(mAdapter);
        return contentView;
    }
}
