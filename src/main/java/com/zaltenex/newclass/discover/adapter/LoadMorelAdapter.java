/*
 * Multi-type list of Visitable items, where each item's type() is a layout resource id. That id
 * serves both as the view type and as the layout to inflate. onCreateViewHolder maps four layouts
 * to holders: follower rows get the attention listener, topic and user rows get the inherited item
 * click listener, and the no-more layout gets a footer holder. Full binds go through
 * ItemViewHolder.bind. A partial bind with the "attention" payload refreshes only a follower row's
 * mutual-follow state and fans count.
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.model.DiscoverFansModel;
import com.zaltenex.newclass.discover.viewholder.BaseNoMoreViewHolder;
import com.zaltenex.newclass.discover.viewholder.DiscoverAttentionTopicViewHolder;
import com.zaltenex.newclass.discover.viewholder.DiscoverAttentionUserViewHolder;
import com.zaltenex.newclass.discover.viewholder.DiscoverFollowerViewHolder;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

import java.util.List;

/**
 * description : 加载更多的RecycleViewMutiAdapter
 */
public class LoadMorelAdapter extends AbstractBaseRecycleViewAdapter<Visitable> {

    /**
     * Handed to follower holders when they are created, so it must be set before those rows are
     * inflated.
     */
    OnAttentionClickListener attentionClickListener;

    public LoadMorelAdapter(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is itself the layout id, so inflation happens before the holder is chosen.
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.discover_item_layout_fans:
                return new DiscoverFollowerViewHolder(view, attentionClickListener);
            case R.layout.discover_item_layout_attention_topic:
                return new DiscoverAttentionTopicViewHolder(view, mOnItemClickListener);
            case R.layout.discover_item_layout_attention_user:
                return new DiscoverAttentionUserViewHolder(view, mOnItemClickListener);
            case R.layout.item_base_no_more:
                return new BaseNoMoreViewHolder(view);
            default:
                // Reached for any layout id outside the four handled ones.
                return null;
        }
    }

    /**
     * Casts each holder to ItemViewHolder, binds the item, then records its position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(mContext, getItem(position));
        ((ItemViewHolder) holder).setPosition(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and it is cast to String.
            String payload = (String) payloads.get(0);
            if (holder instanceof DiscoverFollowerViewHolder && "attention".equals(payload)) {
                DiscoverFollowerViewHolder followerViewHolder = (DiscoverFollowerViewHolder) holder;
                DiscoverFansModel discoverFansModel = (DiscoverFansModel) getItem(position);
                // Rows with a missing model or missing data are left unchanged.
                if (discoverFansModel != null && discoverFansModel.getData() != null) {
                    followerViewHolder.setAttendMutual(discoverFansModel.getData().isAttendMutual());
                    followerViewHolder.setFansNum(discoverFansModel.getData().getFansNum());
                }
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item whose type() returns R.layout.item_base_no_more is shown with
        // BaseNoMoreViewHolder.
        return getItem(position).type();
    }

    public void setAttentionClickListener(OnAttentionClickListener listener) {
        attentionClickListener = listener;
    }


    /**
     * Extends the item click listener with a follow toggle that carries the checkbox, the target
     * user id and the new follow state.
     */
    public interface OnAttentionClickListener extends BaseOnItemClickListener<Visitable> {
        void onAttentionClick(CheckBox checkBox, long targetUserId, boolean isAttention);
    }
}
