/*
 * Shows the courses with downloaded lessons for one downloaded product, and opens a course's
 * lesson detail when its row is tapped. onCreate reads the DownloadItem and category id from the
 * intent built by start, sets up the list, then asks a DownloadedCoursePresenter for the courses.
 * The presenter answers through onSuccess, which copies the result into the courseItems array that
 * the adapter reads by index. The adapter and its click listener both index courseItems by
 * position, so rows appear in the SparseArray's ascending key order.
 */
package com.zaltenex.newclass.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.DatabaseManager;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.download.bean.DownloadItem;
import com.zaltenex.newclass.download.bean.DownloadedCourseItem;
import com.zaltenex.newclass.utils.SparseArrayUtils;
import com.halzhang.android.download.DownloadManager;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.DividerDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DownloadedCourseActivity extends AppBaseActivity implements DownloadedCourseContract.View {

    /**
     * Intent extra keys shared by start and onCreate; both sides must use the same constants or
     * onCreate finds nothing.
     */
    private static final String EXTRA_DLGOOD = "extra_download_good";
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";

    private DownloadedCoursePresenter presenter;

    private CourseAdapter courseAdapter;

    /**
     * Launch helper; downloadItem must be non-null because onCreate closes the screen without it,
     * and categoryId is handed unchanged to the presenter query.
     */
    public static void start(Context context, DownloadItem downloadItem, int categoryId) {
        Intent intent = new Intent(context, DownloadedCourseActivity.class);
        intent.putExtra(EXTRA_DLGOOD, downloadItem);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        context.startActivity(intent);
    }

    /**
     * Backing data for the adapter, filled only through onSuccess; it starts empty, so the list
     * shows zero rows until the presenter answers.
     */
    private SparseArray<DownloadedCourseItem> courseItems = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_course);

        // Reads the extras written by start(); categoryId falls back to 0 when the extra is
        // absent.
        DownloadItem downloadItem = getIntent().getParcelableExtra(EXTRA_DLGOOD);
        // A missing item leaves nothing to query, so the screen closes before any list or
        // presenter is set up.
        if (downloadItem == null) {
            finish();
            return;
        }
        //分类显示
        int categoryId = getIntent().getIntExtra(EXTRA_CATEGORY_ID, 0);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));
        courseAdapter = new CourseAdapter();
        recyclerView.setAdapter(courseAdapter);

        ((TextView) findViewById(R.id.tv_header_good_name)).setText(downloadItem.title);

        // This activity is passed as the view, so the presenter's results come back through
        // onSuccess or onFailure below.
        presenter = new DownloadedCoursePresenter(DownloadManager.getInstance(this),
                DatabaseManager.getInstance().getDaoSession(), this);
        // The product's type and the category id together select which downloaded courses are
        // returned.
        presenter.getDownloadedCourse(downloadItem.type, categoryId);
    }

    @Override
    public boolean isActive() {
        // Returns false once finishing has begun, including right after the early finish() in
        // onCreate.
        return !isFinishing();
    }

    @Override
    public void onFailure(Throwable e) {
    }

    @Override
    public void onSuccess(SparseArray<DownloadedCourseItem> courseItems) {
        // The presenter's array is copied into the existing field rather than replacing it, so the
        // adapter keeps reading the same SparseArray instance; notifyDataSetChanged then redraws
        // every row.
        SparseArrayUtils.copy(courseItems, this.courseItems);
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(DownloadedCourseContract.Presenter presenter) {

    }

    private class CourseAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_course, parent, false);
            return new CourseViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CourseViewHolder) {
                // valueAt uses the array index, not the key, so row 0 is the item with the
                // smallest key.
                DownloadedCourseItem courseItem = courseItems.valueAt(position);
                CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
                courseViewHolder.courseNameView.setText(courseItem.courseName);
                // The label is the literal prefix followed by the count, e.g. a lessonCount of 3
                // shows 已下载3.
                courseViewHolder.countView.setText("已下载" + courseItem.lessonCount);
                // The index is stored on the row so the single listener created in the holder's
                // constructor can find the item currently bound to that row.
                holder.itemView.setTag(position);
            }
        }

        @Override
        public int getItemCount() {
            return courseItems.size();
        }

        private class CourseViewHolder extends RecyclerView.ViewHolder {
            TextView courseNameView;
            TextView countView;

            public CourseViewHolder(View itemView) {
                super(itemView);
                courseNameView = (TextView) itemView.findViewById(R.id.tv_course_name);
                countView = (TextView) itemView.findViewById(R.id.tv_count);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        //    已下载页面，点击【产品模块/课堂笔记/单元测验】
                        EventTracker.trackEvent(getApplicationContext(), "DownloadedCourses_clickProducts");
                        // Reads back the index stored in onBindViewHolder and looks the course up
                        // again in courseItems.
                        int pos = (int) v.getTag();
                        DownloadedCourseItem courseItem = courseItems.valueAt(pos);
                        // The detail screen receives the tapped course's lesson ids, course type,
                        // category id and course id.
                        AlreadyDownloadDetailActivity.start(v.getContext(), courseItem.lessonIds,
                                courseItem.courseType, courseItem.categoryId, courseItem.courseId);
                        // Reports the click to the Sensors analytics SDK after the navigation has
                        // been started.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }
}
