/*
 * Lists the courses that the presenter reports as having homework, and opens a course's homework
 * lesson groups when its row is tapped. start packs the course ids and goods id into the intent,
 * and onCreate either shows the empty state or asks the presenter for the lesson groups. onSuccess
 * keeps the returned map and turns each key into a stored Course for the current user, which the
 * adapter then shows. A row click reads the course id back from the row's tag and looks up that
 * course's groups in the same map.
 */
package com.zaltenex.newclass.studycenter.homework.activity;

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

import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.DividerItemDecoration;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the courses of a subject that have homework ("课后作业"). Tapping a course opens its
 * homework lessons, grouped.
 */
public class HomeworkCourseListActivity extends AppBaseActivity implements HomeworkCourseListContract.View {

    /**
     * Intent keys shared by start and onCreate; both sides must use the same constant.
     */
    private static final String EXTRA_COURSE_IDS = "extra_course_ids";
    private static final String EXTRA_GOODS_ID = "extra_goods_id";

    private HomeworkCourseListContract.Presenter presenter;
    private RecyclerView recyclerView;
    private LoadingDataStatusView statusView;
    private CourseAdapter adapter;
    /**
     * Owned by the activity and read by CourseAdapter, so refilling it must be followed by
     * notifyDataSetChanged.
     */
    private List<Course> courses = new ArrayList<>();
    /**
     * Null until onSuccess runs; rows only exist after that, so clicks always find it set.
     */
    private SparseArray<List<LessonGroup>> homeworkMap;
    private int goodsId;

    public static void start(Context context, ArrayList<Integer> courseIds, int goodsId) {
        Intent intent = new Intent(context, HomeworkCourseListActivity.class);
        intent.putExtra(EXTRA_COURSE_IDS, courseIds);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_collect);
        // The constructed presenter is not kept here; the presenter field is filled only through
        // setPresenter, which must have happened before getHomeworkCourseList is called below.
        new HomeworkCourseListPresenter(this);
        ArrayList<Integer> courseIds = getIntent().getIntegerArrayListExtra(EXTRA_COURSE_IDS);
        // A missing goods id falls back to 0 and is passed on unchanged to HomeworkListActivity.
        goodsId = getIntent().getIntExtra(EXTRA_GOODS_ID, 0);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("课后作业");

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new CourseAdapter();
        recyclerView.setAdapter(adapter);

        statusView = findViewById(R.id.status_view);
        // Hidden until showEmpty needs it, so a successful load shows only the list.
        statusView.setVisibility(View.GONE);

        // With no course ids there is nothing to ask for, so no request is made and no progress
        // dialog is shown.
        if (courseIds == null || courseIds.isEmpty()) {
            showEmpty();
            return;
        }
        // The dialog is dismissed in both onSuccess and onFailure.
        ProgressDialogUtils.showProgressDialog(this);
        presenter.getHomeworkCourseList(courseIds);
    }

    @Override
    public void setPresenter(HomeworkCourseListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Reports the view as inactive once the activity is finishing.
        return !isFinishing();
    }

    @Override
    public void onSuccess(SparseArray<List<LessonGroup>> homeworkMap) {
        ProgressDialogUtils.dismissProgressDialog();
        this.homeworkMap = homeworkMap;
        // Cleared first so a repeated success replaces the rows instead of appending duplicates.
        courses.clear();
        for (int i = 0; i < homeworkMap.size(); i++) {
            // Only courses found in local storage become rows; e.g. a map keyed by 12 and 15 where
            // only 12 is stored gives one row.
            Course course = StorageManager.getInstance().getCourseStorage()
                    .getCourse(homeworkMap.keyAt(i), UserUtils.getUserId());
            if (course != null) {
                courses.add(course);
            }
        }
        // A map whose courses are all missing locally is treated the same as no homework.
        if (courses.isEmpty()) {
            showEmpty();
            return;
        }
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Throwable throwable) {
        ProgressDialogUtils.dismissProgressDialog();
        // The views are left as they were, with an empty list and a hidden status view. The toast
        // shows the throwable's message, whatever it holds.
        ToastUtils.show(this, throwable.getMessage());
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        statusView.showEmpty("没有课后作业！");
    }

    private class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {

        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_simple_text_arrow, parent, false);
            return new CourseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CourseViewHolder holder, int position) {
            Course course = courses.get(position);
            holder.titleView.setText(course.name);
            // The course id is stored as the row tag so the click handler can find the course
            // without tracking the adapter position.
            holder.itemView.setTag(course.course_id);
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        class CourseViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            CourseViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.text);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // Unboxes the tag set in onBindViewHolder; homeworkMap is keyed by the
                        // same course id.
                        int courseId = (Integer) v.getTag();
                        List<LessonGroup> groups = homeworkMap.get(courseId);
                        if (groups != null) {
                            // The groups are copied into a new ArrayList before they are passed
                            // on. A course with no groups opens nothing, but the click is still
                            // tracked.
                            HomeworkListActivity.start(v.getContext(), new ArrayList<>(groups), courseId, goodsId);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }
}
