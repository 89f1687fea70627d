/*
 * Binds CourseRecordDetail entries into a strip of video names. An entry that is downloaded shows
 * an icon, and the entry whose lessonId equals selectedId is drawn in the primary blue color while
 * the others are white. Taps go by adapter position to an optional listener and are then reported
 * to the analytics helper.
 */
package com.zaltenex.newclass.studycenter.coursedetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.models.CourseRecordDetail;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 课件水平列表
 */
public class HorizontalVideosListAdapter extends AbstractBaseRecycleViewAdapter<CourseRecordDetail> {

    /**
     * Compared with each entry's lessonId during binding; a new value only shows once rows are
     * bound again.
     */
    public int selectedId;

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public interface OnHorizontalItemVideoClickListener {
        void onHorizontalItemClick(int position);
    }

    /**
     * May be null; taps are then only reported to analytics.
     */
    public OnHorizontalItemVideoClickListener itemClickListener;

    public void setItemClickListener(OnHorizontalItemVideoClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public HorizontalVideosListAdapter(Context context) {
        super(context);
    }

    private View createItemView(ViewGroup parent, int resId) {
        return LayoutInflater.from(parent.getContext())
                .inflate(resId, parent, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout for every row, whatever the viewType.
        View view = createItemView(parent, R.layout.item_horizontal_videos_list);
        return new HorizontalVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HorizontalVideoViewHolder) {
            HorizontalVideoViewHolder viewHolder = (HorizontalVideoViewHolder) holder;
            CourseRecordDetail recordDetail = getItem(position);
            // Both branches set the icon because holders are reused; without the GONE branch a
            // recycled row would keep another entry's icon.
            if (recordDetail.downloaded) {
                viewHolder.downloadedIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadedIcon.setVisibility(View.GONE);
            }

            viewHolder.nameView.setText(recordDetail.videoName);

            if (selectedId == recordDetail.lessonId) {
                viewHolder.nameView.setTextColor(mContext.getResources()
                        .getColor(R.color.primary_blue));
            } else {
                // Unselected names use a fixed white rather than a color resource.
                viewHolder.nameView.setTextColor(Color.parseColor("#ffffff"));
            }

            // Keeps the bind-time position, which is the value handed to the listener.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onHorizontalItemClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private class HorizontalVideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView downloadedIcon;
        private TextView nameView;

        public HorizontalVideoViewHolder(View itemView) {
            super(itemView);
            downloadedIcon = (ImageView) itemView.findViewById(R.id.item_horizontal_videos_list_already_down_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_horizontal_videos_list_name);
        }
    }
}
