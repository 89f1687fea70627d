/*
 * Lists the lessons of a recorded-class schedule and makes a row tappable only when the lesson
 * allows pre-listening. Each bind sets the title, shows or hides the pre-listen label and enables
 * or disables the row layout; an enabled row forwards taps to the optional listener registered
 * through the setter and then reports the click to the Sensors Data tracker.
 */
package com.zaltenex.newclass.mall.goodsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.response.NewLessonListRes;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 录播课表课程目录
 */
public class CourseScheduleRecordAdapter extends AbstractBaseRecycleViewAdapter<NewLessonListRes.CourseListBean.NewLessonBean> {

    /**
     * Optional; when null, a tap on a pre-listen row only reaches the click tracker.
     */
    private OnCourseScheduleLessonItemClickListener lessonItemClickListener;

    public void setOnCourseScheduleLessonItemClickListener(OnCourseScheduleLessonItemClickListener lessonItemClickListener) {
        this.lessonItemClickListener = lessonItemClickListener;
    }

    public interface OnCourseScheduleLessonItemClickListener {
        /**
         * Receives the lesson bean of the tapped row, as bound at that time.
         */
        void onCourseScheduleLessonItemClick(NewLessonListRes.CourseListBean.NewLessonBean lessonBean);
    }

    public CourseScheduleRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course_schedule_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
        NewLessonListRes.CourseListBean.NewLessonBean item = this.getItem(position);
        recordViewHolder.lessonNameView.setText(item.title);
        // Only the value 1 counts as pre-listen; any other value gives a disabled row with the
        // label hidden.
        if (item.is_prelisten == 1) {
            recordViewHolder.listenSupportView.setVisibility(View.VISIBLE);

            recordViewHolder.lessonLayout.setEnabled(true);
            // A fresh listener is set on every bind so it captures this position's item rather
            // than one from an earlier use of the recycled holder.
            recordViewHolder.lessonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (lessonItemClickListener != null) {
                        lessonItemClickListener.onCourseScheduleLessonItemClick(item);
                    }
                    // Tracking runs after the listener call, so the click is recorded whether or
                    // not a listener is set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // invisible
            recordViewHolder.listenSupportView.setVisibility(View.INVISIBLE);
            // The label above is made INVISIBLE rather than GONE, so it still takes its space;
            // disabling the layout keeps a recycled row from running a click listener set by an
            // earlier pre-listen bind, since that listener is not removed.
            recordViewHolder.lessonLayout.setEnabled(false);
        }
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        public View lessonLayout;
        public TextView lessonNameView;
        public TextView listenSupportView;
        public View arrowView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            lessonLayout = itemView.findViewById(R.id.course_schedule_lesson_layout);
            lessonNameView = (TextView) itemView.findViewById(R.id.course_schedule_lesson_name);
            listenSupportView = (TextView) itemView.findViewById(R.id.course_schedule_lesson_is_support_listen_view);
            arrowView = itemView.findViewById(R.id.course_schedule_lesson_is_support_arrow_view);
        }
    }
}
