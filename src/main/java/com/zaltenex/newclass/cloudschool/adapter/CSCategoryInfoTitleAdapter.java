/*
 * Fills a ListView of category titles from CSCategoryTotalBean items, showing a tick and checked
 * text for selected entries and the category name looked up by secondCategory. Selection comes
 * from each item's isChecked flag. setCheckedPosition sets that flag for exactly one index, and
 * getView also turns it on for the category saved as current in CommonPreferences.
 */
package com.zaltenex.newclass.cloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.Category;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AbstractBaseAdapter;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.lorlanex.android.platform.utils.DensityUtils;

import java.util.List;

public class CSCategoryInfoTitleAdapter extends AbstractBaseAdapter {

    public CSCategoryInfoTitleAdapter(Context context) {
        super(context);
    }

    public CSCategoryInfoTitleAdapter(Context context, List mDatas) {
        super(context, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CSCategoryTotalBean data = (CSCategoryTotalBean) getItem(position);

        TitleViewHolder holder;

        // A view without a holder tag is treated as new and inflated fresh; the tag is attached at
        // the end of getView.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_private_act_title, null);
            holder = new TitleViewHolder();
            holder.tickView = convertView.findViewById(R.id.iv_private_school_title);
            holder.checkedTextView = convertView.findViewById(R.id.ctv_private_school_title_view);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }

        // 44dp converted to pixels; a view that has not been measured yet has height 0, so it
        // always gets the minimum height on its first bind.
        float density = DensityUtils.dp2px(mContext, 44.0f);
        if (convertView.getMeasuredHeight() != density) {
            convertView.setMinimumHeight((int) density);
        }

        // The saved current category is set checked on every bind, so it shows ticked even after
        // setCheckedPosition has chosen another index.
        CSCategoryTotalBean currentBean = CommonPreferences.getInstance().getCurrentCsCategoryInfo();
        if (currentBean != null) {
            if (currentBean.secondCategory == data.secondCategory) {
                data.isChecked = true;
            }
        }

        if (data.isChecked) {
            holder.tickView.setVisibility(View.VISIBLE);
            holder.tickView.setImageResource(R.mipmap.icon_study_frg_title_item_tick);
        } else {
            holder.tickView.setVisibility(View.INVISIBLE);
        }

        holder.checkedTextView.setChecked(data.isChecked);

        Category category = StorageManager.getInstance().getCategoryStorage().getCategory(data.secondCategory);
        // A secondCategory missing from storage shows an empty title instead of failing.
        holder.checkedTextView.setText(category == null ? "" : category.name);
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Only updates flags; rows change when the list next redraws.
     */
    public void setCheckedPosition(int checkPosition) {
        for (int i = 0; i < mDatas.size(); i++) {
            CSCategoryTotalBean bean = (CSCategoryTotalBean) mDatas.get(i);
            bean.isChecked = i == checkPosition;
        }
    }

    static class TitleViewHolder {
        ImageView tickView;
        CheckedTextView checkedTextView;
    }
}
