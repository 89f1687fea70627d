/*
 * Drives the goods detail list, where every row is a Visitable model whose type() value is also a
 * layout resource id. getItemViewType reads that id, onCreateViewHolder inflates it and wraps it
 * in the matching holder, and binding is handed to the holder through ItemViewHolder.bind or
 * bindWithPayloads. The adapter also keeps the schedule course click listener, which must be set
 * before course holders are created, and the html introduce holder, which it releases in
 * onDestroy.
 */
package com.zaltenex.newclass.mall.goodsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.GoodsCommentHolder;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.GoodsDetailScheduleCourseHolder;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.GoodsIntroduceHolder;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.GoodsRecommendHolder;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.GoodsTeacherHolder;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.GrayItemDividerViewHolder;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.AllInfoViewHolder;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.DataStatusViewHolder;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.ItemTitleViewHolder;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.ScheduleCategoryHolder;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

import java.util.List;

public class GoodsDetailAdapter extends AbstractBaseRecycleViewAdapter<Visitable> {
    /**
     * The most recently created introduce holder, kept so onDestroy can release it.
     */
    private GoodsIntroduceHolder htmlIntroduceHolder;
    /**
     * Read when a schedule course holder is constructed; holders created before the setter runs
     * keep the value set at that time, possibly null.
     */
    private GoodsDetailScheduleCourseHolder.OnScheduleCourseClickListener scheduleCourseClickListener;

    public GoodsDetailAdapter(Context mContext) {
        super(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is used both as the case label and as the layout to inflate, so a model's type
        // must equal one of these layout ids.
        switch (viewType) {
            case R.layout.goods_detail_item_divider:
                // Inflating with a null parent drops the root layout params from the XML. Recommend
                // and comment rows inflate against the parent.
                holder = new GrayItemDividerViewHolder(LayoutInflater.from(mContext).inflate(viewType, null));
                break;
            case R.layout.goods_detail_item_comment:
                holder = new GoodsCommentHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
                break;
            case R.layout.goods_detail_item_html_introduce:
                // Stored as well as returned so onDestroy can reach it.
                htmlIntroduceHolder = new GoodsIntroduceHolder(LayoutInflater.from(mContext).inflate(viewType, null), mContext);
                holder = htmlIntroduceHolder;
                break;
            case R.layout.goods_detail_item_see_all_info:
                holder = new AllInfoViewHolder(LayoutInflater.from(mContext).inflate(viewType, null));
                break;
            case R.layout.goods_detail_item_teacher:
                holder = new GoodsTeacherHolder(LayoutInflater.from(mContext).inflate(viewType, null));
                break;
            case R.layout.goods_detail_item_schedule_category:
                holder = new ScheduleCategoryHolder(LayoutInflater.from(mContext).inflate(viewType, null));
                break;
            case R.layout.goods_detail_item_schedule_course:
                holder = new GoodsDetailScheduleCourseHolder(LayoutInflater.from(mContext).inflate(viewType, null), scheduleCourseClickListener);
                break;
            case R.layout.layout_item_course:
                holder = new GoodsRecommendHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), mContext);
                break;
            case R.layout.layout_item_no_data_view:
                holder = new DataStatusViewHolder(LayoutInflater.from(mContext).inflate(viewType, null));
                break;
            case R.layout.layout_item_title_text:
                holder = new ItemTitleViewHolder(LayoutInflater.from(mContext).inflate(viewType, null));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The model decides its own row type, which must match one of the layout ids in the switch
        // above.
        Visitable visitable = getItem(position);
        return visitable.type();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast requires each holder type created above to extend ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        Visitable visitable = getItem(position);
        itemViewHolder.bind(mContext, visitable);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView passes an empty payload list for a full rebind, e.g. after
        // notifyItemChanged(position); notifyItemChanged(position, payload) gives a non-empty list
        // and a partial update through bindWithPayloads.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bindWithPayloads(mContext, getItem(position), payloads);
        }
    }

    /**
     * Call before the adapter creates rows; ScheduleListFragment does so before setAdapter.
     */
    public void setScheduleCourseClickListener(GoodsDetailScheduleCourseHolder.OnScheduleCourseClickListener onScheduleCourseClickListener) {
        this.scheduleCourseClickListener = onScheduleCourseClickListener;
    }

    @Override
    public void onDestroy() {
        // Base cleanup runs first; then the introduce holder is released if one was ever created.
        super.onDestroy();
        if (htmlIntroduceHolder != null) {
            htmlIntroduceHolder.release();
        }
    }
}
