/*
 * Binds a list of FAQ questions into a RecyclerView, one inflated item layout per row holding an
 * FAQ item view. Each bind gives the question to that view, stores it as the view's tag and
 * attaches the one shared click listener, so the listener can find the tapped question through the
 * view it receives. Rows read the listener only at bind time, so set it before rows are bound.
 */
package com.zaltenex.newclass.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.ui.FAQItemView;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

public class FAQDataListAdapter extends AbstractBaseRecycleViewAdapter<FAQQuestion> {

    /**
     * Shared by every row and attached as is, so a null value leaves rows with no click handler of
     * their own.
     */
    private View.OnClickListener onItemClickListener;

    public FAQDataListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_faqitem, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.faqItemView.setContent(this.getItem(position));
        // The shared listener carries no position, so the tag is how it recovers which question
        // was tapped.
        viewHolder.faqItemView.setTag(this.getItem(position));
        viewHolder.faqItemView.setOnClickListener(this.onItemClickListener);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public FAQItemView faqItemView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder so binding never searches the view tree.
            this.faqItemView = (FAQItemView) itemView.findViewById(R.id.faq_itemview);
        }
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
