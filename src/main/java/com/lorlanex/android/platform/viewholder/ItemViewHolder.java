package com.lorlanex.android.platform.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 通用 ItemViewHolder, 提供 data 绑定方法
 */
public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {
    protected View contentView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        // contentView is the same view as itemView.
        contentView = itemView;
    }

    /**
     * the position of current item
     * @param position position of current item
     */
    public void setPosition(int position) {
        // EMPTY
    };

    /**
     * Every bind variant is a no-op here. Subclasses override whichever one their adapter calls,
     * and payload binding receives RecyclerView's partial-update payload list.
     */
    public void bind(Context context, T data) {
        // EMPTY
    }

    /**
     * bind with position information
     * @param context
     * @param data
     * @param position
     */
    public void bindWithPosition(Context context, T data, int position) {
        // EMPTY
    }

    /**
     * bind with payloads
     * @param context
     * @param data
     * @param payloads
     */
    public void bindWithPayloads(Context context, T data, List<Object> payloads) {
        // EMPTY
    }
}
