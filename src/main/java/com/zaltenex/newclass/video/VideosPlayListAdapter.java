/*
 * Shows video resources as rows in a list. Each row shows the name, plus an icon that is visible
 * only when the item has a direct url. The row at the selected position, set from outside, is
 * drawn in primary blue and the rest in white. A click on a row passes its position to the
 * optional OnItemClickListener and is also reported to the Sensors Data click tracker. Items and
 * mContext come from the base adapter.
 */
package com.zaltenex.newclass.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VideosPlayListAdapter<T extends VideoResource> extends AbstractBaseRecycleViewAdapter<T> {
    /**
     * Only read during binding, and setting it does not rebind rows, so rows already shown keep
     * their colour until they are bound again.
     */
    public int selectedPosition;
    public OnItemClickListener onItemClickListener;


    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public VideosPlayListAdapter(Context context) {
        super(context);
    }

    private View inflateItemView(ViewGroup parent, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(layoutId, parent, false);
        return v;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = inflateItemView(parent, R.layout.item_horizontal_videos_list);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only this adapter's own ViewHolder is filled; any other holder type is left as it is.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            VideoResource item = getItem(position);
            // The icon depends only on the direct url, so an item playable only through
            // definitions shows no icon.
            if (!TextUtils.isEmpty(item.getUrl())) {
                viewHolder.alreadyDownIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.alreadyDownIcon.setVisibility(View.GONE);
            }

            viewHolder.nameView.setText(item.getName());
            if (selectedPosition == position) {
                viewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.primary_blue));
            } else {
                viewHolder.nameView.setTextColor(Color.parseColor("#ffffff"));
            }

            // A new listener is set on each bind and captures the position given at that bind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The listener is optional; with none set, the click is still tracked.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Finds both child views once when the holder is created, so binding needs no lookups.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView alreadyDownIcon;
        private TextView nameView;
        public ViewHolder(View itemView) {
            super(itemView);
            alreadyDownIcon = itemView.findViewById(R.id.item_horizontal_videos_list_already_down_icon);
            nameView = itemView.findViewById(R.id.item_horizontal_videos_list_name);

        }
    }

    /**
     * Receives the position the clicked row was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
