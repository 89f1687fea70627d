/*
 * Lists FAQ knowledge entries as rows with a name and a checkbox and keeps at most one box
 * checked. The selection lives in two fields: selectedKnowledge, the chosen item, drives each
 * box's state on every bind, while selectedCheckBox is the box now showing that choice so a tap on
 * another row can uncheck it directly without rebinding. A tap updates both fields and then calls
 * the optional click listener, which can read getSelectedKnowledge() to learn the outcome.
 */
package com.zaltenex.newclass.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.faq.entity.FAQKnowledge;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.ui.treelist.BaseNodeProvider;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

public class FAQKnowledgeListAdapter extends AbstractBaseRecycleViewAdapter<FAQKnowledge> {

    /**
     * A recycled holder may show a different item later, so binding clears this when its box is
     * reused for an unselected entry.
     */
    private CheckBox selectedCheckBox;
    private FAQKnowledge selectedKnowledge;
    private View.OnClickListener clickListener;

    public FAQKnowledgeListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.node_item_third, null);
        return new KnowledgeViewHolder(view);
    }

    /**
     * Returns the checked item, or null if no row is checked.
     */
    public FAQKnowledge getSelectedKnowledge() {
        return selectedKnowledge;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final KnowledgeViewHolder h = (KnowledgeViewHolder) holder;
        h.nameView.setText(getItem(position).name);
        h.itemView.setTag(getItem(position));
        // Compared by reference, so only the same instance that was tapped counts as selected.
        boolean selected = getItem(position) == selectedKnowledge;
        h.checkBox.setChecked(selected);
        if (selected) {
            selectedCheckBox = h.checkBox;
        } else if (selectedCheckBox == h.checkBox) {
            selectedCheckBox = null;
        }
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the box. Tapping the selected row again unchecks it and
                // clears selectedKnowledge.
                h.checkBox.setChecked(!h.checkBox.isChecked());
                // single selection: uncheck the previously selected box
                if (selectedCheckBox != null && selectedCheckBox != h.checkBox) {
                    selectedCheckBox.setChecked(false);
                }
                selectedCheckBox = h.checkBox;
                // Example: with A checked, tapping B unchecks A's box, checks B's and sets
                // selectedKnowledge to B.
                selectedKnowledge = h.checkBox.isChecked() ? getItem(position) : null;
                // Called after both fields change, so the listener sees the new selection.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private static class KnowledgeViewHolder extends BaseNodeProvider.BaseViewHolder {
        public TextView nameView;
        public CheckBox checkBox;

        public KnowledgeViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
