/*
 * Shows FAQ categories as rows of names. Each bind stores the category on its name view as a tag
 * and attaches the listener given to setClickListener, so that listener can read the chosen
 * category with view.getTag(). The listener is read at bind time. setClickListener must therefore
 * come before rows are bound, or rows already bound keep the older or null listener.
 */
package com.zaltenex.newclass.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.faq.entity.FAQCategory;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

public class FAQSelectCategoryListAdapter extends AbstractBaseRecycleViewAdapter<FAQCategory> {

    public FAQSelectCategoryListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the adapter's mContext instead of the parent's context; passing false
        // leaves attaching the view to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.faq_category_item, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        FAQCategory category = getItem(i);
        holder.categoryName.setText(category.name);
        holder.categoryName.setTag(getItem(i));
        // Set again on every bind, so a recycled row picks up the current listener.
        holder.categoryName.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.text_category_name);
        }
    }
}
