/*
 * Multi-layout adapter in which each Visitable item supplies its own view type, and an
 * ItemViewHolder binds that item. Creating the holders is left to subclasses.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.model.Visitable;

/**
 * 描述：recyclerView multi布局, 使用包装oop包装视图创建和绑定
 * <p>
 * 1. {@link Visitable} 实体自己绑定视图{@link Visitable#type()}和具体的{@link ItemViewHolder}, 视图绑定操作则延时到adapter在RecycleView回调中
 *
 */
public abstract class BaseMultiRecyclerViewAdapter extends AbstractBaseRecycleViewAdapter<Visitable> {


    public BaseMultiRecyclerViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The position must be inside the item range, because getItem returns null outside it.
        return getItem(position).type();
    }

    /**
     * Every holder that subclasses create must be an ItemViewHolder for these casts to work. The
     * item is bound first, then the holder records its position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(mContext, getItem(position));
        ((ItemViewHolder) holder).setPosition(position);
    }
}
