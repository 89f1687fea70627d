/*
 * Lists topic search results where each Visitable's type() is the layout to inflate, either a
 * title row or a topic row. The search keyword is stored here and copied into each topic holder
 * just before it binds.
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.viewholder.SearchTitleViewHolder;
import com.zaltenex.newclass.discover.viewholder.SearchTopicViewHolder;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

/**
 * 搜索话题ListAdapter
 */
public class DiscoverSearchTopicAdapter extends AbstractBaseRecycleViewAdapter<Visitable> {

    /**
     * Set through setKeyword before a refresh; holders bound earlier keep the keyword they
     * received.
     */
    private String keyword;

    public DiscoverSearchTopicAdapter(Context context) {
        super(context);
    }


    public void setKeyword(String k) {
        this.keyword=k;
    }
    @Override
    public int getItemViewType(int position) {
        // The returned value is a layout resource id, matched directly in onCreateViewHolder.
        return getItem(position).type();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case R.layout.discover_serach_title_item:
                return new SearchTitleViewHolder( LayoutInflater.from(mContext).inflate(viewType, parent, false));
            case R.layout.discover_topic_item:
                return new SearchTopicViewHolder( LayoutInflater.from(mContext).inflate(viewType, parent, false));
        }
        // Any other layout id returns null.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // The keyword is set before bind so the holder has it while filling its views; title rows
        // get none.
        if (holder instanceof SearchTopicViewHolder){
            ((SearchTopicViewHolder) holder).setKeyword(keyword);
        }

        itemHolder.bind(mContext, getItem(position));

    }
}
