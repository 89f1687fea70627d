/*
 * Lists task beans in a RecyclerView using a single row layout. Each row shows a title, badges for
 * high frequency, video and collection, a learned label, and a checkbox in edit mode. setItems
 * keeps the caller's list by reference and getItems returns that same list. Taps go to the
 * listener with the position and the item's current isSelected. The adapter changes no selection
 * flag itself apart from clearing them in setEditMode, and no setter calls notifyDataSetChanged.
 */
package com.zaltenex.newclass.cloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import com.zaltenex.newclass.R;

import java.util.List;

public class CSWeiKeKnowledgeCollectionListAdapter extends RecyclerView.Adapter {
    private boolean editMode;
    /**
     * May be null. The click handler checks it before each callback.
     */
    public OnCSWeiKeCollectionItemClickListener listener;
    private Context context;

    public void setListener(OnCSWeiKeCollectionItemClickListener listener) {
        this.listener = listener;
    }

    public CSWeiKeKnowledgeCollectionListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list without copying it. A null list makes getItemCount return 0.
     */
    public void setItems(List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> items) {
        this.items = items;
    }

    private List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> items;

    /**
     * viewType is used directly as the layout resource id. onCreateViewHolder passes the row
     * layout here rather than the RecyclerView's view type.
     */
    private View inflateItem(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    }

    /**
     * Clears isSelected only for items that have a non-null knowledge object. Items without one
     * keep their flag.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (items != null) {
            for (CSWeiKePartTaskListBean.CSWeiKePartTaskBean item : items) {
                if (item.knowledge != null) {
                    item.isSelected = false;
                }
            }
        }
    }

    public List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CSWeiKeKnowledgeViewHolder(inflateItem(parent, R.layout.item_cs_weike_knowledge));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CSWeiKeKnowledgeViewHolder viewHolder = (CSWeiKeKnowledgeViewHolder) holder;
        final CSWeiKePartTaskListBean.CSWeiKePartTaskBean item = items.get(position);
        // The high-frequency badge needs both a knowledge object and highFrequency equal to 2.
        if (item.knowledge != null && item.knowledge.highFrequency == 2) {
            viewHolder.highFrequencyView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.highFrequencyView.setVisibility(View.GONE);
        }
        // A positive lessonId shows the video badge. A value of 0 or below hides it.
        if (item.lessonId > 0) {
            viewHolder.videoView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.videoView.setVisibility(View.GONE);
        }
        if (item.collection == 1) {
            viewHolder.collectionView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.collectionView.setVisibility(View.GONE);
        }
        // Only status 2 shows the learned label. Every other status hides it.
        if (item.status == 2) {
            viewHolder.finishStatusView.setVisibility(View.VISIBLE);
            viewHolder.finishStatusView.setText("已学习");
        } else {
            viewHolder.finishStatusView.setVisibility(View.GONE);
        }
        if (editMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // The checked state is restored on every bind because recycled holders would otherwise
        // keep the previous item's state.
        if (item.isSelected) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        viewHolder.titleView.setText(item.title);
        // The listener captures the position and item bound now. In edit mode the callback gets
        // isSelected as it was before the tap, and updating it is left to the listener.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    if (listener != null) {
                        listener.onEditModeCSCollectionItemClick(position, item.isSelected);
                    }
                } else {
                    if (listener != null) {
                        listener.onCSCollectionItemClick(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up each row's views once at creation, so binding only sets their state.
     */
    public class CSWeiKeKnowledgeViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CheckBox checkBox;
        public TextView titleView;
        public View highFrequencyView;
        public View videoView;
        public View collectionView;
        public TextView finishStatusView;

        public CSWeiKeKnowledgeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_cs_weike_knowledge_list_root_view);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_cs_weike_knowledge_cb_select);
            titleView = (TextView) itemView.findViewById(R.id.item_cs_weike_knowledge_title);
            highFrequencyView = itemView.findViewById(R.id.item_cs_weike_knowledge_high_frequency_view);
            videoView = itemView.findViewById(R.id.item_cs_weike_knowledge_video_view);
            collectionView = itemView.findViewById(R.id.item_cs_weike_knowledge_collection_view);
            finishStatusView = (TextView) itemView.findViewById(R.id.item_cs_weike_knowledge_finish_status);
        }
    }

    public interface OnCSWeiKeCollectionItemClickListener {
        void onCSCollectionItemClick(int position);

        void onEditModeCSCollectionItemClick(int position, boolean select);
    }
}
