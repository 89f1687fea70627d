/*
 * Lists the lessons of a live-class schedule, one row per TabScheduleLiveDetailBean showing only
 * its title. Rows use the same schedule item layout as the recorded-class adapter, but no click
 * handling or pre-listen label is set here.
 */
package com.zaltenex.newclass.mall.goodsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.TabScheduleLiveDetailBean;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

/**
 * 直播课表课程目录
 */
public class CourseScheduleLiveAdapter extends AbstractBaseRecycleViewAdapter<TabScheduleLiveDetailBean> {

    public CourseScheduleLiveAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's XML layout params
        // and leaves attaching to RecyclerView.
        return new LiveViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course_schedule_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
        TabScheduleLiveDetailBean item = this.getItem(position);
        liveViewHolder.lessonName.setText(item.title);
    }

    public class LiveViewHolder extends RecyclerView.ViewHolder {

        public TextView lessonName;

        public LiveViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so binding only sets text.
            lessonName = (TextView) itemView.findViewById(R.id.course_schedule_lesson_name);
        }
    }
}
