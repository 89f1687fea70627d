/*
 * Shows a mixed list of Visitable items and picks each row's holder from the item's type(). Each
 * type value is a layout resource id, used both as the switch key and as the layout inflated for
 * that holder. Three of the holders also take a click listener.
 */
package com.zaltenex.newclass.cspro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.viewholder.CSProItemEvaluateHolder;
import com.zaltenex.newclass.cspro.viewholder.CSProItemSimpleHolder;
import com.zaltenex.newclass.cspro.viewholder.CSProLearnPatternHolder;
import com.zaltenex.newclass.cspro.viewholder.CSProTextTitleHolder;
import com.zaltenex.newclass.cspro.viewholder.CSProTitleIconHolder;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

/**
 * 基础RecyclerView Adapter
 * 不同样式，使用不同 holder 展示
 */
public class CSProRecyclerviewAdapter extends AbstractBaseRecycleViewAdapter<Visitable> {

    /**
     * The listeners are handed to holders when the holders are created, so they should be set
     * before rows exist; a holder keeps the one it got.
     */
    private CSProLearnPatternHolder.OnLearnPatternItemClickListener learnPatternClickListener;
    private CSProItemSimpleHolder.OnSimpleItemClickListener simpleItemClickListener;
    private CSProItemEvaluateHolder.OnEvaluateItemClickListener evaluateItemClickListener;

    public CSProRecyclerviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type matching none of the five layouts falls through to return null.
        switch (viewType) {
            case R.layout.layout_item_cs_pro_learn_pattern:
                return new CSProLearnPatternHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), learnPatternClickListener);
            case R.layout.layout_item_cs_pro_simple_cardview:
                return new CSProItemSimpleHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), simpleItemClickListener);
            case R.layout.layout_item_cs_pro_image_title:
                return new CSProTitleIconHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
            case R.layout.layout_item_cs_pro_title:
                return new CSProTextTitleHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
            case R.layout.layout_item_cs_pro_evaluate_test:
                return new CSProItemEvaluateHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), evaluateItemClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder built above must extend ItemViewHolder, or this cast fails.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Binds the item first and then records its position on the holder.
        viewHolder.bind(mContext, getItem(position));
        viewHolder.setPosition(position);
    }

    @Override
    public int getItemViewType(int position) {
        // type() must return one of the layout ids handled in onCreateViewHolder.
        return getItem(position).type();
    }

    public void setLearnPatternItemClickListener(CSProLearnPatternHolder.OnLearnPatternItemClickListener clickListener) {
        this.learnPatternClickListener = clickListener;
    }

    public void setSimpleItemClickListener(CSProItemSimpleHolder.OnSimpleItemClickListener clickListener) {
        this.simpleItemClickListener = clickListener;
    }

    public void setEvaluateItemClickListener(CSProItemEvaluateHolder.OnEvaluateItemClickListener evaluateItemClickListener) {
        this.evaluateItemClickListener = evaluateItemClickListener;
    }
}
