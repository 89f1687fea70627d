/*
 * Binds a list of DBLesson rows into course lesson items, each with a padded index, title,
 * duration and a status strip of learn state, download state and exercise count. onBindViewHolder
 * runs its steps in a fixed order: learn state first, then download state, whose divider depends
 * on the learn label, then the exercise label, whose divider depends on both. Last, it hides the
 * whole status strip when none of the three labels is visible. The playingLessonId field overrides
 * the normal title color for one lesson, and each item tap goes by position to an optional
 * listener.
 */
package com.zaltenex.newclass.studycenter.coursedetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBLesson;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 课程课件列表adapter
 */
public class CourseRecordListAdapter extends AbstractBaseRecycleViewAdapter<DBLesson> {

    /**
     * Lesson id whose title gets the playing color. It starts at 0, so a lesson with id 0 matches
     * before any id is set. Setting it does not redraw anything; rows only pick it up when they
     * are next bound.
     */
    private int playingLessonId;

    public void setPlayingLessonId(int playingLessonId) {
        this.playingLessonId = playingLessonId;
    }

    public int getPlayingLessonId() {
        return playingLessonId;
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnCourseRecordItemClickListener {
        void onCourseRecordItemClick(int position);
    }

    /**
     * May be null; taps are then only reported to analytics.
     */
    public OnCourseRecordItemClickListener clickListener;

    public void setClickListener(OnCourseRecordItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CourseRecordListAdapter(Context context) {
        super(context);
    }

    /**
     * Inflates without attaching to the parent, so the RecyclerView adds the view itself.
     */
    private View createItemView(ViewGroup parent, int resId) {
        return LayoutInflater.from(parent.getContext())
                .inflate(resId, parent, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup  parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = createItemView(parent, R.layout.item_course_record_list_layout);
        return new CourseRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CourseRecordViewHolder) {
            CourseRecordViewHolder viewHolder = (CourseRecordViewHolder) holder;
            final DBLesson lesson = getItem(position);
            // The index is one-based and padded to two digits below ten: position 0 gives "01.",
            // position 8 gives "09.", position 9 gives "10.".
            String index;
            if (position < 9) {
                index = "0" + (position + 1) + ".";
            } else {
                index = String.valueOf(position + 1) + ".";
            }
            // 初始化标题
            viewHolder.indexView.setText(index);
            viewHolder.titleView.setText(lesson.getTitle());
            // 课件条目点击事件
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onCourseRecordItemClick(position);
                    }
                    // Reports the click to the analytics helper after the listener runs, whether
                    // or not a listener is set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // 初始化课件状态-已完成，学习中，未更新；时长
            if (lesson.getSafeStatus() == 1) {
                updateLearnState(viewHolder, lesson.getSafeStudyProgress());
                viewHolder.durationView.setText(NetSpeedFormatter.formatDuration(lesson.getSafeDuration()));
                viewHolder.durationView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.learnStatusView.setText("未更新");
                viewHolder.learnStatusView.setVisibility(View.VISIBLE);
                viewHolder.durationView.setVisibility(View.INVISIBLE);
            }

            // 更新学习下载状态UI显示与否
            updateDownloadState(viewHolder, isDownloaded(lesson.getSafeDownloadState()));
            //判断是否是正在播放的课件
            if (playingLessonId == lesson.getSafeLesson_id()) {
                viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.lesson_is_playing_color));
            } else {
                updateTitleColor(viewHolder, lesson.getSafeStudyProgress());
            }

            // The exercise label appears only when questionIds is non-empty. Its divider shows
            // only if a learn or download label sits before it. For example, with both hidden and
            // three question ids, "3道练习题" stands alone with no divider.
            if (lesson.questionIds != null && lesson.questionIds.size() > 0) {

                if (viewHolder.learnStatusView.getVisibility() == View.VISIBLE ||
                        viewHolder.downloadStatusView.getVisibility() == View.VISIBLE) {
                    viewHolder.secondDivider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.secondDivider.setVisibility(View.GONE);
                }
                viewHolder.homeworkView.setVisibility(View.VISIBLE);
                viewHolder.homeworkView.setText(lesson.questionIds.size() + "道练习题");
            } else {
                viewHolder.homeworkView.setVisibility(View.GONE);
                viewHolder.secondDivider.setVisibility(View.GONE);
            }

            // This reads the visibilities set above, so it must run last. If all three labels are
            // hidden the strip collapses entirely.
            if (viewHolder.learnStatusView.getVisibility() != View.VISIBLE &&
                    viewHolder.downloadStatusView.getVisibility() != View.VISIBLE &&
                    viewHolder.homeworkView.getVisibility() != View.VISIBLE) {
                viewHolder.statusLayout.setVisibility(View.GONE);
            } else {
                viewHolder.statusLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // 下载状态为5时表示已下载完成
    public boolean isDownloaded(int downloadStatus) {
        return downloadStatus == 5;
    }

    /**
     * 更新下载状态
     */
    private void updateDownloadState(CourseRecordViewHolder viewHolder, boolean isDownloadComplete) {
        // The first divider separates the learn label from the download label, so it shows only
        // when both are visible.
        if (isDownloadComplete) {
            viewHolder.downloadStatusView.setText("已下载");
            viewHolder.downloadStatusView.setVisibility(View.VISIBLE);
            if (viewHolder.learnStatusView.getVisibility() == View.VISIBLE) {
                viewHolder.firstDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.firstDivider.setVisibility(View.GONE);
            }
        } else {
            viewHolder.downloadStatusView.setVisibility(View.GONE);
            viewHolder.firstDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Progress 0 shows the in-progress label, 1 shows the finished label and -1 clears and hides
     * the label.
     */
    private void updateLearnState(CourseRecordViewHolder viewHolder, int learnProgress) {
        switch (learnProgress) {
            case 0:
                viewHolder.learnStatusView.setText("学习中");
                viewHolder.learnStatusView.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.learnStatusView.setText("已完成");
                viewHolder.learnStatusView.setVisibility(View.VISIBLE);
                break;
            case -1:
                viewHolder.learnStatusView.setText("");
                viewHolder.learnStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Progress 0 and -1 share the unfinished color and 1 uses the finished color.
     */
    private void updateTitleColor(CourseRecordViewHolder viewHolder, int learnProgress) {
        switch (learnProgress) {
            case 0:
            case -1:
                viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.lesson_not_finished_color));
                break;
            case 1:
                viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.lesson_already_finished_color));
                break;
        }
    }

    /**
     * Looks up the row's child views once per holder, so each bind reuses the cached references.
     */
    class CourseRecordViewHolder extends RecyclerView.ViewHolder {

        private TextView indexView;
        private TextView titleView;
        private TextView durationView;
        private View statusLayout;
        private TextView learnStatusView;
        private View firstDivider;
        private TextView downloadStatusView;
        private View secondDivider;
        private TextView homeworkView;

        public CourseRecordViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.item_course_record_detail_index_title_view);
            titleView = (TextView) itemView.findViewById(R.id.item_course_record_detail_lesson_title);
            durationView = (TextView) itemView.findViewById(R.id.item_course_record_detail_lesson_time_length);
            statusLayout = itemView.findViewById(R.id.item_course_record_detail_status_layout);
            learnStatusView = (TextView) itemView.findViewById(R.id.item_course_record_detail_learn_status_view);
            firstDivider = itemView.findViewById(R.id.item_course_record_detail_first_divide_view);
            downloadStatusView = (TextView) itemView.findViewById(R.id.item_course_record_detail_download_status_view);
            secondDivider = itemView.findViewById(R.id.item_course_record_detail_second_divide_view);
            homeworkView = (TextView) itemView.findViewById(R.id.item_course_record_detail_homework_view);
        }
    }
}
