/*
 * Lists the subjects that have wrong homework answers and opens a subject's grouped mistakes when
 * a row is tapped. start packs course ids and a goods id into the intent. onCreate reads them,
 * creates the presenter and requests the error groups while a progress dialog shows. The presenter
 * answers on the main thread with onGetSuccess or onGetFailure, and both dismiss the dialog. On
 * success the activity refills the list the adapter reads and keeps the map, so a click can find
 * that subject's groups through the row's tag.
 */
package com.zaltenex.newclass.studycenter.wrongcollect;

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

import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkErrorGroup;
import com.zaltenex.newclass.studycenter.homework.activity.WrongHomeworkListActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.DividerItemDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class WrongCollectActivity extends AppBaseActivity implements WrongCollectActivityContract.View {
    private WrongCollectActivityContract.Presenter presenter;
    private RecyclerView recyclerView;
    private CourseAdapter adapter;
    /**
     * The adapter holds this same list instance. onGetSuccess clears and refills it in place and
     * then notifies the adapter.
     */
    private List<Course> courses = new ArrayList<>(); // 所有需要显示的科目

    /**
     * 科目id列表，用于获取对应的错题
     */
    private ArrayList<Integer> courseIds;

    /** 各个科目的错题 */
    private SparseArray<List<HomeworkErrorGroup>> errorLessonMap;

    private LoadingDataStatusView statusView;
    /**
     * Defaults to 0 when the intent carries no goods id, and is passed unchanged to the wrong
     * homework list.
     */
    private int goodsId;

    public static void start(Context context, ArrayList<Integer> courseIds, int goodsId) {
        Intent intent = new Intent(context, WrongCollectActivity.class);
        intent.putExtra(EXTRA_COURSE_IDS, courseIds);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter(WrongCollectActivityContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(WrongCollectActivityContract.Presenter presenter) {

    }

    private static final String EXTRA_COURSE_IDS = "extra_course_ids";
    private static final String EXTRA_GOODS_ID = "extra_goods_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_collect);
        // The presenter's constructor calls setPresenter on this view. The field used from here on
        // is the one assigned on this line.
        presenter = new WrongCollectPresenter(this);
        courseIds = getIntent().getIntegerArrayListExtra(EXTRA_COURSE_IDS);
        goodsId = getIntent().getIntExtra(EXTRA_GOODS_ID, 0);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("错题汇总");

        recyclerView = findViewById(com.velrono.data.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        adapter = new CourseAdapter(courses);
        recyclerView.setAdapter(adapter);

        statusView = findViewById(R.id.status_view);
        // Stays hidden until a result arrives. It is shown only for an empty result.
        statusView.setVisibility(View.GONE);

        // Dismissed in both onGetSuccess and onGetFailure.
        ProgressDialogUtils.showProgressDialog(this);

        presenter.getErrorLessons(courseIds);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes the running request so its callbacks stop reaching this destroyed activity.
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before each callback, so results that arrive while the
        // activity is finishing are dropped.
        return !isFinishing();
    }

    @Override
    public void onGetSuccess(SparseArray<List<HomeworkErrorGroup>> errorLessonMap) {
        this.errorLessonMap = errorLessonMap;

        // Rows follow the map's key order. SparseArray keeps keys sorted ascending, so courses 12
        // and 5 appear as 5, then 12.
        courses.clear();
        int size = errorLessonMap.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int key = this.errorLessonMap.keyAt(i);
                // The course is read from local storage for the current user and can be null. Such
                // rows are still added, and onBindViewHolder binds them as blank rows without a tag.
                Course course = StorageManager.getInstance().getCourseStorage().getCourse(key, UserUtils.getUserId());
                courses.add(course); // 组装数据源
            }
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.showEmpty("你还没有做错的作业呢，棒棒哒~");
        }

        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public void onGetFailure(Throwable throwable) {
        ProgressDialogUtils.dismissProgressDialog();
        // Only a toast with the error message is shown. The list and status views keep their
        // current state.
        ToastUtils.show(this, throwable.getMessage());
    }

    private class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {
        private List<Course> courses;

        private CourseAdapter(List<Course> courses) {
            this.courses = courses;
        }

        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_simple_text_arrow, parent, false);
            return new CourseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CourseViewHolder holder, int position) {
            Course course = courses.get(position);
            if (course == null){
                holder.titleView.setText("");
                holder.itemView.setTag(null);
                return;
            }
            holder.titleView.setText(course.name);
            // The click handler reads this course id back to look up the error groups.
            holder.itemView.setTag(course.course_id);
        }

        @Override
        public int getItemCount() {
            return courses == null ? 0 : courses.size();
        }

        class CourseViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public CourseViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.text);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        try {

                            EventTracker.trackEvent(getApplicationContext(), "WrongSummary_clickProduct");
                            // A row bound from a null course has a null tag. Unboxing it throws,
                            // the catch prints the trace, and nothing opens.
                            int courseId = (Integer) v.getTag();
                            List<HomeworkErrorGroup> groupList = errorLessonMap.get(courseId);
                            // The cast holds because the presenter builds each value list as an
                            // ArrayList.
                            WrongHomeworkListActivity.start(v.getContext(), (ArrayList<HomeworkErrorGroup>) groupList, courseId, goodsId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block, so the click is tracked even when opening the
                        // list fails.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }
}
