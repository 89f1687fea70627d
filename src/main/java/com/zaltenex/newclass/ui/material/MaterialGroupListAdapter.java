/*
 * Shows material groups in a RecyclerView with one row layout, filling each row's name,
 * description and optional second-category label. The label text comes from the category storage,
 * looked up by the group's second category id, and the name's top margin changes with whether the
 * label is shown. A row tap forwards the bound group to the listener set through
 * setItemClickListener, then reports the click to the analytics helper.
 */
package com.zaltenex.newclass.ui.material;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.MaterialGroupBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.StorageManager;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MaterialGroupListAdapter extends AbstractBaseRecycleViewAdapter<MaterialGroupBean> {

    public OnMaterialGroupItemClickListener itemClickListener;

    public void setItemClickListener(OnMaterialGroupItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MaterialGroupListAdapter(Context context) {
        super(context);
    }

    private View inflateItemView(ViewGroup parent, int resid) {
        return LayoutInflater.from(parent.getContext()).inflate(resid,parent, false);
    }

    /**
     * viewType is ignored; every row uses the same layout and holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        return new GroupViewHolder(inflateItemView(parent, R.layout.item_material_group_type));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

        if (holder instanceof GroupViewHolder) {

            GroupViewHolder viewHolder = (GroupViewHolder) holder;
            final MaterialGroupBean item = getItem(pos);

            // The name view's existing layout params are edited and then set back on the view
            // below, so setLayoutParams applies the new margins.
            RelativeLayout.LayoutParams nameLytParam = (RelativeLayout.LayoutParams) viewHolder.nameView.getLayoutParams();

            Category category = StorageManager.getInstance().getCategoryStorage().getCategory(item.secondCategory);

            // Both branches set visibility and margins, so a recycled holder never keeps the
            // previous row's label or offset. The name's top margin is dp(8) under a label and
            // dp(18) without one, with a dp(15) left margin either way.
            if (category != null) {
                viewHolder.secondCategoryView.setVisibility(View.VISIBLE);
                viewHolder.secondCategoryView.setText(category.name);
                nameLytParam.setMargins(DensityUtils.dp(mContext, 15.0F), DensityUtils.dp(mContext, 8.0F), 0, 0);
            } else {
                viewHolder.secondCategoryView.setVisibility(View.GONE);
                nameLytParam.setMargins(DensityUtils.dp(mContext, 15.0F), DensityUtils.dp(mContext, 18.0F), 0, 0);
            }

            viewHolder.nameView.setText(item.name);
            viewHolder.nameView.setLayoutParams(nameLytParam);
            viewHolder.descView.setText(item.description);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks; with none set, only the tracking call runs.
                    if (itemClickListener != null) {
                        itemClickListener.onMaterialGroupItemClick(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView secondCategoryView;
        public TextView nameView;
        public TextView descView;

        public GroupViewHolder(View view) {
            super(view);

            secondCategoryView = (TextView) view.findViewById(R.id.item_material_second_category_view);
            nameView = (TextView) view.findViewById(R.id.item_material_group_name_view);
            descView = (TextView) view.findViewById(R.id.item_material_group_desc_view);
        }
    }

    public interface OnMaterialGroupItemClickListener {
        void onMaterialGroupItemClick(MaterialGroupBean item);
    }
}
