/*
 * Abstract RecyclerView adapter base that is also a SectionIndexer; TypedItem lets an item bind
 * itself to a holder.
 */
package com.lorlanex.android.platform.widgets;

import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

public abstract class MultiTypeAdapter<F> extends RecyclerView.Adapter implements SectionIndexer {

    public interface TypedItem<E> {
        void bindView(RecyclerView.ViewHolder holder);
    }
}
