/*
 * Shows a course's lesson list: start puts the category and course details into the intent,
 * onCreate fills the two name headers and sets up a list, and loadLessons fetches the lessons by
 * course id with the user token. The response replaces the contents of lessons, which the adapter
 * reads directly, and the status view switches between loading, error, empty and hidden. Tapping
 * the status view runs the same load again.
 */
package com.zaltenex.newclass.mall.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.server.response.LessonListRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Timetable of one course of a goods group: its category, its name and its lessons in order.
 */
public class CourseScheduleDetailActivity extends AppBaseActivity {

    /**
     * Intent keys shared by start and onCreate; changing one side alone breaks the lookup.
     */
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";
    private static final String EXTRA_CATEGORY_NAME = "extra_category_name";
    private static final String EXTRA_COURSE_NAME = "extra_course_name";
    private static final String EXTRA_COURSE_ID = "extra_course_id";
    private static final String EXTRA_COURSE_TYPE = "extra_course_type";

    /**
     * Single list owned by the activity and read by the adapter by position; it is changed only on
     * the main thread in onNext, and notifyDataSetChanged follows.
     */
    private final List<DBLesson> lessons = new ArrayList<>();
    private LoadingDataStatusView statusView;
    private RecyclerView.Adapter<LessonHolder> adapter;

    public static void start(Context context, int categoryId, String categoryName, String courseName,
                             int courseId, int courseType) {
        Intent intent = new Intent(context, CourseScheduleDetailActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        intent.putExtra(EXTRA_COURSE_NAME, courseName);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_activity_course_schedule_detail);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.course_schedule_category_name)).setText(intent.getStringExtra(EXTRA_CATEGORY_NAME));
        ((TextView) findViewById(R.id.course_schedule_course_name)).setText(intent.getStringExtra(EXTRA_COURSE_NAME));
        statusView = findViewById(R.id.course_schedule_status_view);
        RecyclerView recyclerView = findViewById(R.id.course_schedule_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter has one row type and no data of its own; its count and rows come straight
        // from lessons.
        adapter = new RecyclerView.Adapter<LessonHolder>() {
            @NonNull
            @Override
            public LessonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new LessonHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.goods_detail_item_course_schedule_lesson, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull LessonHolder holder, int position) {
                DBLesson lesson = lessons.get(position);
                // Rows are numbered from 1: position 0 with title "Intro" shows "1. Intro".
                holder.titleView.setText((position + 1) + ". " + lesson.getTitle());
                // The duration uses integer division by 60, so 150 gives "2分钟" and 59 gives "0分钟";
                // zero or a negative value leaves the text empty.
                holder.durationView.setText(lesson.getDuration() > 0 ? lesson.getDuration() / 60 + "分钟" : "");
            }

            @Override
            public int getItemCount() {
                return lessons.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // A missing course id extra gives 0, which is still requested.
        final int courseId = intent.getIntExtra(EXTRA_COURSE_ID, 0);
        // Tapping the status view retries the load, for example after an error.
        statusView.setOnClickListener(v -> loadLessons(courseId));
        loadLessons(courseId);
    }

    private void loadLessons(int courseId) {
        // Loading is shown before each request, on the first load and on a retry alike.
        statusView.showLoading();
        DataManager.getInstance().getServerApi().getLessonsList(courseId, UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LessonListRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // Errors are logged and leave the load-error state, which the tap listener
                        // can retry.
                        statusView.showLoadError();
                    }

                    @Override
                    public void onNext(LessonListRes res) {
                        // Clearing first makes a retry replace the list rather than append to it;
                        // a null response or null data leaves it empty.
                        lessons.clear();
                        if (res != null && res.data != null) {
                            lessons.addAll(res.data);
                        }
                        // An empty result shows the "暂无课表" empty state; otherwise the status view
                        // is hidden to reveal the list.
                        if (lessons.isEmpty()) {
                            statusView.showEmpty("暂无课表");
                        } else {
                            statusView.hide();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    static class LessonHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView durationView;

        LessonHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.course_schedule_lesson_title);
            durationView = itemView.findViewById(R.id.course_schedule_lesson_duration);
        }
    }
}
