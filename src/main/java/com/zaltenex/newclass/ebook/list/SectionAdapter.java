/*
 * Wraps another adapter and inserts header rows at chosen data positions in a grid, mapping each
 * adapter position to either a header or a wrapped item. setSections sorts the headers and
 * computes their adapter positions, which become keys of a SparseArray; isSectionHeader and
 * toDataPosition both read that array. View type 0 is reserved for headers and wrapped types are
 * shifted up by one, and a span lookup makes headers fill a whole grid row. An observer on the
 * wrapped adapter keeps the empty flag current and relays its change notifications.
 */
package com.zaltenex.newclass.ebook.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;

import java.util.Arrays;
import java.util.Comparator;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts true and is refreshed only by the observer; while false the adapter reports zero
     * items, headers included.
     */
    private boolean hasItems = true;
    private LayoutInflater inflater;
    private int headerLayoutRes;
    private int headerTextId;
    /**
     * Keyed by adapter position; SparseArray keeps keys ascending, which the early break in
     * toDataPosition relies on.
     */
    private SparseArray<SectionItem> sectionItems = new SparseArray<>();
    private RecyclerView.Adapter wrappedAdapter;
    private final Context context;
    private RecyclerView recyclerView;

    public SectionAdapter(final Context context, int headerLayoutRes, int headerTextId,
                          RecyclerView recyclerView, RecyclerView.Adapter childAdapter) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.headerLayoutRes = headerLayoutRes;
        this.headerTextId = headerTextId;
        this.wrappedAdapter = childAdapter;
        this.context = context;
        this.recyclerView = recyclerView;

        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                hasItems = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                hasItems = wrappedAdapter.getItemCount() > 0;
                // With headers present a wrapped position no longer equals an adapter position, so
                // range events become a full refresh; without headers they pass through unchanged.
                if (sectionItems.size() > 0) notifyDataSetChanged(); else notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                hasItems = wrappedAdapter.getItemCount() > 0;
                if (sectionItems.size() > 0) notifyDataSetChanged(); else notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                hasItems = wrappedAdapter.getItemCount() > 0;
                if (sectionItems.size() > 0) notifyDataSetChanged(); else notifyItemRangeRemoved(positionStart, itemCount);
            }

        });


        // The RecyclerView must already have a GridLayoutManager when this adapter is built, or
        // this cast fails.
        GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return isSectionHeader(i) ? layoutManager.getSpanCount() : 1;
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            final View view = LayoutInflater.from(context).inflate(headerLayoutRes, viewGroup, false);
            return new SectionViewHolder(view, headerTextId);
        }
        // Undoes the +1 applied in getItemViewType so the wrapped adapter receives its own view
        // type.
        return wrappedAdapter.onCreateViewHolder(viewGroup, i - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (isSectionHeader(i)) {
            // A header at position 0 hides its divider; later headers show one to separate them
            // from the items above.
            if (i == 0) {
                ((SectionViewHolder) viewHolder).dividerView.setVisibility(View.GONE);
            } else {
                ((SectionViewHolder) viewHolder).dividerView.setVisibility(View.VISIBLE);
            }
            ((SectionViewHolder) viewHolder).titleText.setText(sectionItems.get(i).title);
        } else {
            wrappedAdapter.onBindViewHolder(viewHolder, toDataPosition(i));
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Wrapped types are shifted by one to keep 0 free for headers; wrapped type 0 becomes 1.
        return isSectionHeader(i) ? 0 : wrappedAdapter.getItemViewType(toDataPosition(i)) + 1;
    }

    public void setSections(SectionItem[] sections) {
        sectionItems.clear();

        // Sorted by index so the offset below grows in header order.
        Arrays.sort(sections, new Comparator() {
            public int compare(Object o, Object o1) {
                return compareSections((SectionItem) o, (SectionItem) o1);
            }

            public int compareSections(SectionItem o1, SectionItem o2) {
                return o1.index == o2.index ? 0 : o1.index < o2.index ? -1 : 1;
            }
        });

        // Each earlier header pushes later ones down by one: indexes 0 and 3 land at positions 0
        // and 4, and two headers with index 3 would land at 3 and 4.
        int offset = 0;
        for (SectionItem section : sections) {
            section.position = section.index + offset;
            sectionItems.append(section.position, section);
            offset++;
        }

        notifyDataSetChanged();
    }

    /**
     * Subtracts one for each header at or before the position. With headers at 0 and 4, position 5
     * maps to data position 3 and position 2 maps to 1; headers themselves map to -1.
     */
    public int toDataPosition(int position) {
        if (isSectionHeader(position)) {
            return -1;
        }
        int offset = 0;
        for (int i = 0; i < sectionItems.size(); i++) {
            if (sectionItems.valueAt(i).position <= position) {
                offset--;
            } else break;
        }
        return position + offset;
    }

    public boolean isSectionHeader(int position) {
        return sectionItems.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by the header's order in the array.
        return isSectionHeader(position)
                ? Integer.MAX_VALUE - sectionItems.indexOfKey(position)
                : wrappedAdapter.getItemId(toDataPosition(position));
    }

    @Override
    public int getItemCount() {
        // For example, 10 wrapped items and 2 headers give 12.
        return hasItems ? wrappedAdapter.getItemCount() + sectionItems.size() : 0;
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView iconView;
        public View dividerView;

        public SectionViewHolder(View itemView, int textViewId) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(textViewId);
            iconView = (ImageView) itemView.findViewById(R.id.section_icon);
            dividerView = itemView.findViewById(R.id.ebook_category_divide);
        }
    }

    /**
     * index is the data position the header goes before, taken from the constructor argument;
     * position is filled in by setSections.
     */
    public static class SectionItem {
        int index;
        int position;
        CharSequence title;

        public SectionItem(int position, CharSequence title) {
            this.index = position;
            this.title = title;
        }
    }
}
