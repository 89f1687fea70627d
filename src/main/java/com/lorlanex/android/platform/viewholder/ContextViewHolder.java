/*
 * RecyclerView view holder base that keeps the item view and, optionally, a context for
 * subclasses; a subclass overrides bind or bindWithPayloads to fill the view for one item, and
 * both default to doing nothing.
 */
package com.lorlanex.android.platform.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 增加 context 和 position 信息的 RecyclerView.ViewHolder
 */
public abstract class ContextViewHolder<T> extends RecyclerView.ViewHolder {
    protected Context context;
    protected View rootView;

    public ContextViewHolder(View itemView) {
        super(itemView);

        rootView = itemView;
    }

    /**
     * The one-argument constructor leaves context null, so a holder built that way must use the
     * context passed to bind.
     */
    public ContextViewHolder(Context context, View itemView) {
        this(itemView);
        this.context = context;
    }

    public void bind(Context context, T data, int position) {
        // Empty
    };

    public void bindWithPayloads(Context context, T data, List<Object> payloads, int position) {
        // Empty
    };
}
