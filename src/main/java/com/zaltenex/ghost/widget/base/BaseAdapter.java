/*
 * A RecyclerView adapter that owns an internal list of items and delegates view creation and
 * binding to two abstract methods. The list setters report their changes through the matching
 * notify calls. Item clicks are wired at bind time and report the holder's current adapter
 * position.
 */
package com.zaltenex.ghost.widget.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有一组数据的 RecyclerView 适配器。子类只需创建与绑定视图；设置了 OnItemClickListener 时，
 * 点击某项回调它的位置。
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Callers' lists are copied into this list. Later changes to a caller's list do not affect the
     * adapter.
     */
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * This flag is checked both at bind time and again at click time, so turning it off takes
     * effect even for rows that were already bound.
     */
    private boolean itemClickEnabled = true;

    public abstract RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context, so inflated rows pick up the theme of the
        // RecyclerView's context.
        return onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
        // The click listener is attached only during binding. A listener set after a row is bound
        // has no effect on that row until it is bound again.
        if (onItemClickListener != null && itemClickEnabled) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bind argument,
                    // because rows can move after binding. NO_POSITION means the item is being
                    // removed, and the click is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && onItemClickListener != null && itemClickEnabled) {
                        onItemClickListener.onItemClick(pos, v);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        // This returns the live internal list. Modifying it directly skips the notify calls and
        // leaves the RecyclerView out of sync.
        return items;
    }

    public void setItems(List<T> list) {
        items.clear();
        // A null list just clears the adapter.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(list);
        // The insert range starts at the old size. For example, 3 items appended to 5 notify
        // positions 5 to 7.
        notifyItemRangeInserted(start, list.size());
    }

    /** 在 position 处插入一组数据。 */
    public void insertItems(int position, List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The position must be between 0 and the current size. Otherwise ArrayList throws
        // IndexOutOfBoundsException and nothing is notified.
        items.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** 关闭后点击各项不再回调 OnItemClickListener。 */
    public void setItemClickEnabled(boolean enabled) {
        this.itemClickEnabled = enabled;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
